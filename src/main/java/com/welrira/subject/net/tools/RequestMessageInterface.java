package com.welrira.subject.net.tools;

/**
 * 请求参数接口
 */
public interface RequestMessageInterface {
	/**
	 * 获取请求参数
	 */
	public RequestParameters getRequestParameters();
}
