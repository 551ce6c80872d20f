/*
 * Sends a signed POST that updates one conversation and reports the reply to a LinkCallback as a
 * map. getInstance returns one shared instance built by the holder class. Both update methods read
 * the signed-in user id from AppPrefs, send it with the action and id as params, put the id in the
 * URL path, and reduce a JSON reply to its status code and message.
 */
package app.chat.conversation;

import java.util.Locale;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.ShowSelfApp;

import java.util.HashMap;

import org.json.JSONObject;

import app.common.AppPrefs;

public class LinkApi {

	private LinkApi() {
	}

	/**
	 * The JVM creates INSTANCE once, on the first getInstance call, when it initializes this
	 * holder class.
	 */
	private static class SingletonHolder {
		private static final LinkApi INSTANCE = new LinkApi();
	}

	public static LinkApi getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public void removeConversation(int id, int action, LinkCallback callback) {
		// No-op.
	}

	public void updateConversation(final int action, final int id, final LinkCallback callback) {
			LoginResultInfo loginResultInfo = AppPrefs.getLoginInfo(ShowSelfApp.getAppContext());
			RequestParams params = new RequestParams();
			params.putInt("fromUid", loginResultInfo.getUserId());
			params.putInt("action", action);
			params.putInt("id", id);
			// With id 42 the path is v2/yrooms/conversations/42; Locale.US keeps the digits ASCII
			// whatever the device locale.
			String url = BaseHttpRequest.buildSignedUrl(String.format(Locale.US, "v2/yrooms/conversations/%d", id), 1);
			ResponseParser responseParser = new ResponseParser(1);
			BaseHttpRequest request = new BaseHttpRequest(url, params, responseParser, ShowSelfApp.getAppContext());
			request.postText(new OnRequestFinishListener() {
				@Override
				public void onRequestFinish(BaseHttpRequest httpRequest, Object response) {
					// A reply that is not a JSONObject leaves the map empty, so callers must not
					// assume either key is present.
					HashMap<Object, Object> result = new HashMap<>();
					if (response instanceof JSONObject) {
						JSONObject dataObject = (JSONObject) response;
						// optInt gives 0 and optString gives an empty string when the reply lacks
						// the field; the reply key statuscode is stored under statusCode.
						int statusCode = dataObject.optInt("statuscode");
						String message = dataObject.optString("message");
						result.put("statusCode", statusCode);
						result.put("message", message);
					}
					// A null callback still sends the request; the result is just dropped.
					if (callback != null) {
						callback.onResult(result);
					}
				}
			});
	}

	// Same request as updateConversation, with the conversation id passed first.
	public void updateConversationSwapped(int id, int action, final LinkCallback callback) {
		LoginResultInfo loginResultInfo = AppPrefs.getLoginInfo(ShowSelfApp.getAppContext());
		RequestParams params = new RequestParams();
		params.putInt("fromUid", loginResultInfo.getUserId());
		params.putInt("action", action);
		params.putInt("id", id);
		String url = BaseHttpRequest.buildSignedUrl(String.format(Locale.US, "v2/yrooms/conversations/%d", id), 1);
		ResponseParser responseParser = new ResponseParser(1);
		BaseHttpRequest request = new BaseHttpRequest(url, params, responseParser, ShowSelfApp.getAppContext());
		request.postText(new OnRequestFinishListener() {
			@Override
			public void onRequestFinish(BaseHttpRequest httpRequest, Object response) {
				HashMap<Object, Object> result = new HashMap<>();
				if (response instanceof JSONObject) {
					JSONObject dataObject = (JSONObject) response;
					int statusCode = dataObject.optInt("statuscode");
					String message = dataObject.optString("message");
					result.put("statusCode", statusCode);
					result.put("message", message);
				}
				if (callback != null) {
					callback.onResult(result);
				}
			}
		});
	}

	public interface LinkCallback {
		void onResult(HashMap<Object, Object> records);
	}
}
