/*
 * Holds id, qid and title as Strings. It is Serializable with serialVersionUID 1, so instances can
 * be put in an Intent extra.
 */
package com.welrira.subject.bean;

import java.io.Serializable;

public class WrongQuestion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String qid;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
