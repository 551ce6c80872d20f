/*
 * Fills the top-three slots inherited from RankingListAnchorHeader with a PK ranking list. Entry i
 * sets the avatar, nickname, grade icon, formatted contribution value, live marker and an avatar
 * click handler in slot i of each inherited list. A null or empty list changes nothing, so earlier
 * bindings stay on screen.
 */
package com.alsania.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.drameren.ui.R;
import com.alsania.domain.PKListBean;
import com.alsania.ui.CardActivity;

import java.util.List;

import app.pk.ImageLoader2;

public class RankingListPKHeader extends RankingListAnchorHeader {

    public RankingListPKHeader(Context context) {
        super(context);
    }

    public RankingListPKHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankingListPKHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPKData(List<PKListBean> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Declared final inside the loop so each click handler captures its own entry and
                // opens the card screen for that entry's uid.
                final PKListBean pkBean =  list.get(i);
                avatarImages.get(i).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, CardActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("id", pkBean.uid);
                        intent.putExtras(mBundle);
                        context.startActivity(intent);
                    }
                });
                ImageLoader2.loadWithPlaceholder(context, pkBean.avatar, R.drawable.ranking_list_default_avatar_bg, R.drawable.ranking_list_default_avatar_bg, avatarImages.get(i));
                nameTexts.get(i).setText(pkBean.nickname);
                imageLoader.displayImage(pkBean.gradeIcon, levelImages.get(i));
                // rankValue is the single format argument of the ranking_list_pk_contribute
                // string.
                valueTexts.get(i).setText(String.format(context.getString(R.string.ranking_list_pk_contribute), pkBean.rankValue));
                // Unlike the gift headers there is no role check: live status 1 alone shows and
                // plays the marker, and any other value hides it and stops the animation.
                if (pkBean.liveStatus == 1){
                    liveStatusViews.get(i).setVisibility(VISIBLE);
                    ImageLoader2.playSvgaAsset(context, "top3_living.svga",liveStatusViews.get(i));
                }else{
                    liveStatusViews.get(i).setVisibility(GONE);
                    ImageLoader2.stopSvga(liveStatusViews.get(i));
                }
            }
        }
    }
}
