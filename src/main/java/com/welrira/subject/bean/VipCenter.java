/*
 * Holds name, email, is_vip, endtime, push and avatar as Strings. It is Serializable with
 * serialVersionUID 1, so it can be passed in an Intent extra or a Bundle. If fields are added
 * while that id stays the same, older serialized forms still load, with the new fields left null.
 */
package com.welrira.subject.bean;

import java.io.Serializable;

public class VipCenter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String email;
	private String is_vip;
	private String endtime;
	private String push;
	private String avatar;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(String is_vip) {
		this.is_vip = is_vip;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getPush() {
		return push;
	}

	public void setPush(String push) {
		this.push = push;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
