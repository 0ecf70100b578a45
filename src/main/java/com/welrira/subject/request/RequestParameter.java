/*
 * Supplies the parameters for a request message by returning a newly constructed RequestParameters
 * object on each call, with nothing added to it.
 */
package com.welrira.subject.request;

import com.welrira.subject.net.tools.RequestMessageInterface;
import com.welrira.subject.net.tools.RequestParameters;

public class RequestParameter implements RequestMessageInterface {
	
	@Override
	public RequestParameters getRequestParameters() {
		return new RequestParameters();
	}
}
