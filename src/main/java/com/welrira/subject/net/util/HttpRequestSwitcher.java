package com.welrira.subject.net.util;

/**
 * 网络请求控制器
 * 
 */
public class HttpRequestSwitcher {

	/**
	 * The field is volatile, so a change made by setSwitch on one thread is seen by request
	 * threads.
	 */
	volatile boolean open = true;

	/**
	 * 是否启动
	 * 
	 * @return
	 */
	public boolean isOpen() {
		return open;
	}

	/**
	 * 修改网络请求的开关
	 * 
	 * @param open
	 *            true 打开 , false 关闭
	 */
	public void setSwitch(boolean open) {
		this.open = open;
	}
}
