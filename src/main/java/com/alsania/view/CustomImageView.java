/*
 * An ImageView that catches any Exception thrown by its normal drawing. Instead of crashing, it
 * logs markers to FileLogger and prints a message about a recycled bitmap. Nothing is drawn for a
 * frame that fails.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.common.FileLogger;

public class CustomImageView extends ImageView {

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {

            FileLogger.logMessage("22222222222222");
            super.onDraw(canvas);
        } catch (Exception e) {
            FileLogger.logMessage("11111111111111");
            System.out.println("MyImageView  -> onDraw() Canvas: trying to use a recycled bitmap");
        }
    }

}
