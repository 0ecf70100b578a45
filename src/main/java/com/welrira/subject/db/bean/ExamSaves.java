/*
 * ORMLite entity for one saved exam answer, holding typeId, qid, myanswer, right and score. No
 * tableName is given, so ORMLite names the table after the class; Serializable lets a row be
 * passed in an Intent.
 */
package com.welrira.subject.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable
public class ExamSaves implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * generatedId means the database assigns id when the row is created; any value set beforehand
	 * is replaced on insert.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String typeId;
	@DatabaseField
	private String qid;
	@DatabaseField
	private String myanswer;
	@DatabaseField
	private String right;
	/**
	 * A boxed Float rather than a float, so the column can hold null when no score was recorded.
	 */
	@DatabaseField
	private Float score;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getMyanswer() {
		return myanswer;
	}

	public void setMyanswer(String myanswer) {
		this.myanswer = myanswer;
	}

	public String getRight() {
		return right;
	}

	public void setRight(String right) {
		this.right = right;
	}

	public Float getScore() {
		return score;
	}

	public void setScore(Float score) {
		this.score = score;
	}
}
