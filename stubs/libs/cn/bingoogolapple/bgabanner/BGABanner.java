// Stand-in for BGABanner (cn.bingoogolapple.bgabanner.BGABanner), which the registry does not serve. The app only
// implements its Adapter (fills one page view from one model); nothing in the app shows a banner, so the view
// itself is a plain layout.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class BGABanner extends RelativeLayout {

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
