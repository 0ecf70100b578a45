/*
 * Holds three Strings, myanswer, qid and right; ExamSaves stores the same three alongside typeId
 * and score.
 */
package com.welrira.subject.bean;

public class ExamSaveJson {

	private String myanswer;
	private String qid;
	private String right;

	public String getMyanswer() {
		return myanswer;
	}

	public void setMyanswer(String myanswer) {
		this.myanswer = myanswer;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getRight() {
		return right;
	}

	public void setRight(String right) {
		this.right = right;
	}
}
