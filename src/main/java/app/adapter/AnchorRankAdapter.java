/*
 * Backs a ListView of ranked users whose numbering starts at 4. Each PKListBean is bound to a row
 * showing its avatar, grade icon, nickname, rank value and a live-status animation. The
 * constructor copies the given list and loads the bold font once, and setRanks replaces that copy
 * and notifies the list. getView reuses rows through a ViewHolder tag and makes each row open
 * CardActivity with the entry's uid under the key "id".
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
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.domain.PKListBean;
import com.alsania.ui.CardActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.common.AppPrefs;
import app.pk.ImageLoader2;

public class AnchorRankAdapter extends BaseAdapter {
    /**
     * This is the adapter's own copy of the entries, cleared and refilled by the constructor and
     * setRanks. Later changes to the caller's list only show after setRanks is called again with
     * it.
     */
    private CopyOnWriteArrayList<PKListBean> ranks;
    ImageLoader imageLoader;
    LayoutInflater inflater;
    private Activity activity;
    private int userId;
    private AssetManager assets;
    /**
     * The font is loaded from assets once here, so each bound row reuses it instead of reading the
     * font file on every getView.
     */
    private Typeface typeface;

    public AnchorRankAdapter(Activity mContext, List<PKListBean> ranks) {
        this.ranks = new CopyOnWriteArrayList<>();
        this.activity = mContext;
        this.ranks.clear();
        this.ranks.addAll(ranks);
        this.imageLoader = ImageLoader.getInstance(mContext);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        userId = AppPrefs.getLoginInfo(mContext).getUserId();
        assets=mContext.getAssets();
        typeface=Typeface.createFromAsset(assets,"fonts/OSWALDBOLD.TTF");
    }

    public void setRanks(List<PKListBean> ranks) {
        this.ranks.clear();
        this.ranks.addAll(ranks);
        notifyDataSetChanged();
    }

    private int rankOffset = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so a row is inflated, its child views
        // are looked up once and stored in the tag. Otherwise the tag already holds them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.anchorrankadapter_layout, parent, false);
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_img);
            viewHolder.rankText = (TextView) convertView.findViewById(R.id.iv_anchor_rank_ranking_num);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.iv_anchor_rank_name);
            viewHolder.levelIcon = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_lev);
            viewHolder.liveView = (SVGAImageView) convertView.findViewById(R.id.svga_anchor_livestatus);
            viewHolder.infoText=(TextView) convertView.findViewById(R.id.iv_anchor_room_info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final PKListBean rank = ranks.get(position);
        // Font and colour are set on every bind because a recycled row keeps whatever was set on
        // it last.
        viewHolder.rankText.setTypeface(typeface);
        viewHolder.rankText.setTextColor(Color.parseColor("#c1c1c1"));
        // The shown rank is position + 4, so position 0 shows 4 and position 2 shows 6.
        viewHolder.rankText.setText((position + 4) + "");
        ImageLoader2.loadImageCircle(activity, rank.avatar, viewHolder.avatarView);
        imageLoader.displayImage(rank.gradeIcon, viewHolder.levelIcon);
        viewHolder.nameText.setText(rank.nickname);
        viewHolder.infoText.setVisibility(View.VISIBLE);
        viewHolder.infoText.setText("战力值:"+rank.rankValue);
        // A liveStatus of 1 shows and plays living.svga. Any other value hides the view and stops
        // the animation, so a recycled row that was live does not keep animating.
        if (rank.liveStatus == 1) {
            viewHolder.liveView.setVisibility(View.VISIBLE);
            ImageLoader2.loadSvgaUrl(activity, "living.svga", viewHolder.liveView);
        } else {
            viewHolder.liveView.setVisibility(View.GONE);
            ImageLoader2.stopSvga(viewHolder.liveView);
        }
        // A new listener is made on each bind and captures this row's rank. A recycled row
        // therefore opens the card of the entry it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, CardActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", rank.uid);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return ranks.size();
    }

    @Override
    public Object getItem(int position) {
        return ranks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an entry's id changes when setRanks reorders the list.
        return position;
    }

    private class ViewHolder {
        ImageView avatarView;
        ImageView levelIcon;
        TextView rankText;
        TextView nameText;
        TextView infoText;
        SVGAImageView liveView;
    }
}
