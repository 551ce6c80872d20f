/*
 * Shows a ranking as an expandable list: each RankListInfos is a group whose getInfo entry fills
 * the group row and whose getSubList entries fill its child rows. Group rows show a rank number
 * from fourth place down in a bold font loaded from assets, plus avatar, gift icon, credit-level
 * icon, name, value and a live-status animation. rankType decides whether the expand arrow shows.
 * Tapping any avatar opens CardActivity with that entry's uid, and updateData replaces all groups
 * and the rank type together before a redraw.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.domain.RankListInfo;
import com.alsania.domain.RankListInfos;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;
import app.pk.ImageLoader2;
import app.common.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 排行可扩展列表适配器
 */
public class RankExpandableAdapter extends BaseExpandableListAdapter{

    private Activity activity;
    /**
     * Owned copy of the groups; the constructor and updateData clear it and refill it, so the
     * caller's list object is not held.
     */
    private CopyOnWriteArrayList<RankListInfos> rankGroups = new CopyOnWriteArrayList<RankListInfos>();
    private Typeface typeface;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    private int rankType;
    private AssetManager assets;

    public RankExpandableAdapter(Activity activity,ArrayList<RankListInfos> infos,int rankType){
        this.activity = activity;
        rankGroups.clear();
        rankGroups.addAll(infos);
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rankType = rankType;
        imageLoader = ImageLoader.getInstance(activity);
        assets = activity.getAssets();
        // The typeface is created once here from the assets folder and reused by every group row's
        // rank number.
        typeface = Typeface.createFromAsset(assets, "fonts/OSWALDBOLD.TTF");
    }

    /**
     * A null list leaves the adapter with no groups; rankType is replaced in the same call so
     * arrow visibility matches the new data.
     */
    public void updateData(List<RankListInfos> infos,int rankType){
        this.rankGroups.clear();
        if (infos != null) this.rankGroups.addAll(infos);
        this.rankType = rankType;
        notifyDataSetChanged();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        RankChildViewHolder holder;
        if(convertView == null){
            holder = new RankChildViewHolder();
            convertView = inflater.inflate(R.layout.starrank_second_layout,null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_img);
            holder.rankText = (TextView) convertView.findViewById(R.id.iv_anchor_rank_ranking);
            holder.giftIcon = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_gift);
            holder.name = (TextView) convertView.findViewById(R.id.iv_anchor_rank_name);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_lev);
            holder.valueText = (TextView) convertView.findViewById(R.id.iv_anchor_rank_value);
            holder.childLayout = (RelativeLayout) convertView.findViewById(R.id.rl_child);
            holder.liveView = (SVGAImageView) convertView.findViewById(R.id.svga_child_livestatus);
            convertView.setTag(holder);
        }else{
            holder = (RankChildViewHolder) convertView.getTag();
        }
        // Child rows read from the group's sub-list, so childPosition indexes getSubList, not the
        // groups.
        final RankListInfo info = rankGroups.get(groupPosition).getSubList().get(childPosition);
        // Only role type 1 with live status 1 plays the living.svga animation; every other case
        // hides the view and stops it, so a recycled row from a live entry does not keep
        // animating.
        if (info.getRole_type() == 1) {
            if(info.getLiveStatus() == 1) {
                holder.liveView.setVisibility(View.VISIBLE);
                ImageLoader2.loadSvgaUrl(activity,"living.svga", holder.liveView);
            } else {
                holder.liveView.setVisibility(View.GONE);
                ImageLoader2.stopSvga(holder.liveView);
            }
        } else {
            holder.liveView.setVisibility(View.GONE);
            ImageLoader2.stopSvga(holder.liveView);
        }

        // The first child gets the second-place medal background and the second child the
        // third-place medal; other child positions get no medal here.
        if(childPosition == 0){
            holder.rankText.setBackgroundResource(R.drawable.icon_ranking_second_medal);
        }else if (childPosition == 1) {
            holder.rankText.setBackgroundResource(R.drawable.icon_ranking_third_medal);

        }
        imageLoader.displayImage(info.getGift_image(), holder.giftIcon);
        // Child rank text is coloured #f4647a, while group rank text uses #c1c1c1.
        holder.rankText.setTextColor(Color.parseColor("#f4647a"));
        ImageLoader2.loadImageCircle(activity, info.getAvatar(), holder.avatar);
        // The value is shown with the 个 counter suffix appended, so 120 becomes "120个".
        holder.valueText.setText(info.getRank_value() + "个");
        // When Utils.getCreditLevelIndex recognises the credit url (not -1), the image comes from
        // Utils.getCreditImageUrl and RankImageListener resizes the icon to fit it; otherwise the
        // raw credit url is loaded as is.
        if (Utils.getCreditLevelIndex(info.getCredit_url()) != -1) {
            imageLoader.displayImage(Utils.getCreditImageUrl(info.getCredit_url()), holder.levelIcon, new RankImageListener(holder.levelIcon));
        } else {
            imageLoader.displayImage(info.getCredit_url(), holder.levelIcon);
        }
        holder.name.setText(info.getUsername());
        // A new listener per bind captures this child's info, so the uid opened is the one
        // currently shown in the recycled view.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(activity, CardActivity.class);
                Bundle b = new Bundle();
                b.putInt("id", info.getUid());
                i.putExtras(b);
                activity.startActivity(i);
            }
        });
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        RankGroupViewHolder holder;
        if(convertView == null){
            holder = new RankGroupViewHolder();
            convertView = inflater.inflate(R.layout.starrank_stair_layout,null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_img);
            holder.liveView = (SVGAImageView) convertView.findViewById(R.id.svga_anchor_livestatus);
            holder.rankText = (TextView) convertView.findViewById(R.id.iv_anchor_rank_ranking_num);
            holder.giftIcon = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_gift);
            holder.name = (TextView) convertView.findViewById(R.id.iv_anchor_rank_name);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_lev);
            holder.valueText = (TextView) convertView.findViewById(R.id.iv_anchor_rank_value);
            holder.arrow = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_arrow);
            convertView.setTag(holder);
        }else{
            holder = (RankGroupViewHolder) convertView.getTag();
        }
        holder.rankText.setTypeface(typeface);
        // Group rows start at rank four: groupPosition 0 shows "4", 1 shows "5".
        holder.rankText.setText("" + (groupPosition + 4));
        holder.rankText.setTextColor(Color.parseColor("#c1c1c1"));
        // The arrow shows only for rankType 1, but its up or down drawable is still set from
        // isExpanded in every case.
        if(rankType == 1){
            holder.arrow.setVisibility(View.VISIBLE);
        }else{
            holder.arrow.setVisibility(View.GONE);
        }
        if(isExpanded){
            holder.arrow.setBackgroundResource(R.drawable.icon_ranking_list_up_arrow);
        }else{
            holder.arrow.setBackgroundResource(R.drawable.icon_ranking_list_down_arrow);
        }

        final RankListInfo info = rankGroups.get(groupPosition).getInfo();
        // Same live-status rule as the child rows.
        if (info.getRole_type() == 1) {
            if(info.getLiveStatus() == 1) {
                holder.liveView.setVisibility(View.VISIBLE);
                ImageLoader2.loadSvgaUrl(activity,"living.svga", holder.liveView);
            } else {
                holder.liveView.setVisibility(View.GONE);
                ImageLoader2.stopSvga(holder.liveView);
            }
        } else {
            holder.liveView.setVisibility(View.GONE);
            ImageLoader2.stopSvga(holder.liveView);
        }

        ImageLoader2.loadImageCircle(activity, info.getAvatar(), holder.avatar);
        imageLoader.displayImage(info.getGift_image(), holder.giftIcon);
        if (Utils.getCreditLevelIndex(info.getCredit_url()) != -1) {
            imageLoader.displayImage(Utils.getCreditImageUrl(info.getCredit_url()), holder.levelIcon, new RankImageListener(holder.levelIcon));
        } else {
            imageLoader.displayImage(info.getCredit_url(), holder.levelIcon);
        }
        holder.name.setText(info.getUsername());
        holder.valueText.setText(info.getRank_value() + "个");
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(activity, CardActivity.class);
                Bundle b = new Bundle();
                b.putInt("id", info.getUid());
                i.putExtras(b);
                activity.startActivity(i);
            }
        });
        return convertView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the same RankListInfo that getChildView binds at this position.
        return rankGroups.get(groupPosition).getSubList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with a null sub-list reports zero children instead of failing.
        return rankGroups.get(groupPosition).getSubList() == null?0:rankGroups.get(groupPosition).getSubList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the whole RankListInfos group, not its getInfo entry.
        return rankGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return rankGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class RankChildViewHolder{
        public ImageView avatar;
        public TextView rankText;
        public ImageView giftIcon;
        public TextView name;
        public ImageView levelIcon;
        public TextView valueText;
        public RelativeLayout childLayout;
        public SVGAImageView liveView;
    }

    private class RankGroupViewHolder{
        public ImageView avatar;
        public TextView rankText;
        public ImageView giftIcon;
        public TextView name;
        public ImageView levelIcon;
        public TextView valueText;
        public ImageView arrow;
        public SVGAImageView liveView;
    }

    /**
     * Sizes a credit-level icon to a fixed height of 15 while keeping the bitmap's aspect ratio;
     * it edits the LinearLayout.LayoutParams taken from the target at construction, so the icon
     * must sit in a LinearLayout.
     */
    private class RankImageListener implements ImageLoader.ImageListener{

        private ImageView target;
        private LinearLayout.LayoutParams params;
        public RankImageListener(ImageView target){
            this.target = target;
            params = (LinearLayout.LayoutParams) this.target.getLayoutParams();
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Responses without a bitmap are skipped, leaving the view as it was.
            if (response != null) {
                if(response.getBitmap() != null) {
                    params.height = DensityUtils.dp2px(activity, 15.0F);
                    // The width is the bitmap's width scaled to a height of 15 with integer
                    // division before dp2px: a 60 by 20 bitmap gives 60*15/20 = 45, and a 50 by 20
                    // bitmap gives 750/20 = 37, truncated.
                    params.width = DensityUtils.dp2px(activity, response.getBitmap().getWidth() * 15 / response.getBitmap().getHeight());
                    target.setLayoutParams(params);
                    target.setImageBitmap(response.getBitmap());
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }
}
