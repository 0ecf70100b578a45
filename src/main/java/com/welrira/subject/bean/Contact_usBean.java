/*
 * Holds four String fields, qun, dayi, jishu and tel, with plain accessors and no validation or
 * formatting.
 */
package com.welrira.subject.bean;

public class Contact_usBean {

	private String qun;
	private String dayi;
	private String jishu;
	private String tel;

	public String getQun() {
		return qun;
	}

	public void setQun(String qun) {
		this.qun = qun;
	}

	public String getDayi() {
		return dayi;
	}

	public void setDayi(String dayi) {
		this.dayi = dayi;
	}

	public String getJishu() {
		return jishu;
	}

	public void setJishu(String jishu) {
		this.jishu = jishu;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
