/*
 * One entry of AdvMain's list, holding an image path and a url.
 */
package com.welrira.subject.bean;

public class MainImage {

	private String path;
	private String url;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
