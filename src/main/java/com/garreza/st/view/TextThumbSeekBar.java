/*
 * A SeekBar whose integer progress is fixed to 0..100 and maps to a float value according to
 * showType, with that value drawn as a label above the thumb. The constructor installs the
 * platform change listener, which forwards the float value to the Listener given to setListener
 * and redraws. getValue and setValue convert between progress and value. setShowType re-maps the
 * stored progress so that the value survives a type change.
 */
package com.garreza.st.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The strength slider of the beauty panels. Its value is a float: 0..1 when it starts on the left,
 * -1..1 when it starts in the centre; the value is written as a percentage above the thumb.
 */
public class TextThumbSeekBar extends AppCompatSeekBar {

    public enum Type {
        START_LEFT,
        START_CENTER
    }

    public interface Listener {
        void onProgressChanged(SeekBar seekBar, float value, boolean fromUser);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    /**
     * One step is 0.01 of value on the left type and 0.02 on the centred type.
     */
    private static final int STEPS = 100;

    private Type showType = Type.START_LEFT;
    private Listener listener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();

    public TextThumbSeekBar(Context context) {
        this(context, null);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMax(STEPS);
        textPaint.setColor(Color.WHITE);
        // 11sp turned into pixels with the scaled density, so the label follows the user's font
        // size setting.
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // A later outside call to setOnSeekBarChangeListener would replace this listener and end
        // the forwarding and the redraws, so callers use setListener.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(seekBar, getValue(), fromUser);
                }
                // Redraws so the label follows the thumb; a setProgress from setValue that changes
                // the progress also arrives here, with fromUser false.
                invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Type getShowType() {
        return showType;
    }

    /** Changing the type keeps the value. */
    public void setShowType(Type type) {
        // Read before the type changes, because getValue depends on showType.
        float value = getValue();
        this.showType = type == null ? Type.START_LEFT : type;
        setValue(value);
    }

    public float getValue() {
        float fraction = getProgress() / (float) STEPS;
        // The centred type maps progress 0..100 to -1..1: progress 75 gives 0.75*2-1 = 0.5, and
        // progress 50 gives 0.
        return showType == Type.START_CENTER ? fraction * 2f - 1f : fraction;
    }

    /** Values outside the type's range are held at its ends. */
    public void setValue(float value) {
        // Inverse of getValue: a centred value of -0.5 gives fraction 0.25 and progress 25; a
        // value of 1.3 clamps to fraction 1 and progress 100.
        float fraction = showType == Type.START_CENTER ? (value + 1f) / 2f : value;
        fraction = Math.max(0f, Math.min(1f, fraction));
        // Rounds to the nearest step, for example 0.333 to 33, so a value read back can differ
        // from the one set by up to half a step.
        setProgress(Math.round(fraction * STEPS));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The value times 100, rounded, so the centred type shows -100..100 and the left type
        // shows 0..100.
        String text = String.valueOf(Math.round(getValue() * 100));
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        // x follows the progress along the track width between the left and right paddings.
        float x = getPaddingLeft() + available * (getProgress() / (float) STEPS);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // The baseline sits at the larger of the text height and the top padding, so the label is
        // not cut off at the top edge.
        canvas.drawText(text, x, Math.max(textBounds.height(), getPaddingTop()), textPaint);
    }
}
