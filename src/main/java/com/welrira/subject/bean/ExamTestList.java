/*
 * One entry in ExamTest's list: qid and tid, the title, answer, right and analysis texts, and a
 * per-entry score. Here score is a String, while ExamSaves keeps score as a Float, so moving a
 * value between them needs a parse. It matches ErrorInfo apart from adding qid and score and
 * lacking myanswer.
 */
package com.welrira.subject.bean;

public class ExamTestList {

	private String qid;
	private String tid;
	private String title;
	private String answer;
	private String right;
	private String analysis;
	private String score;

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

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

	public String getAnalysis() {
		return analysis;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
