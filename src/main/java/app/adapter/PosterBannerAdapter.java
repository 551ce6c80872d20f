package app.adapter;

import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.drameren.ui.R;
import app.common.DensityUtils;
import app.pk.ImageLoader2;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.view.InterceptRelativeLayout;

/**
 * 直播间上的海报图
 */

public class PosterBannerAdapter implements BGABanner.b_2<InterceptRelativeLayout, ShowPosterInfo> {

    private AudioShowActivity activity;
    private int cornerRadius;

    public PosterBannerAdapter(AudioShowActivity activity) {
        this.activity = activity;
        // The 3 dp corner radius is converted to pixels once here and reused for every poster.
        cornerRadius =  DensityUtils.dpToPx(3.0F);
    }

    /**
     * Null poster data leaves the view as it was, so a reused item may keep its previous image.
     */
    @Override
    public void a(BGABanner banner, InterceptRelativeLayout itemView, ShowPosterInfo posterInfo, int position) {
        ImageView iv = itemView.findViewById(R.id.iv_poster);
        if (posterInfo != null)
            ImageLoader2.loadImageScaled(activity, posterInfo.getImage(),  cornerRadius, iv);
    }
}
