/*
 * One comment, with name, addtime, content and qid; MyCommentAdapter reads only content and
 * addtime.
 */
package com.welrira.subject.bean;

public class MyComment {

	private String name;
	private String addtime;
	private String content;
	private String qid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}
}
