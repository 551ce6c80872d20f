/*
 * Gathers request settings through chainable setters; enqueue then builds a new OkHttpClient from
 * them and sends a GET, a form POST or a JSON POST. With async true, OkHttp runs the call on its
 * own threads and the callback is invoked there; with async false, the caller's thread blocks and
 * receives the callback. returnType decides whether results arrive as a body string or as a length
 * plus a byte stream. execute and executeSync send only a plain GET of url.
 */
package app.http4;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.alsania.ui.ShowSelfApp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.response.ApiClient;

import org.json.JSONObject;

public class HttpClientBuilder {

	private boolean async = true;

	/**
	 * Seconds; zero leaves OkHttp's own default for this timeout.
	 */
	private int connectTimeout = 5;

	private int readTimeout = 5;

	private int writeTimeout = 5;

	private String url = "";

	/**
	 * Compared by exact text in enqueue's switches.
	 */
	private String returnType = "RETURN_TYPE_STRING";

	private String requestMethod = "REQUEST_TYPE_GET";

	/**
	 * Keys must be Strings; form bodies also need String values, while JSON bodies take values as
	 * they are.
	 */
	private Map<Object, Object> params = new HashMap<>();

	private String bodyType = "REQUEST_BODY_JSON";

	private boolean appendAppInfo = false;

	/**
	 * Exceptions thrown while building the request, or while sending and reading it in sync mode,
	 * are caught below and reported as onError(-1, "network request error"); async transport
	 * failures come through onFailure instead.
	 */
	public void enqueue(final ResultCallback callback) {
		try {
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			// A zero timeout skips the builder call, so OkHttp keeps its default.
			if (connectTimeout != 0)
				builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
			if (readTimeout != 0)
				builder.readTimeout(readTimeout, TimeUnit.SECONDS);
			if (writeTimeout != 0)
				builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
			OkHttpClient httpClient = builder.build();
			if (async) {
				Request request = null;
				switch (requestMethod) {
					case "REQUEST_TYPE_GET":
						request = new Request.Builder().url(url).get().build();
						break;
					case "REQUEST_TYPE_POST":
						switch (bodyType) {
							case "REQUEST_BODY_FORM":
								FormBody.Builder formBuilder = new FormBody
										.Builder();
								for (Iterator<Map.Entry<Object, Object>> it = params.entrySet().iterator(); it
										.hasNext(); ) {
									Map.Entry<Object, Object> entry = it.next();
									// Casts to String; a non-String key or value throws
									// ClassCastException, which ends in onError.
									formBuilder.add((String) entry.getKey(), (String) entry.getValue());
								}
								RequestBody body = formBuilder.build();
								request = new Request.Builder().url(url).post(body).build();
								break;
							case "REQUEST_BODY_JSON":
								JSONObject jo = new JSONObject();
								for (Iterator<Map.Entry<Object, Object>> it = params.entrySet().iterator(); it
										.hasNext(); ) {
									Map.Entry<Object, Object> entry = it.next();
									jo.put((String) entry.getKey(), entry.getValue());
								}
								// Puts a "data" object of base app parameters, replacing any
								// "data" entry already copied from params.
								if(appendAppInfo) {
									ApiClient apiClient = ApiClient.getInstance();
									JSONObject dataObject = new JSONObject();
									apiClient.appendBaseParams(dataObject, true, true, false, ShowSelfApp.getAppContext());
									jo.put("data", dataObject);
								}
								RequestBody bodyPost = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jo.toString());
								request = new Request.Builder().url(url).post(bodyPost).build();
								break;
						}
						break;
				}
				httpClient
						.newCall(request)
						.enqueue(new Callback() {

							@Override
							public void onFailure(Call call, IOException e) {
								// Reports code -1 with a "network unavailable" message; the
								// IOException itself is not passed on.
								if (callback != null)
									callback.onError(-1, "网络不可用");
							}

							@Override
							public void onResponse(Call call, Response response)
									throws IOException {
								// Runs for every HTTP status, so the body of a 404 or 500 reply
								// still reaches onSuccess.
								switch (returnType) {
									case "RETURN_TYPE_STRING":
										if (callback != null)
											callback.onSuccess(response
													.body().string());
										break;
									case "RETURN_TYPE_STREAM":
										// Sends the length first and the stream second, the order
										// StreamCallback reads them in; OkHttp gives -1 when the
										// length is unknown.
										if (callback != null)
											callback.onSuccess(response
													.body().contentLength(), response
													.body().byteStream());
										break;
								}

							}
						});

			} else {
				Request request = null;
				switch (requestMethod) {
					case "REQUEST_TYPE_GET":
						request = new Request.Builder().url(url).get().build();
						break;
					case "REQUEST_TYPE_POST":
						switch (bodyType) {
							case "REQUEST_BODY_FORM":
								FormBody.Builder formBuilder = new FormBody
										.Builder();
								for (Iterator<Map.Entry<Object, Object>> it = params.entrySet().iterator(); it
										.hasNext(); ) {
									Map.Entry<Object, Object> entry = it.next();
									formBuilder.add((String) entry.getKey(), (String) entry.getValue());
								}
								RequestBody body = formBuilder.build();
								request = new Request.Builder().url(url).post(body).build();
								break;
							case "REQUEST_BODY_JSON":
								JSONObject jo = new JSONObject();
								for (Iterator<Map.Entry<Object, Object>> it = params.entrySet().iterator(); it
										.hasNext(); ) {
									Map.Entry<Object, Object> entry = it.next();
									jo.put((String) entry.getKey(), entry.getValue());
								}
								RequestBody bodyPost = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jo.toString());
								request = new Request.Builder().url(url).post(bodyPost).build();
								break;
						}
						break;
				}
				// Blocks the calling thread until the response arrives.
				Response response = httpClient
						.newCall(request).execute();
				switch (returnType) {
					case "RETURN_TYPE_STRING":
						if (callback != null)
							callback.onSuccess(response.body().string());
						break;
					case "RETURN_TYPE_STREAM":
						if (callback != null)
							callback.onSuccess(response.body().contentLength(), response
									.body().byteStream());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null)
				callback.onError(-1, "网络请求出错");
		}
	}

	/**
	 * Always a GET of url that ignores method, params, body type and async; returns null if
	 * building or sending throws.
	 */
	public Response executeSync() {
		Response response = null;
		try {
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			if (connectTimeout != 0)
				builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
			if (readTimeout != 0)
				builder.readTimeout(readTimeout, TimeUnit.SECONDS);
			if (writeTimeout != 0)
				builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
			OkHttpClient httpClient = builder.build();

			Request request = new Request.Builder().url(url).get().build();
			Call call = httpClient.newCall(request);
			response = call.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	public HttpClientBuilder setAsync(boolean async) {
		this.async = async;
		return this;
	}

	public HttpClientBuilder setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
		return this;
	}

	public HttpClientBuilder setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
		return this;
	}

	public HttpClientBuilder setWriteTimeout(int writeTimeout) {
		this.writeTimeout = writeTimeout;
		return this;
	}

	public HttpClientBuilder setReturnType(String returnType) {
		this.returnType = returnType;
		return this;
	}

	public HttpClientBuilder setUrl(String url) {
		this.url = url;
		return this;
	}

	/**
	 * The clients this builder makes keep no HTTP cache, so every request goes to the network;
	 * callers state whether they would accept a cached answer.
	 */
	private boolean cacheEnabled = false;

	public HttpClientBuilder setCacheEnabled(boolean cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
		return this;
	}

	/** The synchronous GET of the url; null when the request fails. */
	public Response execute() {
		return executeSync();
	}
}
