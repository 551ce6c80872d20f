package app.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.common.DensityUtils;
import app.pk.ImageLoader2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the banner row of a room list: one image per banner entry, side by side, each tagged
 * with its entry for the click listener. New data marks it loading, so the row is built again.
 */
public class BannerController {

    private boolean loading;
    private View.OnClickListener clickListener;

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /** heightDp is the row's height, marginDp the gap round each banner. */
    public View createView(Activity activity, ViewGroup parent, int heightDp, int marginDp, JSONArray banners) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(activity, heightDp + 2 * marginDp)));
        int margin = DensityUtils.dpToPx(activity, marginDp);
        for (int i = 0; banners != null && i < banners.length(); i++) {
            JSONObject banner = banners.optJSONObject(i);
            if (banner == null) {
                continue;
            }
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(margin, margin, margin, margin);
            row.addView(image, params);
            String url = banner.optString("highImage");
            ImageLoader2.loadImageScaled(activity, TextUtils.isEmpty(url) ? banner.optString("newImage") : url, margin, image);
            image.setTag(banner);
            image.setOnClickListener(clickListener);
        }
        loading = false;
        return row;
    }
}
