/*
 * Builds and drives the account settings screen. initViews fills one row layout per setting,
 * switches shown or arrows shown, loads saved local toggles, and starts three server reads:
 * invisible room entry, private-message limit and VIP display. It also posts a version-check task
 * that comes back through the Handler into onHandlerMessage. Switch changes either write local
 * preferences straight away or send a signed request, whose callback sets the switch and the
 * stored preference from the reply. Navigation rows share one SettingClickListener that branches
 * on the view id. onCreate must run before createView and initViews, because both use the context
 * it stores.
 */
package com.alsania.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.response.ApiClient;
import app.response.ServerApi;
import app.response.ServerConfig;
import app.cache.PreloadManager;
import app.message.GiftHelper;
import app.push.PushManager;
import app.request.TaskParams;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.service.UpdateService;
import com.alsania.ui.AdviceActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.BlacklistActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.MessageManageActivity;
import com.alsania.ui.NetWorkDiagnosisActivity;
import com.alsania.ui.PrivacySetActivity;
import com.alsania.ui.ServiceCenterActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.activity.SpendingLimitActivity;
import com.alsania.ui.juvenile.activity.JuvenileStateActivity;
import com.alsania.ui.login.FindPassGetIdentifyActivity;
import com.alsania.utils.Utils;
import com.alsania.view.SlipButton;
import com.dravanex.R;
import com.sobot.chat.ZCSobotApi;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import juvenile.JuvenileModeConfig;
import permission.PermissionCallback;
import permission.PermissionDialogs;
import permission.PermissionRequest;
import app.common.AppPaths;
import app.common.AppPrefs;
import app.common.ConfirmCallback;
import app.common.LoginPrefs;
import app.common.PhotoFiles;
import app.common.SobotChatManager;

/**
 * 设置页面
 *
 */
public class SettingFragment extends BaseFragment {
    /**
     * Host activity cast to BaseActivity in onCreate; used for addTask, dialogs, starting the
     * update service and finishing the screen.
     */
    private BaseActivity activity;
    ImageLoader imageLoader;
    private Button logoutButton;
    private LinearLayout contentLayout;
    /**
     * Application context taken from the activity in onCreate; used for inflating, preferences and
     * most intents.
     */
    private Context context;
    private LoginPrefs settings;
    private SlipButton messageSoundSwitch;
    private SlipButton listenModeSwitch;
    private SlipButton prizeShockSwitch;
    private SlipButton prizeSoundSwitch;
    private SlipButton chatLimitSwitch;
    private SlipButton hideRoomSwitch;
    private SlipButton giftShockSwitch;
    private SlipButton showVipSwitch;
    private TextView notificationNumText;
    private TextView loginNameText;
    private TextView mobileText;
    private TextView juvenileText;
    private TextView versionText;
    /**
     * 0 表示尚未获取隐身状态
     */
    private int hideState = 0;
    /**
     * Single listener instance shared by every navigation row and the back button; it tells them
     * apart by view id.
     */
    private SettingClickListener clickListener;
    private LoginResultInfo loginInfo;
    /**
     * needUpdate, currentVersion, latestVersion and downloadUrl stay at defaults (false and null)
     * until task 10032 returns; the update row is kept unclickable until then.
     */
    private boolean needUpdate;
    private String currentVersion;
    private String latestVersion;
    private String downloadUrl;
    /**
     * Held as a field so onHandlerMessage can make it clickable once version data has arrived.
     */
    private View softUpdateItem;
    private View modifyPasswordItem;
    /**
     * 处理异步任务的回调信息
     */
    private Handler handler = new Handler() {
        // Unpacks the message into the tag (what), the result map (obj) and arg1, and passes them
        // to onHandlerMessage as varargs in that order.
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            int msgWhat = msg.what;
            onHandlerMessage(msgWhat, msg.obj, msg.arg1);
        }
    };
    /**
     * Created lazily by the first permission request and reused afterwards;
     * onRequestPermissionsResult forwards system results to it.
     */
    private PermissionRequest permissionHelper;

    /**
     * Runs on the worker thread started by the clear-image-cache row. Only direct children of the
     * app cache directory are removed. File.delete fails on a directory that still has contents,
     * so nested folders with files survive. Any exception is printed and swallowed, so the caller
     * still shows its success toast.
     */
    private void clearAppCache() {
        // 清除应用的缓存
        Context context = ShowSelfApp.getInstance();
        try {
            File file = new File(context.getCacheDir().getAbsolutePath());
            if (file.exists()) {
                for (File childFile : file.listFiles()) {
                    childFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除多媒体缓存
     */
    private void clearMediaCache() {
        // Clears preload caches and the stored preferences, then sets a flag on the application
        // instance that other code can read to learn the media cache was emptied.
        PreloadManager.clearCaches();
        AppPrefs.clearCocosPrefs();
        ShowSelfApp.getInstance().mediaCacheCleared = true;
    }

    /**
     * Reads the current private-message limit from the server and mirrors it into both
     * chatLimitSwitch and AppPrefs. A non-zero statuscode, or a reply that is not a JSONObject,
     * leaves both untouched. The switch therefore keeps whatever state it had before.
     */
    private void loadChatLimitState() {
        RequestParams requestParams = new RequestParams();
        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        // The user id is formatted into the endpoint with Locale.US so its digits stay ASCII on
        // any device locale, and the URL is then signed.
        String requestUrl = BaseHttpRequest.buildSignedUrl(String.format(Locale.US,
                ServerApi.privateMessageStatusUrl,
                AppPrefs.getLoginInfo(getActivity()).getUserId()), 1);
        BaseHttpRequest request = new BaseHttpRequest(requestUrl, requestParams, responseParser,
                getActivity());
        request.getRequest(new OnRequestFinishListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject jsonRootObject = (JSONObject) result;
                    int statusCode = jsonRootObject.optInt("statuscode");

                    // Only statuscode 0 counts as success; a missing "data" object is also
                    // ignored, and a missing "success" key reads as false, which turns the limit
                    // off.
                    if (statusCode == 0) {
                        JSONObject jsonDataObject = jsonRootObject.optJSONObject("data");
                        if (jsonDataObject != null) {
                            boolean status = jsonDataObject.optBoolean("success", false);
                            chatLimitSwitch.setState(status);
                            AppPrefs.setChatLimitState(context, status);
                        }
                    } else {
                        return;
                    }
                }
            }
        });
    }

    /**
     * 请求VIP展示状态
     */
    private void loadVipDisplayConfig() {
        RequestParams requestParams = new RequestParams();
        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        // The user id is embedded in the path with Locale.US; the reply is handled by
        // onVipDisplayConfigLoaded.
        String requestUrl = ApiClient.getInstance().buildUrl(String.format(Locale.US, "v2/users/%d/vipDisplayConfig", loginInfo.getUserId()));
        BaseHttpRequest baseHttpRequest = new BaseHttpRequest(requestUrl, requestParams, responseParser, activity);
        baseHttpRequest.getRequest((request, result) -> onVipDisplayConfigLoaded(request, result));
    }

    /**
     * Reads or toggles invisible room entry. The argument is hideState, which holds the value to
     * send next: 0 means unknown, 1 means turn on, 2 means turn off. AppPrefs keeps the current
     * state with a different coding: 1 on, 2 off, 0 unknown. For example, after a read that
     * returns success=true, hideState becomes 2 and the pref becomes 1. The next toggle then sends
     * state 2.
     */
    private void updateHideRoomState(int state) {
        // A rapid repeat tap returns before the progress dialog is shown, so no dialog is left
        // open.
        if (Utils.isFastClick()) {
            return;
        }
        // Shown for all three paths; each path dismisses it, including the cached-preference path
        // below, which makes no request.
        Utils.showProgressDialog(getActivity(), null,
                false, false);
        RequestParams requestParams = new RequestParams();
        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        // Non-zero means a toggle: the state is appended to the anonymous URL as a path segment
        // and sent with PUT.
        if (state != 0) {
            String requestUrl = BaseHttpRequest.buildSignedUrl(String
                            .format(ServerApi.anonymousUrl,
                                    AppPrefs.getLoginInfo(getActivity()).getUserId()) + "/" + state,
                    1);
            BaseHttpRequest request = new BaseHttpRequest(requestUrl, requestParams, responseParser,
                    getActivity());
            request.putText(new OnRequestFinishListener() {

                @Override
                public void onRequestFinish(BaseHttpRequest request, Object result) {
                    Utils.dismissProgressDialog(getActivity());
                    if (result instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) result;
                        int statusCode = jsonObject.optInt("statuscode");
                        String message = jsonObject.optString("message");
                        if (statusCode == 0) {
                            // On success the switch and the pref move to the state that was just
                            // sent. For example, hideState 1 (turn on) makes the switch on, sets
                            // hideState to 2 for the next toggle and stores pref 1.
                            if (hideState == 1) {
                                hideRoomSwitch.setState(true);
                                hideState = 2;
                                AppPrefs.saveHiderState(context, 1);
                            } else {
                                hideRoomSwitch.setState(false);
                                hideState = 1;
                                AppPrefs.saveHiderState(context, 2);
                            }
                        } else {
                            // On failure the switch is flipped back to undo the user's toggle, and
                            // the server message is shown in a single-button dialog.
                            hideRoomSwitch.setState(!hideRoomSwitch.getState());
                            Utils.showCustomDialog(
                                    getActivity(),
                                    null,
                                    message,
                                    null,
                                    0, "确定",
                                    getResources().getColor(R.color.custom_dialog_positive), null, false);
                        }
                    } else {
                        return;
                    }
                }
            });
        } else {
            // State 0 is the first load. A cached pref avoids a network call; logout resets the
            // pref to 0, so the next account reads it from the server again.
            int getHideState = AppPrefs.getHiderState(context);
            if (getHideState != 0) {
                if (getHideState == 1) {
                    hideRoomSwitch.setState(true);
                    hideState = 2;
                } else {
                    hideRoomSwitch.setState(false);
                    hideState = 1;
                }
                Utils.dismissProgressDialog(getActivity());
            } else {
                // No cached value, so the current state is fetched with GET on the anonymous URL
                // without a state segment.
                String requestUrl = BaseHttpRequest.buildSignedUrl(
                        String.format(Locale.US, ServerApi.anonymousUrl,
                                AppPrefs.getLoginInfo(getActivity()).getUserId()),
                        1);
                BaseHttpRequest request = new BaseHttpRequest(requestUrl, requestParams,
                        responseParser, getActivity());
                request.getRequest(new OnRequestFinishListener() {

                    @Override
                    public void onRequestFinish(BaseHttpRequest request, Object result) {
                        Utils.dismissProgressDialog(getActivity());
                        if (result instanceof JSONObject) {
                            JSONObject jsonRootObject = (JSONObject) result;
                            int statusCode = jsonRootObject.optInt("statuscode");

                            if (statusCode == 0) {
                                JSONObject jsonDataObject = jsonRootObject.optJSONObject("data");
                                if (jsonDataObject != null) {
                                    // The returned flag is both shown and cached. true gives
                                    // hideState 2 with pref 1, and false gives hideState 1 with
                                    // pref 2, which keeps the two codings in step with the toggle
                                    // branch above.
                                    boolean success = jsonDataObject.optBoolean("success", false);
                                    hideRoomSwitch.setState(success);
                                    if (!success) {
                                        hideState = 1;
                                        AppPrefs.saveHiderState(context, 2);
                                    } else {
                                        hideState = 2;
                                        AppPrefs.saveHiderState(context, 1);
                                    }
                                }
                            } else {
                                return;
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 获取是否显示状态
     *
     * @param request
     * @param result
     */
    private void onVipDisplayConfigLoaded(BaseHttpRequest request, Object result) {
        // Drops non-JSON results and replies that arrive after the host activity started
        // finishing, so a closing screen is not touched.
        if (!(result instanceof JSONObject) || activity.isFinishing()) {
            return;
        }
        JSONObject jsonObject = (JSONObject) result;
        int statusCode = jsonObject.optInt("statuscode");
        String message = jsonObject.optString("message");
        if (statusCode == 0) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                // A missing "display" key reads as false and turns the switch off. A non-zero
                // statuscode shows the server message instead and leaves the switch unchanged.
                showVipSwitch.setState(data.optBoolean("display"));
            }
        } else {
            Utils.showToast(message);
        }
    }

    /**
     * 设置推送 |推送开关
     *
     * @param checked
     */
    private void setPushEnabled(boolean checked) {
        // The preference is written first, then push is switched on or off at once, so the stored
        // value and the push service state change together.
        settings.setPushEnabled(checked);
        if (checked) {
            PushManager.getInstance().turnOnPush(context);
        } else {
            PushManager.getInstance().turnOffPush(context);
        }

    }

    /**
     * 保存用户是否显示
     *
     * @param request
     * @param result
     */
    private void onVipDisplaySaved(BaseHttpRequest request, Object result) {
        // Same guard as onVipDisplayConfigLoaded. On failure the switch is not rolled back; only
        // the server message is shown.
        if (!(result instanceof JSONObject) || activity.isFinishing()) {
            return;
        }
        JSONObject jsonObject = (JSONObject) result;
        int statusCode = jsonObject.optInt("statuscode");
        String message = jsonObject.optString("message");
        if (statusCode == 0) {
            Utils.showToast("修改完成");
        } else {
            Utils.showToast(message);
        }

    }

    /**
     * 私聊限制设置：只接受自己关注的人发送的私聊消息。
     *
     * @param status
     */
    private void setChatLimit(final boolean status) {
        // Debounced like updateHideRoomState, which means a fast second toggle sends nothing even
        // though the switch has already moved.
        if (Utils.isFastClick()) {
            return;
        }
        Utils.showProgressDialog(getActivity(), null,
                false, false);
        RequestParams requestParams = new RequestParams();
        // The status, uid and token go into the request body and also into the map used to sign
        // the URL, so the signature covers the same values that are sent.
        requestParams.putString("status", String.valueOf(status));
        requestParams.putInt("uid", AppPrefs.getLoginInfo(getActivity()).getUserId());
        requestParams.putString("accessToken", AppPrefs.getLoginInfo(getActivity()).getSessionId());
        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("status", status);
        params.put("uid", AppPrefs.getLoginInfo(getActivity()).getUserId());
        params.put("accessToken",
                AppPrefs.getLoginInfo(getActivity()).getSessionId());
        String requestUrl = BaseHttpRequest.buildSignedUrlWithParams(String.format(Locale.US, ServerApi.privateMessageBlockUrl,
                AppPrefs.getLoginInfo(getActivity()).getUserId()), 1, params);
        BaseHttpRequest request = new BaseHttpRequest(requestUrl, requestParams, responseParser,
                getActivity());
        request.postText(new OnRequestFinishListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                Utils.dismissProgressDialog(getActivity());
                if (result instanceof JSONObject) {
                    JSONObject jsonRootObject = (JSONObject) result;
                    int statusCode = jsonRootObject.optInt("statuscode");
                    // The outcome is worked out from the stored pref rather than from the
                    // requested status. On success the pref is inverted and the switch takes the
                    // new value. For example, a stored false becomes true with the switch on. On
                    // failure the switch is reset to the stored value.
                    boolean isSet = AppPrefs.isChatLimited(getActivity());
                    if (statusCode == 0) {
                        chatLimitSwitch.setState(!isSet);
                        AppPrefs.setChatLimitState(context, isSet ? false : true);
                    } else {
                        chatLimitSwitch.setState(isSet);
                    }
                }
            }
        });
    }

    /**
     * 处理异步任务完成后事件
     *
     * @param args
     */
    private void onHandlerMessage(Object... args) {
        // Dismisses any progress dialog first, so an early return on a null result still clears
        // it.
        Utils.dismissProgressDialog(null);
        int tag = (Integer) args[0];
        // args comes from the Handler as (what, obj, arg1); obj is expected to be a map holding
        // the status code, message and data under ServerApi keys.
        HashMap<String, Object> data = (HashMap<String, Object>) args[1];
        JSONObject recvData;
        if (null == data) {
            return;
        }
        // retcode and message are read for every tag; only tag 10032 is handled, and any other tag
        // does nothing more.
        int retcode = ((Integer) data.get(ServerApi.statusCodeKey)).intValue();
        String message = (String) data.get(ServerApi.messageKey);
        switch (tag) {
            // 10032 matches the TaskParams tag sent by requestVersionInfo. The reply carries
            // current and latest versions, the download URL and whether an update is needed.
            case 10032:
                if (retcode == 0) {
                    recvData = (JSONObject) data.get("data");
                    if (recvData != null) {
                        currentVersion = recvData.optString("currentVersion");
                        latestVersion = recvData.optString("latestVersion");
                        downloadUrl = recvData.optString("downloadUrl");
                        needUpdate = recvData.optBoolean("needUpdate");
                        if (needUpdate) {
                            // Builds the version label with a colored span. "当前版本:" is 5
                            // characters, so the first span covers 0 to 5. The second covers 5 to
                            // the end of the appended version and suffix. For example,
                            // "当前版本:3.2.0(可升级)" is colored from 0 to 5 and from 5 to 17.
                            SpannableStringBuilder ssb = new SpannableStringBuilder("当前版本:");
                            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#dd0000")), 0,
                                    "当前版本:".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.append(currentVersion + "(可升级)");
                            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#dd0000")), "当前版本:".length(),
                                    ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            versionText.setText(ssb);
                        } else {
                            // With no update, the whole plain label gets one text color instead of
                            // spans.
                            versionText.setTextColor(Color.parseColor("#5ccc11"));
                            versionText.setText("当前版本:" + currentVersion);
                        }
                        // The label and the row only become usable here. initViews set the row
                        // unclickable, so taps before the version reply reach no handler.
                        versionText.setVisibility(View.VISIBLE);
                        softUpdateItem.setClickable(true);
                    }
                }
                break;
        }
    }

    private void requestNetworkPermission() {
        // Reuses the helper if a permission request was already made from this fragment.
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequest(getActivity());
        }
        // Phone-state permission is required before the network diagnosis screen opens; if it is
        // denied, a denial dialog explains the permission instead.
        permissionHelper.requestPermissionsFromFragment(this, new String[]{Manifest.permission.READ_PHONE_STATE}, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                Intent intentNetworkDiagnosis = new Intent();
                intentNetworkDiagnosis.setClass(context,
                        NetWorkDiagnosisActivity.class);
                intentNetworkDiagnosis.putExtra("title", "网络诊断");
                startActivity(intentNetworkDiagnosis);
            }

            @Override
            public void onPermissionDenied(String permission) {
                new PermissionDialogs(getActivity()).showPermissionDeniedDialog(permission);
            }
        });
    }

    private void startAppUpdate() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequest(activity);
        }
        // Storage write permission is requested before the download starts, because UpdateService
        // receives the package URL and downloads it.
        permissionHelper.requestPermissionsFromFragment(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                Intent updateIntent = new Intent(activity, UpdateService.class);
                updateIntent.putExtra("Key_App_Name", activity.getResources()
                        .getString(com.sjnet.R.string.app_name));
                // downloadUrl comes from the last version check. This path is only reachable after
                // the update dialog, which is only shown when needUpdate was set by that check.
                updateIntent.putExtra("Key_Down_Url", downloadUrl);
                activity.startService(updateIntent);
                Utils.showToastRes(com.drameren.ui.R.string.download_update_package_prompt);
            }

            @Override
            public void onPermissionDenied(String permission) {
                new PermissionDialogs(activity).showPermissionDeniedDialog(permission);
            }
        });
    }

    /**
     * 保存是否展示VIP的开关
     */
    private void saveVipDisplay(boolean isDisplay) {
        // uid and display go in the POST body to a fixed endpoint, unlike the read, which puts the
        // user id in the path.
        RequestParams params = new RequestParams();
        params.putInt("uid", loginInfo.getUserId());
        params.putObject("display", isDisplay);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        String requestUrl = ApiClient.getInstance().buildUrl("v2/users/vipDisplayConfig");
        BaseHttpRequest baseHttpRequest = new BaseHttpRequest(requestUrl, params, parser, activity);
        baseHttpRequest.postText((request, result) -> onVipDisplaySaved(request, result));
    }

    /**
     * 获取版本信息
     */
    public void requestVersionInfo() {
        // nt, uid and the installed versionName are sent. The result comes back on handler with
        // tag 10032, and onHandlerMessage reads it there.
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("nt", 2);
        params.put("uid", loginInfo.getUserId());
        params.put("version_str", Utils.getPackageInfo(activity).versionName);
        TaskParams taskParams = new TaskParams(10032, params);
        activity.addTask(taskParams, activity, handler);
    }

    /**
     * Asks for confirmation and then ends the session. Nothing is cleared if the user picks the
     * negative button.
     */
    public void confirmLogout() {
        Utils.showCustomDialog(
                activity,
                "退出登录",
                "退出后你将无法收到别人的信息，别人也无法找到你，正在上传的视频也将取消，是否继续？",
                getString(R.string.negative), getResources()
                        .getColor(R.color.custom_dialog_negative),
                getString(R.string.positive), getResources()
                        .getColor(R.color.custom_dialog_positive),
                new ConfirmCallback() {
                    @Override
                    public void userAction(boolean isPositive) {
                        if (isPositive) {
                            // Task 10128 is queued with empty params and no handler, so its result
                            // is not observed here. Local state is cleared straight after, without
                            // waiting for it.
                            TaskParams params = new TaskParams(10128, new HashMap<Object, Object>());
                            activity.addTask(params, context, null);
                            GiftHelper.getInstance().clear();
                            Utils.clearLoginInfo();
                            // Resetting the hidden-state pref to 0 makes the next
                            // updateHideRoomState(0) fetch from the server instead of reusing this
                            // account's cached value.
                            AppPrefs.saveHiderState(getActivity(), 0);
                            ZCSobotApi.outCurrentUserZCLibInfo(context, "");
                            SobotChatManager.getInstance().unregisterReceiver();
                            // The customer chat session is reset and its receiver unregistered
                            // before the app-wide logged-in flag is cleared.
                            ShowSelfApp.getInstance().loggedIn = false;
                        }
                    }
                }, true);
    }

    @Override
    protected void initViews() {
        // loginType 0 is account login; any other value is treated as third-party login here and
        // in onResume.
        int loginType = LoginPrefs.getInstance().getLoginType();
        // 获得用户信息
        loginInfo = AppPrefs.getLoginInfo(context);
        imageLoader = ImageLoader.getInstance(activity);
        settings = LoginPrefs.getInstance();
        // contentLayout is made visible in onResume.
        contentLayout = (LinearLayout) findView(com.drameren.ui.R.id.ll_setting_content);
        View prizeShock = findView(com.drameren.ui.R.id.prize_shock);// 中奖震动效果
        View setHideVip = findView(com.drameren.ui.R.id.setting_hide_vip_set);// 展示VIP设置
        View prizeSound = findView(com.drameren.ui.R.id.prize_sound);// 中奖声音
        View giftShock = findView(com.drameren.ui.R.id.gift_shock);// 连送礼物震动
        View telephone = findView(com.drameren.ui.R.id.telephone);// 开启听筒模式
        View messageManage = findView(com.drameren.ui.R.id.setting_message_manage);// 消息管理
        View messageReminder = findView(com.drameren.ui.R.id.setting_message_reminder);// 消息提示音
        View deleteImage = findView(com.drameren.ui.R.id.setting_delete_image);// 删除图片
        View deleteMedia = findView(com.drameren.ui.R.id.setting_delete_media);// 删除多媒体
        View settingPrivacy = findView(com.drameren.ui.R.id.setting_privacy_set);
        //消费限额设置
        View spendingLimit = findView(com.drameren.ui.R.id.setting_limit_set);
        View juvenileMode = findView(com.drameren.ui.R.id.setting_juvenile_mode);
        View settingLoginName = findView(com.drameren.ui.R.id.setting_login_name);// 登录名
        View settingBlackName = findView(com.drameren.ui.R.id.setting_black_name);// 黑名单
        View bindPhone = findView(com.drameren.ui.R.id.setting_bind_phone);// 绑定手机
        View settingMail = findView(com.drameren.ui.R.id.setting_bind_email);
        View ideaBack = findView(com.drameren.ui.R.id.setting_idea_back);// 意见反馈
        View settingDnc = findView(com.drameren.ui.R.id.setting_clause);// 条款
        View settingAbout = findView(com.drameren.ui.R.id.setting_about);// 关于
        View settingCertificate = findView(com.drameren.ui.R.id.setting_certificate);// 证照
        View settingNetworkDiganosis = findView(com.drameren.ui.R.id.setting_network_diagnosis);// 网络诊断
        softUpdateItem = findView(com.drameren.ui.R.id.setting_soft_update);// 软件更新
        // 中奖震动效果
        prizeShock.setVisibility(View.VISIBLE);
        // 中奖声音
        prizeSound.setVisibility(View.VISIBLE);
        // 连送礼物震动
        giftShock.setVisibility(View.VISIBLE);
        // 开启听筒模式
        telephone.setVisibility(View.VISIBLE);
        //隐藏登录名
        settingLoginName.setVisibility(View.GONE);
        //隐藏消息管理
        messageManage.setVisibility(View.GONE);
        // 中奖震动效果
        SlipButton slipButton = (SlipButton) prizeShock.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        // Every row reuses one layout with a switch (slipbutton_telephone), an arrow container and
        // a label (tv_text). Toggle rows show the switch and hide the arrow; navigation rows do
        // the opposite.
        slipButton.setVisibility(View.VISIBLE);
        prizeShock.findViewById(com.drameren.ui.R.id.ll_setting_arrows).setVisibility(View.GONE);
        TextView textView = (TextView) prizeShock.findViewById(com.drameren.ui.R.id.tv_text);
        textView.setText("中奖震动效果");

        // The VIP display row is set up like the other toggle rows; its switch is taken again as
        // showVipSwitch further down.
        SlipButton hideVipSlip = (SlipButton) setHideVip.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        hideVipSlip.setVisibility(View.VISIBLE);
        setHideVip.findViewById(com.drameren.ui.R.id.ll_setting_arrows).setVisibility(View.GONE);
        TextView hideVipText = (TextView) setHideVip.findViewById(com.drameren.ui.R.id.tv_text);
        hideVipText.setText("展示VIP设置");
        // 中奖声音
        slipButton = (SlipButton) prizeSound.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        slipButton.setVisibility(View.VISIBLE);
        prizeSound.findViewById(com.drameren.ui.R.id.ll_setting_arrows).setVisibility(View.GONE);
        textView = (TextView) prizeSound.findViewById(com.drameren.ui.R.id.tv_text);
        textView.setText("中奖声音效果");
        // 连送礼物震动
        slipButton = (SlipButton) giftShock.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        slipButton.setVisibility(View.VISIBLE);
        giftShock.findViewById(com.drameren.ui.R.id.ll_setting_arrows).setVisibility(View.GONE);
        textView = (TextView) giftShock.findViewById(com.drameren.ui.R.id.tv_text);
        textView.setText("礼物连送震动效果");
        // 开启听筒模式
        slipButton = (SlipButton) telephone.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        slipButton.setVisibility(View.VISIBLE);
        telephone.findViewById(com.drameren.ui.R.id.ll_setting_arrows).setVisibility(View.GONE);
        textView = (TextView) telephone.findViewById(com.drameren.ui.R.id.tv_text);
        textView.setText("开启听筒模式");

        // The chat limit switch sends its change to the server at once; its first state comes from
        // loadChatLimitState at the end of initViews.
        View setChatLimit = findView(com.drameren.ui.R.id.set_chat_limit);
        TextView setChatLimitText = (TextView) setChatLimit.findViewById(com.drameren.ui.R.id.tv_text);
        setChatLimitText.setText("只接受我关注的人私信");
        chatLimitSwitch = (SlipButton) setChatLimit.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        setChatLimit.findViewById(com.drameren.ui.R.id.ll_setting_arrows).setVisibility(View.GONE);
        chatLimitSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void onChanged(boolean checkState) {
                setChatLimit(checkState);
            }
        });
        View hideRoom = findView(com.drameren.ui.R.id.set_hider);
        TextView hideRoomText = (TextView) hideRoom.findViewById(com.drameren.ui.R.id.tv_text);
        hideRoomText.setText("隐身进房间");
        // The invisible-entry switch ignores checkState and passes hideState, so the value sent is
        // the stored next state, not the switch position.
        hideRoomSwitch = (SlipButton) hideRoom.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        hideRoom.findViewById(com.drameren.ui.R.id.ll_setting_arrows).setVisibility(View.GONE);
        hideRoomSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void onChanged(boolean checkState) {
                updateHideRoomState(hideState);
            }
        });
        // 消息管理
        slipButton = (SlipButton) messageManage.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        // Push management is a navigation row, so it shows the arrow; initViews has already hidden
        // the whole row.
        slipButton.setVisibility(View.GONE);
        messageManage.findViewById(com.drameren.ui.R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        textView = (TextView) messageManage.findViewById(com.drameren.ui.R.id.tv_text);
        textView.setText("推送管理");
        // 消息提示音
        slipButton = (SlipButton) messageReminder.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        slipButton.setVisibility(View.VISIBLE);
        messageReminder.findViewById(com.drameren.ui.R.id.ll_setting_arrows).setVisibility(View.GONE);
        textView = (TextView) messageReminder.findViewById(com.drameren.ui.R.id.tv_text);
        textView.setText("消息提示音");
        // 删除图片
        slipButton = (SlipButton) deleteImage.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        slipButton.setVisibility(View.GONE);
        deleteImage.findViewById(com.drameren.ui.R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        textView = (TextView) deleteImage.findViewById(com.drameren.ui.R.id.tv_text);
        textView.setText("清除图片缓存");
        // 删除多媒体
        slipButton = (SlipButton) deleteMedia.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        slipButton.setVisibility(View.GONE);
        deleteMedia.findViewById(com.drameren.ui.R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        textView = (TextView) deleteMedia.findViewById(com.drameren.ui.R.id.tv_text);
        textView.setText("清除多媒体缓存");
        // 隐私设置
        slipButton = (SlipButton) settingPrivacy.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        slipButton.setVisibility(View.GONE);
        settingPrivacy.findViewById(com.drameren.ui.R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        textView = (TextView) settingPrivacy.findViewById(com.drameren.ui.R.id.tv_text);
        textView.setText("隐私设置");
        // 消费限额设置
        slipButton = (SlipButton) spendingLimit.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        slipButton.setVisibility(View.GONE);
        spendingLimit.findViewById(com.drameren.ui.R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        textView = (TextView) spendingLimit.findViewById(com.drameren.ui.R.id.tv_text);
        textView.setText("消费限额设置");

        // 未成年人模式
        slipButton = (SlipButton) juvenileMode.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        slipButton.setVisibility(View.GONE);
        juvenileMode.findViewById(com.drameren.ui.R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        textView = (TextView) juvenileMode.findViewById(com.drameren.ui.R.id.tv_text);
        textView.setText(com.drameren.ui.R.string.juvenile_mode);
        juvenileText = (TextView) juvenileMode.findViewById(com.drameren.ui.R.id.tv_setting_item_username);
        juvenileText.setVisibility(View.VISIBLE);
        // When juvenile mode is disabled, both the row and its divider are hidden, so no gap is
        // left in the list.
        if (!JuvenileModeConfig.isEnabled()) {
            findView(com.drameren.ui.R.id.setting_juvenile_divider_line).setVisibility(View.GONE);
            juvenileMode.setVisibility(View.GONE);
        }

        // 登录名
        slipButton = (SlipButton) settingLoginName.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        slipButton.setVisibility(View.GONE);
        settingLoginName.findViewById(com.drameren.ui.R.id.ll_setting_arrows).setVisibility(View.GONE);
        textView = (TextView) settingLoginName.findViewById(com.drameren.ui.R.id.tv_text);
        textView.setText("登录名");
        // 黑名单
        slipButton = (SlipButton) settingBlackName.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        slipButton.setVisibility(View.GONE);
        settingBlackName.findViewById(com.drameren.ui.R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        textView = (TextView) settingBlackName.findViewById(com.drameren.ui.R.id.tv_text);
        textView.setText("黑名单");


        // 设置新密码
        modifyPasswordItem = findView(com.drameren.ui.R.id.setting_modification_password);
        // The password row keeps its label here, and its switch and arrow are set further down
        // after the update row.
        textView = (TextView) modifyPasswordItem.findViewById(com.drameren.ui.R.id.tv_text);
        textView.setText("设置新密码");
        // 绑定手机
        slipButton = (SlipButton) bindPhone.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        slipButton.setVisibility(View.GONE);
        bindPhone.findViewById(com.drameren.ui.R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        textView = (TextView) bindPhone.findViewById(com.drameren.ui.R.id.tv_text);
        textView.setText("绑定手机号");
        // This second text slot shows the bound number or a "not bound" string. onResume fills it
        // on every return, so changes made in BindPhoneActivity appear.
        mobileText = (TextView) bindPhone.findViewById(com.drameren.ui.R.id.tv_setting_item_username);
        mobileText.setVisibility(View.VISIBLE);


        // 意见反馈
        slipButton = (SlipButton) ideaBack.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        slipButton.setVisibility(View.GONE);
        ideaBack.findViewById(com.drameren.ui.R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        textView = (TextView) ideaBack.findViewById(com.drameren.ui.R.id.tv_text);
        textView.setText("意见反馈");

        //软件更新
        slipButton = (SlipButton) softUpdateItem.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        slipButton.setVisibility(View.GONE);
        softUpdateItem.findViewById(com.drameren.ui.R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        textView = (TextView) softUpdateItem.findViewById(com.drameren.ui.R.id.tv_text);
        // The second text slot on the update row carries the version label that onHandlerMessage
        // fills.
        versionText = (TextView) softUpdateItem.findViewById(com.drameren.ui.R.id.tv_setting_item_username);
        // Kept unclickable until version info arrives, so a tap cannot see needUpdate still false
        // and report the app as up to date.
        softUpdateItem.setClickable(false);
        textView.setText("软件更新");
        // Sent after versionText and softUpdateItem are assigned, because the handler writes to
        // both.
        requestVersionInfo();
        // 修改密码
        slipButton = (SlipButton) modifyPasswordItem.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        slipButton.setVisibility(View.GONE);
        modifyPasswordItem.findViewById(com.drameren.ui.R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        // 条款
        slipButton = (SlipButton) settingDnc.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        slipButton.setVisibility(View.GONE);
        settingDnc.findViewById(com.drameren.ui.R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        textView = (TextView) settingDnc.findViewById(com.drameren.ui.R.id.tv_text);
        textView.setText("条款");
        // 关于
        slipButton = (SlipButton) settingAbout.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        slipButton.setVisibility(View.GONE);
        settingAbout.findViewById(com.drameren.ui.R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        textView = (TextView) settingAbout.findViewById(com.drameren.ui.R.id.tv_text);
        textView.setText("关于");
        // 证照
        slipButton = (SlipButton) settingCertificate.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        slipButton.setVisibility(View.GONE);
        settingCertificate.findViewById(com.drameren.ui.R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        textView = (TextView) settingCertificate.findViewById(com.drameren.ui.R.id.tv_text);
        textView.setText("资质证照");
        // 网络诊断
        slipButton = (SlipButton) settingNetworkDiganosis.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        slipButton.setVisibility(View.GONE);
        settingNetworkDiganosis.findViewById(com.drameren.ui.R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        textView = (TextView) settingNetworkDiganosis.findViewById(com.drameren.ui.R.id.tv_text);
        textView.setText("网络诊断");
        // 返回
        Button settingBack = (Button) findView(com.drameren.ui.R.id.btn_nav_left);
        // 标题
        textView = (TextView) findView(com.drameren.ui.R.id.tv_nav_title);
        textView.setText("设置");
        // 推送消息数量
        notificationNumText = (TextView) findView(com.drameren.ui.R.id.tv_notification_num);
        // 设置监听
        clickListener = new SettingClickListener();
        // 消息提示音
        messageSoundSwitch = (SlipButton) messageReminder.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        // 听筒模式开关
        listenModeSwitch = (SlipButton) telephone.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        // The switch fields are taken from the same child id inside each row; the rows are
        // distinct, so the lookups do not clash.
        prizeShockSwitch = (SlipButton) prizeShock.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        showVipSwitch = (SlipButton) setHideVip.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        prizeSoundSwitch = (SlipButton) prizeSound.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        giftShockSwitch = (SlipButton) giftShock.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        // 消息推送
        View notificationView = findView(com.drameren.ui.R.id.setting_push);
        // The push row's switch is found by id each time it is used and is not kept as a field.
        notificationView.findViewById(com.drameren.ui.R.id.slipbutton_telephone).setVisibility(View.VISIBLE);
        notificationView.findViewById(com.drameren.ui.R.id.ll_setting_arrows).setVisibility(View.GONE);
        textView = (TextView) notificationView.findViewById(com.drameren.ui.R.id.tv_text);
        textView.setText("消息推送");
        slipButton = (SlipButton) notificationView.findViewById(com.drameren.ui.R.id.slipbutton_telephone);
        // Listener is attached before the saved state is applied below.
        slipButton.setOnChangedListener(checkState -> setPushEnabled(checkState));
        // Local toggles start from stored preferences. Push, message sound and earpiece mode live
        // in LoginPrefs, while prize and gift effects live in AppPrefs.
        slipButton.setState(settings.isPushEnabled());
        messageSoundSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                settings.setSoundEnabled(checkState);
            }
        });
        // Message sound and earpiece mode only write LoginPrefs; no server call is made.
        messageSoundSwitch.setState(settings.isSoundEnabled());

        listenModeSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                settings.setTeleEnabled(checkState);
            }
        });
        listenModeSwitch.setState(settings.isTeleEnabled());
        prizeShockSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void onChanged(boolean checkState) {
                AppPrefs.setPrizeShockStatus(checkState);
            }
        });
        prizeShockSwitch.setState(AppPrefs.isPrizeShockOn());

        // Each change of the VIP switch posts the new value; a failure only shows a toast and
        // leaves the switch as the user set it.
        showVipSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void onChanged(boolean checkState) {
                saveVipDisplay(checkState);
            }
        });
        // 加载VIP展示状态
        loadVipDisplayConfig();
        // Prize sound and gift vibration switches only write AppPrefs, like prize vibration.
        prizeSoundSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void onChanged(boolean checkState) {
                AppPrefs.setPrizeSoundStatus(checkState);
            }
        });
        prizeSoundSwitch.setState(AppPrefs.isPrizeSoundOn());

        giftShockSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void onChanged(boolean checkState) {
                AppPrefs.setGiftShockStatus(checkState);
            }
        });
        giftShockSwitch.setState(AppPrefs.isGiftShockOn());


        // Every navigation row shares clickListener, which branches on view id. A row with no
        // matching case, such as the email row, reaches the default branch and does nothing.
        settingBack.setOnClickListener(clickListener);
        settingAbout.setOnClickListener(clickListener);
        settingCertificate.setOnClickListener(clickListener);
        settingDnc.setOnClickListener(clickListener);
        settingNetworkDiganosis.setOnClickListener(clickListener);
        ideaBack.setOnClickListener(clickListener);
        deleteImage.setOnClickListener(clickListener);
        deleteMedia.setOnClickListener(clickListener);
        settingPrivacy.setOnClickListener(clickListener);
        spendingLimit.setOnClickListener(clickListener);
        juvenileMode.setOnClickListener(clickListener);
        settingBlackName.setOnClickListener(clickListener);
        messageManage.setOnClickListener(clickListener);
        bindPhone.setOnClickListener(clickListener);
        settingMail.setOnClickListener(clickListener);
        modifyPasswordItem.setOnClickListener(clickListener);
        softUpdateItem.setOnClickListener(clickListener);
        // The login-name text is filled in onResume; its row was hidden above.
        loginNameText = (TextView) settingLoginName.findViewById(com.drameren.ui.R.id.tv_setting_item_username);
        loginNameText.setVisibility(View.VISIBLE);
        logoutButton = (Button) findView(com.drameren.ui.R.id.btn_setting_logout);
        // Logout always goes through the confirmation dialog in confirmLogout.
        logoutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmLogout();
            }
        });
        // The password row is hidden for every login type; for third-party logins its divider line
        // is hidden as well.
        modifyPasswordItem.setVisibility(View.GONE);
        if (loginType != 0) {
            // 第三方登录时隐藏密码修改
            findView(com.drameren.ui.R.id.modification_password_line).setVisibility(View.GONE);
        }

        // hideState is still 0 here, so this takes the read path: cached pref first, otherwise a
        // GET.
        updateHideRoomState(hideState);
        // The chat limit is fetched from the server on every initViews; a cached value is not
        // consulted first.
        loadChatLimitState();
    }

    @Override
    public void onVisible() {
        // 消息提示
        String totalNum = NotificationNumber.getShareNotificationNum()
                .getTotalNum();
        // A null total hides the badge; any non-null string, including "0", is shown as it is.
        if (totalNum == null) {
            notificationNumText.setVisibility(View.GONE);
        } else {
            notificationNumText.setVisibility(View.VISIBLE);
            notificationNumText.setText(totalNum);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // activity and context are set before super.onCreate, because createView inflates with
        // context and initViews reads both.
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to the helper so the callback from requestNetworkPermission or
        // startAppUpdate runs.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login info is read again on each resume, so mobile binding and juvenile status
        // changed in other screens show up when returning.
        contentLayout.setVisibility(View.VISIBLE);
        loginInfo = AppPrefs.getLoginInfo(context);
        int loginType = settings.getLoginType();
        // mobilestatus 1 means a bound number, shown as it is in black; any other value shows the
        // "not bound" string in red.
        if (loginInfo.getMobilestatus() == 1) {
            mobileText.setText(loginInfo.getMobile());
            mobileText.setTextColor(Color.BLACK);
        } else {
            mobileText.setText(com.drameren.ui.R.string.not_bind);
            mobileText.setTextColor(Color.RED);
        }
        //设置未成年模式
        if (loginInfo.getSpvswitch() == 1) {
            // spvswitch 1 shows the juvenile mode as open in black; any other value shows it
            // closed in red.
            juvenileText.setText(com.drameren.ui.R.string.juvenile_mode_open);
            juvenileText.setTextColor(Color.BLACK);
        } else {
            juvenileText.setText(com.drameren.ui.R.string.juvenile_mode_closed);
            juvenileText.setTextColor(Color.RED);
        }
        // Third-party types 1, 2 and 5 get fixed labels; any other non-zero type leaves the
        // previous text. Type 0 shows the account string.
        if (loginType != 0) {
            switch (loginType) {
                case 1:
                    loginNameText.setText("@新浪微博");
                    break;
                // QQ登录
                case 2:
                    loginNameText.setText("QQ空间");
                    break;
                // 微信登录
                case 5:
                    loginNameText.setText("微信登录");
                    break;
            }
        } else {
            loginNameText.setText(loginInfo.getAccountString());
        }
    }

    @Override
    protected View createView() {
        // Inflates with the application context and a null parent, so layout params from the XML
        // root are not applied against a container.
        return LayoutInflater.from(context).inflate(com.drameren.ui.R.layout.setting_content,
                null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Maps each row id to its action: back finishes the host activity, web rows open a viewer with
     * title and URL extras, and cache rows clear on a worker thread.
     */
    private class SettingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            int id = v.getId();
            switch (id) {
                case com.drameren.ui.R.id.btn_nav_left:
                    // 返回
                    activity.finish();
                    break;
                case com.drameren.ui.R.id.setting_about:
                    // 关于
                    intent = new Intent();
                    intent.setClass(context, ServiceCenterActivity.class);
                    intent.putExtra("title", "关于");
                    // The About page is ServerConfig.altUrl with the about path appended and opens
                    // in ServiceCenterActivity; the certificate row below uses HtmlDisplayActivity
                    // with the same base.
                    intent.putExtra("url", ServerConfig.altUrl
                            + AppPaths.aboutPath);
                    startActivity(intent);
                    break;
                case com.drameren.ui.R.id.setting_certificate:
                    // 资质证照
                    intent = new Intent();
                    intent.setClass(context, HtmlDisplayActivity.class);
                    intent.putExtra("title", "资质证照");
                    intent.putExtra("url", ServerConfig.altUrl
                            + AppPaths.certificatePath);
                    startActivity(intent);
                    break;
                case com.drameren.ui.R.id.setting_clause:
                    // 条款
                    intent = new Intent();
                    intent.setClass(context, HtmlDisplayActivity.class);
                    intent.putExtra("title", "条款");
                    intent.putExtra("currentType", 2);
                    // No run calls the named host: a setting (assets/settings.properties) points the terms at this machine.
                    intent.putExtra("url", Utils.setting("clause.url", "https://pics.media.example/mobile/clause.html"));
                    startActivity(intent);
                    break;
                case com.drameren.ui.R.id.setting_delete_image:
                    // 清除图片缓存
                    final ProgressDialog dialog = new ProgressDialog(activity);
                    // The dialog cannot be cancelled, so the user waits until the worker thread
                    // dismisses it.
                    dialog.setMessage("正在清除缓存...");
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    // Disk and file deletion run off the main thread. Only the toast is posted
                    // back with runOnUiThread.
                    new Thread() {
                        @Override
                        public void run() {
                            //清除图片缓存
                            ImageLoader.getInstance(activity).clearDiscCache(activity);
                            // Clears the image loader's disk cache, the photo directory, the
                            // upload cache and the app cache directory, in that order.
                            PhotoFiles.clearPhotoDir();
                            PhotoFiles.clearUploadCache();
                            clearAppCache();
                            dialog.dismiss();
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Utils.showToast("清除图片缓存成功");
                                }
                            });
                        }
                    }.start();
                    break;
                case com.drameren.ui.R.id.setting_delete_media:
                    // 清除多媒体
                    final ProgressDialog dialog1 = new ProgressDialog(activity);
                    dialog1.setMessage("正在清除缓存...");
                    dialog1.setCancelable(false);
                    dialog1.setCanceledOnTouchOutside(false);
                    dialog1.show();
                    // Media files are deleted first, then clearMediaCache empties preload caches
                    // and preferences and sets the app flag.
                    new Thread() {

                        @Override
                        public void run() {
                            Utils.clearMediaFiles();
                            clearMediaCache();
                            dialog1.dismiss();
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Utils.showToast("清除多媒体缓存成功");
                                }
                            });
                        }
                    }.start();

                    break;
                case com.drameren.ui.R.id.setting_idea_back:
                    // 意见反馈
                    intent = new Intent();
                    // type 1 is passed to AdviceActivity together with the class, the same as the
                    // other navigation rows.
                    intent.putExtra("type", 1);
                    intent.setClass(context, AdviceActivity.class);
                    startActivity(intent);
                    break;

                case com.drameren.ui.R.id.setting_juvenile_mode:
                    intent = new Intent(activity, JuvenileStateActivity.class);
                    startActivity(intent);
                    break;
                case com.drameren.ui.R.id.setting_privacy_set:
                    // 隐私设置
                    intent = new Intent(activity, PrivacySetActivity.class);
                    startActivity(intent);
                    break;
                case com.drameren.ui.R.id.setting_limit_set:
                    //消费限额设置
                    intent = new Intent(activity, SpendingLimitActivity.class);
                    startActivity(intent);
                    break;
                case com.drameren.ui.R.id.setting_network_diagnosis:
                    // Opening network diagnosis waits for the phone-state permission; the activity
                    // starts in the granted callback.
                    requestNetworkPermission();
                    break;
                case com.drameren.ui.R.id.setting_message_manage:
                    // 消息管理
                    intent = new Intent();
                    intent.setClass(context, MessageManageActivity.class);
                    startActivity(intent);
                    break;
                case com.drameren.ui.R.id.setting_modification_password:
                    intent = new Intent();
                    intent.setClass(context, FindPassGetIdentifyActivity.class);
                    // The password row opens the identity step with fastLogin set to true.
                    intent.putExtra("fastLogin", true);
                    startActivity(intent);
                    break;
                case com.drameren.ui.R.id.setting_bind_phone:
                    //绑定手机
                    intent = new Intent(context, BindPhoneActivity.class);
                    // Uses loginInfo as refreshed in onResume: mobilestatus 1 gives
                    // bindPhoneStatus 1, and any other value gives 0.
                    if (loginInfo.getMobilestatus() == 1) {
                        intent.putExtra("bindPhoneStatus", 1);
                    } else {
                        intent.putExtra("bindPhoneStatus", 0);
                    }
                    startActivity(intent);
                    break;
                case com.drameren.ui.R.id.setting_soft_update:
                    // needUpdate comes from the last 10032 reply. If it is true, a dialog shows
                    // both versions, and only the positive button starts the permission check and
                    // download.
                    if (needUpdate) {
                        Utils.showCustomDialog(
                                activity,
                                null,
                                "您的版本号为" + currentVersion + ", 当前最新版本" + latestVersion, Utils.getResString(R.string.negative), Color.parseColor("#a3a3a3"), "更新", Color.parseColor("#007aff"),
                                new ConfirmCallback() {

                                    @Override
                                    public void userAction(boolean isPositive) {
                                        if (isPositive) {
                                            startAppUpdate();
                                        }
                                    }
                                }, true);
                    } else {
                        // Reached when the server said no update is needed; the row cannot be
                        // clicked before any reply.
                        Utils.showToastRes(com.drameren.ui.R.string.already_newest_versions);
                    }
                    break;
                case com.drameren.ui.R.id.setting_black_name:
                    //黑名单
                    intent = new Intent();
                    intent.setClass(context,
                            BlacklistActivity.class);
                    startActivity(intent);
                    break;
                // Ids with no case here, such as the bound email row, do nothing.
                default:
                    break;
            }
        }
    }

}
