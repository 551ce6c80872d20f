/*
 * Builds and starts the app's server requests. Most methods fill a RequestParams or a query map
 * and form the URL through BaseHttpRequest.buildSignedUrl or ApiClient. They then pick a parser
 * and hand everything to a BaseHttpRequest, whose listener receives the outcome; startGetRequest
 * is the shared GET path. subscribeAnchor instead queues a TaskParams on the calling activity. The
 * two download methods drive HttpClientBuilder directly, one blocking for a stream and one
 * delivering it to a callback. No method keeps state between calls.
 */
package com.alsania.resource;

import android.content.Context;
import android.os.Handler;

import okhttp3.Response;
import okhttp3.ResponseBody;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.GetFansConsumParser;
import com.alsania.domain.SystemInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;

import java.io.InputStream;
import java.util.HashMap;

import app.response.ServerApi;
import app.response.ApiClient;

import app.http4.DownloadCallback;
import app.http4.HttpClientBuilder;

import app.common.AppPrefs;

import app.request.TaskParams;

public class RequestManager {

	/**
	 * Page codes numbered 1 to 6, with 4 not assigned here.
	 */
	public static final int PAGE_NOTIFACTION = 1;
	public static final int PAGE_HOME = 2;
	public static final int PAGE_H5 = 3;
	public static final int PAGE_ME = 5;
	public static final int PAGE_ROOM = 6;

	/**
	 * Action codes numbered 1 to 4; clickBehaviorRecord takes page and action as plain ints, so
	 * nothing restricts callers to these values.
	 */
	public static final int ACTION_2H5 = 1;
	public static final int ACTION_2NOTIFACTION = 2;
	public static final int ACTION_2ROOM = 3;
	public static final int ACTION_2ME = 4;

	public static void uploadSMInfo(String smInfo, Context context,
			OnRequestFinishListener listener) {
		RequestParams params = new RequestParams();
		// The uid is read by dereferencing the stored login info for this context, and the device
		// id comes from the shared SystemInfo.
		params.putInt("uid", AppPrefs.getLoginInfo(context).getUserId());
		params.putString("shumengId", smInfo);
		params.putString("deviceId", SystemInfo.getShareSystem().getIdfa());
		String url = BaseHttpRequest.buildSignedUrl("v2/devices/shumeng", 1);
		ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
		BaseHttpRequest request = new BaseHttpRequest(url, params, parser,
				context);
		// Sent as a JSON body and parsed as a JSON object, unlike the next two methods, which post
		// text and parse with GetFansConsumParser.
		request.postJson(listener);
	}

	public static void clickBehaviorRecord(int pageId, int action, int purpose,
			Context context, OnRequestFinishListener listener) {
		RequestParams params = new RequestParams();
		params.putInt("uid", AppPrefs.getLoginInfo(context).getUserId());
		params.putInt("page", pageId);
		params.putInt("action", action);
		params.putInt("purpose", purpose);
		String url = BaseHttpRequest.buildSignedUrl(
				"v2/apps/click/behaviorRecord", 1);
		GetFansConsumParser parser = new GetFansConsumParser();
		BaseHttpRequest request = new BaseHttpRequest(url, params, parser,
				context);
		request.postText(listener);
	}

	public static void getContributionList(int uid, Context context,
			OnRequestFinishListener listener) {
		RequestParams params = new RequestParams();
		params.putInt("fuid", uid);
		// Category 0 and subcategory 3 are fixed, so only the fan user id varies per call; this
		// URL is signed with 0 where the two POSTs above pass 1.
		params.putInt("category", 0);
		params.putInt("subcategory", 3);
		String url = BaseHttpRequest.buildSignedUrl(
				ServerApi.userGiftsByRankUrl, 0);
		GetFansConsumParser parser = new GetFansConsumParser();
		BaseHttpRequest request = new BaseHttpRequest(url, params, parser,
				context);
		request.postText(listener);
	}

	public static void subscribeAnchor(boolean bSubscribe, int uid, int type,
			BaseActivity baseActivity, Handler handler) {
		HashMap<Object, Object> values = new HashMap<Object, Object>();
		values.put("fuid", uid);
		values.put("type", type);
		values.put("subscribe", bSubscribe ? 1 : 0);
		TaskParams taskParams = new TaskParams(10052, values);
		// With a null handler, the two-argument addTask is called rather than passing null along;
		// in both cases the task is queued with the application context.
		if (handler != null) {
			baseActivity.addTask(taskParams, baseActivity.getApplicationContext(), handler);
		} else {
			baseActivity.addTask(taskParams, baseActivity.getApplicationContext());
		}
	}

	private static void startGetRequest(String url, RequestParams params,
			ResponseParser parser, OnRequestFinishListener listener) {
		// Every GET built here is bound to the application context, not to any caller's context.
		BaseHttpRequest request = new BaseHttpRequest(url, params, parser,
				ShowSelfApp.getAppContext());
		request.getRequest(listener);
	}

	public static void getRsVersion(OnRequestFinishListener listener) {
		RequestParams params = new RequestParams();
		ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
		startGetRequest(ApiClient.getInstance().buildUrl("v2/resource/version"),
				params, parser, listener);
	}

	public static void getRsData(int type, int version,
			OnRequestFinishListener listener) {
		RequestParams params = new RequestParams();
		ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
		HashMap httpParams = new HashMap();
		httpParams.put("version", version);
		httpParams.put("t", "Android");
		// The type becomes a path segment, and version plus t=Android become query parameters:
		// type 3 with version 12 gives v2/resource/3 carrying version=12 and t=Android.
		startGetRequest(ApiClient.getInstance().buildUrlWithParams(
				String.format("v2/resource/%s", "" + type), httpParams),
				params, parser, listener);
	}

	public static void getPCRsVersion(OnRequestFinishListener listener) {
		RequestParams params = new RequestParams();
		ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
		startGetRequest(ApiClient.getInstance().buildUrl("v2/pcsuiteservice/resource/version"),
				params, parser, listener);
	}

	public static void getPCRsData(int type, int version,
			OnRequestFinishListener listener) {
		RequestParams params = new RequestParams();
		ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
		HashMap httpParams = new HashMap();
		httpParams.put("version", version);
		// Same shape as getRsData but under the pcsuiteservice path and without t: type 3 with
		// version 12 gives v2/pcsuiteservice/resource/3 carrying only version=12.
		startGetRequest(ApiClient.getInstance().buildUrlWithParams(
				String.format("v2/pcsuiteservice/resource/%s", "" + type), httpParams),
				params, parser, listener);
	}

	public static InputStream syncDownload(String url, int timeoutSeconds)
	{
		InputStream result = null;
		// execute returns the Response directly, so this blocks the calling thread and must run
		// off the Android main thread. The one timeout value is applied to connect, read and
		// write.
		HttpClientBuilder httpClientBuilder = new HttpClientBuilder().setCacheEnabled(false)
				.setConnectTimeout(timeoutSeconds).setReadTimeout(timeoutSeconds).setWriteTimeout(timeoutSeconds).setUrl
						(url);
		Response okResponse = httpClientBuilder.execute();
		// Null is returned for no response, a non-success status or a missing body. Otherwise the
		// caller owns the body stream and should close it, which also releases the response.
		if (okResponse != null && okResponse.isSuccessful()) {
			ResponseBody body = okResponse.body();
			try {
				if (body != null) {
					result = body.byteStream();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 下载美颜道具
	 */
	public static void downloadBeautyProps(String url, int timeoutSeconds, DownloadCallback callback) {
		// Nothing is returned: enqueue runs the request asynchronously with a stream return type,
		// and both the result and any failure reach callback.
		HttpClientBuilder httpClientBuilder = new HttpClientBuilder().setCacheEnabled(false)
				.setConnectTimeout(timeoutSeconds).setReturnType("RETURN_TYPE_STREAM")
				.setReadTimeout(timeoutSeconds).setWriteTimeout(timeoutSeconds).setUrl
						(url);

		httpClientBuilder.enqueue(callback);
	}

}
