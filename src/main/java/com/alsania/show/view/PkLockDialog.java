/*
 * Runs a one-second countdown on the main thread. onStart posts the tick, each tick writes the
 * time left and posts itself again, and onStop removes it. secondsLeft is kept across a stop and a
 * start, so a dialog shown again resumes from where it stopped.
 */
package com.alsania.show.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.drameren.ui.R;

import java.util.Locale;

/**
 * Tells a room barred from PK games how long the bar still lasts (the server's bannedDuration, in
 * seconds), counting down each second; it closes itself when the time is up.
 */
public class PkLockDialog extends Dialog {

    private final TextView text;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The tick shows the time, then decrements. With 3 seconds it shows 00:03, 00:02 and
            // 00:01, and the fourth tick closes the dialog without showing 00:00. Zero or less
            // closes it at once.
            if (secondsLeft <= 0) {
                dismiss();
                return;
            }
            text.setText(getContext().getString(R.string.room_pk_locked, format(secondsLeft)));
            secondsLeft--;
            handler.postDelayed(this, 1000);
        }
    };

    public PkLockDialog(Context context, long bannedSeconds) {
        super(context);
        this.secondsLeft = bannedSeconds;
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        setContentView(text);
        setCanceledOnTouchOutside(true);
    }

    static String format(long seconds) {
        // Hours appear only when they are nonzero: 3725 gives 1:02:05, and 125 gives 02:05.
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    @Override
    protected void onStart() {
        super.onStart();
        handler.post(tick);
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(tick);
        super.onStop();
    }
}
