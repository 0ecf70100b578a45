package com.welrira.subject.net.util;

import java.util.List;

import org.apache.http.NameValuePair;

public interface HttpApi {
	public String getStringFromServer(String url, List<NameValuePair> param);
}
