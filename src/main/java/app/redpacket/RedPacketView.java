/*
 * Shows a countdown badge for pending red packets in an audio room and opens their web dialogs.
 * Packets arrive from loadPackets, which queries the room, or from onPacketReceived, which takes a
 * pushed message. A packet with time left gets its own running timer and is queued; one already
 * due opens its details dialog at once. Only the head packet's timer drives the badge through the
 * shared timerListener, which moves on to the next packet when that timer finishes. Hide and
 * destroy calls, registered for in the constructor, cancel all timers and empty the queue.
 */
package app.redpacket;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.redpacket.RedPacketNewBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.FileLogger;
import app.pk.ImageLoader2;
import app.redpacket2.RedPacketWebDialog;
import app.response.ApiClient;

public class RedPacketView implements LifecycleObserver {
    private AudioShowActivity activity;
    private LinearLayout container;
    private TextView countDownText;
    private ImageView redPacketIcon;
    /**
     * Packets with running timers, in arrival order; index 0 is the one shown on the badge.
     */
    private ArrayList<RedPacketNewBean> packets = new ArrayList();
    /**
     * Attached only to the head packet's timer. By the time onFinish runs, the timer has already
     * removed its packet, so index 0 is the next packet: its timer takes over this listener and
     * its icon is loaded. With no packets left, the badge hides. Example: packets due in 5s and
     * 20s; at 5s the first is removed, and the badge then shows the second counting down from 15s.
     */
    private RedPacketView.TimerListener timerListener = new RedPacketView.TimerListener() {
        public void onFinish(RedPacketView.RedPacketTimer timer) {
            if (RedPacketView.this.packets.size() == 0) {
                RedPacketView.this.container.setVisibility(View.GONE);
            } else {
                RedPacketView.this.packets.get(0).getTimer().setListener(this);
                ImageLoader2.loadImageFromView(RedPacketView.this.packets.get(0).getImageKey(), RedPacketView.this.redPacketIcon);
            }

        }

        public void onTick(RedPacketView.RedPacketTimer timer, int seconds) {
            RedPacketView.this.countDownText.setText(seconds + "s");
        }
    };

    /**
     * Registers for lifecycle calls before binding views. The container must hold the icon and
     * countdown views that bindViews looks up.
     */
    public RedPacketView(AudioShowActivity activity, LinearLayout container) {
        this.activity = activity;
        this.container = container;
        this.registerLifecycle();
        this.bindViews();
    }

    private void clearPackets() {
        this.redPacketIcon.setImageResource(0);
        this.countDownText.setText("");
        this.container.setVisibility(View.GONE);

        // Every timer is cancelled before the clear, so none can fire onFinish later and open a
        // dialog for a packet that is gone.
        for(int i = 0; i < this.packets.size(); ++i) {
            this.packets.get(i).getTimer().cancel();
        }

        this.packets.clear();
    }

    private void addPacket(RedPacketNewBean bean) {
        if (bean != null) {
            // A countdown of zero or less means the packet is already due. Its details open
            // directly and it is never queued.
            if (bean.getCountDown() <= 0) {
                this.openDetails(bean.getGameId());
            } else {
                // The countdown is in seconds: 30 becomes a 30000 ms timer ticking every second.
                RedPacketView.RedPacketTimer timer = new RedPacketView.RedPacketTimer(bean.getCountDown() * 1000, 1000L);
                // Only a packet entering an empty queue shows the badge and gets the shared
                // listener. Later packets wait with their timers running silently.
                if (this.packets.size() == 0) {
                    this.container.setVisibility(View.VISIBLE);
                    timer.setListener(this.timerListener);
                    ImageLoader2.loadImageFromView(bean.getImageKey(), this.redPacketIcon);
                }

                timer.setGameId(bean.getGameId());
                timer.start();
                bean.setTimer(timer);
                this.packets.add(bean);
            }
        }
    }

    private void bindViews() {
        this.redPacketIcon = (ImageView)this.container.findViewById(R.id.iv_red_packet_new_type);
        this.countDownText = (TextView)this.container.findViewById(R.id.tv_red_packet_new_count_down);
        this.container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With exactly one packet, a click opens its details, but is ignored if it follows
                // another click too quickly. With none or several packets, the list dialog opens.
                if (RedPacketView.this.packets.size() == 1) {
                    if (Utils.isFastClick()) {
                        return;
                    }

                    RedPacketView.this.openDetails(RedPacketView.this.packets.get(0).getGameId());
                } else {
                    RedPacketView.this.openList();
                }

            }
        });
    }

    private void handleRoomResponse(final int roomId, BaseHttpRequest request, Object result) {
        // Ignores replies that are not JSON, that arrive once the activity is finishing, or that
        // belong to a room other than the activity's current one.
        if (result instanceof JSONObject && this.activity != null && !this.activity.isFinishing()) {
            if (roomId != this.activity.getRoomId()) {
                return;
            }

            JSONObject data = (JSONObject)result;
            int code = data.optInt("statuscode");
            String message = data.optString("message");
            // A statuscode of 0 means success; any other code shows the server message as a toast.
            // Each returned packet goes through addPacket, so due ones open at once.
            if (code == 0) {
                data = data.optJSONObject("data");
                if (data != null) {
                    JSONArray roomRedPackets = data.optJSONArray("roomRedPackets");
                    if (roomRedPackets == null) {
                        return;
                    }

                    ArrayList<RedPacketNewBean> packets = RedPacketNewBean.jsonToList(roomRedPackets);

                    for(int i = 0; i < packets.size(); ++i) {
                        this.addPacket(packets.get(i));
                    }
                }
            } else {
                Utils.showToast(message);
            }
        }

    }

    public void loadPackets() {
        RequestParams params = new RequestParams();
        // The room id is captured now so that handleRoomResponse can compare it with the
        // activity's room when the reply arrives.
        final int roomId = this.activity.getRoomId();
        ResponseParser parser = new ResponseParser(1);
        String url = ApiClient.getInstance().buildUrl("v2/multiRedPacket/room/" + roomId);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this.activity);
        request.getRequest((req, result) -> {
            this.handleRoomResponse(roomId, req, result);
        });
    }

    public void openDetails(int gameId) {
        this.showDialog(ResourceManager.redPacketDetails(), gameId, 0, false);
    }

    public void onPacketReceived(JSONObject data) {
        this.addPacket(RedPacketNewBean.jsonToBeanMsg(data));
    }

    public void openSendDialog() {
        this.showDialog(ResourceManager.sendRedPacket(), 0, 0, true);
    }

    public void showDialog(String url, int gameId, int bonusId, boolean isSendPacket) {
        // Does nothing once the activity is finishing. Callers pass 0 for gameId or bonusId when
        // the dialog concerns no particular packet or bonus.
        if (this.activity != null && !this.activity.isFinishing()) {
            RedPacketWebDialog dialog = new RedPacketWebDialog();
            dialog.show(this.activity, url, this.activity.getRoomId(), gameId, bonusId, isSendPacket, () -> {
                this.onDialogClosed();
            });
        }

    }

    public void openList() {
        this.showDialog(ResourceManager.redPacketList(), 0, 0, false);
    }

    public void openRollList(int gameId, int bonusId) {
        this.showDialog(ResourceManager.redPacketRollList(), gameId, bonusId, false);
    }

    private void onDialogClosed() {
    }

    public void onHide() {
        this.clearPackets();
    }

    public void onDestroy() {
        this.clearPackets();
    }

    public void registerLifecycle() {
        LifecycleRegistrar.registerLifecycle(this);
    }

    public interface TimerListener {
        void onFinish(RedPacketView.RedPacketTimer timer);

        void onTick(RedPacketView.RedPacketTimer timer, int seconds);
    }

    public interface CountdownListener {
        void onFinish(RedPacketView.RedPacketTimer timer);

        void onTick(RedPacketView.RedPacketTimer timer, int seconds);
    }

    /**
     * One timer per queued packet, matched to it by gameId. listener is the badge listener, set
     * only while its packet is at the head. externalListener is a separate public hook, also
     * called on each tick and on finish.
     */
    public class RedPacketTimer extends CountDownTimer {
        public RedPacketView.CountdownListener externalListener;
        public int gameId;
        public RedPacketView.TimerListener listener;
        public int secondsLeft;

        public RedPacketTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Removes its own packet from the queue. Unless an external listener is set, it also opens
         * that packet's details when the shared RedPacketWebDialog's map has no entry for that
         * gameId. Listeners run after the removal, which the badge listener relies on to find the
         * next packet at index 0.
         */
        public void onFinish() {
            this.secondsLeft = 0;

            for(int i = 0; i < RedPacketView.this.packets.size(); ++i) {
                RedPacketNewBean current = RedPacketView.this.packets.get(i);
                if (current.getGameId() == this.gameId) {
                    RedPacketWebDialog dialog;
                    if (this.externalListener == null) {
                        dialog = RedPacketWebDialog.getInstance();
                        Map dialogMap = dialog.getDialogs();
                        FileLogger.logInfo("RedPacketWebDialog", "倒计时结束：dialogMap内容  === " + dialogMap.toString());
                        if (!dialogMap.containsKey(current.getGameId())) {
                            FileLogger.logInfo("RedPacketWebDialog", "倒计时结束：dialogMap中不包含该gameId，展示dialog  === " + current.getGameId());
                            RedPacketView.this.openDetails(current.getGameId());
                        }
                    }

                    RedPacketView.this.packets.remove(current);
                    break;
                }
            }

            if (this.listener != null) {
                this.listener.onFinish(this);
            }

            if (this.externalListener != null) {
                this.externalListener.onFinish(this);
            }

        }

        public void onTick(long millisUntilFinished) {
            String s = String.valueOf(millisUntilFinished);
            // Integer division turns the milliseconds left into whole seconds, so 4999 ms shows as
            // 4s.
            this.secondsLeft = Integer.parseInt(s) / 1000;
            if (this.listener != null) {
                this.listener.onTick(this, this.secondsLeft);
            }

            if (this.externalListener != null) {
                this.externalListener.onTick(this, this.secondsLeft);
            }

        }

        public void setListener(RedPacketView.TimerListener listener) {
            this.listener = listener;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }
    }
}
