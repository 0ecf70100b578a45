/*
 * Pairs a String qid with a boolean is_Choice and an int tiNumber; as primitives, these two
 * default to false and 0 until set.
 */
package com.welrira.subject.bean;

public class ChoiceId {

	private boolean is_Choice;
	private String qid;
	private int tiNumber;

	public boolean isIs_Choice() {
		return is_Choice;
	}

	public void setIs_Choice(boolean is_Choice) {
		this.is_Choice = is_Choice;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public int getTiNumber() {
		return tiNumber;
	}

	public void setTiNumber(int tiNumber) {
		this.tiNumber = tiNumber;
	}
}
