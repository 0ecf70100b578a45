/*
 * ORMLite-mapped row for one exam question, holding its text, options, correct answer and
 * analysis. It is Serializable so AnswerExplain can pass it through a fragment Bundle. Every
 * column except the generated id is a String, so callers must parse numeric values such as tid
 * themselves.
 */
package com.welrira.subject.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable
public class SimulationExam implements Serializable {

	/**
	 * Kept constant so an instance restored from a Bundle still matches this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by ORMLite on insert; an object that was never created in the table holds 0.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String qid;
	@DatabaseField
	private String tid;
	@DatabaseField
	private String title;
	/**
	 * AnswerExplain splits this on '|' into one option per entry, and for most question types
	 * takes the first character of each entry as the option key.
	 */
	@DatabaseField
	private String answer;
	@DatabaseField
	private String right;
	@DatabaseField
	private String analysis;
	@DatabaseField
	private String score;
	@DatabaseField
	private String is_choose;
	@DatabaseField
	private String radioId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public String getIs_choose() {
		return is_choose;
	}

	public void setIs_choose(String is_choose) {
		this.is_choose = is_choose;
	}

	public String getRadioId() {
		return radioId;
	}

	public void setRadioId(String radioId) {
		this.radioId = radioId;
	}
}
