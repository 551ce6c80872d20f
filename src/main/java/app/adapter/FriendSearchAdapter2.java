/*
 * Binds FriendInfo rows for a friend search list. BaseQuickAdapter calls convert for each row, and
 * convert fills the avatar, name, intro, gender icon, level image, a follow button and a live
 * animation. The follow button carries the row's FriendInfo as a keyed tag and is registered as a
 * child-click view, so the item-child click listener set on the adapter reads that tag to learn
 * which user was tapped. showFollowButton is fixed at construction and hides or shows the button
 * on every row.
 */
package app.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.pk.ImageLoader2;

import com.drameren.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.domain.FriendInfo;

import java.util.List;

/**
 * 好友搜索列表 adapter。
 * 「关注」按钮通过 setTag(iv_search_avatar, info) 挂上整行 FriendInfo，点击由外部的子控件点击回调处理。
 */
public class FriendSearchAdapter2 extends BaseQuickAdapter<FriendInfo, BaseViewHolder> {

    /**
     * Set only in the constructor and applied on every bind, so changing it needs a new adapter.
     */
    private boolean showFollowButton;

    public FriendSearchAdapter2(int layoutResId, List<FriendInfo> data, boolean showFollowButton) {
        super(layoutResId, data);
        this.showFollowButton = showFollowButton;
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendInfo item) {
        ImageView ivAvatar = (ImageView) helper.getView(R.id.iv_search_avatar);
        TextView tvName = (TextView) helper.getView(R.id.tv_search_nickname);
        TextView tvIntro = (TextView) helper.getView(R.id.tv_search_intro);
        ImageView ivSex = (ImageView) helper.getView(R.id.iv_gender);
        ImageView ivLevel = (ImageView) helper.getView(R.id.iv_search_level);
        TextView tvFollowed = (TextView) helper.getView(R.id.tv_search_followed);
        SVGAImageView svgaImageView = (SVGAImageView) helper.getView(R.id.svga_living);

        ImageLoader2.loadImageCircle(mContext, item.getAvatar(), ivAvatar);
        tvName.setText(item.getUsername());
        tvIntro.setText(item.getIntro());
        // Gender 1 gets the boy icon. Every other value, including 0 or unknown values, gets the
        // girl icon.
        ivSex.setImageResource(item.getGender() == 1 ? R.drawable.icon_gender_boy : R.drawable.icon_gender_girl);
        ImageLoader2.loadImage(mContext, item.getLevel_url(), ivLevel);

        // 用 setTag(R.id.iv_search_avatar, ...) 把整行 item 挂到关注按钮上
        tvFollowed.setTag(R.id.iv_search_avatar, item);
        // Registers this view with BaseQuickAdapter, so a tap is delivered to the adapter's
        // item-child click listener and not to a listener set here.
        helper.addOnClickListener(R.id.tv_search_followed);

        // Relation 0 or 1 shows the not-followed style; every other value shows the followed
        // style. Both branches set the background, text and color, so a recycled row never keeps
        // the previous row's state.
        if (item.getRelation() == 0 || item.getRelation() == 1) {
            tvFollowed.setBackgroundResource(R.drawable.icon_search_followed);
            tvFollowed.setText("关注");
            tvFollowed.setTextColor(Color.parseColor("#E686E7"));
        } else {
            tvFollowed.setBackgroundResource(R.drawable.icon_home_followed);
            tvFollowed.setText("已关注");
            tvFollowed.setTextColor(Color.parseColor("#acabab"));
        }

        tvFollowed.setVisibility(showFollowButton ? View.VISIBLE : View.GONE);
        // Only liveStatus 1 plays the animation, and only when it is not already running, so
        // re-binding a live row does not restart it. A recycled view may still be animating from
        // an earlier live row, which is why the else branch stops it before hiding it.
        if (item.getLiveStatus() == 1) {
            svgaImageView.setVisibility(View.VISIBLE);
            if (!svgaImageView.isAnimating()) {
                ImageLoader2.playSvga(mContext, "living.svga", svgaImageView);
            }
        } else {
            if (svgaImageView.isAnimating()) {
                ImageLoader2.stopSvga(svgaImageView);
            }
            svgaImageView.setVisibility(View.GONE);
        }
    }
}
