// Stand-in for the WeChat SDK's SendMessageToWX (WeChat sharing, not rebuilt here).
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {
		public WXMediaMessage message;
	}
}
