package com.alsania.show.pk.view;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsania.domain.PKHXInfoBean;
import com.alsania.show.bean.InviteBraneMexBean;
import com.alsania.show.bean.RoomInvitePkBean;

/**
 * Overlay of the PK poster: the last seconds of the battle round in its middle, each side's result
 * (win, lose or draw) once the round ends, and the top user's own countdown. A win value of 2 is a
 * win; equal values are a draw.
 */
public class PkResultView extends FrameLayout {

    /** Told when the result of a PK has been shown. */
    public interface ResultAnimationListener {
        void onAnimationFinished(PKHXInfoBean bean);
    }

    private static final int WIN = 2;
    private static final int COUNTDOWN_SECONDS = 5;
    private static final long RESULT_ANIMATION_MS = 1500;

    private final TextView countdownText;
    private final TextView selfResultText;
    private final TextView opponentResultText;
    private final TextView timeTickText;
    private ResultAnimationListener listener;
    private CountDownTimer countdownTimer;
    private CountDownTimer timeTickTimer;
    private Runnable resultFinished;
    private int pkId;

    public PkResultView(Context context) {
        this(context, null);
    }

    public PkResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        countdownText = addText(Gravity.CENTER, 32, Color.parseColor("#ffd700"));
        selfResultText = addText(Gravity.START | Gravity.CENTER_VERTICAL, 24, Color.parseColor("#e91f0c"));
        opponentResultText = addText(Gravity.END | Gravity.CENTER_VERTICAL, 24, Color.parseColor("#0090ff"));
        timeTickText = addText(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 12, Color.WHITE);
    }

    private TextView addText(int gravity, int sizeSp, int color) {
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        text.setTextColor(color);
        text.setShadowLayer(2, 0, 0, Color.BLACK);
        text.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
        int margin = (int) (16 * getResources().getDisplayMetrics().density);
        params.setMargins(margin, 0, margin, 0);
        addView(text, params);
        return text;
    }

    public void setOnResultAnimationFinishedListener(ResultAnimationListener listener) {
        this.listener = listener;
    }

    /** Sets the PK the next results belong to; a new PK clears the last one's result. */
    public void setResult(int pkId) {
        if (this.pkId != pkId) {
            clearResult();
        }
        this.pkId = pkId;
    }

    /**
     * Counts down the last seconds of the battle round in the middle of the poster, from the share
     * of the last five seconds already gone (0 to 1).
     */
    public void showCountdown(float progress) {
        cancelCountdown();
        int seconds = Math.max(1, Math.round(COUNTDOWN_SECONDS * (1 - progress)));
        countdownText.setText(String.valueOf(seconds));
        countdownText.setVisibility(VISIBLE);
        countdownTimer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long left = (millisUntilFinished + 999) / 1000;
                countdownText.setText(String.valueOf(left));
                countdownText.setScaleX(1.5f);
                countdownText.setScaleY(1.5f);
                countdownText.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
            }

            @Override
            public void onFinish() {
                countdownText.setVisibility(GONE);
            }
        }.start();
    }

    public void hideCountdown() {
        cancelCountdown();
        countdownText.setVisibility(GONE);
    }

    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /** The top user's own countdown, in milliseconds; nothing shows for zero or less. */
    public void onTimeTick(long millis) {
        cancelTimeTick();
        if (millis <= 0) {
            timeTickText.setVisibility(GONE);
            return;
        }
        timeTickText.setVisibility(VISIBLE);
        timeTickTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeTickText.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                timeTickText.setVisibility(GONE);
            }
        }.start();
    }

    private void cancelTimeTick() {
        if (timeTickTimer != null) {
            timeTickTimer.cancel();
            timeTickTimer = null;
        }
    }

    /** Result of a PK from its state message; the listener hears of it once it has been shown. */
    public void showHxResult(final PKHXInfoBean bean) {
        showSides(bean.getWin(), bean.getToWin());
        resultFinished = () -> {
            resultFinished = null;
            if (listener != null) {
                listener.onAnimationFinished(bean);
            }
        };
        postDelayed(resultFinished, RESULT_ANIMATION_MS);
    }

    /** Result of a room-invite PK from both rooms' entries. */
    public void showResult(InviteBraneMexBean self, InviteBraneMexBean opponent, RoomInvitePkBean msg) {
        if (self == null || opponent == null) {
            return;
        }
        showSides(self.win, opponent.win);
    }

    private void showSides(int selfWin, int opponentWin) {
        hideCountdown();
        showSide(selfResultText, selfWin, opponentWin);
        showSide(opponentResultText, opponentWin, selfWin);
    }

    private void showSide(TextView text, int win, int otherWin) {
        text.setText(win == otherWin ? "平" : win == WIN ? "胜" : "负");
        text.setVisibility(VISIBLE);
        text.setAlpha(0f);
        text.setScaleX(2f);
        text.setScaleY(2f);
        text.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(RESULT_ANIMATION_MS / 2).start();
    }

    private void clearResult() {
        if (resultFinished != null) {
            removeCallbacks(resultFinished);
            resultFinished = null;
        }
        selfResultText.setVisibility(GONE);
        opponentResultText.setVisibility(GONE);
    }

    /** Back to idle: no countdown, no result, no PK. */
    public void reset() {
        hideCountdown();
        cancelTimeTick();
        timeTickText.setVisibility(GONE);
        clearResult();
        pkId = 0;
    }
}
