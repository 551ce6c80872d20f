/*
 * Sends one HTTP request through a shared loopj client and hands the parsed reply to an
 * OnRequestFinishListener on a chosen Handler. Each send method first checks connectivity. It then
 * folds the caller's RequestParams and the common parameters into a JSON payload that rewrites the
 * url field and, for the text and JSON variants, becomes a "jsonstr" multipart part passed through
 * DesCrypto. Every outcome goes through processResponse, which parses with the ResponseParser,
 * runs the onParsed hook and reports the status to ApiClient before deliverResult posts it.
 * Outcomes include being offline, a body that could not be built, a transport failure and a
 * success. A later send call on the same instance replaces the listener, handler, url and handle
 * of the earlier one.
 */
package com.alsania.basehttp;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.drameren.ui.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alsania.basehttp.RequestParams.FilePart;
import com.alsania.domain.SystemInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.FileLogger;
import app.common.UrlBuilder;
import app.common.XmppManager;
import app.crypto.DesCrypto;
import app.log.LogWriter;
import app.response.ApiClient;
import app.response.ServerApi;
import app.stats.ContextStack;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起网络请求基类
 * 
 * 
 */
public class BaseHttpRequest {

	protected ResponseParser parser;
	protected String url;
	protected Context context;
	protected OnRequestFinishListener listener;
	protected RequestParams params;
	/**
	 * One client shared by every request, created lazily in getClient and reused afterwards.
	 */
	static AsyncHttpClient asyncClient;
	protected RequestHandle requestHandle;
	/**
	 * Default callback target, so listeners run on the UI thread unless a caller passes another
	 * Handler.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * The Handler deliverResult posts to; each send method sets it before any result can be
	 * produced.
	 */
	private Handler callbackHandler;

	/**
	 * 获取client对象，每次调用都会重新添加公共参数
	 * 
	 * @return AsyncHttpClient对象
	 */
	public synchronized static AsyncHttpClient getClient(Context context) {
        	if (asyncClient == null) {
			try {
				// In loopj the true flag turns on its NoHttpResponseException workaround, and 80
				// and 443 are the plain and TLS ports. If construction throws, the exception is
				// only printed.
				asyncClient = new AsyncHttpClient(true, 80, 443);
				// The setting is in seconds and loopj takes milliseconds, so a 15 second default
				// becomes 15000.
				asyncClient.setConnectTimeout(SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
				asyncClient.setResponseTimeout(SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
				asyncClient.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
				asyncClient.setUserAgent(XmppManager.resourceShowself+"_"+Build.VERSION.RELEASE+"_"+Build.MODEL);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs on every call, not only on creation, so headers follow whatever ContextStack holds
		// when each request is issued.
		addCommonParams();
		return asyncClient;
	}

	private static void addCommonParams() {
		// A null map adds nothing; otherwise each entry becomes a client-wide header for this and
		// later requests.
		HashMap<String,String> params = ContextStack.mergedParams();
		if (params!=null){
			for(HashMap.Entry<String,String> entry : params.entrySet()) {
				asyncClient.addHeader(entry.getKey(), entry.getValue());
			}
		}
	}

	public BaseHttpRequest(String url, RequestParams params,
			ResponseParser parser, Context context) {
		this.url = url;
		this.params = params;
		this.parser = parser;
		this.context = context;
	}

	// -----------------------------public method----------------------------

	/**
	 * 根据devcode生成请求地址
	 * 
	 * @param url_string
	 * @param devcode
	 * @return
	 */
	public static String buildSignedUrl(String url_string, int devcode) {
		// Only devcode 1 selects the dev builder; any other value, such as 0 or 2, uses the normal
		// one.
		if (devcode == 1)
			return ApiClient.getInstance().buildDevUrl(url_string);
		else
			return ApiClient.getInstance().buildUrl(url_string);
	}

	public static String buildUrl(String url_string, int devcode) {
		return buildSignedUrl(url_string, devcode);
	}

	public static String buildUrlWithParams(String url_string, int devcode, Map<?, ?> params) {
		// Copies the map into a new HashMap because the signed variant takes that type; the
		// caller's map is left as it was.
		return buildSignedUrlWithParams(url_string, devcode, new HashMap<Object, Object>(params));
	}

	public static String buildSignedUrlWithParams(String url_string, int devcode, HashMap<Object, Object> params) {
		if (devcode == 1)
			return ApiClient.getInstance().buildDevUrlWithParams(url_string, params);
		else
			return ApiClient.getInstance().buildUrlWithParams(url_string, params);
	}

	/**
	 * 返回RequestParameter对象
	 * 
	 * @return RequestParameter对象
	 */
	public RequestParams getParams() {
		return params;
	}

	/**
	 * post内容中有中文和二进制流,同时存在
	 * 
	 * @param listener
	 *            完成时的回调
	 * */
	public final boolean postMultipartText(OnRequestFinishListener listener, Handler handler) {
		this.listener = listener;
		// A null handler falls back to the main-thread handler.
		if (handler != null)
			callbackHandler = handler;
		else
			callbackHandler = mainHandler;

		// When offline, the -1000 status JSON is parsed and delivered like a server reply, and
		// false tells the caller nothing was sent.
		String errorString = checkConnectivity();
		if (errorString != null) {
			Object result = processResponse(errorString);
			deliverResult(result);
			return false;
		}

		// build request
		String jsonstr = buildJsonBody(params);
		// The url field is replaced by the form UrlBuilder derives from the JSON body, so it no
		// longer holds the address given to the constructor.
		url = UrlBuilder.buildPostUrl(url,jsonstr);
		MultipartEntity multipart = buildWrappedMultipart(url,params);
		// Null means the JSON could not be built, DesCrypto failed, or a listed file is missing or
		// empty; the listener then gets the network-error result.
		if (multipart == null) {
			Object result = handleFailure(null);
			deliverResult(result);
			return false;
		}

		// use client to send
		requestHandle = getClient(context).post(context, url, multipart,
			"application/text", new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
					String content, Throwable e) {
					FileLogger.logWarn("tag", "Request Url: "+url+"\n"+
						"-----> onFailure :\n" + content);
					Object result = handleFailure(content);
					deliverResultTo(BaseHttpRequest.this, result);
					
					logFailure(statusCode, e);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String content) {
					// A reply without the text "status" is passed through DesCrypto.encrypt with
					// the app key before parsing. If that throws, content becomes null and
					// processResponse turns it into the network-error result.
					if(content!=null && !content.contains("status")){
						try {
							content = DesCrypto.encrypt(content,Utils.getCryptKey());
						} catch (Exception e) {
							content = null;
							logException(statusCode, e);
						}
					}
					Object result = processResponse(content);
					FileLogger.logToConsole("tag", "Request Url: "+url+"\n"+
						"-----> onSuccess :\n" + content);
					deliverResultTo(BaseHttpRequest.this, result);
				}
			});
		// True only means the request was queued; the result arrives later through the listener.
		return true;
	}

	/**
	 * 向服务器发起请求，请求体为json
	 * 
	 * @param listener
	 *            完成时的回调
	 * */
	public final boolean postJsonBody(OnRequestFinishListener listener, Handler handler) {
		this.listener = listener;
		if (handler != null)
			callbackHandler = handler;
		else
			callbackHandler = mainHandler;

		String errorString = checkConnectivity();
		if (errorString != null) {
			Object result = processResponse(errorString);
			deliverResult(result);
			return false;
		}
		// build request
		String jsonstr = buildJsonBody(params);
		url = UrlBuilder.buildPostUrl(url,jsonstr);
		// Unlike the text variant, the JSON here is sent without the outer "data" wrapper.
		HttpEntity entity = buildMultipart(url,params);
		if (entity == null) {
			Object result = handleFailure(null);
			deliverResult(result);
			return false;
		}

		// use client to send
		requestHandle = getClient(context).post(context, url, entity,
			"application/json", new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
					String content, Throwable e) {
					FileLogger.logWarn("EnBaseHttpRequest", "Request Url: "+url+"\n"+
						"-----> onFailure :\n" + content);
					// No logFailure call follows here, so transport failures of JSON posts reach
					// only the file log.
					Object result = handleFailure(content);
					deliverResultTo(BaseHttpRequest.this, result);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String content) {
					// Same reply handling as the text variant, except a DesCrypto failure is not
					// written to LogWriter.
					if(content!=null && !content.contains("status")){
						try {
							content = DesCrypto.encrypt(content,Utils.getCryptKey());
						} catch (Exception e) {
							content = null;
						}
					}
					Object result = processResponse(content);
					FileLogger.logToConsole("EnBaseHttpRequest", "Request Url: "+url+"\n"+
						"-----> onSuccess :\n" + content);
					deliverResultTo(BaseHttpRequest.this, result);
				};
			});
		return true;
	}
	
	/**
	 * 请求参数以multipart表单方式post过去
	 * @param listener
	 * @param handler
	 * @return
	 */
	public final boolean postMultipartForm(OnRequestFinishListener listener, Handler handler) {
		this.listener = listener;
		if (handler != null)
			callbackHandler = handler;
		else
			callbackHandler = mainHandler;

		String errorString = checkConnectivity();
		if (errorString != null) {
			Object result = processResponse(errorString);
			deliverResult(result);
			return false;
		}

		// build request
		String jsonstr = buildJsonBody(params);
		url = UrlBuilder.buildPostUrl(url,jsonstr);
		// Each param is sent as its own form part; the JSON body built above only shapes the url.
		HttpEntity entity = buildFormEntity(params);

		if (entity == null) {
			Object result = handleFailure(null);
			deliverResult(result);
			return false;
		}

		// use client to send
		requestHandle = getClient(context).post(context, url, entity,
			"multipart/form-data", new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
					String content, Throwable e) {
					FileLogger.logWarn("EnBaseHttpRequest", "Request Url: "+url+"\n"+
						"-----> onFailure :\n" + content);
					Object result = handleFailure(content);
					deliverResultTo(BaseHttpRequest.this, result);
					
					logFailure(statusCode, e);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String content) {
					// This variant tests for "data" rather than "status" when deciding whether to
					// pass the reply through DesCrypto.encrypt.
					if(content!=null && !content.contains("data")){
						try {
							content = DesCrypto.encrypt(content,Utils.getCryptKey());
						} catch (Exception e) {
							content = null;
							logException(statusCode, e);
						}
					}
					Object result = processResponse(content);
					FileLogger.logToConsole("EnBaseHttpRequest", "Request Url: "+url+"\n"+
						"-----> onSuccess :\n" + content);
					deliverResultTo(BaseHttpRequest.this, result);
				}
			});
		return true;
	}

	/**
	 * 停止该请求
	 */
	public void cancel() {
		if (requestHandle != null) {
			try {
				// Passing true lets loopj interrupt a running request; any exception is printed
				// and ignored.
				requestHandle.cancel(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void reportResponseStatus(Object result) {
		// if result == null 
		result = (result == null) ? buildNetworkErrorJson() : result;
		
		HashMap<Object, Object> statusMap = null;
		if (result instanceof JSONObject) {
			JSONObject json = (JSONObject) result;
			statusMap = new HashMap<Object, Object>();
			// Accepts either a full reply with a nested "status" object or a flat object that
			// carries the status fields itself.
			JSONObject statusJson = json.optJSONObject("status") != null ? json.optJSONObject("status") : json;
			// parseInt throws NumberFormatException when "statuscode" is missing or not numeric,
			// because optString then yields "". Inside processResponse that exception swaps the
			// result for an error object.
			int statuscode = Integer.parseInt(statusJson
					.optString("statuscode"));
			String messageStr = statusJson.optString("message");
			statusMap.put(ServerApi.statusCodeKey, statuscode);
			statusMap.put(ServerApi.messageKey, messageStr);
		} else if (result instanceof HashMap) {
			// A HashMap is passed on as it is; any other type, such as the String from the raw
			// parser, leaves the map null for handleResponseStatus.
			statusMap = (HashMap<Object, Object>) result;
		}

		ApiClient.getInstance().handleResponseStatus(statusMap, context);
	}

	public final boolean getRequest(OnRequestFinishListener listener){
		this.listener = listener;
		// GET requests take no handler argument and always answer on the main thread.
		this.callbackHandler = mainHandler;

		String errorString = checkConnectivity();
		if (errorString != null) {
			Object result = processResponse(errorString);
			deliverResult(result);
			return false;
		}
		
		// buildGetUrl takes only the url, so params are not sent with a GET.
		url = UrlBuilder.buildGetUrl(url);
		requestHandle = getClient(context).get(context, url,
			new TextHttpResponseHandler() {
				{ // made off a looper thread (a room's background loading): loopj answers on its own thread; the result still goes through callbackHandler
					setUsePoolThread(Looper.myLooper() == null);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
					String content, Throwable throwable) {
					FileLogger.logWarn("EnBaseHttpRequest", "Request Url: "+url+"\n"+
						"-----> onFailure :\n" + content);
					Object result = handleFailure(content);
					deliverResultTo(BaseHttpRequest.this, result);
					
					logFailure(statusCode, throwable);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String content) {
					if(content!=null && !content.contains("status")){
						try {
							content = DesCrypto.encrypt(content,Utils.getCryptKey());
						} catch (Exception e) {
							content = null;
							logException(statusCode, e);
						}
					}
					Object result = processResponse(content);
					FileLogger.logToConsole("EnBaseHttpRequest", "Request Url: "+url+"\n"+
						"-----> onSuccess :\n" + content);
					deliverResultTo(BaseHttpRequest.this, result);
				}
			});
		return true;
	}
	
	/**
	 * put内容中有中文和二进制流,同时存在
	 * 
	 * @param listener
	 *            完成时的回调
	 * */
	public final boolean putMultipartText(OnRequestFinishListener listener, Handler handler) {
		// Same body building and reply handling as postMultipartText, but the entity is sent with
		// PUT.
		this.listener = listener;
		if (handler != null)
			callbackHandler = handler;
		else
			callbackHandler = mainHandler;

		String errorString = checkConnectivity();
		if (errorString != null) {
			Object result = processResponse(errorString);
			deliverResult(result);
			return false;
		}

		// build request
		String jsonstr = buildJsonBody(params);
		url = UrlBuilder.buildPostUrl(url,jsonstr);
		MultipartEntity multipart = buildWrappedMultipart(url,params);
		if (multipart == null) {
			Object result = handleFailure(null);
			deliverResult(result);
			return false;
		}

		// use client to send
		requestHandle = getClient(context).put(context, url, multipart,
			"application/text", new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
					String content, Throwable e) {
					FileLogger.logWarn("tag", "Request Url: "+url+"\n"+
						"-----> onFailure :\n" + content);
					Object result = handleFailure(content);
					deliverResultTo(BaseHttpRequest.this, result);
					
					logFailure(statusCode, e);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String content) {
					if(content!=null && !content.contains("status")){
						try {
							content = DesCrypto.encrypt(content,Utils.getCryptKey());
						} catch (Exception e) {
							content = null;
							logException(statusCode, e);
						}
					}
					Object result = processResponse(content);
					FileLogger.logToConsole("tag", "Request Url: "+url+"\n"+
						"-----> onSuccess :\n" + content);
					deliverResultTo(BaseHttpRequest.this, result);
				}
			});
		return true;
	}

	/**
	 * Static bridge the anonymous response handlers use to reach the enclosing request's
	 * deliverResult.
	 */
	static void deliverResultTo(final BaseHttpRequest request,final Object result){
		request.deliverResult(result);
	}
	
	private void deliverResult(final Object result) {
		// Without a listener the result is dropped. Posting moves the callback off the network
		// thread onto the handler's thread.
		if (listener != null && callbackHandler != null) {
			callbackHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onRequestFinish(BaseHttpRequest.this, result);
				}
			});
		}
	}

	/**
	 * 用来产生错误的Json Object,当请求失败时使用,<code>
	 * jsonObject: 
	 * 		status: 
	 * 			statuscode:-1000;
	 *  		message:网络不可用提示
	 * };</code>
	 * 
	 * @return 一个标记为错误的JSONObject
	 */
	private JSONObject buildNetworkErrorJson() {
		JSONObject jsonObjectAll = new JSONObject();
		JSONObject jsonObjectStatus = new JSONObject();
		try {
			// The same -1000 code checkConnectivity uses, so offline and failed requests show one
			// status. The message is read from the application's resources, not the request's
			// context.
			jsonObjectStatus.put(ServerApi.statusCodeKey, -1000);
			jsonObjectStatus.put(ServerApi.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_cannot_use));
			jsonObjectAll.put("status", jsonObjectStatus);
			return jsonObjectAll;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only when a put throws.
		return null;
	}

	private String buildNetworkErrorString() {
		return buildNetworkErrorJson().toString();
	}

	/**
	 * 用于提示无网络连接
	 */
	private String checkConnectivity() {
		// Returns null when the network is available. Otherwise it returns the -1000 status JSON
		// string with the no-connectivity message.
		if(!Utils.isNetworkAvailable(context)){
			JSONObject jsonObjectAll = new JSONObject();
			JSONObject jsonObjectStatus = new JSONObject();
			try {
				jsonObjectStatus.put(ServerApi.statusCodeKey, -1000);
				jsonObjectStatus.put(ServerApi.messageKey, context.getResources()
						.getString(R.string.no_connectivity_internet));
				jsonObjectAll.put("status", jsonObjectStatus);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObjectAll.toString();
		} else {
			return null;
		}
	}

	private Object handleFailure(String content) {
		// Every failure, whatever its content, is answered with the parsed network-error reply.
		return processResponse(buildNetworkErrorString());
	}

	private Object processResponse(String content) {
		// The recursion stops after one step because handleFailure passes a non-null error string
		// back in.
		if (content == null) {
			// a reply that could not be opened (not the server's format) answers as a failed request
			return handleFailure(null);
		}
		Object result = null;
		try {
			// The raw reply is pushed into ContextStack before parsing, so it is recorded even if
			// parsing fails.
			ContextStack.pushFromJson(content);
			result = parser.parseResponse(content);
			onParsed(result);
			// Status reporting sits inside the try, so a malformed status code is caught below.
			reportResponseStatus(result);
		} catch (Exception e) {
			// result is assigned only after parseResponse returns, so an exception from the parser
			// leaves it null. A later exception replaces a JSONObject or HashMap with a -1000
			// object of the same kind.
			if (result instanceof JSONObject) {
				result = buildNetworkErrorJson();
			} else if (result instanceof HashMap<?, ?>) {
				result = new HashMap<Object, Object>();
				((HashMap<Object, Object>) result).put(
						ServerApi.statusCodeKey, -1000);
				((HashMap<Object, Object>) result).put(ServerApi.messageKey,
						context.getResources().getString(R.string.network_cannot_use));
			}
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * post参数为JSON形式
	 * @param params
	 * @return
	 */
	private String buildJsonBody(RequestParams params) {
		JSONObject body = new JSONObject();
		try {
			JSONObject data;
			if (params.getJson() != null) {
				// Order matters: first the caller's JSON, then the common params, then the map
				// entries. A later put replaces an earlier key, so json {"a":1} with map a=2
				// yields {"data":{"a":2,...}}. params must be non-null here.
				data = new JSONObject(params.getJson());
			} else {
				data = new JSONObject();
			}
			ApiClient.getInstance().appendCommonParams(data, true, true, true,
					context);
			for (Map.Entry<String, Object> param : params.getParams().entrySet()) {
				String key = param.getKey();
				Object value = param.getValue();
				// Entries with a null key or null value are skipped rather than stored.
				if (key != null && value != null) {
					data.put(key,value);
				}
			}
			String datastr = data.toString();
			body.put("data", data);
		}  catch (JSONException e) {
			e.printStackTrace();
		}
		// If JSON building throws partway, whatever body holds so far is returned, possibly "{}".
		return body.toString();
	}

	private MultipartEntity buildWrappedMultipart(String url,RequestParams params) {
		MultipartEntity multipart = new MultipartEntity();
		JSONObject body = new JSONObject();
		
		String datastr = null;
		try {
			JSONObject data;
			if (params.getJson() != null) {
				data = new JSONObject(params.getJson());
			} else {
				data = new JSONObject();
			}
			ApiClient.getInstance().appendCommonParams(data, true, true, true,
					context);
			for (Map.Entry<String, Object> param : params.getParams().entrySet()) {
				String key = param.getKey();
				Object value = param.getValue();
				if (key != null && value != null) {
					data.put(key,value);
				}
			}
			// Wrapped as {"data": {...}} before serialising, unlike buildMultipart.
			body.put("data", data);
			datastr = body.toString();
		}  catch (JSONException e) {
			e.printStackTrace();
		}
		// datastr stays null only when JSON building threw.
		if(datastr==null){
			return null;
		}
		FileLogger.logInfo("EnBaseHttpRequest", "Request Url: "+url+"\n"+
				"------ Body :\n" + datastr);
		
		try {
			// DesCrypto's names are swapped (decrypt() seals, encrypt() opens), as HttpRequests uses them.
			datastr = DesCrypto.decrypt(datastr, Utils.getCryptKey());
		} catch (Exception e) {
			// A DesCrypto failure returns null, so the request is not sent.
			return null;
		} 
		try {
			multipart.addPart("jsonstr", new StringBody(datastr, Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		List<FilePart> fileParts = params.getFileParts();
		// One missing or empty file makes the whole entity null and stops the request. The
		// FileBody gets no content type here.
		for (FilePart fp : fileParts) {
			File file = new File(fp.path);
			if (file.exists() && file.length() > 0) {
				FileBody binary = new FileBody(file);
				multipart.addPart(fp.name, binary);
			} else {
				return null;
			}
		}
		return multipart;
	}
	
	private HttpEntity buildMultipart(String url,RequestParams params) {
		MultipartEntity multipart = new MultipartEntity();
		JSONObject body = new JSONObject();
		
		String datastr = null;
		try {
			JSONObject data;
			if (params.getJson() != null) {
				data = new JSONObject(params.getJson());
			} else {
				data = new JSONObject();
			}
			ApiClient.getInstance().appendCommonParams(data, true, true, true,
					context);
			for (Map.Entry<String, Object> param : params.getParams().entrySet()) {
				String key = param.getKey();
				Object value = param.getValue();
				if (key != null && value != null) {
					data.put(key,value);
				}
			}
			// Serialises the data object itself, without the "data" wrapper.
			datastr = data.toString();
		}  catch (JSONException e) {
			e.printStackTrace();
		}
		if(datastr==null){
			return null;
		}
		FileLogger.logInfo("EnBaseHttpRequest", "Request Url: "+url+"\n"+
				"------ Body :\n" + datastr);
		
		try {
			// DesCrypto's names are swapped (decrypt() seals, encrypt() opens), as HttpRequests uses them.
			datastr = DesCrypto.decrypt(datastr, Utils.getCryptKey());
		} catch (Exception e) {
			return null;
		} 
		try {
			multipart.addPart("jsonstr", new StringBody(datastr, Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		List<FilePart> fileParts = params.getFileParts();
		// As in buildWrappedMultipart, one missing or empty file voids the whole entity.
		for (FilePart fp : fileParts) {
			File file = new File(fp.path);
			if (file.exists() && file.length() > 0) {
				FileBody binary = new FileBody(file);
				multipart.addPart(fp.name, binary);
			} else {
				return null;
			}
		}
		return multipart;
	}

	/**
	 * Runs the request: a GET when it carries no params, else a POST of its params.
	 */
	public final boolean execute(OnRequestFinishListener listener) {
		// Only a null params object selects GET; an empty RequestParams still posts.
		return params == null ? getRequest(listener) : postText(listener);
	}

	public final boolean request(OnRequestFinishListener listener) {
		return execute(listener);
	}

	public final boolean postRequest(OnRequestFinishListener listener) {
		return postText(listener);
	}

	public final boolean postJsonRequest(OnRequestFinishListener listener) {
		return postJson(listener);
	}

	public final boolean postText(OnRequestFinishListener listener) {
		return postMultipartText(listener,mainHandler);
	}

	public final boolean postJson(OnRequestFinishListener listener) {
		return postJsonBody(listener,mainHandler);
	}
	
	/**
	 * Post Form
	 * @param listener
	 * @return
	 */
	public final boolean postForm(OnRequestFinishListener listener) {
		return postMultipartForm(listener,mainHandler);
	}

	public final boolean putText(OnRequestFinishListener listener) {
		return putMultipartText(listener,mainHandler);
	}
	/**
	 * Subclass hook, called after parsing and before status reporting; the default does nothing.
	 */
	protected void onParsed(Object result) {
	}
	
	public void logException(int statusCode, Exception e) {
		// A null exception writes nothing. Entries carry the status code and the url field, which
		// the send methods have already rewritten.
		if (null != e) {
			LogWriter.log(statusCode, e.getMessage(), url, "EnBaseHttpRequest");
		}
	}
	
	public void logFailure(int statusCode, Throwable e) {
		if (null != e) {
			LogWriter.log(statusCode, "接口错误信息："+e.getMessage(), url, "EnBaseHttpRequest");
		}
	}
	
	/**
	 * Form Entity
	 * @param params
	 * @return
	 */
	private HttpEntity buildFormEntity(RequestParams params) {
		MultipartEntity multipart = new MultipartEntity();
		
		// Values become text parts through String.valueOf, so 3.5 is sent as "3.5"; the setJson
		// string is not included.
		for(Map.Entry<String, Object> param : params.getParams().entrySet()) {
			String key = param.getKey();
			Object value = param.getValue();
			if (key != null && value != null) {
				try {
					multipart.addPart(key, new StringBody(String.valueOf(value), Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		
		List<FilePart> fileParts = params.getFileParts();
		for (FilePart fp : fileParts) {
			File file = new File(fp.path);
			// Unlike the other builders, a missing or empty file is skipped and the form is still
			// sent. Each part keeps its fp.contentType.
			if (file.exists() && file.length() > 0) {
				FileBody binary = new FileBody(file,fp.contentType);
				multipart.addPart(fp.name, binary);
			}
		}
		
		return multipart;
	}
}
