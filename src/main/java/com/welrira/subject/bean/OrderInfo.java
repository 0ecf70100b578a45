package com.welrira.subject.bean;

import java.io.Serializable;

/**
 * Holds out_trade_no, subject and total_fee as Strings. It is Serializable with a fixed
 * serialVersionUID of 1, so an instance can travel in an Intent extra or a Bundle, and total_fee
 * must be parsed before any arithmetic.
 */
public class OrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String out_trade_no;
	private String subject;
	private String total_fee;

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}
}
