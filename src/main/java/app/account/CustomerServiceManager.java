/*
 * Fetches customer-service user data from the server and hands it to a chat screen. One shared
 * instance posts a signed request with the show id as a parameter and the status in the query
 * string. A requesting flag drops further calls until the response callback runs. On a zero
 * statuscode the data object goes to the caller's listener, as long as the activity is still
 * alive; otherwise the server message is shown as a toast. requestForCurrentUser and
 * requestAndShow pass a listener that opens a chat with the returned data.
 */
package app.account;

import java.util.Locale;
import android.app.Activity;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.resource.ResourceManager;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import org.json.JSONObject;

import app.common.AppPrefs;
import app.common.SobotChatManager;

public class CustomerServiceManager {
	private static CustomerServiceManager instance;
	private boolean requesting;
	private Activity activity;

	public synchronized static CustomerServiceManager getInstance(){
		if (instance == null) instance = new CustomerServiceManager();
		return instance;
	}

	/**
	 * Only one request runs at a time. The flag is cleared at the start of the callback whatever
	 * the outcome, so a failed or non-JSON response also lets later calls through.
	 */
	public void requestCustomerUser(final Activity activity,final OnResultListener listener,int status,int showId){
		if(requesting)
			return;
		requesting = true;
		this.activity = activity;
		final RequestParams params = new RequestParams();
		params.putInt("showid",showId);
		// Example: status 1 gives v2/users/customerUser?status=1. Locale.US keeps the digits ASCII
		// whatever the device locale.
		String uri = String.format(Locale.US, "v2/users/customerUser?status=%d",status);
		final String url = BaseHttpRequest.buildSignedUrl(uri, 1);
		ResponseParser parser = new ResponseParser(1);
		BaseHttpRequest req = new BaseHttpRequest(url, params, parser, this.activity);
		req.postText(new OnRequestFinishListener() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object response) {
				requesting = false;
				// A response that isn't a JSONObject is dropped silently: no toast and no listener
				// call.
				if (response instanceof JSONObject) {
					JSONObject ret = (JSONObject) response;
					int code = ret.optInt("statuscode");
					String msg = ret.optString("message");
					if (code == 0) {
						JSONObject data = ret.optJSONObject("data");
						// The listener is skipped if the activity finished while the request was
						// in flight.
						if (listener != null && Utils.isActivityAlive(activity)) {
							listener.onResult(data);
						}
					} else {
						Utils.showToast(msg);
					}
				}
			}
		});
	}

	/**
	 * Both bounds are inclusive.
	 */
	public static boolean isServiceCenterUid(int uid) {
		return uid >= ResourceManager.getServiceCenterMinUid() && uid <= ResourceManager.getServiceCenterMaxUid();
	}

	public void requestForCurrentUser(Activity activity) {
		int myId = AppPrefs.getProfile(activity).getShowid();
		int status = 1;
		requestAndShow(activity, status, myId);
	}

	public void requestAndShow(Activity activity, int status, int userId) {
		requestCustomerUser(activity, new CustomerServiceManager.OnResultListener() {
			@Override
			public void onResult(JSONObject data) {
                // The chat opens on whichever activity is on top when the response arrives, which
                // may differ from the one that made the request.
                BaseActivity ctx = BaseActivity.getTopActivity();
                SobotChatManager.getInstance().openChat(ctx, data);
            }}, status, userId);

	}

	private CustomerServiceManager(){

	}

	public interface OnResultListener{
		void onResult(JSONObject data);
	}

}
