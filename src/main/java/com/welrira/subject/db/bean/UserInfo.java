/*
 * ORMLite-mapped row holding one user's account values, all as Strings apart from the generated
 * id. Unlike SimulationExam it is not Serializable, so it cannot be placed in a Bundle with
 * putSerializable.
 */
package com.welrira.subject.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class UserInfo {

	/**
	 * Filled in by ORMLite when the row is created; it stays 0 on an object that was never
	 * inserted.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String uid;
	@DatabaseField
	private String key;
	/**
	 * Kept as a String column, so any flag check has to compare text, not a boolean.
	 */
	@DatabaseField
	private String is_vip;
	@DatabaseField
	private String etime;
	@DatabaseField
	private String lastqid;
	@DatabaseField
	private String tid;
	@DatabaseField
	private String tk;
	@DatabaseField
	private String cid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(String is_vip) {
		this.is_vip = is_vip;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public String getLastqid() {
		return lastqid;
	}

	public void setLastqid(String lastqid) {
		this.lastqid = lastqid;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTk() {
		return tk;
	}

	public void setTk(String tk) {
		this.tk = tk;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
}
