/*
 * Callbacks for asynchronous requests; each receives the code the caller passed in, so one
 * listener can tell several requests apart.
 */
package com.welrira.subject.net.util;

import com.welrira.subject.bean.HttpResponseVO;

import java.io.IOException;

public interface CommunRequestListener {
	public void onComplete(int completeCode, HttpResponseVO response);

	public void onIOException(int errorCode, IOException e);

	public void onError(int errorCode, Exception e);
}
