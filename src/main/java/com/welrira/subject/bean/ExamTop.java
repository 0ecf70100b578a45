/*
 * Holds mytop, count, meanscore and meantime, all as Strings, so any comparison or arithmetic on
 * them needs parsing first.
 */
package com.welrira.subject.bean;

public class ExamTop {

	private String mytop;
	private String count;
	private String meanscore;
	private String meantime;

	public String getMytop() {
		return mytop;
	}

	public void setMytop(String mytop) {
		this.mytop = mytop;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getMeanscore() {
		return meanscore;
	}

	public void setMeanscore(String meanscore) {
		this.meanscore = meanscore;
	}

	public String getMeantime() {
		return meantime;
	}

	public void setMeantime(String meantime) {
		this.meantime = meantime;
	}
}
