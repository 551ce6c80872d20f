/*
 * Shows the anchors invited to a multi-anchor PK. For each PKAnchorInfoBean, convert fills in
 * avatar, nickname, invite status and level badge. While an invite is pending it also starts an
 * InviteCountDownTimer that rewrites a remaining-time label every second. The running timer is
 * kept as the tag of that TextView, so rebinding a recycled row can cancel it first, and the timer
 * clears the tag itself when it finishes.
 */
package app.adapter;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.domain.pk.PKAnchorInfoBean;

import app.common.ImageLoaderHelper;

public class PkAnchorAdapter extends BaseQuickAdapter<PKAnchorInfoBean, BaseViewHolder> {

    public PkAnchorAdapter() {
        super(R.layout.item_appoint_multi_pk);
    }

    @Override
    protected void convert(BaseViewHolder helper, PKAnchorInfoBean item) {
        ImageView iv_avatar = helper.getView(R.id.iv_appoint_multi_pk_anchor_avatar);
        ImageLoaderHelper.loadRounded(item.getAvatar(), iv_avatar);
        ImageView iv_level = helper.getView(R.id.tv_appoint_multi_pk_anchor_level);
        TextView tv_appoint_multi_pk_anchor_invite_time = helper.getView(R.id.tv_appoint_multi_pk_anchor_invite_time);
        helper.setText(R.id.tv_appoint_multi_pk_anchor_nickname, item.getNickname());
        TextView tv_status = helper.getView(R.id.tv_appoint_multi_pk_anchor_invite_state);
        // Status 1 gets the darker text color; every other status uses the lighter gray.
        tv_status.setTextColor(Color.parseColor(item.getStatus() == 1 ? "#414141" : "#999999"));
        // Status 0 is pending, 1 is accepted, and any other value is shown as refused.
        switch (item.getStatus()) {
            case 0:
                helper.setText(R.id.tv_appoint_multi_pk_anchor_invite_state, "等待答复");
                break;
            case 1:
                helper.setText(R.id.tv_appoint_multi_pk_anchor_invite_state, "已同意");
                break;
            default:
                helper.setText(R.id.tv_appoint_multi_pk_anchor_invite_state, "已拒绝");
        }
        //倒计时的处理
        InviteCountDownTimer countDownTimer = (InviteCountDownTimer) tv_appoint_multi_pk_anchor_invite_time.getTag();
        //取消上次的倒计时
        if (countDownTimer != null) {
            // A recycled row may still carry a timer from the item it showed before; without
            // cancelling it, that timer would keep writing into this row's label.
            countDownTimer.cancel();
        }
        // A countdown runs only for a pending invite with a nonzero timeout; pkTimeOut is in
        // seconds, so 30 gives a 30000 ms timer ticking every 1000 ms.
        if (item.getPkTimeOut() == 0||item.getStatus() != 0) {
            tv_appoint_multi_pk_anchor_invite_time.setVisibility(View.GONE);
        } else {
            tv_appoint_multi_pk_anchor_invite_time.setVisibility(View.VISIBLE);
            countDownTimer = new InviteCountDownTimer(item.getPkTimeOut() * 1000, 1000, tv_appoint_multi_pk_anchor_invite_time);
            countDownTimer.start();
            tv_appoint_multi_pk_anchor_invite_time.setTag(countDownTimer);
        }
        // An empty level string hides the level badge instead of loading an image.
        if (!TextUtils.isEmpty(item.getLevel())) {
            ImageLoaderHelper.loadPlain(item.getLevel(), iv_level);
            iv_level.setVisibility(View.VISIBLE);
        } else {
            iv_level.setVisibility(View.GONE);
        }

    }

    private class InviteCountDownTimer extends CountDownTimer {
        TextView timerText;

        public InviteCountDownTimer(long millisInFuture, long countDownInterval, TextView tv_appoint_multi_pk_anchor_invite_time) {
            super(millisInFuture, countDownInterval);
            timerText = tv_appoint_multi_pk_anchor_invite_time;
        }

        @Override
        public void onFinish() {
            // Clearing the tag stops the next convert from cancelling a timer that has already
            // finished, and dropping the TextView reference releases it.
            timerText.setText("");
            timerText.setTag(null);
            timerText.setVisibility(View.GONE);
            timerText = null;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Turns the remaining milliseconds into whole seconds: 125000 becomes 125, which is
            // minutes 2 and seconds 5, shown as 02:05, while 600 seconds shows as 10:00.
            int leftMils = Integer.parseInt(String.valueOf(millisUntilFinished)) / 1000;
            StringBuffer sb = new StringBuffer();
            sb.append("距离邀请结束还剩 ");
            int minus = leftMils / 60;
            // Minutes and seconds below 10 get a leading zero and zero becomes 00, so each part
            // has at least two digits.
            if (minus >= 10) {
                sb.append(minus + ":");
            } else if (minus < 10 && minus > 0) {
                sb.append("0" + minus + ":");
            } else {
                sb.append("00:");
            }
            int seconds = leftMils % 60;

            if (seconds >= 10) {
                sb.append(seconds);
            } else if (seconds < 10 && seconds > 0) {
                sb.append("0" + seconds);
            } else {
                sb.append("00");
            }

            timerText.setText(sb);

        }

    }
}
