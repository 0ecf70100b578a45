// Stand-in for the WeChat SDK's WXMediaMessage (WeChat sharing, not rebuilt here).
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public WXWebpageObject mediaObject;
	public String title;
	public String description;

	public WXMediaMessage(WXWebpageObject object) {
		mediaObject = object;
	}
}
