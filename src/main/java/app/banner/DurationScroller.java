package app.banner;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** A pager's scroller whose page slides take a set time instead of the pager's own short one. */
public class DurationScroller extends Scroller {

    private int duration = 250;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
