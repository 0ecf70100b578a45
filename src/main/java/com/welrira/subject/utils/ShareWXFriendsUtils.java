/*
 * Shares a web page link with a title and description through the WX API held in a static field.
 * regToWx must run first, because handShareContent uses that field and would hit a null reference
 * otherwise.
 */
package com.welrira.subject.utils;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class ShareWXFriendsUtils {

	private static final String APP_ID = "wx_app_id";
	/**
	 * Shared by both methods and replaced on each regToWx call.
	 */
	private static IWXAPI api;

	public static void regToWx(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID, true);
		api.registerApp(APP_ID);
	}

	public static void handShareContent(Context context, String title, String description, String url) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		api.sendReq(req);
	}
}
