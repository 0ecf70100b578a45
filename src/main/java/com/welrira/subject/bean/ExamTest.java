/*
 * Holds mid, num, score and time as Strings, with the entries as a list of ExamTestList. The list
 * stays null until it is set, so code that iterates it must allow for that.
 */
package com.welrira.subject.bean;

import java.util.List;

public class ExamTest {

	private String mid;
	private String num;
	private String score;
	private String time;
	private List<ExamTestList> list;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<ExamTestList> getList() {
		return list;
	}

	public void setList(List<ExamTestList> list) {
		this.list = list;
	}
}
