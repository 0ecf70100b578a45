/*
 * Holds a push string and a list of MainImage entries, each with an image path and a url.
 */
package com.welrira.subject.bean;

import java.util.List;

public class AdvMain {

	private String push;
	private List<MainImage> list;

	public String getPush() {
		return push;
	}

	public void setPush(String push) {
		this.push = push;
	}

	public List<MainImage> getList() {
		return list;
	}

	public void setList(List<MainImage> list) {
		this.list = list;
	}
}
