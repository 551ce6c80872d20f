/*
 * Fills each white-list dialog row from a PKWhiteAnchorInfo: the avatar is loaded rounded, the
 * nickname and room id are set as text, and a level icon is shown only when the anchor has a level
 * URL.
 */
package app.show.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.drameren.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.domain.pk.PKWhiteAnchorInfo;

import java.util.List;

import app.common.ImageLoaderHelper;

/**
 * The PK white-list dialog's anchors: avatar, nickname, level and room id; tapping a row picks that anchor's room.
 */
public class PkWhiteAnchorAdapter extends BaseQuickAdapter<PKWhiteAnchorInfo, BaseViewHolder> {

    public PkWhiteAnchorAdapter(int layoutResId, List<PKWhiteAnchorInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PKWhiteAnchorInfo item) {
        ImageLoaderHelper.loadRounded(item.getAvatar(), (ImageView) helper.getView(R.id.iv_white_anchor_avatar));
        helper.setText(R.id.tv_white_anchor_nickname, item.getNickname());
        helper.setText(R.id.tv_white_anchor_roomid, String.valueOf(item.getRoomid()));
        ImageView levelView = helper.getView(R.id.iv_white_anchor_level);
        // Visibility is set in both branches because rows are recycled, so a row reused from an
        // anchor with a level icon must hide it again; a null or empty URL counts as no icon.
        if (!TextUtils.isEmpty(item.getAnchor_level_url())) {
            ImageLoaderHelper.loadPlain(item.getAnchor_level_url(), levelView);
            levelView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the empty icon takes no space in the row.
            levelView.setVisibility(View.GONE);
        }
    }
}
