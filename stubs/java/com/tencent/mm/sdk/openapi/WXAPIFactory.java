// Stand-in for the WeChat SDK's WXAPIFactory (WeChat sharing, not rebuilt here): sendReq only keeps the last request.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static SendMessageToWX.Req lastReq;

	/**
	 * appId and checkSignature are ignored here, unlike the WeChat SDK.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				lastReq = req;
				return true;
			}
		};
	}
}
