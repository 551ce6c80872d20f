/*
 * Wraps a view so that its horizontal weight in a ConstraintLayout can be driven through a
 * setWeight(float) setter, the shape used for property animation, and logs each value it is given.
 */
package com.alsania.show.bean;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.FileLogger;

public class PkViewWrapper {

    private View mView;

    public PkViewWrapper(View view) {
        mView = view;
    }

    public void setWeight(float weight) {
        FileLogger.logInfo("pkAnimator","setWeight is "+weight);
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        // Views whose params are not ConstraintLayout params are left unchanged; requestLayout
        // makes a new weight take effect.
        if (params instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) params).horizontalWeight = weight;
            mView.requestLayout();
        }
    }

}
