/*
 * Animates a view's height by rewriting its layout height on each frame, between two pixel values
 * set with setRange.
 */
package app.common;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {
    private View target;
    private int startHeight;
    private int heightDelta;

    public HeightAnimation(View target) {
        this.target = target;
    }

    /**
     * Call this before starting; if it is not called, both values are 0 and the height stays at 0.
     */
    public void setRange(int start, int end) {
        startHeight = start;
        heightDelta = end - start;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // Linear in the interpolated time: a range of 100 to 300 gives 200 at 0.5.
        params.height = (int) (startHeight + heightDelta * interpolatedTime);
        target.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
