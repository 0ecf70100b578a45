/*
 * Builds the app's server calls: each public helper puts its arguments into an ordered list of
 * name/value pairs and sends them to an endpoint path through loadJsonData, or through loadJson
 * for hasNewVerson. Most helpers first add the uid and key of the user returned by
 * MainApp.getLoginUser(), which is the only shared state the class reads. The two loaders append
 * the path to Configs.SERVER_URL, fetch the body as a string from the HttpApi that HttpFactory
 * returns, and parse it as JSON. loadJsonData reduces that JSON to an HttpResponseVO, and
 * getExamComment goes one step further by mapping its data into a MyCommentBean with Gson. Network
 * and parse exceptions are not caught here and reach the caller.
 */
package com.welrira.subject.net.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrira.subject.MainApp;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.bean.MyCommentBean;
import com.welrira.subject.utils.Configs;
import com.welrira.subject.utils.StringUtils;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnectedTools {
	/**
	 * Returns the whole parsed body as a JSONObject and leaves field handling to the caller. A
	 * body that is not a JSON object makes the constructor throw JSONException.
	 */
	public static JSONObject loadJson(String uri, List<NameValuePair> params)
			throws IOException, JSONException, NullPointerException {

		// The uri is appended with no separator added, and every path passed in this class begins
		// with '/', e.g. SERVER_URL followed by /Index/login.
		String serverUrl = Configs.SERVER_URL;
		serverUrl += uri;

		Log.d("serverUrl", serverUrl);
		// The body comes back synchronously as a String, so this call waits out the whole network
		// round trip and must run off Android's main thread.
		String result = HttpFactory.getHttp().getStringFromServer(serverUrl,
				params);
		Log.d("result", result);
		return new JSONObject(result);
	}

	/**
	 * Uses the same request steps as loadJson, but reduces the JSON to an HttpResponseVO so
	 * callers can check status and msg without touching org.json.
	 */
	public static HttpResponseVO loadJsonData(String uri,
			List<NameValuePair> params) throws IOException, JSONException,
			NullPointerException {

		HttpResponseVO resVO;

		String serverUrl = Configs.SERVER_URL;
		serverUrl += uri;

		Log.d("serverUrl", serverUrl);
		String result = HttpFactory.getHttp().getStringFromServer(serverUrl,
				params);
		Log.d("result", result);
		resVO = new HttpResponseVO();
		JSONObject json = new JSONObject(result);
		// optString returns "" for a missing key and the text form of other value types, so a
		// reply like {"status":1} yields status "1" and never null.
		resVO.setStatus(json.optString("status"));
		resVO.setMsg(json.optString("msg"));
		// For a nested object or array, optString gives its JSON text, e.g. {"data":{"a":1}}
		// yields {"a":1}, which getExamComment later hands to Gson. When StringUtils.isEmpty
		// reports it empty, setData is skipped and the VO keeps its default data value.
		if (!StringUtils.isEmpty(json.optString("data"))) {
			resVO.setData(json.optString("data"));
		}

		return resVO;
	}

	/**
	 * Sends the given version with a fixed client value of "2" to the update endpoint and returns
	 * the parsed object unchanged.
	 */
	public static JSONObject hasNewVerson(Context context, String mVersion)
			throws NullPointerException, IOException, JSONException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair nv = new BasicNameValuePair("client", "2");
		NameValuePair nv1 = new BasicNameValuePair("version", mVersion);
		params.add(nv);
		params.add(nv1);

		return loadJson("/Index/updateApp", params);

	}

	/**
	 * 题库评论页面
	 * 
	 * @param mPage
	 * @param mPagesize
	 * @param type
	 * @param mQid
	 * @return
	 */
	public static MyCommentBean getExamComment(String mPage, String mPagesize,
			String type, String mQid) throws NullPointerException, IOException,
			JSONException {
		// Stays null when the reply carries no data, so callers must null-check the returned bean.
		MyCommentBean bean = null;

		HttpResponseVO backData;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// If MainApp.getLoginUser() returns null, this dereference throws NullPointerException
		// before any request goes out. Every helper that sends uid and key shares this
		// precondition.
		NameValuePair mPair = new BasicNameValuePair("uid", MainApp
				.getLoginUser().getUid());
		NameValuePair mPair1 = new BasicNameValuePair("key", MainApp
				.getLoginUser().getKey());
		NameValuePair mPair2 = new BasicNameValuePair("type", type);
		NameValuePair mPair3 = new BasicNameValuePair("page", mPage);
		NameValuePair mPair4 = new BasicNameValuePair("pagesize", mPagesize);
		NameValuePair mPair5 = new BasicNameValuePair("qid", mQid);
		params.add(mPair);
		params.add(mPair1);
		params.add(mPair2);
		params.add(mPair3);
		params.add(mPair4);
		params.add(mPair5);

		// Only the presence of data decides the result: status and msg in backData are not
		// examined, so an empty or missing data field returns null whatever the status says.
		backData = loadJsonData("/Demand/myComment", params);
		if (!StringUtils.isEmpty(backData.getData())) {
			// For a non-generic class, this TypeToken gives the same Type as MyCommentBean.class.
			Type mtype = new TypeToken<MyCommentBean>() {
			}.getType();
			Gson gson = new Gson();
			// Gson throws the unchecked JsonSyntaxException if the data text does not fit
			// MyCommentBean, and that exception is not among the declared ones.
			bean = gson.fromJson(backData.getData(), mtype);
		}
		return bean;
	}

	/**
	 * 添加评论
	 * 
	 * @param mQid
	 * @param mContent
	 * @param mRid
	 * @return
	 */
	public static HttpResponseVO addComment(String mQid, String mContent,
			String mRid) throws NullPointerException, IOException,
			JSONException {
		HttpResponseVO backData;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair mPair = new BasicNameValuePair("uid", MainApp
				.getLoginUser().getUid());
		NameValuePair mPair1 = new BasicNameValuePair("key", MainApp
				.getLoginUser().getKey());
		NameValuePair mPair2 = new BasicNameValuePair("qid", mQid);
		NameValuePair mPair3 = new BasicNameValuePair("content", mContent);
		NameValuePair mPair4 = new BasicNameValuePair("rid", mRid);
		params.add(mPair);
		params.add(mPair1);
		params.add(mPair2);
		params.add(mPair3);
		params.add(mPair4);

		// Uses the same endpoint and the same five pairs as submitUserComment, so the two methods
		// send identical requests.
		backData = loadJsonData("/Demand/addComment", params);
		return backData;
	}

	/**
	 * 添加题纠错
	 * 
	 * @param mQid
	 * @param mContent
	 * @return
	 */
	public static HttpResponseVO addError(String mQid, String mContent)
			throws NullPointerException, IOException, JSONException {

		HttpResponseVO backData;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair mPair = new BasicNameValuePair("uid", MainApp
				.getLoginUser().getUid());
		NameValuePair mPair1 = new BasicNameValuePair("key", MainApp
				.getLoginUser().getKey());
		NameValuePair mPair2 = new BasicNameValuePair("qid", mQid);
		NameValuePair mPair3 = new BasicNameValuePair("content", mContent);
		params.add(mPair);
		params.add(mPair1);
		params.add(mPair2);
		params.add(mPair3);

		// Works like addComment but sends no rid pair, and returns the whole server reply for the
		// caller to inspect.
		backData = loadJsonData("/Demand/addqerror", params);
		return backData;
	}

	/**
	 * 获取考试排名
	 * 
	 * @param mid
	 * @param id
	 * @return
	 */
	public static HttpResponseVO getExamTop(String mid, String id)
			throws NullPointerException, IOException, JSONException {
		HttpResponseVO backData;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair mPair = new BasicNameValuePair("uid", MainApp
				.getLoginUser().getUid());
		NameValuePair mPair1 = new BasicNameValuePair("key", MainApp
				.getLoginUser().getKey());
		// mid and id are forwarded unchanged, and the data string of the result is left unparsed
		// for the caller.
		NameValuePair mPair2 = new BasicNameValuePair("mid", mid);
		NameValuePair mPair3 = new BasicNameValuePair("id", id);
		params.add(mPair);
		params.add(mPair1);
		params.add(mPair2);
		params.add(mPair3);

		backData = loadJsonData("/Demand/examTop", params);
		return backData;

	}

	/**
	 * 获取排行榜
	 * 
	 * @param page
	 * @return
	 */
	public static HttpResponseVO getExamRanking(String page)
			throws NullPointerException, IOException, JSONException {
		HttpResponseVO backData;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair mPair = new BasicNameValuePair("uid", MainApp
				.getLoginUser().getUid());
		NameValuePair mPair1 = new BasicNameValuePair("key", MainApp
				.getLoginUser().getKey());
		// Adds only the page argument beyond uid and key.
		NameValuePair mPair2 = new BasicNameValuePair("page", page);
		params.add(mPair);
		params.add(mPair1);
		params.add(mPair2);

		backData = loadJsonData("/Demand/Top", params);
		return backData;
	}

	/**
	 * 修改个人信息
	 * 
	 * @param values
	 * @param name
	 * @return HttpReponseVo
	 */
	public static HttpResponseVO updataDistrict(String values, String name)
			throws NullPointerException, IOException, JSONException {
		HttpResponseVO backData;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair mPair = new BasicNameValuePair("uid", MainApp
				.getLoginUser().getUid());
		NameValuePair mPair1 = new BasicNameValuePair("key", MainApp
				.getLoginUser().getKey());
		// The values argument is sent under the singular key "value", and name is sent under
		// "name".
		NameValuePair mPair2 = new BasicNameValuePair("value", values);
		NameValuePair mPair3 = new BasicNameValuePair("name", name);
		params.add(mPair);
		params.add(mPair1);
		params.add(mPair2);
		params.add(mPair3);

		backData = loadJsonData("/Demand/editInfo", params);
		return backData;
	}

	/**
	 * 提交评论
	 * 
	 * @param mQid
	 * @param mContent
	 * @param mRid
	 * @return
	 */
	public static HttpResponseVO submitUserComment(String mQid,
			String mContent, String mRid) throws NullPointerException,
			IOException, JSONException {
		HttpResponseVO backData;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair mPair = new BasicNameValuePair("uid", MainApp
				.getLoginUser().getUid());
		NameValuePair mPair1 = new BasicNameValuePair("key", MainApp
				.getLoginUser().getKey());
		NameValuePair mPair2 = new BasicNameValuePair("qid", mQid);
		NameValuePair mPair3 = new BasicNameValuePair("content", mContent);
		NameValuePair mPair4 = new BasicNameValuePair("rid", mRid);
		params.add(mPair);
		params.add(mPair1);
		params.add(mPair2);
		params.add(mPair3);
		params.add(mPair4);

		backData = loadJsonData("/Demand/addComment", params);
		return backData;
	}

	/**
	 * 获取题库的题
	 * 
	 * @param tk
	 * @param mcid
	 * @return
	 */
	public static HttpResponseVO getSubjectContent(String tk, String mcid,
			String city) throws NullPointerException, IOException,
			JSONException {
		HttpResponseVO backData;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair mPair = new BasicNameValuePair("uid", MainApp
				.getLoginUser().getUid());
		NameValuePair mPair1 = new BasicNameValuePair("key", MainApp
				.getLoginUser().getKey());
		NameValuePair mPair2 = new BasicNameValuePair("tk", tk);
		// The mcid argument is sent under the key "cid".
		NameValuePair mPair3 = new BasicNameValuePair("cid", mcid);
		NameValuePair mPair4 = new BasicNameValuePair("city", city);
		params.add(mPair);
		params.add(mPair1);
		params.add(mPair2);
		params.add(mPair3);
		params.add(mPair4);

		backData = loadJsonData("/Demand/exam", params);
		return backData;
	}

	/**
	 * 获取科目下所有题的qid
	 * 
	 * @param tid
	 * @param cid
	 * @param tk
	 * @return
	 */
	public static HttpResponseVO getTotalQid(String tid, String cid, String tk)
			throws NullPointerException, IOException, JSONException {
		HttpResponseVO backData;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair mPair = new BasicNameValuePair("uid", MainApp
				.getLoginUser().getUid());
		NameValuePair mPair1 = new BasicNameValuePair("key", MainApp
				.getLoginUser().getKey());
		NameValuePair mPair2 = new BasicNameValuePair("tid", tid);
		NameValuePair mPair3 = new BasicNameValuePair("cid", cid);
		NameValuePair mPair4 = new BasicNameValuePair("tk", tk);
		params.add(mPair);
		params.add(mPair1);
		params.add(mPair2);
		params.add(mPair3);
		params.add(mPair4);

		backData = loadJsonData("/Demand/testQuestionList", params);
		return backData;
	}

	/**
	 * 交卷 or 错题提交
	 * 
	 * @param mtk
	 * @param mQid
	 * @param mAnswer
	 * @param mright
	 * @return
	 */
	public static HttpResponseVO saveSubmitOrErrer(String mtk, String mQid,
			String mAnswer, String mright) throws NullPointerException,
			IOException, JSONException {
		HttpResponseVO backData;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair mPair = new BasicNameValuePair("uid", MainApp
				.getLoginUser().getUid());
		NameValuePair mPair1 = new BasicNameValuePair("key", MainApp
				.getLoginUser().getKey());
		NameValuePair mPair2 = new BasicNameValuePair("tk", mtk);
		NameValuePair mPair3 = new BasicNameValuePair("qid", mQid);
		NameValuePair mPair4 = new BasicNameValuePair("answer", mAnswer);
		// answer and right travel as plain strings, and the caller decides how the answer or the
		// right flag is formatted.
		NameValuePair mPair5 = new BasicNameValuePair("right", mright);
		params.add(mPair);
		params.add(mPair1);
		params.add(mPair2);
		params.add(mPair3);
		params.add(mPair4);
		params.add(mPair5);

		backData = loadJsonData("/Demand/addPractice", params);
		return backData;
	}

	/**
	 * 注册
	 * 
	 * @param name
	 * @param mpwd
	 * @return
	 */
	public static HttpResponseVO setRegister(String name, String mpwd)
			throws NullPointerException, IOException, JSONException {
		HttpResponseVO backData;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Sends only name and pwd, with no uid or key, so this call does not depend on
		// MainApp.getLoginUser().
		NameValuePair mPair2 = new BasicNameValuePair("name", name);
		NameValuePair mPair3 = new BasicNameValuePair("pwd", mpwd);
		params.add(mPair2);
		params.add(mPair3);

		backData = loadJsonData("/Index/register1", params);
		return backData;
	}

	/**
	 * 注册时获取验证码
	 * 
	 * @param name
	 * @return
	 */
	public static HttpResponseVO getYanZhengMa(String name)
			throws NullPointerException, IOException, JSONException {
		HttpResponseVO backData;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair mPair2 = new BasicNameValuePair("name", name);
		params.add(mPair2);

		// getYanZhengMa and getYanZhengMa1 send the same single name pair and differ only in
		// endpoint path.
		backData = loadJsonData("/Index/register12", params);
		return backData;
	}

	/**
	 * 点击获取密码时获取验证码
	 * 
	 * @param name
	 * @return
	 */
	public static HttpResponseVO getYanZhengMa1(String name)
			throws NullPointerException, IOException, JSONException {
		HttpResponseVO backData;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair mPair2 = new BasicNameValuePair("name", name);
		params.add(mPair2);

		backData = loadJsonData("/Index/register121", params);
		return backData;
	}

	/**
	 * 找回密码
	 * 
	 * @param name
	 * @param mpwd
	 * @return
	 */
	public static HttpResponseVO findmima(String name, String mpwd)
			throws NullPointerException, IOException, JSONException {
		HttpResponseVO backData;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair mPair2 = new BasicNameValuePair("name", name);
		NameValuePair mPair3 = new BasicNameValuePair("pwd", mpwd);
		params.add(mPair2);
		params.add(mPair3);

		// Has the same name-and-pwd pair shape as setLogin and setRegister; only the path differs.
		backData = loadJsonData("/Index/getpass", params);
		return backData;
	}

	/**
	 * 登陆
	 * 
	 * @param name
	 * @param mpwd
	 * @return
	 */
	public static HttpResponseVO setLogin(String name, String mpwd)
			throws NullPointerException, IOException, JSONException {
		HttpResponseVO backData;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair mPair2 = new BasicNameValuePair("name", name);
		NameValuePair mPair3 = new BasicNameValuePair("pwd", mpwd);
		params.add(mPair2);
		params.add(mPair3);

		// Returns the reply whole, leaving it to the caller to read status, msg or data and decide
		// whether login succeeded.
		backData = loadJsonData("/Index/login", params);
		return backData;
	}

	/**
	 * 充值
	 * 
	 * @param tatalPrice
	 * @param mMonth
	 * @return
	 */
	public static HttpResponseVO payment(String tatalPrice, String mMonth,
			String payType, String metime, String mstime)
			throws NullPointerException, IOException, JSONException {
		HttpResponseVO backData;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair mPair = new BasicNameValuePair("uid", MainApp
				.getLoginUser().getUid());
		NameValuePair mPair1 = new BasicNameValuePair("key", MainApp
				.getLoginUser().getKey());
		// The argument names differ from the wire keys: tatalPrice is sent as price, mMonth as
		// month, payType as t, metime as etime and mstime as stime.
		NameValuePair mPair2 = new BasicNameValuePair("price", tatalPrice);
		NameValuePair mPair3 = new BasicNameValuePair("month", mMonth);
		NameValuePair mPair4 = new BasicNameValuePair("t", payType);
		NameValuePair mPair5 = new BasicNameValuePair("etime", metime);
		NameValuePair mPair6 = new BasicNameValuePair("stime", mstime);
		params.add(mPair);
		params.add(mPair1);
		params.add(mPair2);
		params.add(mPair3);
		params.add(mPair4);
		params.add(mPair5);
		params.add(mPair6);

		backData = loadJsonData("/Demand/payment", params);
		return backData;
	}

	/**
	 * 意见反馈
	 * 
	 * @param content
	 *            反馈内容
	 * @param tel
	 *            电话
	 * @return HttpReponseVo
	 */
	public static HttpResponseVO sendFeedBack(String content, String tel)
			throws NullPointerException, IOException, JSONException {
		HttpResponseVO backData;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair mPair2 = new BasicNameValuePair("content", content);
		NameValuePair mPair3 = new BasicNameValuePair("tel", tel);
		// This client value is a fixed text label, unlike the numeric "2" that hasNewVerson sends,
		// and no uid or key is included, so feedback needs no logged-in user.
		NameValuePair mPair4 = new BasicNameValuePair("client", "安卓");
		params.add(mPair2);
		params.add(mPair3);
		params.add(mPair4);

		backData = loadJsonData("/Index/message", params);
		return backData;
	}
}
