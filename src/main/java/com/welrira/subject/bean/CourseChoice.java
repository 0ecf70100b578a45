/*
 * One category, with the cid that RollTestActivity sends onward and the name that
 * CourseChoiceAdapter shows.
 */
package com.welrira.subject.bean;

public class CourseChoice {

	private String cid;
	private String name;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
