/*
 * Turns a touch view into a combo gift button. Each tap or hold tick counts a hit and plays
 * number, scale, splash, flower and optional vibration effects, and an idle countdown ends the
 * combo. onTouch tells a tap from a hold, and a hold starts a tick message on a main-looper
 * handler that re-posts itself while the view stays pressed. Releasing or leaving the view
 * schedules the countdown; any new hit interrupts it, and when it finishes the layout resets,
 * reports its hit count and hides. setupClick and both listeners must be set before the first hit,
 * as they are used without checks.
 */
package com.alsania.view.combo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.drameren.ui.R;
import com.alsania.view.combo.flower.FlowerParticle2;
import com.alsania.view.combo.flower.FlowerResources;

import combo.ComboNumberViews;

import app.common.DensityUtils;
import app.common.FileLogger;

import java.util.ArrayList;

public class ComboHitGiftLayout extends RelativeLayout implements View.OnTouchListener, Handler.Callback {
    private Vibrator vibrator;
    private LinearLayout comboTextLayout;
    private LottieAnimationView countDownAnim;
    private LottieAnimationView scaleAnim;
    private RelativeLayout waterLayout;
    private TextView moneyText;

    private View touchView;
    private RelativeLayout comboRootLayout;
    /**
     * Counts the ticks of the current hold. handleComboTick uses it to choose the next interval,
     * and scheduleCountDown resets it to 0.
     */
    private int comboStep;
    private boolean shockEnabled;
    /**
     * Set once a hold has produced a tick. Releasing or leaving the view schedules the countdown
     * only while it is set, and a tap clears it.
     */
    private boolean comboActive;
    /**
     * The delay before the next hold tick and the animation time of that tick. It returns to 200
     * whenever a hold ends or the state resets.
     */
    private long intervalMs = 200L;
    private long lastDownTime;
    private long lastUpTime;
    /**
     * Running hit total shown as digits. At 10 or more, the red styles replace the yellow ones.
     */
    private int comboCount;
    /**
     * Copy of comboCount for the HitCountListener. resetState zeroes comboCount but not this
     * field, so the value reported on hide is the total before the reset.
     */
    private int hitCount;

    /**
     * Records which scale animation is loaded, so the asset is set only when the colour changes.
     */
    private boolean yellowStyle;
    private boolean redStyle;
    private View rootView;
    private ComboNumberViews pool;
    /**
     * Set once the countdown asset is chosen, so a countdown keeps its colour. It is cleared when
     * a countdown ends or is interrupted.
     */
    private boolean countDownStyleSet;
    private HitCountListener hitCountListener;
    private RelativeLayout flowerLayout;
    private ComboHitListener comboHitListener;

    /**
     * A press released sooner than this counts as a tap. It is also the delay before the first
     * hold tick and the animation time of a tap's hit.
     */
    private final long touchHoldMs = 200L;

    /**
     * The wait between the end of input and the start of the countdown.
     */
    private final long resetDelayMs = 300L;

    /**
     * what codes for the handler: a hold tick, the countdown start, and hiding the number.
     */
    private final int messageTouch = 2;
    private final int messageCountDown = 3;
    private final int messageClear = 4;

    /**
     * The number hides this long after its last update.
     */
    private final long clearDelayMs = 3000L;
    private Handler handler;

    public ComboHitGiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bound to the main looper with this class as callback, so every delayed step runs in
        // handleMessage on the UI thread.
        handler = new Handler(Looper.getMainLooper(), this);
        initViews(context);
    }

    public ComboHitGiftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler(Looper.getMainLooper(), this);
        initViews(context);
    }

    /**
     * Returns to idle. Interval, count, styles and step are cleared, and every pending tick,
     * countdown and clear message is dropped. Splashes and digits are removed, and both animations
     * are stopped and hidden.
     */
    private void resetState() {
        intervalMs = 200L;
        comboCount = 0;
        lastUpTime = 0L;
        lastDownTime = 0L;
        yellowStyle = false;
        redStyle = false;
        countDownStyleSet = false;
        comboStep = 0;
        handler.removeCallbacksAndMessages(null);
        waterLayout.removeAllViews();
        comboTextLayout.removeAllViews();
        comboTextLayout.setVisibility(View.GONE);
        if (scaleAnim.isAnimating()) {
            scaleAnim.cancelAnimation();
        }
        scaleAnim.setVisibility(View.GONE);
        if (countDownAnim.isAnimating()) {
            countDownAnim.cancelAnimation();
        }
        countDownAnim.setVisibility(View.GONE);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    private void animateComboText(long durationMs) {
        // Each update pushes the hide-number message back to 3000 ms from now.
        handler.removeMessages(messageClear);
        handler.sendEmptyMessageDelayed(messageClear, clearDelayMs);
        if (comboTextLayout.getVisibility() != View.VISIBLE) {
            comboTextLayout.setVisibility(View.VISIBLE);
        }
        // The pool turns the current count into one image per digit, and these replace the
        // previous digits.
        ArrayList<ImageView> digits = pool.update(comboCount);
        comboTextLayout.removeAllViews();
        for (ImageView imageView : digits) {
            comboTextLayout.addView(imageView);
        }
        // The number shrinks from 1.2 times to normal size over the hit's duration, for example
        // 200 ms for a tap or the first hold tick.
        ObjectAnimator animX = ObjectAnimator.ofFloat(comboTextLayout, "scaleX", 1.2f, 1.0f);
        animX.setDuration(durationMs);
        animX.setInterpolator(new LinearInterpolator());
        ObjectAnimator animY = ObjectAnimator.ofFloat(comboTextLayout, "scaleY", 1.2f, 1.0f);
        animY.setDuration(durationMs);
        animY.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animX, animY);
        animatorSet.start();
    }

    private void initViews(Context context) {
        // Inflated with this layout as root, so the looked-up views are its children.
        rootView = View.inflate(context, R.layout.combo_hit_gift_view, this);
        comboTextLayout = rootView.findViewById(R.id.combo_text_layout);
        waterLayout = rootView.findViewById(R.id.comboAnim_water_layout);
        countDownAnim = rootView.findViewById(R.id.comboAnim_count_down);
        scaleAnim = rootView.findViewById(R.id.comboAnim_scale);
        touchView = rootView.findViewById(R.id.comboView);
        comboRootLayout = rootView.findViewById(R.id.rl_comboView);
        moneyText = rootView.findViewById(R.id.tv_user_money);
        flowerLayout = rootView.findViewById(R.id.combo_flower_layout);
    }

    /**
     * Every hit, from a tap or a hold tick, passes through here: the listener is notified, then
     * the optional vibration runs, then the animations play for timeAdds milliseconds.
     */
    private void onComboHit(long timeAdds) {
        comboHitListener.onComboHit();
        if (shockEnabled) {
            // Vibrates once for 30 ms with no initial delay.
            long[] vibratePat = new long[]{0, 30};
            vibrate(getContext(), vibratePat);
        }
        setAndPlayAnimation(timeAdds);
    }

    private boolean isInside(float x, float y, View view) {
        // Coordinates are relative to the view, so inside means x from 0 up to but not including
        // the width, and y from 0 up to but not including the height.
        return x >= 0f && x < view.getWidth() && y >= 0f && y < view.getHeight();
    }

    private void startCountDown() {
        if (countDownAnim.getVisibility() != View.VISIBLE) {
            countDownAnim.setVisibility(View.VISIBLE);
        }
        // Listeners left from an earlier countdown are removed, so only this one reacts.
        countDownAnim.removeAllAnimatorListeners();
        countDownAnim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // A countdown that plays to its end finishes the combo: the number is cleared, and
                // setComboHitViewStatus(false) resets the state, reports the hit count and hides
                // the layout.
                countDownStyleSet = false;
                countDownAnim.removeAllAnimatorListeners();
                countDownAnim.cancelAnimation();
                countDownAnim.setVisibility(View.GONE);
                comboTextLayout.removeAllViews();
                comboTextLayout.setVisibility(View.GONE);
                setComboHitViewStatus(false);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {
                // When the countdown starts, the scale animation is rewound and hidden.
                if (scaleAnim.getVisibility() == VISIBLE) {
                    scaleAnim.setFrame(0);
                    scaleAnim.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // The colour is chosen from comboCount only once per countdown: yellow below 10, otherwise
        // red.
        if (!countDownStyleSet) {
            if (comboCount < 10) {
                countDownAnim.setAnimation("lottie/combo/combo_count_down_yellow.json");
            } else {
                countDownAnim.setAnimation("lottie/combo/combo_count_down_red.json");
            }
            countDownStyleSet = true;
        }
        countDownAnim.playAnimation();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void spawnFlowers(View center) {
        // Each hit emits eight particles, each with a randomly picked flower drawable.
        // Math.random() is below 1, so the index always stays inside the array.
        int count = 8;
        for (int i = 0; i < count; i++) {
            double random = Math.random();
            int index = (int) (random * FlowerResources.flowers.length);
            Drawable flower = getContext().getResources().getDrawable(FlowerResources.flowers[index]);
            FlowerParticle2 flowerParticle = new FlowerParticle2(flowerLayout, 12, flower, 800L, index);
            flowerParticle.setScaleRange(0.8f, 1.5f);
            flowerParticle.setSpeedAndAngleRange(0.4f, 0.45f, 150, 300);
            flowerParticle.setAcceleration(0.0001f, 90);
            flowerParticle.setRotationSpeedRange(90f, 360f);
            flowerParticle.setFadeOut(150L, new LinearInterpolator());
            // Particles are emitted from the splash layout's position.
            flowerParticle.emitOnce(center, 1);
        }
    }

    /**
     * Plays the effects of one hit. A running or visible countdown is stopped and hidden first, so
     * a new hit always interrupts it and the combo continues.
     */
    private void setAndPlayAnimation(long durationMs) {
        animateComboText(durationMs);
        spawnFlowers(waterLayout);
        if (countDownAnim.isAnimating()) {
            countDownAnim.cancelAnimation();
        }
        if (countDownAnim.getVisibility() == VISIBLE) {
            countDownStyleSet = false;
            countDownAnim.removeAllAnimatorListeners();
            countDownAnim.setVisibility(GONE);
        }
        if (scaleAnim.getVisibility() != VISIBLE) {
            scaleAnim.setVisibility(VISIBLE);
        }
        // Below 10 hits the yellow assets play, and from 10 on the red ones; the 10th hit switches
        // both the scale animation and its splashes to red.
        if (comboCount < 10) {
            if (!yellowStyle) {
                scaleAnim.setAnimation("lottie/combo/combo_yellow_scale.json");
                yellowStyle = true;
                redStyle = false;
            }
            addWaterAnim("lottie/combo/combo_yellow_water.json");
        } else {
            if (!redStyle) {
                scaleAnim.setAnimation("lottie/combo/combo_red_scale.json");
                redStyle = true;
                yellowStyle = false;
            }
            addWaterAnim("lottie/combo/combo_red_water.json");
        }
        // The scale animation restarts from the beginning for every hit.
        scaleAnim.cancelAnimation();
        scaleAnim.removeAllAnimatorListeners();
        scaleAnim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Rewinds to frame 0 so the next hit starts from the first frame.
                scaleAnim.setFrame(0);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        scaleAnim.playAnimation();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A tick runs only while the bound view is still pressed. Releasing or leaving the view
        // clears the pressed state and so ends the repeating chain.
        if (msg.what == messageTouch) {
            View boundView = (View) msg.obj;
            boolean pressed = boundView.isPressed();
            if (pressed) {
                handleComboTick(msg);
            }
        }
        if (msg.what == messageCountDown) {
            startCountDown();
        }
        if (msg.what == messageClear) {
            comboTextLayout.removeAllViews();
            comboTextLayout.setVisibility(GONE);
        }
        return true;
    }

    /**
     * Must be called before any hit or show, because it creates the digit pool that
     * animateComboText uses and attaches both handlers.
     */
    public void setupClick() {
        pool = new ComboNumberViews(getContext());
        touchView.setOnTouchListener(this);
        touchView.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(@SuppressLint("ClickableViewAccessibility") View view) {
                // A tap ends any hold run and restarts the 300 ms countdown delay, so taps less
                // than 300 ms apart keep the countdown from starting.
                comboActive = false;
                handler.removeMessages(messageTouch);
                handler.removeMessages(messageCountDown);
                handler.sendEmptyMessageDelayed(messageCountDown, resetDelayMs);
                comboCount++;
                hitCount = comboCount;
                // A tap's animations last touchHoldMs.
                onComboHit(touchHoldMs);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Actions are compared by raw value: 0 is down, 1 is up and 2 is move. Every other action,
        // such as cancel, falls to the default branch.
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case 0:
                // Records the down time and posts a tick delayed by touchHoldMs; if the view is
                // still pressed when it arrives, the hold starts.
                lastDownTime = System.currentTimeMillis();
                v.setPressed(true);
                Message msg = Message.obtain();
                msg.obj = v;
                msg.what = messageTouch;
                handler.sendMessageDelayed(msg, touchHoldMs);
                break;
            case 1:
                // Dropping the pending tick means a release before 200 ms never starts a hold.
                handler.removeMessages(messageTouch);
                boolean inside = isInside(x, y, v);
                if (inside) {
                    // A release within 200 ms of the down, for example at 150 ms, counts as a tap
                    // and goes through the click listener. A release at 200 ms or later ends a
                    // hold.
                    if (System.currentTimeMillis() - lastDownTime < touchHoldMs) {
                        v.performClick();
                        v.setPressed(true);
                    } else {
                        v.setPressed(false);
                        lastUpTime = System.currentTimeMillis();
                        FileLogger.logWarn("Count---TouchUp", String.valueOf(comboCount));
                        if (comboActive) {
                            scheduleCountDown();
                        }
                    }
                }
                break;
            case 2:
                // Moving outside the view cancels the press, which stops any hold ticks. It
                // schedules the countdown only if the hold had produced ticks.
                if (!isInside(x, y, v)) {
                    v.setPressed(false);
                    if (comboActive) {
                        scheduleCountDown();
                    }
                }
                break;
            default:
                v.setPressed(false);
                if (comboActive) {
                    scheduleCountDown();
                }
                break;
        }
        // Every event is consumed, so the click listener runs only through performClick.
        return true;
    }

    /**
     * show true starts a fresh combo with one hit already counted and its countdown running. show
     * false resets the state, reports hitCount to the listener and hides the layout.
     */
    public final void setComboHitViewStatus(boolean show) {
        resetState();
        if (show) {
            setVisibility(VISIBLE);
            hitCount = comboCount = 1;
            animateComboText(touchHoldMs);
            startCountDown();
        } else {
            hitCountListener.onHitCount(hitCount);
            setVisibility(GONE);
        }
    }

    public void setCurrentMoney(long money) {
        // Only a visible money text is updated.
        if (moneyText != null && moneyText.getVisibility() == VISIBLE) {
            try {
                moneyText.setText(String.valueOf(money));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setHitCountMargin(int margin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) comboRootLayout.getLayoutParams();
        // The left margin is the given value minus DensityUtils.dpToPx(24); for example, if that
        // returns 72, a margin of 200 gives 128.
        layoutParams.leftMargin = margin - DensityUtils.dpToPx(24.0F);
        comboRootLayout.setLayoutParams(layoutParams);
    }

    public void setHitCountListener(HitCountListener hitCountListener) {
        this.hitCountListener = hitCountListener;
    }

    public void setComboHitListener(ComboHitListener comboHitListener) {
        this.comboHitListener = comboHitListener;
    }

    public void addMoney(long money) {
        if (moneyText != null && moneyText.getVisibility() == VISIBLE) {
            try {
                // Adds to the number currently shown, so text 500 plus 20 becomes 520. If the text
                // is not a whole number, the exception is printed and the text stays as it was.
                moneyText.setText(String.valueOf((money + Long.parseLong(moneyText.getText().toString()))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setShockStatus(boolean shockStatus) {
        this.shockEnabled = shockStatus;
    }

    private void addWaterAnim(String assetName) {
        // At most six splash views exist at once, so a hit that finds six still playing adds none.
        if (waterLayout.getChildCount() < 6) {
            LottieAnimationView lottieAnimationView = new LottieAnimationView(getContext());
            waterLayout.addView(lottieAnimationView);
            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Each splash removes itself from the layout when it ends.
                    lottieAnimationView.removeAllAnimatorListeners();
                    waterLayout.removeView(lottieAnimationView);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            lottieAnimationView.setAnimation(assetName);
            lottieAnimationView.playAnimation();
        }
    }

    public final void vibrate(Context context, long[] pattern) {
        try {
            Vibrator v = vibrator;
            // The vibrator service is fetched on first use. Later calls cancel the vibration still
            // running before starting the new one.
            if (v == null) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            } else {
                v.cancel();
            }
            AudioAttributes usage = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build();
            // A repeat index of -1 plays the pattern once, and any exception is swallowed so a
            // vibration failure never interrupts a hit.
            vibrator.vibrate(pattern, -1, usage);
        } catch (Exception ignored) {
        }
    }

    // While held, each tick re-posts itself with a shrinking interval
    private void handleComboTick(Message message) {
        // Counts a hit and uses the old interval as its animation time, then picks the next
        // interval. After the first tick at 200 ms, the following ticks come 400, 400, 300, 250,
        // 250 and 200 ms apart, then every 150 ms.
        comboActive = true;
        comboCount++;
        hitCount = comboCount;
        onComboHit(intervalMs);
        comboStep++;
        switch (comboStep) {
            case 1:
            case 2:
                intervalMs = 400L;
                break;
            case 3:
                intervalMs = 300L;
                break;
            case 4:
            case 5:
                intervalMs = 250L;
                break;
            case 6:
                intervalMs = 200L;
                break;
            default:
                intervalMs = 150L;
                break;
        }
        // A new Message is obtained because the looper recycles the one being handled after
        // dispatch. It keeps the same what and bound view.
        Message followUp = Message.obtain();
        followUp.what = message.what;
        followUp.obj = message.obj;
        handler.sendMessageDelayed(followUp, intervalMs);
    }

    /**
     * Ends a hold: it clears the run state, drops pending ticks and any earlier countdown request,
     * and asks for the countdown after 300 ms.
     */
    private void scheduleCountDown() {
        comboActive = false;
        comboStep = 0;
        intervalMs = 200L;
        handler.removeMessages(messageTouch);
        handler.removeMessages(messageCountDown);
        handler.sendEmptyMessageDelayed(messageCountDown, resetDelayMs);
    }

    /**
     * Notified once for each hit, before its effects play.
     */
    public interface ComboHitListener{
        public void onComboHit();
    }

    /**
     * Receives the final hit count when the layout hides.
     */
    public interface HitCountListener{
        public void onHitCount(int hitCount);
    }
}
