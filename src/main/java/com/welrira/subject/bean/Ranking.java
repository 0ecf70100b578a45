/*
 * One ranking row with name, etime and score, all as Strings, so ordering by score needs parsing
 * first.
 */
package com.welrira.subject.bean;

public class Ranking {

	private String name;
	private String etime;
	private String score;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
