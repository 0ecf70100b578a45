/*
 * Holds id, name, count, mycount and percent. All five are Strings, so any arithmetic or
 * comparison on the counts or the percent needs parsing first.
 */
package com.welrira.subject.bean;

public class ChoiceQuestion {

	private String id;
	private String name;
	private String count;
	private String mycount;
	private String percent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getMycount() {
		return mycount;
	}

	public void setMycount(String mycount) {
		this.mycount = mycount;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}
}
