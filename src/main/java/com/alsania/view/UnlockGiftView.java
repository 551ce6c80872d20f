/*
 * Builds the unlock-gift popup and lays out the gift list in one of three ways, chosen by its
 * size. Callers set the list with setGifts and then call createView. createView inflates the
 * layout and has initViews show one gift, two gifts side by side, or a three-column grid for any
 * other count. setCloseListener attaches the close action and only works once createView has bound
 * the button.
 */
package com.alsania.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.GiftBean;
import com.alsania.ui.show.AudioShowActivity;

import java.util.ArrayList;

import app.common.AppPrefs;
import app.common.DensityUtils;
import app.common.LoginPrefs;
import app.common.SpacingItemDecoration;
import app.pk.ImageLoader2;
import app.show.adapter.GiftGridAdapter;

public class UnlockGiftView {
    private AudioShowActivity activity;
    private Context appContext;
    private View rootView;

    private ImageView closeButton;

    private ImageView bgImage;

    private LinearLayout oneGiftLayout;

    private ImageView oneGiftImage;

    private TextView oneGiftName;

    private LinearLayout twoGiftLayout;

    private ImageView twoFirstImage;

    private TextView twoFirstName;

    private ImageView twoSecImage;

    private TextView twoSecName;

    private RecyclerView moreGiftList;

    /**
     * Supplied by setGifts; must be non-null before createView, since initViews reads its size
     * without a check.
     */
    private ArrayList<GiftBean> gifts;

    private LoginPrefs config;
    private LoginResultInfo loginInfo;

    public UnlockGiftView(AudioShowActivity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
        loginInfo = AppPrefs.getLoginInfo(appContext);
        config = LoginPrefs.getInstance();
    }

    private void initViews() {
        closeButton = rootView.findViewById(R.id.iv_close);
        bgImage = rootView.findViewById(R.id.iv_bg);
        oneGiftLayout = rootView.findViewById(R.id.ll_gift_one);
        oneGiftImage = rootView.findViewById(R.id.iv_gift_one);
        oneGiftName = rootView.findViewById(R.id.tv_gift_name_one);

        twoGiftLayout = rootView.findViewById(R.id.ll_gift_two);
        twoFirstImage = rootView.findViewById(R.id.iv_gift_two_first);
        twoFirstName = rootView.findViewById(R.id.tv_gift_name_two_first);

        twoSecImage = rootView.findViewById(R.id.iv_gift_two_sec);
        twoSecName = rootView.findViewById(R.id.tv_gift_name_two_sec);

        moreGiftList = rootView.findViewById(R.id.rv_gift_more);

        // Exactly one gift fills the single slot with its picture and name, and the other two
        // layouts are hidden.
        if (gifts.size() == 1){
            oneGiftLayout.setVisibility(View.VISIBLE);
            twoGiftLayout.setVisibility(View.GONE);
            moreGiftList.setVisibility(View.GONE);
            GiftBean giftBean = gifts.get(0);
            ImageLoader2.loadImage(activity,giftBean.getPic_url(),oneGiftImage);
            oneGiftName.setText(giftBean.getName());
        }else if (gifts.size() == 2){
            oneGiftLayout.setVisibility(View.GONE);
            twoGiftLayout.setVisibility(View.VISIBLE);
            moreGiftList.setVisibility(View.GONE);
            GiftBean giftBean1 = gifts.get(0);
            ImageLoader2.loadImage(activity,giftBean1.getPic_url(),twoFirstImage);
            twoFirstName.setText(giftBean1.getName());

            GiftBean giftBean2 = gifts.get(1);
            ImageLoader2.loadImage(activity,giftBean2.getPic_url(),twoSecImage);
            twoSecName.setText(giftBean2.getName());
        }else {
            oneGiftLayout.setVisibility(View.GONE);
            twoGiftLayout.setVisibility(View.GONE);
            moreGiftList.setVisibility(View.VISIBLE);
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            int mNSpace = DensityUtils.dp2px(8.0f);
            int mSpace = DensityUtils.dp2px(4.0f);
            moreGiftList.addItemDecoration(new SpacingItemDecoration(mNSpace,mSpace,mNSpace,mSpace));
            moreGiftList.setLayoutManager(layoutManager);
            GiftGridAdapter giftGridAdapter = new GiftGridAdapter(R.layout.layout_unlock_gift_item, gifts, activity);
            moreGiftList.setAdapter(giftGridAdapter);
        }
    }

    /**
     * 创建视图
     **/
    public View createView() {
        // Each call inflates a fresh layout, so listeners set on an earlier one are not carried
        // over; call setCloseListener after this.
        rootView = View.inflate(appContext, R.layout.dialog_room_unlock_gift, null);
        initViews();
        return rootView;
    }

    /**
     * Before createView closeButton is null and the listener is dropped without error.
     */
    public void setCloseListener(View.OnClickListener l){
        if(closeButton != null){
            closeButton.setOnClickListener(l);
        }
    }

    public void setGifts(ArrayList<GiftBean> gifts) {
        this.gifts = gifts;
    }
}
