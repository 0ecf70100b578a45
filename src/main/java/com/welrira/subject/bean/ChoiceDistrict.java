/*
 * Holds a single name String.
 */
package com.welrira.subject.bean;

public class ChoiceDistrict {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
