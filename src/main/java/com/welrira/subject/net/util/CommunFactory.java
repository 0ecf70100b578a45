/*
 * Returns the parameters the given request builds, or a new empty RequestParameters when request
 * is null.
 */
package com.welrira.subject.net.util;

import android.content.Context;

import com.welrira.subject.net.tools.RequestMessageInterface;
import com.welrira.subject.net.tools.RequestParameters;

public class CommunFactory {
	public static RequestParameters getRequestMessage(Context context, RequestMessageInterface request) {
		RequestParameters res = null;
		if (request != null) {
			res = request.getRequestParameters();
		} else {
			res = new RequestParameters();
		}
		return res;
	}
}
