/*
 * Binds family anchor entries into a recycler list: each row gets the anchor's nickname, a level
 * icon loaded from its URL, a rounded background image and a rounded avatar. Corner radii are
 * given in dp and converted to pixels on each bind, 10 dp for the background and 8 dp for the
 * avatar.
 */
package app.show.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.show.bean.FamilyAnchorInfo;
import com.alsania.ui.show.AudioShowActivity;

import java.util.List;

import app.pk.ImageLoader2;
import app.common.DensityUtils;
import app.common.ImageLoaderHelper;

public class FamilyAnchorAdapter extends BaseQuickAdapter<FamilyAnchorInfo, BaseViewHolder> {
    private final AudioShowActivity activity;

    public FamilyAnchorAdapter(AudioShowActivity activity, int layoutResId, List<FamilyAnchorInfo> data) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyAnchorInfo anchorInfo) {
        ImageView avatarView = helper.getView(R.id.iv_anchor_avatar);
        ImageView iv_bottom_bg = helper.getView(R.id.iv_bottom_bg);
        ImageView levelView = helper.getView(R.id.iv_anchor_grade);
        TextView nicknameView = helper.getView(R.id.tv_anchor_nickname);
        helper.setText(R.id.tv_anchor_nickname, anchorInfo.getNickname());
        ImageLoader2.loadImageFromView(anchorInfo.getLevelUrl(), levelView);
        int cornerRadius = DensityUtils.dp2px(10f);
        // The background comes from a bundled drawable, not from the anchor data, so it is the
        // same on every row.
        ImageLoaderHelper.loadSized(activity, R.drawable.hall_showroom_list_text_bg, cornerRadius, iv_bottom_bg);
        int cornerRadius2 = DensityUtils.dp2px(8f);
        int placeholder = R.drawable.defalt_big_image;
        // The default big image fills both placeholder arguments while the avatar URL loads.
        ImageLoader2.loadImageCircleCorner(activity, anchorInfo.getBigAvatar(), cornerRadius2, placeholder, placeholder, avatarView);
    }
}
