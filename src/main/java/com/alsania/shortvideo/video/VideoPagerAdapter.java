/*
 * PagerAdapter that shows one RecommendVideoInfo per page and reuses inflated item views through
 * the public recycledViews pool. instantiateItem takes a pooled view or inflates a new one, asks
 * PreloadManager to preload the page's MP4 URLs, fills the holder and loads the avatar as the
 * thumbnail. destroyItem cancels those preloads and returns the view to the pool. Inserting,
 * removing and replacing set needsRefresh, so getItemPosition makes the pager rebuild every page,
 * while appendVideos clears it so existing pages stay in place.
 */
package com.alsania.shortvideo.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.drameren.ui.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alsania.domain.RecommendVideoInfo;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import app.cache4.PreloadManager;

public class VideoPagerAdapter extends PagerAdapter {
    private List<RecommendVideoInfo> videos = new ArrayList<>();
    /**
     * When true, getItemPosition returns POSITION_NONE, so the next notifyDataSetChanged destroys
     * and recreates all pages. When false, current pages are kept and only new ones are added.
     */
    private boolean needsRefresh = true;
    /**
     * Holds views released by destroyItem; instantiateItem takes from index 0, so the earliest
     * released view is reused first.
     */
    public final List<View> recycledViews = new ArrayList<>();
    private int currentPosition;
    private int pageCount;

    public void appendVideos(List<RecommendVideoInfo> more) {
        if (more != null && more.size() > 0) {
            needsRefresh = false;
            videos.addAll(more);
            notifyDataSetChanged();
        }
    }

    public void insertVideos(int index, ArrayList<RecommendVideoInfo> insert) {
        if (insert != null) {
            needsRefresh = true;
            try {
                // Inserts after index, not at it, so index 3 puts the first new video at position
                // 4. An index past the end throws inside the try, and the list is left unchanged.
                videos.addAll(index + 1, insert);
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // After a removal, the old position can lie past the end of the list; then no preloads are
        // cancelled, but the view is still pooled.
        if (position < videos.size()) {
            RecommendVideoInfo video = videos.get(position);
            ArrayList<String> mp4s = video.getaIVideoUrlMp4List();
            // A video with a non-empty MP4 list cancels every URL in that list; only a video with
            // an empty list falls back to the single getVideoUrlMp4 URL. This mirrors the preload
            // choice in instantiateItem.
            if (mp4s.size() > 0) {
                for (int i = 0; i < mp4s.size(); i++) {
                    PreloadManager.getInstance(container.getContext()).cancel(mp4s.get(i));
                }
            } else {
                PreloadManager.getInstance(container.getContext()).cancel(video.getVideoUrlMp4());
            }
        }
        recycledViews.add(view);
    }

    public void removeVideo(int index) {
        // An index at or past the end is ignored.
        if (videos != null && videos.size() > index) {
            needsRefresh = true;
            videos.remove(index);
            notifyDataSetChanged();
        }
    }

    public void setPositions(int position, int count) {
        currentPosition = position;
        pageCount = count;
    }

    public void replaceVideos(List<RecommendVideoInfo> newVideos) {
        needsRefresh = true;
        videos.clear();
        videos.addAll(newVideos);
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        // A reused view still carries the ViewHolder set as its tag in the ViewHolder constructor,
        // so its child views are not looked up again.
        View v = (recycledViews.size() > 0 ? recycledViews.get(0) : null);
        ViewHolder holder;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_home_video, container, false);
            holder = new ViewHolder(v);
        } else {

            holder = (ViewHolder) v.getTag();
            if (recycledViews.size() > 0) {
                recycledViews.remove(0);
            }
        }
        final RecommendVideoInfo video = videos.get(position);

        // The URL choice matches destroyItem, so each preload started here is cancelled when the
        // page is destroyed.
        ArrayList<String> mp4s = video.getaIVideoUrlMp4List();
        if (mp4s.size() > 0) {
            for (int i = 0; i < mp4s.size(); i++) {
                PreloadManager.getInstance(context).preload(mp4s.get(i), position);
            }
        } else {
            PreloadManager.getInstance(context).preload(video.getVideoUrlMp4(), position);
        }

        // The distance is shown only when it parses to a positive number: "1.5" becomes "1.5km",
        // while "0" or an empty value hides the view.
        if (!TextUtils.isEmpty(video.getDistance()) && Double.parseDouble(video.getDistance()) > 0) {
            holder.distanceView.setVisibility(View.VISIBLE);
            holder.distanceView.setText(video.getDistance() + "km");
        } else {
            holder.distanceView.setVisibility(View.GONE);
        }
        // Status 0 hides the live badge; any other status shows it.
        holder.livingLayout.setVisibility(video.getStatus() == 0 ? View.GONE : View.VISIBLE);
        holder.livingAnimation.setAnimation("lottie/living.json");

        holder.nicknameView.setText(video.getNickName());
        holder.autographView.setText(TextUtils.isEmpty(video.getIntro()) ?
                "伴你欢乐，友随你行" : video.getIntro());
        holder.storyLayout.setVisibility(TextUtils.isEmpty(video.getStoryUrl()) ?
                View.GONE : View.VISIBLE);

        // The avatar image is used as the page's thumbnail.
        Glide.with(context).asBitmap().load(video.getpAvatar()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // scale the thumbnail to the screen width, keeping the aspect ratio
                int videoWidth = bitmap.getWidth();
                int videoHeight = bitmap.getHeight();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.thumbView.getLayoutParams();
                lp.width = Utils.getScreenWidth();
                // For example, a 1080-pixel screen width and a 720×1280 bitmap give a height of
                // 1080*1280/720 = 1920.
                lp.height = Utils.getScreenWidth() * videoHeight / videoWidth;
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                holder.thumbView.setLayoutParams(lp);
                holder.thumbView.setImageBitmap(bitmap);
            }
        });
        // Records which page this view currently shows, since pooled views move between pages.
        holder.position = position;
        container.addView(v);
        return v;
    }

    public RecommendVideoInfo getVideo(int position) {
        return videos.get(position);
    }

    public List<RecommendVideoInfo> getVideos() {
        return videos;
    }

    @Override
    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public int getItemPosition(Object o) {
        return needsRefresh ? POSITION_NONE : POSITION_UNCHANGED;
    }

    public void bindItem(ViewHolder holder, RecommendVideoInfo video) {

    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    public static class ViewHolder {
        public RelativeLayout container;
        public TikTokView tikTokView;
        public TextView distanceView;
        public TextView nicknameView;
        public LinearLayout livingLayout;
        public LottieAnimationView livingAnimation;
        public LinearLayout storyLayout;
        public LinearLayout storyShareLayout;
        public ImageView thumbView;
        public TextView autographView;
        public int position;

        ViewHolder(View itemView) {
            // thumbView is looked up inside tikTokView, so the item layout must place iv_thumb
            // under tiktok_View.
            container = itemView.findViewById(com.dravanex.R.id.container);
            livingLayout = itemView.findViewById(R.id.ll_living);
            livingAnimation = itemView.findViewById(R.id.iv_living);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            autographView = itemView.findViewById(R.id.tv_autograph);
            storyLayout = itemView.findViewById(R.id.ll_anchor_story);
            storyShareLayout = itemView.findViewById(R.id.ll_anchor_story_share);
            distanceView = itemView.findViewById(R.id.tv_video_distance);
            tikTokView = itemView.findViewById(R.id.tiktok_View);
            thumbView = tikTokView.findViewById(R.id.iv_thumb);
            itemView.setTag(this);
        }
    }
}
