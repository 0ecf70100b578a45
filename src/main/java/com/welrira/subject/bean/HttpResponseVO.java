/*
 * Envelope for a server reply with status, msg and data. data stays a raw String that callers
 * parse themselves, as RollTestActivity does with Gson.
 */
package com.welrira.subject.bean;

public class HttpResponseVO {

	private String status;
	private String msg;
	private String data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
