/*
 * Shows the anchor's summary inside LiveStopActivity after a broadcast ends: ticket income,
 * audience count and today's live time, plus a home button and five share icons. initViews wires
 * the views and calls requestData, which queues task 21000 at once and task 21001 two seconds
 * later through the activity. Both results come back on messageHandler, and handleTaskResult
 * writes them to the views. Sharing fills a random AppPrefs.getLiveEnd template with the logged-in
 * user's data. shareListener turns share outcomes into messages for ShareResultHandler, which
 * holds the activity only through a weak reference.
 */
package com.alsania.show.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.ShareData;
import com.alsania.fragment.BaseFragment;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.LiveStopActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.response.ServerApi;
import app.common.AppPrefs;
import app.common.DateUtils;
import app.request.TaskParams;
import app.share.ShareCallback;
import app.share.ShareListener;
import app.share2.ShareHelper;

public class LiveStopMasterFragment extends BaseFragment {

    private TextView audienceNumView;//观看人数
    private TextView yupiaoNumView;//余票数
    private Button backButton;//返回
    /**
     * Unpacks what, obj and arg1 into handleTaskResult's varargs, so params[0] is the task id and
     * params[1] is the result map. Any exception thrown there, such as unboxing a missing key, is
     * printed and swallowed, so one bad response does not crash the UI thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (messageHandler == null)
                return;
            try{
                handleTaskResult(msg.what, msg.obj, msg.arg1);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    private ImageView friendGroupShareIcon;//分享到朋友圈
    private ImageView qqShareIcon;//分享到qq
    private ImageView qzoneShareIcon;//分享到QQ空间
    private ImageView weiboShareIcon;//分享到weibo
    private ImageView weixinShareIcon;//分享到微信

    private int audienceNum;// 观看人数
    /**
     * Filled from the 21000 result and used for {tickeCount} in share text. It stays 0 until that
     * result arrives.
     */
    private int ticketCount;//门票收入
    private LiveStopActivity activity;

    private TextView liveTimeView;

    private LoginResultInfo userInfo;

    /**
     * Reloaded from AppPrefs on every requestData call to supply anchorUid for the 21001 request.
     */
    public LoginResultInfo loginInfo;
    private int todayWorkload;
    /**
     * Holds the delayed 21001 request so that onDestroy can cancel it before it fires.
     */
    private Runnable refreshTask;

    /**
     * 处理接口请求返回的结果
     *
     * @param params
     */
    private void handleTaskResult(Object... params) {
        // A null result map is ignored. Otherwise a status of 0 means success, and any other
        // status shows the server's message as a toast.
        int taskId = (Integer) params[0];
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        if (result != null) {
            int status = (Integer) result.get(ServerApi.statusCodeKey);
            String message = (String) result.get(ServerApi.messageKey);
            switch (taskId) {

                case 21000:
                    if (status == 0) {
                        ticketCount = (Integer) result.get("tickets");
                        audienceNum = (Integer) result.get("visitors");
                        yupiaoNumView.setText(ticketCount + "");
                        audienceNumView.setText(audienceNum + "");
                    } else {

                        Utils.showToast(message);
                    }
                    break;
                case 21001:
                    if(status==0){
                        todayWorkload =( Integer) result.get("todayWorkload");
                          liveTimeView.setText(DateUtils.wholeMinutes(todayWorkload)+"");
                    }else{
                        Utils.showToast(message);
                    }
                    break;
            }
        }
    }

    /**
     * Uses the same template scheme as the viewer screen, but every placeholder and the source
     * parameter come from the stored login info. The filled content is also copied to
     * activity.content. Returns null for empty or invalid config. Ticket and audience numbers read
     * 0 if the 21000 result has not arrived yet.
     */
    private ShareData buildShareData() {
        Random random = new Random();
        String configString = AppPrefs.getLiveEnd();
        if (TextUtils.isEmpty(configString))
            return null;
        JSONArray array = null;
        try {
            array = new JSONArray(configString);
            if (array.length() == 0)
                return null;
            JSONObject item = array.optJSONObject(random.nextInt(array
                    .length()));
            ShareData shareData = new ShareData();
            shareData.content = item.optString("content")
                    .replace("{nickname}",
                            userInfo.getUserName());
            shareData.content = shareData.content.replace("{visitCount}", "" + audienceNum);
            shareData.content = shareData.content.replace("{tickeCount}",
                    ticketCount + "");

            shareData.title = item.optString("title").replace("{nickname}",
                    userInfo.getUserName());
            shareData.url = item.optString("url").replace("{showid}",
                    userInfo.getShowid()+"");
            shareData.url+="&source=" + userInfo.getShowid();
            shareData.image = userInfo.getAvatar();
            activity.content=shareData.content;
            return shareData;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Records in activity.shareSource which icon started the share, before the share runs. The
     * success callback calls shareResult only while the activity is not finishing.
     */
    private void share(int shareSource,int target) {
        activity.shareSource=shareSource;
        ShareHelper.shareWithData(target, 100003, activity, buildShareData(), new ShareCallback(activity, new ShareCallback.SuccessAction() {
            @Override
            public void onSuccess() {
                if (activity != null&& !activity.isFinishing()) {
                    activity.shareResult();
                }
            }
        }));
    }

    @Override
    protected void initViews() {
        activity = (LiveStopActivity) getActivity();
        // The handler keeps the activity only through a weak reference, for share result messages.
        shareResultHandler = new ShareResultHandler(activity);

        // Read here once; buildShareData depends on it for every placeholder, so share clicks rely
        // on initViews having run.
        userInfo=AppPrefs.getLoginInfo(activity);

        MasterClickListener mClickListener = new MasterClickListener();

        audienceNumView = (TextView) findView(R.id.tv_audience_num);
        yupiaoNumView = (TextView) findView(R.id.tv_yupiao_num);
        backButton = (Button) findView(R.id.btn_back);
        friendGroupShareIcon=(ImageView)findView(R.id.iv_share_friend_group);
        qqShareIcon=(ImageView)findView(R.id.iv_share_qq);
        qzoneShareIcon=(ImageView)findView(R.id.iv_share_qzone);
        weiboShareIcon=(ImageView)findView(R.id.iv_share_weibo);
        weixinShareIcon=(ImageView)findView(R.id.iv_share_weixin);
        liveTimeView = (TextView)findView(R.id.tv_live_time);

        backButton.setOnClickListener(mClickListener);
        friendGroupShareIcon.setOnClickListener(mClickListener);
        qqShareIcon.setOnClickListener(mClickListener);
        qzoneShareIcon.setOnClickListener(mClickListener);
        weiboShareIcon.setOnClickListener(mClickListener);
        weixinShareIcon.setOnClickListener(mClickListener);
        requestData();

    }

    /**
     * Queues task 21000 with type 3 immediately. The same map then receives anchorUid (0 when
     * there is no login info) and is reused for task 21001, which is posted 2000 ms later on
     * liveTimeView. The delayed request therefore carries both keys. Nothing is scheduled if
     * liveTimeView is null.
     */
    public void requestData(){
        //获取主播本场直播的票数和观看人数
        HashMap<Object, Object> paramts = new HashMap<Object, Object>();
        paramts.put("type", 3);
        TaskParams param = new TaskParams(
                21000, paramts);
        activity.addTask(param, activity, messageHandler);
        //获取主播今日直播时长
        loginInfo=AppPrefs.getLoginInfo(ShowSelfApp.getInstance());
        int anchorUid=0;
        if(loginInfo!=null){
            anchorUid= loginInfo.getUserId();
        }
        paramts.put("anchorUid",anchorUid);
        if(liveTimeView!=null){
            refreshTask = new Runnable() {
                @Override
                public void run() {
                    activity.addTask(new TaskParams(21001, paramts), activity, messageHandler);
                }
            };
            liveTimeView.postDelayed(refreshTask,2000);
        }
    }

    public class MasterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each case passes two numbers to share: the first is the share source recorded on the
            // activity, the second the target code. For example, the weibo icon passes 1 and 3.
            switch (v.getId()){
                case R.id.btn_back:// 返回主页
                    Intent intent = new Intent(activity, HomeActivity.class);
                    activity.startActivity(intent);
                    break;
                case R.id.iv_share_friend_group:
                    share(2,22);
                    break;
                case R.id.iv_share_qq:
                    share(4,1);
                    break;
                case R.id.iv_share_qzone:
                    share(5,11);
                    break;
                case R.id.iv_share_weibo:
                    share(1,3);
                    break;
                case R.id.iv_share_weixin:
                    share(3,2);
                    break;
            }
        }
    }
    /**
     * Each outcome dismisses the progress dialog and posts one message to shareResultHandler,
     * whose constants choose the toast.
     */
    private ShareListener shareListener = new ShareListener() {
        @Override
        public void onSuccess() {
            Utils.dismissProgressDialog(activity);
            shareResultHandler.sendEmptyMessage(ShareResultHandler.SHARE_SUCCESS);
        }

        @Override
        public void onError() {
            Utils.dismissProgressDialog(activity);
            shareResultHandler.sendEmptyMessage(ShareResultHandler.SHARE_FAIL);
        }

        @Override
        public void onCancel() {
            Utils.dismissProgressDialog(activity);
            shareResultHandler.sendEmptyMessage(ShareResultHandler.SHARE_CANCEL);
        }
    };

    private ShareResultHandler shareResultHandler;

    /**
     * On success it shows a toast and calls shareResult on the activity; on failure or cancel it
     * only shows a toast. Messages are handled on the thread whose looper created the handler.
     */
    class ShareResultHandler extends Handler {
        final static int SHARE_FAIL = 0;
        final static int SHARE_SUCCESS = 1;
        final static int SHARE_CANCEL = 2;

        WeakReference<LiveStopActivity> activityRef;

        ShareResultHandler(LiveStopActivity activity) {
            activityRef = new WeakReference<LiveStopActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveStopActivity activity = activityRef.get();
            switch (msg.what) {
                case SHARE_FAIL:
                    Utils.showToastRes(R.string.share_fail);
                    break;
                case SHARE_SUCCESS:
                    Utils.showToastRes(R.string.share_success);
                    activity.shareResult();
                    break;
                case SHARE_CANCEL:
                    Utils.showToastRes(R.string.share_cancel);
                    break;
            }
        }
    }


    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.fragment_stop_live_master, null);
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (liveTimeView!=null&& refreshTask!=null){
            liveTimeView.removeCallbacks(refreshTask);
            refreshTask=null;
        }
    }
}
