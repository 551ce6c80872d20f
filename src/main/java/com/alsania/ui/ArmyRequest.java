package com.alsania.ui;

import android.app.Activity;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.utils.Utils;
import com.drameren.ui.R;

import java.util.HashMap;

import app.common.AppPrefs;
import app.response.ServerApi;

/**
 * One army request of the army screens (create, approvals, contribution, settings, announcement):
 * posts to an armyservice11 path as the logged-in user and hands a status-0 reply on; any other
 * reply shows the server's message.
 */
class ArmyRequest {

    interface Done {
        void onSuccess(HashMap<Object, Object> result);
    }

    private ArmyRequest() {
    }

    static void post(final Activity activity, String path, RequestParams params, ResponseParser parser, final Done done) {
        params.putInt("uid", AppPrefs.getLoginInfo(activity).getUserId());
        String url = BaseHttpRequest.buildSignedUrl(path, 1);
        new BaseHttpRequest(url, params, parser, activity).postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
                if (!Utils.isActivityAlive(activity)) {
                    return;
                }
                HashMap<Object, Object> result = (HashMap<Object, Object>) object;
                if (result == null || !(result.get(ServerApi.statusCodeKey) instanceof Integer)) {
                    Utils.showToast(R.string.network_cannot_use);
                } else if ((Integer) result.get(ServerApi.statusCodeKey) == 0) {
                    done.onSuccess(result);
                } else {
                    Utils.showToast((String) result.get(ServerApi.messageKey));
                }
            }
        });
    }
}
