/*
 * Holds tid, title, answer, right, myanswer and analysis, all as Strings. It shares most fields
 * with ExamTestList but lacks qid and score and adds myanswer, so the two are not interchangeable.
 */
package com.welrira.subject.bean;

public class ErrorInfo {

	private String tid;
	private String title;
	private String answer;
	private String right;
	private String myanswer;
	private String analysis;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getRight() {
		return right;
	}

	public void setRight(String right) {
		this.right = right;
	}

	public String getMyanswer() {
		return myanswer;
	}

	public void setMyanswer(String myanswer) {
		this.myanswer = myanswer;
	}

	public String getAnalysis() {
		return analysis;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}
}
