package com.alsania.show.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alsania.domain.GameTicketBean;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.ShowProp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.drameren.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.common.AppPrefs;
import app.request.TaskParams;
import app.response.ServerApi;

/**
 * The room's function actions that go to the server: the live-remind and anonymous switches, the
 * cloth, beautiful-number and game-ticket lists, and the purchase of a prop (PropTabs.MSG_BUY_PROP
 * sent to getHandler()). Each request runs in the room screen's task queue with this presenter's
 * handler; the results are stored in the room screen and reported to the listener by onShowAction.
 */
public class AudioShowPresenter {

    private static final int TASK_LIVE_REMIND = 200038;
    private static final int TASK_ANONYMOUS = 20123;
    private static final int TASK_BEAUTY_PROPS = 20117;
    private static final int TASK_CLOTH_PROPS = 20124;
    private static final int TASK_GAME_TICKET = 20125;
    private static final int TASK_BUY_PROP = 200043;
    /** The push type of one anchor's live remind (as the message settings send it). */
    private static final int PUSH_TYPE_ANCHOR = 4;

    private final AudioShowActivity activity;
    private final ShowActionListener listener;
    private final Handler handler;

    public AudioShowPresenter(AudioShowActivity activity, ShowActionListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onMessage(msg);
            }
        };
    }

    /** The handler the prop panels send MSG_BUY_PROP to; task results arrive on it too. */
    public Handler getHandler() {
        return handler;
    }

    /** Turns the live remind of the anchor on or off (the opposite of the room's state). */
    public void toggleLiveRemind(int anchorUid) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("push", activity.liveRemindState == 1 ? 0 : 1);
        params.put("fuid", anchorUid);
        params.put("type", PUSH_TYPE_ANCHOR);
        addTask(TASK_LIVE_REMIND, params);
    }

    /** Turns the user's anonymity (hidden in rooms) on or off from the given current state (1 on). */
    public void toggleAnonymous(int anonymous) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", AppPrefs.getLoginInfo(activity).getUserId());
        // The server's state: 1 hidden, 2 shown (as the settings screen sends it).
        params.put("state", anonymous == 1 ? 2 : 1);
        addTask(TASK_ANONYMOUS, params);
    }

    public void requestClothProps() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", "cloth");
        addTask(TASK_CLOTH_PROPS, params);
    }

    public void requestGameTicket(LoginResultInfo loginInfo) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", loginInfo.getUserId());
        addTask(TASK_GAME_TICKET, params);
    }

    public void requestBeautyProps() {
        addTask(TASK_BEAUTY_PROPS, new HashMap<String, Object>());
    }

    private void addTask(int id, HashMap<String, Object> params) {
        activity.addTask(new TaskParams(id, params), activity, handler);
    }

    @SuppressWarnings("unchecked")
    private void onMessage(Message msg) {
        if (msg.what == PropTabs.MSG_BUY_PROP) {
            ShowProp prop = (ShowProp) msg.obj;
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("product_id", prop.admin_pid);
            addTask(TASK_BUY_PROP, params);
            return;
        }
        HashMap<Object, Object> result = (HashMap<Object, Object>) msg.obj;
        if (result == null || activity.isFinishing()) {
            return;
        }
        Object code = result.get(ServerApi.statusCodeKey);
        if (!(code instanceof Integer)) {
            Utils.showToastRes(R.string.network_error);
            return;
        }
        if ((Integer) code != 0) {
            String message = (String) result.get(ServerApi.messageKey);
            if (!TextUtils.isEmpty(message)) {
                Utils.showToast(message);
            }
            return;
        }
        switch (msg.what) {
            case TASK_LIVE_REMIND:
                activity.liveRemindState = activity.liveRemindState == 1 ? 0 : 1;
                listener.onShowAction(ShowActionListener.ActionType.LIVE_REMIND, activity.liveRemindState);
                break;
            case TASK_ANONYMOUS: {
                int anonymous = activity.roomBaseInfo.getAnonymous() == 1 ? 0 : 1;
                activity.roomBaseInfo.setAnonymous(anonymous);
                // The settings screen keeps the same switch: 1 hidden, 2 shown.
                AppPrefs.saveHiderState(activity, anonymous == 1 ? 1 : 2);
                listener.onShowAction(ShowActionListener.ActionType.ANONYMOUS, anonymous);
                break;
            }
            case TASK_CLOTH_PROPS: {
                Object props = result.get("prop_list");
                listener.onShowAction(ShowActionListener.ActionType.CLOTH,
                        props != null ? props : new LinkedHashMap<String, ArrayList<ShowProp>>());
                break;
            }
            case TASK_BEAUTY_PROPS: {
                // The list holds one number a tab; the panel shows a tab's numbers in pages.
                LinkedHashMap<String, ArrayList<ShowProp>> kinds = new LinkedHashMap<String, ArrayList<ShowProp>>();
                Map<String, ShowProp> props = (Map<String, ShowProp>) result.get("prop_list");
                if (props != null) {
                    for (Map.Entry<String, ShowProp> entry : props.entrySet()) {
                        ArrayList<ShowProp> list = kinds.get(entry.getKey());
                        if (list == null) {
                            list = new ArrayList<ShowProp>();
                            kinds.put(entry.getKey(), list);
                        }
                        list.add(entry.getValue());
                    }
                }
                listener.onShowAction(ShowActionListener.ActionType.BEAUTY_NUMBER, kinds);
                break;
            }
            case TASK_GAME_TICKET: {
                List<GameTicketBean> tickets = (List<GameTicketBean>) result.get("ticket");
                listener.onShowAction(ShowActionListener.ActionType.GAME_TICKET,
                        tickets != null ? tickets : new ArrayList<GameTicketBean>());
                break;
            }
            case TASK_BUY_PROP:
                Utils.showToastRes(R.string.room_prop_bought);
                break;
            default:
                break;
        }
    }
}
