/*
 * Wraps a SeekBar with a floating label that shows the current value and slides along with the
 * thumb. The label's left margin is 46dp plus a share of a usable width taken from the screen
 * width. The bar's own listener first forwards every event to an optional outside listener, then
 * moves and updates the label. setProgress also updates the label itself.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravanex.R;

import app.util2.ScreenUtils;

public class BeautySeekBarLayout extends RelativeLayout {
    private SeekBar seekBar;
    private TextView progressText;
    private RelativeLayout progressLayout;

    /**
     * The label's travel in pixels: screen width minus 46dp on each side and 18dp more. It is
     * computed once, in the constructor.
     */
    private double usableWidth;
    private SeekBar.OnSeekBarChangeListener changeListener;

    /**
     * This two-argument form is the one used when the view comes from XML. It passes a default
     * style of 0 to the three-argument constructor.
     */
    public BeautySeekBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * seekBar.setProgress fires the listener only when the value changes. Setting the text and
     * margin here keeps the label right even when it doesn't.
     */
    public void setProgress(int progress){
        this.seekBar.setProgress(progress);
        this.progressText.setText(String.valueOf(progress));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressLayout.getLayoutParams();
        // This assumes a bar maximum of 100. For example, on a 1080px screen at density 3,
        // usableWidth is 1080 - 276 - 54 = 750, and progress 40 gives 138 + 750 × 40 / 100 =
        // 438px.
        layoutParams.leftMargin = (int) (ScreenUtils.dipToPx(46) + usableWidth * progress / 100);
    }

    public BeautySeekBarLayout(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.beauty_seek_bar, this, true);

        progressText = (TextView) findViewById(R.id.tv_progress);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
        seekBar = (SeekBar) findViewById(R.id.sb_progress);

        usableWidth = ScreenUtils.getScreenWidth() - ScreenUtils.dipToPx(46) * 2 - ScreenUtils.dipToPx(18);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The outside listener is called before the label moves and is skipped when none
                // is set.
                if (changeListener != null)
                    changeListener.onProgressChanged(seekBar, progress, fromUser);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressLayout.getLayoutParams();
                layoutParams.leftMargin = (int) (ScreenUtils.dipToPx(46) + usableWidth * progress / 100);

                progressText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (changeListener != null)
                    changeListener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (changeListener != null)
                    changeListener.onStopTrackingTouch(seekBar);
            }
        });
    }

    /**
     * Only one outside listener is kept. Passing null stops forwarding, and the label keeps
     * tracking the bar.
     */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener changeListener){
        this.changeListener = changeListener;
    }
}
