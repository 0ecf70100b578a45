// Stand-in for the WeChat SDK's WXWebpageObject (WeChat sharing, not rebuilt here).
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {

	public String webpageUrl;
}
