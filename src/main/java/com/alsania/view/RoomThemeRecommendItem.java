/*
 * Inflates hall_room_theme_recommend_item into itself, loads a font from assets and converts a
 * 10dp item margin to pixels at construction. Callers can set a video listener and a shared video
 * list, and these setters only store them.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import app.adapter.PlayVideoListener;
import app.common.DensityUtils;

import com.drameren.ui.R;
import com.alsania.show.bean.VideoItem;

import java.util.ArrayList;

/**
 * 直播房推荐item
 */
public class RoomThemeRecommendItem extends RelativeLayout {
    /**
     * Ids of the three card slots in the inflated layout.
     */
    private int[] itemIds = {R.id.room_theme_rl1,
            R.id.room_theme_rl2, R.id.room_theme_rl3};

    private Context context;

    private Typeface typeface;
    private PlayVideoListener playVideoListener;

    private ArrayList<VideoItem> videoItems;
    /**
     * Set once in the constructor from DensityUtils.dpToPx(10F).
     */
    private int itemMargin; //间距

    public RoomThemeRecommendItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomThemeRecommendItem(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.hall_room_theme_recommend_item,
                this, true);
        this.context = context;
        // A new Typeface is created from the asset for each instance.
        typeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/OSWALDREGULAR.TTF");
        itemMargin = DensityUtils.dpToPx(10F);
    }

    public void setPlayVideoListener(PlayVideoListener playVideoListener) {
        this.playVideoListener = playVideoListener;
    }

    public void setVideoItemList(ArrayList<VideoItem> videoItems) {
        this.videoItems = videoItems;
    }

}
