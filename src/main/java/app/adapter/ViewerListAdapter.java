/*
 * Fills each viewer row with an avatar and optional animated SVGA frame, an online-status mask,
 * role, treasure or credit badge, nickname, wand level, VIP and pretty-number icons, and up to
 * seven medal images. getView reuses a ViewerViewHolder from the row tag, hides all seven medal
 * slots, then shows one slot per medal, and sets every other icon's visibility by whether its URL
 * is empty. The avatar loads through ViewerAvatarListener, and the role and pretty-number icons
 * through FrameBitmapListener, which sizes the view from the bitmap's aspect ratio. The item list
 * is held by reference and may be null, which getCount reports as zero.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.domain.ViewerListInfo;
import com.alsania.utils.Utils;

import app.common.AppPrefs;
import app.common.DensityUtils;
import app.pk.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class ViewerListAdapter extends BaseAdapter {
    /**
     * Image loads inside getView call ImageLoader.getInstance(context) again instead of reading
     * this field.
     */
    ImageLoader imageLoader;
    LayoutInflater inflater;
    private Context context;
    private int reserved = 0;
    private int userId;
    private List<ViewerListInfo> viewers;

    public ViewerListAdapter(Context context, List<ViewerListInfo> viewers) {
        this.context = context;
        this.viewers = viewers;
        this.imageLoader = ImageLoader.getInstance(context);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The user id is read once here; a later change of login is not seen by this adapter.
        userId = AppPrefs.getLoginInfo(context).getUserId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewerViewHolder holder;
        // No recycled row: inflate and cache all child views in a holder kept as the tag, so later
        // binds only reassign content.
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.item_list_viewer, null);
            holder = new ViewerViewHolder();
            holder.headIcon = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.headFrameView = (SVGAImageView) convertView.findViewById(R.id.svga_head_mask);
            holder.headMaskIcon = (ImageView) convertView.findViewById(R.id.iv_head_mask);
            holder.roleIcon = (ImageView) convertView.findViewById(R.id.iv_role);
            holder.treasureIcon = (ImageView) convertView.findViewById(R.id.iv_treasure);
            holder.userTreasureIcon = (ImageView) convertView.findViewById(R.id.iv_user_treasure);
            holder.userBigTreasureIcon = (ImageView) convertView.findViewById(R.id.iv_user_big_treasure);
            holder.nicknameText = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.iv_level);
            holder.vipIcon = (ImageView) convertView.findViewById(R.id.iv_vip);
            holder.prettySignIcon = (ImageView) convertView.findViewById(R.id.iv_pretty_sign);
            holder.medalIcon1 = (ImageView) convertView.findViewById(R.id.iv_medals1);
            holder.medalIcon2 = (ImageView) convertView.findViewById(R.id.iv_medals2);
            holder.medalIcon3 = (ImageView) convertView.findViewById(R.id.iv_medals3);
            holder.medalIcon4 = (ImageView) convertView.findViewById(R.id.iv_medals4);
            holder.medalIcon5 = (ImageView) convertView.findViewById(R.id.iv_medals5);
            holder.medalIcon6 = (ImageView) convertView.findViewById(R.id.iv_medals6);
            holder.medalIcon7 = (ImageView) convertView.findViewById(R.id.iv_medals7);
            convertView.setTag(holder);
        } else {
            holder = (ViewerViewHolder) convertView.getTag();
        }
        // Each view below is reassigned or hidden for this item, because the row may still show a
        // previous viewer's content.
        ViewerListInfo info = this.viewers.get(position);

        // All seven medal slots are hidden first because a recycled row may still show the
        // previous viewer's medals; the switch below only turns slots back on.
        holder.medalIcon1.setVisibility(View.GONE);
        holder.medalIcon2.setVisibility(View.GONE);
        holder.medalIcon3.setVisibility(View.GONE);
        holder.medalIcon4.setVisibility(View.GONE);

        holder.medalIcon5.setVisibility(View.GONE);
        holder.medalIcon6.setVisibility(View.GONE);
        holder.medalIcon7.setVisibility(View.GONE);

        ArrayList<ViewerListInfo.ViewerListMedalInfo> medalList = info.medals;
        if (medalList != null && medalList.size() > 0) {
            // The cast requires medalIcon1's layout params to be LinearLayout.LayoutParams, or it
            // throws ClassCastException; the same object is set back unchanged.
            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) holder.medalIcon1.getLayoutParams();
            holder.medalIcon1.setLayoutParams(mLayoutParams);
            // The medal count picks how many slots fill, in list order: slot n gets
            // medals.get(n-1). For example, 3 medals fill and show slots 1 to 3 and leave slots 4
            // to 7 hidden.
            switch (info.medals.size()) {
                case 0:
                    break;
                case 1:
                    ImageLoader.getInstance(context).displayImage(info.medals.get(0).medal_url, holder.medalIcon1);
                    holder.medalIcon1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ImageLoader.getInstance(context).displayImage(info.medals.get(0).medal_url, holder.medalIcon1);
                    ImageLoader.getInstance(context).displayImage(info.medals.get(1).medal_url, holder.medalIcon2);
                    holder.medalIcon1.setVisibility(View.VISIBLE);
                    holder.medalIcon2.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    ImageLoader.getInstance(context).displayImage(info.medals.get(0).medal_url, holder.medalIcon1);
                    ImageLoader.getInstance(context).displayImage(info.medals.get(1).medal_url, holder.medalIcon2);
                    ImageLoader.getInstance(context).displayImage(info.medals.get(2).medal_url, holder.medalIcon3);
                    holder.medalIcon1.setVisibility(View.VISIBLE);
                    holder.medalIcon2.setVisibility(View.VISIBLE);
                    holder.medalIcon3.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    ImageLoader.getInstance(context).displayImage(info.medals.get(0).medal_url, holder.medalIcon1);
                    ImageLoader.getInstance(context).displayImage(info.medals.get(1).medal_url, holder.medalIcon2);
                    ImageLoader.getInstance(context).displayImage(info.medals.get(2).medal_url, holder.medalIcon3);
                    ImageLoader.getInstance(context).displayImage(info.medals.get(3).medal_url, holder.medalIcon4);
                    holder.medalIcon1.setVisibility(View.VISIBLE);
                    holder.medalIcon2.setVisibility(View.VISIBLE);
                    holder.medalIcon3.setVisibility(View.VISIBLE);
                    holder.medalIcon4.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    ImageLoader.getInstance(context).displayImage(info.medals.get(0).medal_url, holder.medalIcon1);
                    ImageLoader.getInstance(context).displayImage(info.medals.get(1).medal_url, holder.medalIcon2);
                    ImageLoader.getInstance(context).displayImage(info.medals.get(2).medal_url, holder.medalIcon3);
                    ImageLoader.getInstance(context).displayImage(info.medals.get(3).medal_url, holder.medalIcon4);
                    ImageLoader.getInstance(context).displayImage(info.medals.get(4).medal_url, holder.medalIcon5);
                    holder.medalIcon1.setVisibility(View.VISIBLE);
                    holder.medalIcon2.setVisibility(View.VISIBLE);
                    holder.medalIcon3.setVisibility(View.VISIBLE);
                    holder.medalIcon4.setVisibility(View.VISIBLE);
                    holder.medalIcon5.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    ImageLoader.getInstance(context).displayImage(info.medals.get(0).medal_url, holder.medalIcon1);
                    ImageLoader.getInstance(context).displayImage(info.medals.get(1).medal_url, holder.medalIcon2);
                    ImageLoader.getInstance(context).displayImage(info.medals.get(2).medal_url, holder.medalIcon3);
                    ImageLoader.getInstance(context).displayImage(info.medals.get(3).medal_url, holder.medalIcon4);
                    ImageLoader.getInstance(context).displayImage(info.medals.get(4).medal_url, holder.medalIcon5);
                    ImageLoader.getInstance(context).displayImage(info.medals.get(5).medal_url, holder.medalIcon6);
                    holder.medalIcon1.setVisibility(View.VISIBLE);
                    holder.medalIcon2.setVisibility(View.VISIBLE);
                    holder.medalIcon3.setVisibility(View.VISIBLE);
                    holder.medalIcon4.setVisibility(View.VISIBLE);
                    holder.medalIcon5.setVisibility(View.VISIBLE);
                    holder.medalIcon6.setVisibility(View.VISIBLE);
                    break;
                // Seven or more medals: only the first seven are shown, so with 9 medals the last
                // two are not displayed.
                default:
                    ImageLoader.getInstance(context).displayImage(info.medals.get(0).medal_url, holder.medalIcon1);
                    ImageLoader.getInstance(context).displayImage(info.medals.get(1).medal_url, holder.medalIcon2);
                    ImageLoader.getInstance(context).displayImage(info.medals.get(2).medal_url, holder.medalIcon3);
                    ImageLoader.getInstance(context).displayImage(info.medals.get(3).medal_url, holder.medalIcon4);
                    ImageLoader.getInstance(context).displayImage(info.medals.get(4).medal_url, holder.medalIcon5);
                    ImageLoader.getInstance(context).displayImage(info.medals.get(5).medal_url, holder.medalIcon6);
                    ImageLoader.getInstance(context).displayImage(info.medals.get(6).medal_url, holder.medalIcon7);
                    holder.medalIcon1.setVisibility(View.VISIBLE);
                    holder.medalIcon2.setVisibility(View.VISIBLE);
                    holder.medalIcon3.setVisibility(View.VISIBLE);
                    holder.medalIcon4.setVisibility(View.VISIBLE);
                    holder.medalIcon5.setVisibility(View.VISIBLE);
                    holder.medalIcon6.setVisibility(View.VISIBLE);
                    holder.medalIcon7.setVisibility(View.VISIBLE);
                    break;
            }
        }
        // Every medal slot gets this row's item as its tag, shown or not, so code reading a tag
        // from one of these views gets the current viewer, not a recycled row's.
        holder.medalIcon1.setTag(info);
        holder.medalIcon2.setTag(info);
        holder.medalIcon3.setTag(info);
        holder.medalIcon4.setTag(info);
        holder.medalIcon5.setTag(info);
        holder.medalIcon6.setTag(info);
        holder.medalIcon7.setTag(info);

        // ViewerAvatarListener passes the loaded bitmap through Utils.toRoundCorner before it is
        // set.
        ImageLoader.getInstance(context).displayImage(info.avatar, holder.headIcon, new ViewerAvatarListener(holder.headIcon));
        // A null or empty frame URL stops any SVGA animation left from the row's previous use and
        // hides the view; otherwise the view is shown and ImageLoader2 loads the frame into it.
        if (!TextUtils.isEmpty(info.getAvatarFrame())) {
            holder.headFrameView.setVisibility(View.VISIBLE);
            ImageLoader2.loadSvgaDrawable(context, info.getAvatarFrame(), holder.headFrameView);
        } else {
            ImageLoader2.stopSvga(holder.headFrameView);
            holder.headFrameView.setVisibility(View.GONE);
        }

        // These tags follow the same rule as the medal slots.
        holder.headIcon.setTag(info);
        holder.headMaskIcon.setTag(info);
        // The mask takes the status background unless appOnline or webOnline equals 2; with either
        // at 2 it is cleared to transparent. For example, appOnline 1 with webOnline 2 gives
        // transparent.
        if (!(info.appOnline == 2 || info.webOnline == 2)) {
            holder.headMaskIcon.setBackgroundResource(R.drawable.viewer_show_status_bg);
        } else {
            holder.headMaskIcon.setBackgroundColor(Color.TRANSPARENT);
        }

        // The role icon uses FrameBitmapListener, which resizes the view to 15dp tall with
        // matching width once the bitmap arrives.
        if (!TextUtils.isEmpty(info.roleUrl)) {
            holder.roleIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(this.context)
                    .displayShowImage(info.roleUrl, holder.roleIcon, new FrameBitmapListener(holder.roleIcon));
        } else {
            holder.roleIcon.setVisibility(View.GONE);
        }

        holder.nicknameText.setText(info.nickname);
        // Role 2 shows only the rank badge from rankUrl; any other role hides the rank badge and
        // shows at most one of the two credit badges.
        if (info.role == 2) {
            // Both credit badges are hidden so a recycled row from a viewer of another role does
            // not leave one showing.
            holder.userTreasureIcon.setVisibility(View.GONE);
            holder.userBigTreasureIcon.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(info.rankUrl)) {
                holder.treasureIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(this.context).displayImage(info.rankUrl, holder.treasureIcon);
            } else {
                holder.treasureIcon.setVisibility(View.GONE);
            }
        } else {
            holder.treasureIcon.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(info.creditUrl)) {
                // Credit 28 and above uses the big badge view with the URL mapped by
                // Utils.getBigCreditUrl; below that the small badge uses creditUrl as given.
                // Credit 27 gives the small badge, 28 the big one.
                if (info.credit >= 28) {
                    holder.userTreasureIcon.setVisibility(View.GONE);
                    holder.userBigTreasureIcon.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance(this.context).displayImage(Utils.getBigCreditUrl(info.creditUrl), holder.userBigTreasureIcon);
                } else {
                    holder.userTreasureIcon.setVisibility(View.VISIBLE);
                    holder.userBigTreasureIcon.setVisibility(View.GONE);
                    ImageLoader.getInstance(this.context).displayImage(info.creditUrl, holder.userTreasureIcon);
                }
            } else {
                holder.userTreasureIcon.setVisibility(View.GONE);
                holder.userBigTreasureIcon.setVisibility(View.GONE);
            }
        }

        // The last three icons follow one rule: shown and loaded when the URL is non-empty, hidden
        // otherwise, so a recycled row never leaves an earlier image visible.
        if (!TextUtils.isEmpty(info.prettyNoUrl)) {
            holder.prettySignIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(this.context)
                    .displayImage(info.prettyNoUrl, holder.prettySignIcon, new FrameBitmapListener(holder.prettySignIcon));
        } else {
            holder.prettySignIcon.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(info.wandUrl)) {
            holder.levelIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(this.context).displayImage(info.wandUrl, holder.levelIcon);
        } else {
            holder.levelIcon.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(info.vipUrl)) {
            // 有vip等级
            holder.vipIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(this.context).displayImage(info.vipUrl, holder.vipIcon);
        } else {
            holder.vipIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    // 头像处理圆角
    public class ViewerAvatarListener implements ImageLoader.ImageListener {
        private ImageView avatar;

        public ViewerAvatarListener(ImageView avatar) {
            this.avatar = avatar;
        }

        /**
         * Load errors are ignored, so the view keeps whatever image it already had.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
            Bitmap originBitmap = container.getBitmap();
            Bitmap cornerBitmap = Utils.toRoundCorner(originBitmap, 0);
            this.avatar.setImageBitmap(cornerBitmap);
        }

    }

    /**
     * Sizes badge images to a fixed 15dp height with the width scaled to keep the bitmap's aspect
     * ratio, plus a 4dp right margin.
     */
    private class FrameBitmapListener implements ImageLoader.ImageListener {

        private ImageView image;
        /**
         * One params object per listener, so the views do not share layout params; it starts as
         * WRAP_CONTENT and is overwritten when the bitmap arrives.
         */
        private LinearLayout.LayoutParams layoutParams;

        public FrameBitmapListener(ImageView image) {
            this.image = image;
            this.layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
            // A null container or a null bitmap leaves the view untouched.
            if (container != null) {
                if (container.getBitmap() != null) {
                    this.layoutParams.height = DensityUtils.dpToPx(context, 15);
                    // The width in dp is 15 × width / height in integer math before conversion to
                    // pixels: a 60×20 bitmap gives 45dp, and a 50×20 one gives 37dp because 750 /
                    // 20 truncates.
                    this.layoutParams.width =
                            DensityUtils.dpToPx(context, (15 * container.getBitmap().getWidth()) / container.getBitmap()
                                    .getHeight());
                    this.layoutParams.rightMargin = DensityUtils.dpToPx(context, 4);
                    this.image.setLayoutParams(this.layoutParams);
                    this.image.setImageBitmap(container.getBitmap());
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows empty without calling getView.
        return this.viewers == null ? 0 : this.viewers.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this reads the list directly, so it expects a non-null list and a valid
        // position.
        return this.viewers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts whenever items are inserted or removed.
        return position;
    }

    /**
     * One row's cached child views, created with the row and read back from its tag on each later
     * bind.
     */
    private class ViewerViewHolder {

        ImageView treasureIcon;
        ImageView userTreasureIcon;
        ImageView userBigTreasureIcon;
        ImageView headIcon;
        SVGAImageView headFrameView;
        ImageView headMaskIcon;
        ImageView roleIcon;
        TextView nicknameText;
        ImageView levelIcon;
        ImageView vipIcon;
        ImageView prettySignIcon;
        ImageView medalIcon1;// 勋章1
        ImageView medalIcon2;// 勋章2
        ImageView medalIcon3;
        ImageView medalIcon4;
        ImageView medalIcon5;
        ImageView medalIcon6;
        ImageView medalIcon7;
    }
}
