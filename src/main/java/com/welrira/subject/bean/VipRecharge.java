/*
 * Holds price, zhekou and time as Strings, stored as given with no parsing.
 */
package com.welrira.subject.bean;

public class VipRecharge {

	private String price;
	private String zhekou;
	private String time;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getZhekou() {
		return zhekou;
	}

	public void setZhekou(String zhekou) {
		this.zhekou = zhekou;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
