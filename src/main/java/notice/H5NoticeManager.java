/*
 * Keeps two JSON-encoded notice lists in AppPrefs, a general one and a story one, shows a notice
 * through H5NoticeDialog when it is still valid and fits the app version, and sends popup view,
 * click and exit events to EventTracker. saveNotice and saveStoryNotice parse one notice, skip
 * duplicates and the notice currently showing, prepend it, persist the list and post
 * NewsHandleEvent or StoryNewsHandleEvent. showNotice and showStoryNotice post the same event when
 * the dialog closes or when the notice is skipped, and on close send a closeMessagePopup request.
 * The general and story methods differ only in the prefs entry and event type they use.
 */
package notice;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetPrivilegeParser;
import com.alsania.event.NewsHandleEvent;
import com.alsania.event.NewsNoticeInfo;
import com.alsania.event.StoryNewsHandleEvent;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.common.AppPrefs;
import app.common.FileLogger;
import org.greenrobot.eventbus.EventBus;
import tracking.EventAction;
import tracking.EventBuilder;
import tracking.EventTracker;

/**
 * H5弹窗管理器
 */
public class H5NoticeManager {


    //获取已保存的消息
    public static List<NewsNoticeInfo> getNoticeList() {
        // Returns null, not an empty list, when nothing is stored, the stored list is empty or the
        // JSON cannot be parsed; callers must check for null.
        String stringData = AppPrefs.getNotifications();
        Type type = new TypeToken<List<NewsNoticeInfo>>() {
        }.getType();
        // Logs the raw stored JSON before parsing.
        FileLogger.logWarn("getNotification",stringData);
        try {
            List<NewsNoticeInfo> noticeInfos = new Gson().fromJson(stringData, type);
            if (noticeInfos != null && noticeInfos.size() > 0) {
                return noticeInfos;
            }
        }catch (Exception e){
        }
            return null;
    }

    //获取已保存的消息
    public static List<NewsNoticeInfo> getStoryNoticeList() {
        // Same as getNoticeList but reads the story entry; the log tag is shared.
        String stringData = AppPrefs.getStoryNotifications();
        Type type = new TypeToken<List<NewsNoticeInfo>>() {
        }.getType();
        FileLogger.logWarn("getNotification",stringData);
        try {
            List<NewsNoticeInfo> noticeInfos = new Gson().fromJson(stringData, type);
            if (noticeInfos != null && noticeInfos.size() > 0) {
                return noticeInfos;
            }
        }catch (Exception e){
        }
        return null;
    }
    /**
     * stringDate is the JSON of one notice. It is dropped without saving or posting when its h5url
     * is empty, the stored list already has an equal notice, or the dialog is showing an equal
     * one. Null or empty JSON leaves noticeInfo null, and the resulting exception is caught and
     * printed.
     */
    public static void saveNotice(int messageType,String stringDate){
        try {
            Gson gson = new Gson();
            NewsNoticeInfo noticeInfo = gson.fromJson(stringDate, NewsNoticeInfo.class);
            if(TextUtils.isEmpty(noticeInfo.getH5url())){
                return;
            }
            // Stored with the notice so sendCloseMessagePopup can send the messageType when the
            // dialog closes.
            noticeInfo.setMessageType(messageType);
            String historyStringData = AppPrefs.getNotifications();
            List<NewsNoticeInfo> noticeInfosList;
            if (!TextUtils.isEmpty(historyStringData)) {
                Type type = new TypeToken<List<NewsNoticeInfo>>() {
                }.getType();
                noticeInfosList = gson.fromJson(historyStringData, type);
            } else {
                noticeInfosList = new ArrayList<>();
            }
            // Duplicates are found with NewsNoticeInfo.equals.
            if(noticeInfosList.contains(noticeInfo)){
                return;
            }
            if (H5NoticeDialog.getInstance().isCurrentNotice(noticeInfo)){
                return;
            }

            // Saving happens before the event is posted, so a subscriber that reads getNoticeList
            // sees the new entry.
            addNotice(noticeInfosList, noticeInfo);
            EventBus.getDefault().post(new NewsHandleEvent());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Story counterpart of saveNotice, using the story prefs entry and posting
     * StoryNewsHandleEvent.
     */
    public static void saveStoryNotice(int messageType,String stringDate){
        try {
            Gson gson = new Gson();
            NewsNoticeInfo noticeInfo = gson.fromJson(stringDate, NewsNoticeInfo.class);
            if(TextUtils.isEmpty(noticeInfo.getH5url())){
                return;
            }
            noticeInfo.setMessageType(messageType);
            String historyStringData = AppPrefs.getStoryNotifications();
            List<NewsNoticeInfo> noticeInfosList;
            if (!TextUtils.isEmpty(historyStringData)) {
                Type type = new TypeToken<List<NewsNoticeInfo>>() {
                }.getType();
                noticeInfosList = gson.fromJson(historyStringData, type);
            } else {
                noticeInfosList = new ArrayList<>();
            }
            if(noticeInfosList.contains(noticeInfo)){
                return;
            }
            if (H5NoticeDialog.getInstance().isCurrentNotice(noticeInfo)){
                return;
            }

            addStoryNotice(noticeInfosList, noticeInfo);
            EventBus.getDefault().post(new StoryNewsHandleEvent());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * validTime is compared with the current time in epoch seconds; the notice shows only while
     * now is earlier than it and isVersionSupported is true. Otherwise NewsHandleEvent is posted
     * at once, just as after a dismissal, so subscribers get the event either way. Exceptions,
     * including a null noticeInfo, are printed and swallowed.
     */
    public static void showNotice(Activity activity,NewsNoticeInfo noticeInfo){
        try {
            long currentTime = System.currentTimeMillis() /1000;
            int validTime = noticeInfo.getValidTime();
            boolean isVersionSupported = isVersionSupported(noticeInfo);
            if (currentTime < validTime && isVersionSupported){
                // The callback runs after the dialog has cleared its state, so a subscriber may
                // show the next notice at once.
                H5NoticeDialog.getInstance().show(activity, noticeInfo, new H5NoticeDialog.OnDismissCallback() {
                    @Override
                    public void onDismissed() {
                        EventBus.getDefault().post(new NewsHandleEvent());
                        sendCloseMessagePopup(noticeInfo);
                    }
                });
            }else {
                EventBus.getDefault().post(new NewsHandleEvent());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void showStoryNotice(Activity activity,NewsNoticeInfo noticeInfo){
        try {
            long currentTime = System.currentTimeMillis() /1000;
            int validTime = noticeInfo.getValidTime();
            boolean isVersionSupported = isVersionSupported(noticeInfo);
            if (currentTime < validTime && isVersionSupported){
                H5NoticeDialog.getInstance().show(activity, noticeInfo, new H5NoticeDialog.OnDismissCallback() {
                    @Override
                    public void onDismissed() {
                        EventBus.getDefault().post(new StoryNewsHandleEvent());
                        sendCloseMessagePopup(noticeInfo);
                    }
                });
            }else {
                EventBus.getDefault().post(new StoryNewsHandleEvent());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    /**
     * New notices go to index 0, keeping the list newest first, and the whole list is rewritten to
     * prefs.
     */
    private static void addNotice(List<NewsNoticeInfo> noticeInfosList, NewsNoticeInfo noticeInfo) {
        noticeInfosList.add(0, noticeInfo);
        AppPrefs.saveNotifications(new Gson().toJson(noticeInfosList));
    }

    private static void addStoryNotice(List<NewsNoticeInfo> noticeInfosList, NewsNoticeInfo noticeInfo) {
        noticeInfosList.add(0, noticeInfo);
        AppPrefs.saveStoryNotifications(new Gson().toJson(noticeInfosList));
    }

    /**
     * Removes the first equal element from the caller's list and saves that list as the full
     * stored one, so callers pass a list from getNoticeList. The log line joins the size and the
     * list text.
     */
    public static void removeNotice(List<NewsNoticeInfo> noticeInfosList, NewsNoticeInfo noticeInfo) {
        noticeInfosList.remove(noticeInfo);
        String strData = new Gson().toJson(noticeInfosList);
        FileLogger.logWarn("H5NoticeManager---remove",noticeInfosList.size()+noticeInfosList.toString());
        AppPrefs.saveNotifications(strData);
    }

    public static void removeStoryNotice(List<NewsNoticeInfo> noticeInfosList, NewsNoticeInfo noticeInfo) {
        noticeInfosList.remove(noticeInfo);
        String strData = new Gson().toJson(noticeInfosList);
        FileLogger.logWarn("H5NoticeManager---remove",noticeInfosList.size()+noticeInfosList.toString());
        AppPrefs.saveStoryNotifications(strData);
    }

    /**
     * Dots are stripped before parsing, and each segment passed in has none; a non-numeric segment
     * throws NumberFormatException, which isVersionSupported does not catch.
     */
    private static int parseVersionCode(String version) {
        return Integer.parseInt(version.replace(".", ""));
    }

    /**
     * Compares numeric segments left to right, counting missing ones as 0: "1.2" equals "1.2.0",
     * and "1.10" is above "1.9" because 10 beats 9.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseVersionCode(x[i]) : 0;
            int q = i < y.length ? parseVersionCode(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /**
     * True when the notice has no version ranges or any range accepts the local versionName; both
     * bounds are inclusive and an empty bound is open. A range whose non-empty bound lacks a "."
     * is ignored. Local 2.3.1 with min 2.0 and max 2.5 gives true. A null notice or a failed
     * package lookup gives false.
     */
    public static boolean isVersionSupported(NewsNoticeInfo noticeInfo) {
        try {
            String localVersionName = ShowSelfApp.getAppContext().getPackageManager()
                    .getPackageInfo(ShowSelfApp.getAppContext().getPackageName(), 0).versionName;
            if (null != noticeInfo) {
                List<NewsNoticeInfo.VersionDTO> versionModifyBeans = noticeInfo.getVersion();
                if(versionModifyBeans==null||versionModifyBeans.size()==0){
                    return true;
                }
                for(NewsNoticeInfo.VersionDTO versionModifyBean:versionModifyBeans){
                    String minCode = versionModifyBean.getAndvermin();
                    String maxCode = versionModifyBean.getAndvermax();
                    // A range with both bounds empty accepts every version.
                    if (TextUtils.isEmpty(maxCode) && TextUtils.isEmpty(minCode)) {
                        return true;
                    } else if ((TextUtils.isEmpty(maxCode) || maxCode.contains("."))
                            && (TextUtils.isEmpty(minCode) || minCode.contains("."))) {
                        if((TextUtils.isEmpty(minCode) || compareVersion(localVersionName, minCode) >= 0)
                                && (TextUtils.isEmpty(maxCode) || compareVersion(localVersionName, maxCode) <= 0)){
                           return true;
                        }
                    }
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * First AudioShowActivity in BaseActivity.activityList, or null if there is none.
     */
    private static AudioShowActivity findAudioShowActivity() {
        for (BaseActivity act : BaseActivity.activityList) {
            if (act instanceof AudioShowActivity) {
                return (AudioShowActivity) act;
            }
        }
        return null;
    }



    //与H5相关埋点上报
    //曝光、点击、关闭埋点
    public static void reportPopupView() {
        // With AudioShowActivity running the event is named RoomPopupDialog and carries roomid,
        // which stays 0 if no instance is found in the list; otherwise it is PopupDialog without
        // roomid. Both carry the login uid.
        if(Utils.isActivityRunning(AudioShowActivity.class.getCanonicalName())){
            int roomId = 0x0;
            AudioShowActivity activity = findAudioShowActivity();
            if (activity != null) {
                roomId = activity.getRoomId();
            }
            EventTracker.getInstance().track(EventBuilder.create()
                    .setCategory("Window")                         //事件属性
                    .setName("RoomPopupDialog")                 //事件名称
                    .setSource("PageView")                      //事件来源
                    .setAction(EventAction.View)           //事件
                    .put("uid", AppPrefs.getLoginInfo(ShowSelfApp.getAppContext()).getUserId())         //登录用户ID
                    .put("roomid",roomId)

                    .build());

        }else {
            EventTracker.getInstance().track(EventBuilder.create()
                    .setCategory("Window")                         //事件属性
                    .setName("PopupDialog")                 //事件名称
                    .setSource("PageView")                      //事件来源
                    .setAction(EventAction.View)           //事件
                    .put("uid", AppPrefs.getLoginInfo(ShowSelfApp.getAppContext()).getUserId())         //登录用户ID
                    .build());
        }

        FileLogger.logWarn("H5NoticeManager","View");
    }

    /**
     * tag and tabid are sent, as gameCode and tabid, only in the room variant; the dialog always
     * passes 0 for both.
     */
    public static void reportPopupClick(String intentUrl,int tag,int tabid) {
        if(Utils.isActivityRunning(AudioShowActivity.class.getCanonicalName())){
            int roomId = 0x0;
            AudioShowActivity tempActivity = findAudioShowActivity();
            if (tempActivity != null) {
                roomId = tempActivity.getRoomId();
            }
            EventTracker.getInstance().track(EventBuilder.create()
                    .setCategory("Window")                         //事件属性
                    .setName("RoomPopupDialog")                 //事件名称
                    .setSource("PageView")                      //事件来源
                    .setAction(EventAction.Click)           //事件
                    .put("uid", AppPrefs.getLoginInfo(ShowSelfApp.getAppContext()).getUserId())         //登录用户ID
                    .put("roomid",roomId)

                    .put("url", intentUrl)   //弹窗跳转结果的HTTP链接
                    .put("gameCode",tag)
                    .put("tabid", tabid)
                    .build());

        }else{
            EventTracker.getInstance().track(EventBuilder.create()
                    .setCategory("Window")                         //事件属性
                    .setName("PopupDialog")                 //事件名称
                    .setSource("PageView")                      //事件来源
                    .setAction(EventAction.Click)           //事件
                    .put("uid", AppPrefs.getLoginInfo(ShowSelfApp.getAppContext()).getUserId())         //登录用户ID
                    .put("url", intentUrl)   //弹窗跳转结果的HTTP链接
                    .build());
        }

        FileLogger.logWarn("H5NoticeManager","Click---"+intentUrl);
    }

    /**
     * The dialog passes 1 for its close button and 2 for a showself link containing "closedialog".
     */
    public static void reportPopupExit(int exitType) {
        if(Utils.isActivityRunning(AudioShowActivity.class.getCanonicalName())){
            int roomId = 0x0;
            AudioShowActivity tempActivity = findAudioShowActivity();
            if (tempActivity != null) {
                roomId = tempActivity.getRoomId();
            }
            EventTracker.getInstance().track(EventBuilder.create()
                    .setCategory("Window")                         //事件属性
                    .setName("RoomPopupDialog")                 //事件名称
                    .setSource("PageView")                      //事件来源
                    .setAction(EventAction.Exit)           //事件
                    .put("uid", AppPrefs.getLoginInfo(ShowSelfApp.getAppContext()).getUserId())         //登录用户ID
                    .put("roomid",roomId)

                    .put("type", exitType)
                    .build());
        }else {
            EventTracker.getInstance().track(EventBuilder.create()
                    .setCategory("Window")                         //事件属性
                    .setName("PopupDialog")                 //事件名称
                    .setSource("PageView")                      //事件来源
                    .setAction(EventAction.Exit)           //事件
                    .put("uid", AppPrefs.getLoginInfo(ShowSelfApp.getAppContext()).getUserId())         //登录用户ID
                    .put("type", exitType)
                    .build());
        }

        FileLogger.logWarn("H5NoticeManager","Exit---"+exitType);
    }

    /**
     * roomId comes only from the top activity when it is an AudioShowActivity and is 0 otherwise,
     * unlike the report methods, which search the activity list. The request sends uid,
     * messageType, roomId and the notice URL.
     */
    private static void sendCloseMessagePopup(NewsNoticeInfo noticeInfo){
        BaseActivity topActivity = BaseActivity.getTopActivity();
        int roomId = 0x0;
        if(topActivity instanceof AudioShowActivity){
            roomId = ((AudioShowActivity)topActivity).getRoomId();
        }
        RequestParams params = new RequestParams();
        params.putInt("uid", AppPrefs.getLoginInfo(ShowSelfApp.getAppContext()).getUserId());
        params.putInt("messageType", noticeInfo.getMessageType());
        params.putInt("roomId", roomId);
        params.putString("url", noticeInfo.getH5url());
        // Signed URL for the closeMessagePopup endpoint; the POST result is ignored by the empty
        // listener.
        String url = BaseHttpRequest.buildSignedUrl("v2/yrooms/closeMessagePopup", 1);
        GetPrivilegeParser parser = new GetPrivilegeParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, ShowSelfApp.getAppContext());
        request.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {

            }
        });
    }
}
