/*
 * Wraps a title and a count String together with the list of MyComment entries; count is kept as
 * given and is not derived from the list's size.
 */
package com.welrira.subject.bean;

import java.util.List;

public class MyCommentBean {

	private String title;
	private String count;
	private List<MyComment> list;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<MyComment> getList() {
		return list;
	}

	public void setList(List<MyComment> list) {
		this.list = list;
	}
}
