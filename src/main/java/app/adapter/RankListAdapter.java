/*
 * Shows a flat ranking list in which row 0 is rank four, binding each RankListInfos's getInfo
 * entry to an anchorrankadapter_layout row. Rows show a bold rank number, round avatar,
 * credit-level icon sized by RankItemImageListener, name, and for role type 1 a room number plus,
 * while live, a live-status animation. Tapping a whole row opens CardActivity for that entry's
 * uid, and updateData replaces the rows before a redraw.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import app.common.AppPrefs;
import app.common.DensityUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 从第四名起的排行列表适配器
 */
public class RankListAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Owned copy of the rows; cleared and refilled by the constructor and updateData, so later
     * changes to the caller's list do not show until updateData is called.
     */
    private CopyOnWriteArrayList<RankListInfos> rankList = new CopyOnWriteArrayList<RankListInfos>();
    private int baseIndex = 0;
    private Typeface typeface ;
    ImageLoader imageLoader;
    LayoutInflater inflater;
    private int userId;
    private AssetManager assets;

    public RankListAdapter(Activity activity,List<RankListInfos> list,int baseIndex){
        this.activity = activity;
        rankList.clear();
        rankList.addAll(list);
        imageLoader = ImageLoader.getInstance(activity);
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        userId = AppPrefs.getLoginInfo(activity).getUserId();
        assets = activity.getAssets();
        // Loaded once from assets and reused for every row's rank number.
        typeface = Typeface.createFromAsset(assets, "fonts/OSWALDBOLD.TTF");
    }

    /**
     * A null list empties the adapter rather than failing.
     */
    public void updateData(List<RankListInfos> rankList){
        this.rankList.clear();
        if (rankList != null) this.rankList.addAll(rankList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rankList.size();
    }

    @Override
    public Object getItem(int position) {
        return rankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankViewHolder holder;
        if(convertView == null){
            holder = new RankViewHolder();
            // Inflating against parent with attachToRoot false keeps the layout's own layout
            // params without adding the row to the parent.
            convertView = inflater.inflate(R.layout.anchorrankadapter_layout,parent,false);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_img);
            holder.rankNum = (TextView) convertView.findViewById(R.id.iv_anchor_rank_ranking_num);
            holder.name = (TextView) convertView.findViewById(R.id.iv_anchor_rank_name);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_lev);
            holder.liveView = (SVGAImageView) convertView.findViewById(R.id.svga_anchor_livestatus);
            holder.roomInfo = (TextView) convertView.findViewById(R.id.iv_anchor_room_info);
            convertView.setTag(holder);
        }else{
            holder = (RankViewHolder) convertView.getTag();
        }
        final RankListInfo info = rankList.get(position).getInfo();
        holder.rankNum.setTypeface(typeface);
        // Position 0 shows "4", position 1 shows "5", and so on.
        holder.rankNum.setText("" + (position + 4));
        holder.rankNum.setTextColor(Color.parseColor("#c1c1c1"));
        holder.avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader2.loadImageCircle(activity, info.getAvatar(), holder.avatar);
        // A recognised credit url (level index not -1) is mapped through Utils.getCreditImageUrl
        // and resized by RankItemImageListener; an unrecognised one is loaded directly.
        if (Utils.getCreditLevelIndex(info.getCredit_url()) != -1) {
            imageLoader.displayImage(Utils.getCreditImageUrl(info.getCredit_url()), holder.levelIcon, new RankItemImageListener(holder.levelIcon));
        } else {
            imageLoader.displayImage(info.getCredit_url(), holder.levelIcon);
        }
        holder.name.setText(info.getUsername());
        // Only role type 1 shows the room line and may show the live animation; for others both
        // views are hidden.
        if (info.getRole_type() == 1) {
            holder.roomInfo.setVisibility(View.VISIBLE);
            holder.roomInfo.setText("房间号:" + info.getRoomid());
            if(info.getLiveStatus() == 1) {
                holder.liveView.setVisibility(View.VISIBLE);
                ImageLoader2.loadSvgaUrl(activity,"living.svga", holder.liveView);
            } else {
                holder.liveView.setVisibility(View.GONE);
                // The animation is stopped only when it is running, so binding an idle row makes
                // no stop call.
                if(holder.liveView.isAnimating()) {
                    ImageLoader2.stopSvga(holder.liveView);
                }
            }
        } else {
            holder.liveView.setVisibility(View.GONE);
            if(holder.liveView.isAnimating()) {
                ImageLoader2.stopSvga(holder.liveView);
            }
            holder.roomInfo.setVisibility(View.GONE);
        }

        // The click goes on the whole row, not the avatar, and is replaced on every bind so it
        // opens the uid of the entry now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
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

    private class RankViewHolder{
        public ImageView avatar;
        public TextView rankNum;
        public TextView name;
        public ImageView levelIcon;
        public SVGAImageView liveView;
        public TextView roomInfo;
    }

    /**
     * Gives a recognised credit icon a height of 15 passed through DensityUtils.dp2px and a width
     * that keeps the bitmap's aspect ratio; the LayoutParams are cast to LinearLayout.LayoutParams
     * when created, so the icon's parent must be a LinearLayout.
     */
    private class RankItemImageListener implements ImageLoader.ImageListener{

        private ImageView target;
        private LinearLayout.LayoutParams params;
        public RankItemImageListener(ImageView target){
            this.target = target;
            params = (LinearLayout.LayoutParams) this.target.getLayoutParams();
        }
        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            if (response != null){
                if(response.getBitmap() != null) {
                    params.height = DensityUtils.dp2px(activity, 15.0F);
                    // Integer arithmetic runs before conversion: a 90 by 30 bitmap gives 90*15/30
                    // = 45, while 40 by 30 gives 600/30 = 20, with the fraction dropped.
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
