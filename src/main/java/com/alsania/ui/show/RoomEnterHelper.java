/*
 * Fetches a room's entry data from the server and, on success, opens AudioShowActivity with the
 * media URL, display mode, box lists and parsed RoomInfo passed as extras. A positive unblockTime
 * in the reply shows a kick-out dialog with the remaining duration instead of opening the room.
 * enterRoom calls openRoom. Every other public overload fills in defaults and reaches
 * openRoomWithProtocol through enterRoomWithOptions and enterRoomFull, while enterRoomByPush sends
 * its own request. The static requesting flag is shared by all three request paths, so only one of
 * their requests can be pending at a time; it is set before sending and cleared first in each
 * callback. RoomEnterSource supplies the numeric source codes passed as userRoute.
 */
package com.alsania.ui.show;

import java.util.Locale;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.RoomInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.ConfirmCallback;
import app.common.DateUtils;
import app.common.DeepLinkRouter;
import app.common.DialogManager;

/**
 * 房间进入助手类
 * 
 * <p>统一管理房间进入逻辑，包括从各个页面跳转到房间页面。</p>
 * <p>封装了参数传递、防重复请求、错误处理等通用功能。</p>
 * 
 */
public class RoomEnterHelper {
    /** 请求进行中标志位，防止重复请求 */
    private static boolean requesting = false;

    /**
     * 显示错误对话框，确认后关闭房间页
     * 
     * @param context 所属房间上下文
     * @param dialogMsg 对话框消息
     */
    private static void showErrorDialog(final AudioShowActivity context, String dialogMsg) {
        // If the activity is already finishing, it gets neither the dialog nor the connection
        // close, so no dialog is attached to a page that is going away.
        if (context.isFinishing()) {
            return;
        }
        // The callback ignores the user's answer and always finishes the room page, so the page
        // closes with the dialog.
        ConfirmCallback callback = new ConfirmCallback() {

            @Override
            public void userAction(boolean yes) {
                context.finish();
            }

        };
        // The dialog has a single positive button, and the connection is closed right after it is
        // shown, before the user answers.
        Utils.showCustomDialog(context, Utils.getString(R.string.prompt),
                dialogMsg, null, 0, Utils.getString(com.dravanex.R.string.positive),
                context.getResources().getColor(com.dravanex.R.color.custom_dialog_positive), callback, false);
        // The connection manager may be null, for example before a connection exists, so the
        // connection is closed only when a manager is present.
        if (context.getConnectionManager() != null) {
            context.getConnectionManager().closeConnection();
        }
    }

    /**
     * 内部方法：打开房间
     * 
     * @param context 当前上下文
     * @param roomId 房间ID
     * @param type 类型（未使用）
     * @param quality 质量标志（未使用）
     * @param bigAvatar 大头像URL
     * @param newTask 是否创建新任务
     * @param map 上下文映射
     * @param isFollowList 是否来自关注列表
     * @param userRoute 用户路由标识
     * @param tagid 标签ID
     */
    private static void openRoom(final Context context, final int roomId, final int type,
                                  final boolean quality, final String bigAvatar, final boolean newTask,
                                  final HashMap<String, String> map, final boolean isFollowList,
                                  final int userRoute, final int tagid) {
        // This check-and-set drops a second call silently while a request from any of the three
        // request paths is still pending; the caller gets no toast or callback.
        if (requesting) {
            return;
        } else {
            requesting = true;
        }
        // Locale.US keeps the room id in ASCII digits, so roomId 123 gives
        // "v2/yrooms/123/initialRooms" on every device locale.
        String url = String.format(Locale.US, "v2/yrooms/%d/initialRooms", roomId);
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        // The relative path is signed before the request is built. The request carries an empty
        // RequestParams, so the room id travels only in the path.
        String urlWithSign = BaseHttpRequest.buildSignedUrl(url, 1);
        BaseHttpRequest baseHttpRequest = new BaseHttpRequest(urlWithSign,
                params, parser, context);
        // The reply is parsed as a JSON object and delivered to this listener. Every outcome,
        // whether it opens the page, shows the kick-out dialog or shows an error, is decided
        // inside the callback.
        baseHttpRequest.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object ret) {
                // The flag is cleared before any parsing, so early returns (kick-out, error
                // status, non-JSON reply) still let the next call through.
                requesting = false;
                Intent intent = new Intent(context, AudioShowActivity.class);
                // Android needs FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
                // non-Activity context such as an Application, so the flag is forced in that case
                // even when newTask is false.
                if (newTask || !(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // These extras are set before the reply is checked. pushOrpull false marks this
                // path apart from enterRoomByPush, which sets it true.
                intent.putExtra("pushOrpull", false);
                intent.putExtra("roomid", roomId);
                intent.putExtra("bigAvatar", bigAvatar);
                intent.putExtra("contextMap", map);
                intent.putExtra("tagid", tagid);

                // A reply that is not a JSONObject falls through without opening a page or showing
                // any message.
                if (ret instanceof JSONObject) {
                    JSONObject json = (JSONObject) ret;
                    // optInt returns 0 for a missing statuscode, so a reply without one but with a
                    // data object is treated as success.
                    int resultCode = json.optInt("statuscode");
                    JSONObject object = json.optJSONObject("data");
                    String message = json.optString("message");
                    if (resultCode == 0 && object != null) {
                        // A positive unblockTime blocks entry. The value is formatted with
                        // DateUtils.formatDurationChinese and inserted into room_kick_out_tips.
                        int unblockTime = object.optInt("unblockTime");
                        if (unblockTime > 0) {
                            // The dialog is attached to the current top activity rather than to
                            // context, because context may not be an Activity.
                            BaseActivity activity = BaseActivity.getTopActivity();
                            if (activity != null) {
                                DialogManager dialogManager = DialogManager.getInstance();
                                String title = "";
                                String msg = String.format(
                                                activity.getResources().getString(R.string.room_kick_out_tips),
                                                DateUtils.formatDurationChinese((unblockTime)));
                                // Both callbacks are empty, so closing the kick-out dialog leaves
                                // the current page as it is.
                                dialogManager.show(activity, title, msg, "", 0,
                                        true, new DialogManager.DialogCallback() {
                                            @Override
                                            public void onConfirm() {

                                            }

                                            @Override
                                            public void dismiss() {

                                            }
                                        });
                            }
                            // The method returns here even when there is no top activity to show
                            // the dialog, so a blocked user never gets the room page.
                            return;
                        }
                        String mediaUrl = object.optString("media_url_app");
                        int live_status = object.optInt("live_status");
                        String halfOrFull = object.optString("dataJson");
                        // An empty or missing dataJson falls back to "full_screen"; otherwise the
                        // server's string is passed through unchanged.
                        intent.putExtra("halfOrFull",(TextUtils.isEmpty(halfOrFull))?"full_screen":halfOrFull);
                        String distance = object.optString("distance");
                        intent.putExtra("distance", distance);
                        JSONArray playBoxCodes = object.optJSONArray("playBoxCodes");
                        JSONArray treasureBoxes = object.optJSONArray("treasureBoxes");

                        // RoomInfo is built from the whole data object with the flag false; the
                        // push path passes true.
                        RoomInfo roomInfo = RoomInfo.jsonToBean(object.toString(), false);
                        int todayWorkTime = object.optInt("todayWorkTime");
                        intent.putExtra("media_url", mediaUrl);
                        intent.putExtra("live_status", live_status);
                        intent.putExtra("isFollowList", isFollowList);
                        intent.putExtra("todayWorkTime", todayWorkTime);
                        intent.putExtra("userRoute", userRoute);
                        if (null != playBoxCodes) {
                            intent.putExtra("playBoxCodes", playBoxCodes.toString());
                        }
                        if (null != treasureBoxes) {
                            intent.putExtra("treasureBoxes", treasureBoxes.toString());
                        }
                        // A null RoomInfo is simply left out of the intent, and the page still
                        // starts.
                        if (roomInfo != null) {
                            intent.putExtra("roomInfo", roomInfo);
                        }
                        context.startActivity(intent);
                    } else {
                        // On this path an error status only produces a toast. The message is an
                        // empty string when the reply has none, because optString defaults to "".
                        Utils.showToast(message);
                    }
                }
            }
        });
    }

    /**
     * 内部方法：打开房间（协议支持版本）
     * 
     * @param context 当前上下文
     * @param roomId 房间ID
     * @param type 类型（未使用）
     * @param quality 质量标志（未使用）
     * @param bigAvatar 大头像URL
     * @param newTask 是否创建新任务
     * @param forceClose 踢出提示关闭后是否结束当前房间页
     * @param isFollowList 是否来自关注列表
     * @param userRoute 用户路由标识
     * @param protocol 协议字符串
     */
    private static void openRoomWithProtocol(final Context context, final int roomId, final int type,
                                              final boolean quality, final String bigAvatar, final boolean newTask,
                                              final boolean forceClose, final boolean isFollowList, final int userRoute,
                                              final String protocol) {
        // This path shares the requesting flag with openRoom and enterRoomByPush, so a pending
        // request on any of them blocks this one.
        if (requesting) {
            return;
        } else {
            requesting = true;
        }
        // The endpoint and signing are the same as in openRoom; only the handling of the reply
        // differs.
        String url = String.format(Locale.US, "v2/yrooms/%d/initialRooms", roomId);
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        String urlWithSign = BaseHttpRequest.buildSignedUrl(url, 1);
        BaseHttpRequest baseHttpRequest = new BaseHttpRequest(urlWithSign,
                params, parser, context);
        baseHttpRequest.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object ret) {
                // As in openRoom, the flag is cleared before the reply is examined, so every exit
                // path below leaves it false.
                requesting = false;
                Intent intent = new Intent(context, AudioShowActivity.class);
                // The same rule as openRoom applies: a non-Activity context always gets
                // FLAG_ACTIVITY_NEW_TASK.
                if (newTask || !(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // The protocol string is stored under the name of the Protocol route key. Unlike
                // openRoom, this path puts no contextMap or tagid extra.
                intent.putExtra(DeepLinkRouter.RouteKey.Protocol.name(), protocol);
                intent.putExtra("pushOrpull", false);
                intent.putExtra("roomid", roomId);
                intent.putExtra("bigAvatar", bigAvatar);

                if (ret instanceof JSONObject) {
                    JSONObject json = (JSONObject) ret;
                    int resultCode = json.optInt("statuscode");
                    String message = json.optString("message");
                    JSONObject object = json.optJSONObject("data");
                    if (resultCode == 0 && object != null) {
                        // todayWorkTime is read and printed here but is not added to the intent on
                        // this path.
                        long time = object.optLong("todayWorkTime");
                        System.out.println("todayWorkTime" + time);
                        int unblockTime = object.optInt("unblockTime");
                        if (unblockTime > 0) {
                            // The top activity is held in a final variable so that both dialog
                            // callbacks below can finish the same page.
                            final BaseActivity topActivity = BaseActivity.getTopActivity();
                            if (topActivity != null) {
                                DialogManager dialogManager = DialogManager.getInstance();
                                String title = "";
                                String msg = String.format(topActivity.getResources().getString(R.string.room_kick_out_tips), DateUtils.formatDurationChinese(unblockTime));
                                dialogManager.show(topActivity, title, msg, "", 0, true,
                                        new DialogManager.DialogCallback() {
                                            @Override
                                            public void onConfirm() {
                                                // After a kick-out, the top page is finished only
                                                // when it is an AudioShowActivity and forceClose is
                                                // true. For example, with forceClose false the user
                                                // stays in the current room.
                                                if (topActivity instanceof AudioShowActivity) {
                                                    if (forceClose) {
                                                        topActivity.finish();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void dismiss() {
                                                // Dismissing the dialog follows the same rule as
                                                // confirming, so the outcome does not depend on how
                                                // the dialog is closed.
                                                if (topActivity instanceof AudioShowActivity) {
                                                    if (forceClose) {
                                                        topActivity.finish();
                                                    }
                                                }
                                            }
                                        });
                            }
                            // The method returns whether or not a dialog was shown, so a blocked
                            // user never reaches startActivity.
                            return;
                        }
                        String mediaUrl = object.optString("media_url_app");

                        int live_status = object.optInt("live_status");

                        String halfOrFull = object.optString("dataJson");
                        intent.putExtra("halfOrFull",(TextUtils.isEmpty(halfOrFull))?"full_screen":halfOrFull);
                        String distance = object.optString("distance");
                        intent.putExtra("distance", distance);
                        JSONArray playBoxCodes = object.optJSONArray("playBoxCodes");
                        JSONArray treasureBoxes = object.optJSONArray("treasureBoxes");
                        // This re-reads the same data object checked above, so RoomInfo is parsed
                        // from the same content as in openRoom.
                        RoomInfo roomInfo = RoomInfo.jsonToBean(json.optJSONObject("data").toString(), false);
                        intent.putExtra("media_url", mediaUrl);
                        intent.putExtra("live_status", live_status);
                        intent.putExtra("isFollowList", isFollowList);
                        intent.putExtra("userRoute", userRoute);
                        if (null != playBoxCodes) {
                            intent.putExtra("playBoxCodes", playBoxCodes.toString());
                        }
                        if (null != treasureBoxes) {
                            intent.putExtra("treasureBoxes", treasureBoxes.toString());
                        }
                        if (roomInfo != null) {
                            intent.putExtra("roomInfo", roomInfo);
                        }
                        context.startActivity(intent);
                    } else {
                        // An empty server message is replaced with the can-not-connect string, so
                        // the user never sees a blank toast or dialog on this path.
                        if (TextUtils.isEmpty(message)) {
                            message = Utils.getString(R.string.dialog_text_can_not_connect_serv);
                        }
                        // Called from inside a room page, the error shows a dialog that finishes
                        // that page; from anywhere else it shows a toast.
                        if (context instanceof AudioShowActivity) {
                            showErrorDialog((AudioShowActivity) context, message);
                        } else {
                            Utils.showToast(message);
                        }
                    }
                }
            }
        });
    }

    /**
     * 显示消息对话框
     * 
     * @param context 上下文
     * @param dialogMsg 对话框消息
     */
    private static void showMessageDialog(final Context context, String dialogMsg) {
        // The dialog is shown only for an Activity context; for any other context the message is
        // silently dropped.
        if (!(context instanceof Activity)) {
            return;
        }
        // The dialog has no title and no callback, so confirming only closes it.
        Utils.showCustomDialog(context, null, dialogMsg, null, 0,
                Utils.getString(com.dravanex.R.string.positive),
                Utils.getColor(com.dravanex.R.color.custom_dialog_positive), null, true);
    }

    // ========== 公共接口方法 ==========

    /**
     * 带上下文映射进入房间
     * 
     * <p>点击被拦截或当前房间页处于 isAnchor 状态时不跳转。</p>
     * 
     * @param context 调用者上下文
     * @param roomId 目标房间ID
     * @param roomType 房间类型
     * @param coverPhoto 房间封面图URL
     * @param roomParams 上下文映射
     * @param isFollowList 是否来自关注列表
     * @param userRoute 用户路由标识
     * @param tagId 标签ID
     */
    public static void enterRoom(Context context, int roomId, int roomType, String coverPhoto,
                                  HashMap<String, String> roomParams, boolean isFollowList, int userRoute, int tagId) {
        // A blocked click returns before the requesting flag is touched. Only this entry point
        // checks click blocking; enterRoomFull does not.
        if (Utils.isClickBlocked()) {
            return;
        }
        // When the current room page has isAnchor set, the call does nothing, so that page never
        // starts a switch to another room.
        if (context instanceof AudioShowActivity) {
            if (((AudioShowActivity) context).isAnchor) {
                return;
            }
        }
        // quality and newTask are fixed to false. roomType is forwarded, but openRoom's body never
        // reads it.
        openRoom(context, roomId, roomType, false, coverPhoto, false, roomParams, isFollowList, userRoute, tagId);
    }

    /**
     * 打开全屏房间（支持协议）
     * 
     * @param context 上下文
     * @param roomId 房间ID
     * @param roomType 房间类型
     * @param isHighQuality 质量标志
     * @param coverPhoto 封面图URL
     * @param isNewTask 是否创建新任务
     * @param forceClose 踢出提示关闭后是否结束当前房间页
     * @param isFavoriteList 是否来自关注列表
     * @param routeType 用户路由标识
     * @param protocol 协议字符串
     */
    public static void enterRoomFull(Context context, int roomId, int roomType, boolean isHighQuality,
                                      String coverPhoto, boolean isNewTask, boolean forceClose,
                                      boolean isFavoriteList, int routeType, String protocol) {
        // This has the same isAnchor guard as enterRoom but no click-blocking check, because deep
        // links and other non-tap callers also come through here.
        if (context instanceof AudioShowActivity) {
            if (((AudioShowActivity) context).isAnchor) {
                return;
            }
        }
        // All arguments are passed through unchanged; isHighQuality and roomType are not read by
        // the request method.
        openRoomWithProtocol(context, roomId, roomType, isHighQuality, coverPhoto, isNewTask, forceClose, isFavoriteList, routeType, protocol);
    }

    /**
     * 以 pushOrpull 为 true 的方式进入房间
     * 
     * @param context 上下文
     * @param roomId 房间ID
     * @param quality 流质量
     */
    public static void enterRoomByPush(final Context context, final int roomId, final String quality) {
        // This shares the single requesting flag, so a pending openRoom or openRoomWithProtocol
        // request makes this call return silently.
        if (requesting) {
            return;
        } else {
            requesting = true;
        }
        // The endpoint and signing are the same as in the other two paths.
        String url = String.format(Locale.US, "v2/yrooms/%d/initialRooms", roomId);
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        String urlWithSign = BaseHttpRequest.buildSignedUrl(url, 1);
        BaseHttpRequest baseHttpRequest = new BaseHttpRequest(urlWithSign,
                params, parser, context);
        baseHttpRequest.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object ret) {
                // The flag is cleared first so that the -4117 early return and the error branches
                // still free it.
                requesting = false;
                Intent intent = new Intent(context, AudioShowActivity.class);
                // Unlike the other two paths, this one adds no task flag and puts the quality
                // string as an extra.
                intent.putExtra("pushOrpull",  true);
                intent.putExtra("roomid", roomId);
                intent.putExtra("quality", quality);
                if (ret instanceof JSONObject) {
                    JSONObject json = (JSONObject) ret;
                    int resultCode = json.optInt("statuscode");
                    String message = json.optString("message");
                    JSONObject object = json.optJSONObject("data");

                    if (resultCode == 0 && object != null) {
                        JSONArray playBoxCodes = object.optJSONArray("playBoxCodes");
                        JSONArray treasureBoxes = object.optJSONArray("treasureBoxes");
                        String mediaUrl = object.optString("media_url_app");
                        // The flag true is the only difference from the other paths' RoomInfo
                        // parsing.
                        RoomInfo roomInfo = RoomInfo.jsonToBean(object.toString(), true);
                        intent.putExtra("media_url", mediaUrl);
                        // Display mode is always "full_screen" here; the reply's dataJson is not
                        // read.
                        intent.putExtra("halfOrFull","full_screen");
                        int time = object.optInt("todayWorkTime");
                        intent.putExtra("todayWorkTime", time);
                        if (null != playBoxCodes) {
                            intent.putExtra("playBoxCodes", playBoxCodes.toString());
                        }
                        if (null != treasureBoxes) {
                            intent.putExtra("treasureBoxes", treasureBoxes.toString());
                        }
                        if (roomInfo != null) {
                            intent.putExtra("roomInfo", roomInfo);
                        }
                        context.startActivity(intent);
                    } else {
                        // Status -4117 is handled on its own: the raw server message goes to
                        // showMessageDialog, with no fallback text, and the room page is not
                        // closed.
                        if (resultCode == -4117) {
                            showMessageDialog(context, json.optString("message"));
                            return;
                        }
                        // Other failures get the same fallback text and the same dialog-or-toast
                        // choice as openRoomWithProtocol.
                        if (TextUtils.isEmpty(message)) {
                            message = Utils.getString(R.string.dialog_text_can_not_connect_serv);
                        }
                        if (context instanceof AudioShowActivity) {
                            showErrorDialog((AudioShowActivity) context, message);
                        } else {
                            Utils.showToast(message);
                        }
                    }
                }
            }
        });
    }

    /**
     * 简单进入房间（使用默认参数）
     * 
     * @param context 上下文
     * @param roomId 房间ID
     * @param roomType 房间类型
     * @param coverPhoto 封面图URL
     * @param userRoute 用户路由标识
     */
    public static void enterRoomSimple(Context context, int roomId, int roomType, String coverPhoto, int userRoute) {
        // This keeps the caller's roomType. forceClose, isHighQuality and isNewTask are false, and
        // the protocol is "".
        enterRoomWithOptions(context, roomId, roomType, false, coverPhoto, false, false, userRoute, "");
    }

    /**
     * 使用上下文映射进入房间
     * 
     * @param context 上下文
     * @param roomId 房间ID
     * @param roomType 房间类型
     * @param coverPhoto 封面图URL
     * @param roomParams 上下文映射
     * @param userRoute 用户路由标识
     */
    public static void enterRoomWithMap(Context context, int roomId, int roomType, String coverPhoto,
                                         HashMap<String, String> roomParams, int userRoute) {
        // isFollowList is false and tagId is 0, and this goes through enterRoom, so click blocking
        // applies.
        enterRoom(context, roomId, roomType, coverPhoto, roomParams, false, userRoute, 0);
    }

    /**
     * 带选项进入房间
     * 
     * @param context 上下文
     * @param roomId 房间ID
     * @param roomType 房间类型
     * @param isHighQuality 质量标志
     * @param coverPhoto 封面图URL
     * @param isNewTask 是否创建新任务
     * @param forceClose 踢出提示关闭后是否结束当前房间页
     * @param userRoute 用户路由标识
     * @param protocol 协议字符串
     */
    public static void enterRoomWithOptions(Context context, int roomId, int roomType, boolean isHighQuality,
                                             String coverPhoto, boolean isNewTask, boolean forceClose,
                                             int userRoute, String protocol) {
        // isFavoriteList is always false here, so every caller of this method arrives with
        // isFollowList false.
        enterRoomFull(context, roomId, roomType, isHighQuality, coverPhoto, isNewTask, forceClose, false, userRoute, protocol);
    }

    /**
     * 以未知来源、空协议进入房间
     * 
     * @param context 上下文
     * @param roomId 房间ID
     * @param coverPhoto 封面图URL
     */
    public static void enterRoomWithSource(Context context, int roomId, String coverPhoto) {
        // An empty protocol string is still put as an extra; it is not left out.
        enterRoomWithSourceCode(context, roomId, coverPhoto, "");
    }

    /**
     * 根据用户路由进入房间
     * 
     * @param context 上下文
     * @param roomId 房间ID
     * @param coverPhoto 封面图URL
     * @param userRoute 用户路由标识
     */
    public static void enterRoomWithUserRoute(Context context, int roomId, String coverPhoto, int userRoute) {
        // roomType is fixed to 0, with no new task, no forced close and an empty protocol.
        enterRoomWithOptions(context, roomId, 0, false, coverPhoto, false, false, userRoute, "");
    }

    /**
     * 以未知来源、指定协议进入房间
     * 
     * @param context 上下文
     * @param roomId 房间ID
     * @param coverPhoto 封面图URL
     * @param protocol 协议字符串
     */
    public static void enterRoomWithSourceCode(Context context, int roomId, String coverPhoto, String protocol) {
        // The route is RoomEnterSource.UNKNOWN, whose value is 1.
        enterRoomWithOptions(context, roomId, 0, false, coverPhoto, false, false,
                RoomEnterSource.UNKNOWN.getValue(), protocol);
    }

    /**
     * 不带封面图进入房间
     * 
     * @param context 上下文
     * @param roomId 房间ID
     * @param isNewTask 是否创建新任务
     * @param routeType 用户路由标识
     */
    public static void enterRoomFromFollowList(Context context, int roomId, boolean isNewTask, int routeType) {
        // The cover photo is an empty string, not null, and the route comes straight from
        // routeType.
        enterRoomWithOptions(context, roomId, 0, false, "", isNewTask, false, routeType, "");
    }

    /**
     * 房间进入来源枚举
     * 
     * <p>定义了各种进入房间的来源。</p>
     */
    public enum RoomEnterSource {
        /** 未知来源 */
        UNKNOWN(1),
        
        /** 房间滑动-向前 */
        ROOM_SCROLL_FORWARD(2),
        
        /** 房间滑动-向后 */
        ROOM_SCROLL_BACKWARD(3),
        
        /** 全局轨道 */
        GLOBAL_TRACK(4),
        
        /** 次要轨道 */
        SECONDARY_TRACK(5),
        
        /**
         * These four codes use seven-digit values, unlike the small codes around them. Codes need
         * not be ordered or contiguous; only getValue is used.
         */
        SHORT_VIDEO_PAGE(8900000),

        
        PUSH_NOTIFICATION(8900001),
        
        ANCHOR_CARD_PAGE(8900002),
        
        ANCHOR_CARD_RECOMMENDATION_PAGE(8900003),

        /**
         * 66 sits apart from the other small codes.
         */
        ANCHOR_STORY_PAGE(66),
        
        /** 搜索推荐 */
        SEARCH_RECOMMENDATION(16),
        
        /** 搜索结果 */
        SEARCH_RESULT(17),
        
        /** 退出房间推荐弹窗 */
        EXIT_ROOM_RECOMMENDATION_DIALOG(9),
        
        /** 名片页面进入房间 */
        CARD_PAGE_ENTER_ROOM(10),
        
        /** 超级轨道 */
        SUPER_TRACK(6),

        /**
         * 8 is listed after 6 and between the documented codes; the declaration order does not
         * follow the values.
         */
        LEFT_SLIDE_RECOMMENDATION_DIALOG(8),
        
        /** PK普通对战 */
        PK_NORMAL(13),
        
        /**
         * 14 lies between PK_NORMAL and PK_FIGHT_THE_LANDLORD in value.
         */
        PK_KISS_QUEEN(14),
        
        /** PK斗地主 */
        PK_FIGHT_THE_LANDLORD(15),

        /** 游戏入口 */
        FROM_GAME(18),
        
        /** 聊天详情 */
        CHAT_DETAILS(32),

        /**
         * Codes 33, 34 and 35 follow CHAT_DETAILS in sequence.
         */
        HOME_PAGE_INTENT(33),

        HOME_VEST_PAGE_INTENT(34),
        
        HOME_VEST_HALL_PAGE(35),
        
        /** 军团详情页-主播 */
        ARMY_DETAILS_PAGE_ANCHOR(36),
        
        /** 军团详情页-主播-更多 */
        ARMY_DETAILS_PAGE_ANCHOR_MORE(37),
        
        /** PK安排麦位 */
        PK_ARRANGE_MIC(45),
        
        /** 左侧滑动关注模块 */
        LEFT_SLIDE_FOLLOW_MODULE(47),
        
        /** 房间海报横幅 */
        ROOM_POSTER_BANNER(51),
        
        /** 房间全屏H5 */
        ROOM_FULL_SCREEN_H5(52),
        
        /** 首页广告 */
        HOME_ADVERTISEMENT(55),
        
        /** 协议H5全屏房间 */
        PROTOCOL_H5_FULL_SCREEN_ROOM(62),
        
        /** 排行榜基础代码 */
        RANK_TAB_BASE(800),
        
        /** 首页标签基础代码 */
        HOME_TAB_BASE(900),
        
        /** 协议未知 */
        PROTOCOL_UNKNOWN(1000);

        /**
         * The value is set only by the constructor and never changed afterwards, so getValue is
         * constant for each constant.
         */
        private int value;

        RoomEnterSource(int value) {
            this.value = value;
        }

        /**
         * 获取枚举值
         * 
         * @return 枚举值
         */
        public int getValue() {
            return value;
        }

        /**
         * 构建首页标签来源码
         * <p>将基础值900与标签索引拼接</p>
         * 
         * @param sourceCode 标签索引
         * @return 完整的来源码
         */
        public static int buildHomeTabCode(int sourceCode) {
            // The pattern "0000" pads the index to at least four digits: 5 becomes "0005" and
            // 12345 stays "12345".
            DecimalFormat decimalFormat = new DecimalFormat("0000");
            // An int plus a String concatenates rather than adds, so 900 and "0005" give
            // "9000005", and 12345 gives "90012345".
            String source = String.valueOf(HOME_TAB_BASE.getValue() + decimalFormat.format(sourceCode));
            try {
                // The concatenated digits are parsed back into the int source code.
                return Integer.parseInt(source);
            } catch (NumberFormatException e) {
                // A negative index gives "900-0005", and a large one such as 1234567890 gives
                // "9001234567890", which is beyond int range. Both fail to parse and fall back to
                // the plain base value 900.
                return HOME_TAB_BASE.getValue();
            }
        }
    }
}
