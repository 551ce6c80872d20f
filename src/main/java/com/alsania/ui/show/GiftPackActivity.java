/*
 * Hosts a two-tab pager of gift fragments for one room and anchor, both taken from the launching
 * intent. onCreate reads roomid, anchor_uid and isFromMygift, then init styles the sliding tab
 * strip and picks one of two pager adapters. With isFromMygift set, MyGiftsPagerAdapter shows
 * MyGiftsNoticeFragment on both tabs with a different flag; otherwise GiftsPagerAdapter pairs
 * GiftsNoticeFragment with GiftsPackFragment. Each adapter maps a tab title to its fragment and
 * builds it from roomId and anchorUid.
 */
package com.alsania.ui.show;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drameren.ui.R;
import com.alsania.show.fragment.GiftsNoticeFragment;
import com.alsania.show.fragment.GiftsPackFragment;
import com.alsania.show.fragment.MyGiftsNoticeFragment;
import com.alsania.ui.BaseActivity;
import com.alsania.view.SlidingTabToPager;

public class GiftPackActivity extends BaseActivity implements View.OnClickListener {
    private SlidingTabToPager tabs;
    private ViewPager pager;
    private GiftsPagerAdapter giftsAdapter;
    private MyGiftsPagerAdapter myGiftsAdapter;

    private TextView titleView;
    //页卡标题
    String[] tabTitles = new String[]{"动态", "礼物包"};
    /**
     * The titles in both arrays double as keys: the adapters' getItem compares them to literal
     * strings, so renaming one here without changing getItem leaves that page without a fragment.
     */
    String[] myGiftTabTitles = new String[]{"收礼", "送礼"};
    /**
     * Opaque ARGB colour for the tab indicator; applyIndicatorColor overwrites it with whatever
     * colour it applies.
     */
    private int indicatorColor = 0xffaf41cf;
    /**
     * Layer drawable built by the last applyIndicatorColor call; null before the first call, and
     * that call makes no transition.
     */
    private Drawable background = null;
    /**
     * Main-thread handler created with the activity, which drawableCallback uses to run and cancel
     * drawable frames.
     */
    private final Handler handler = new Handler();
    private int roomId;
    private int anchorUid;
    //记录是否是从主页进入还是我的礼物页面
    private boolean isFromMygift = false;

    /**
     * scheduleDrawable posts the frame runnable at the given uptime on handler and
     * unscheduleDrawable removes it; invalidateDrawable does nothing.
     */
    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        @SuppressLint("NewApi")
        @Override
        public void invalidateDrawable(Drawable who) {
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            handler.postAtTime(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what);
        }
    };

    @SuppressLint("NewApi")
    private void applyIndicatorColor(int indicatorColor) {
        tabs.setIndicatorColor(indicatorColor);
        final ColorDrawable colorDrawable = new ColorDrawable(indicatorColor);
        final ColorDrawable bottomDrawable = new ColorDrawable(R.drawable.actionbar_bottom);
        final LayerDrawable ld = new LayerDrawable(new Drawable[]{colorDrawable, bottomDrawable});
        if (background != null) {
            final TransitionDrawable td;
            td = new TransitionDrawable(new Drawable[]{background, ld});
            td.startTransition(200);
        }
        background = ld;
        this.indicatorColor = indicatorColor;
    }


    @Override
    public void init() {
        titleView = (TextView) findViewById(R.id.tv_title);

        Button leftButton = (Button) findViewById(R.id.bt_left);
        leftButton.setBackgroundResource(R.drawable.naviback_imageitem_image_selecter);
        leftButton.setOnClickListener(this);
        tabs = (SlidingTabToPager) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        // Converts 66 dp and 4 dp to pixels for this screen; at a density of 2.0 they become 132
        // px and 8 px.
        int indicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66, getResources().getDisplayMetrics());
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setCustomIndicatorWidth(indicatorWidth);
        tabs.setTabSelectTextSize(16);
        tabs.setTabUnSelectTextSize(14);
        tabs.setShouldExpand(true);


        applyIndicatorColor(indicatorColor);

        // Chosen once per launch: only the adapter for the current mode is created, so the other
        // adapter field stays null.
        if (isFromMygift) {
            myGiftsAdapter = new MyGiftsPagerAdapter(getSupportFragmentManager());
            titleView.setText("我的礼单");
            pager.setAdapter(myGiftsAdapter);
        } else {
            giftsAdapter = new GiftsPagerAdapter(getSupportFragmentManager());
            pager.setAdapter(giftsAdapter);
        }

        tabs.setViewPager(pager);
        tabs.setCurrentPosition(0);
    }

    public class MyGiftsPagerAdapter extends FragmentStatePagerAdapter {

        public MyGiftsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The boolean passed is false for the first title and true for the second; a title that
         * matches neither gives null.
         */
        @Override
        public Fragment getItem(int position) {
            String tab = myGiftTabTitles[position];
            if (tab == null) {
                return null;
            }
            if (tab.equals("收礼")) {
                return MyGiftsNoticeFragment.newInstance(roomId, anchorUid, false);
            }
            if (tab.equals("送礼")) {
                return MyGiftsNoticeFragment.newInstance(roomId, anchorUid, true);
            }
            return null;
        }

        @Override
        public int getCount() {
            return myGiftTabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return myGiftTabTitles[position];
        }
    }

    public class GiftsPagerAdapter extends FragmentStatePagerAdapter {

        public GiftsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            String tab = tabTitles[position];
            if (tab == null) {
                return null;
            }
            if (tab.equals("动态")) {
                return GiftsNoticeFragment.newInstance(roomId, anchorUid);
            }
            if (tab.equals("礼物包")) {
                return GiftsPackFragment.newInstance(roomId, anchorUid);
            }
            return null;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back button is registered with this listener, and it leaves through
        // onBackPressed rather than finish.
        if (id == R.id.bt_left) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_pack_layout);
        // Missing extras default to 0, 0 and false. isFromMygift must be read before init, which
        // uses it to pick the adapter; roomId and anchorUid are read by the adapters as each page
        // is built.
        roomId = getIntent().getIntExtra("roomid", 0);
        anchorUid = getIntent().getIntExtra("anchor_uid", 0);
        isFromMygift = getIntent().getBooleanExtra("isFromMygift", false);
        init();
    }


    /**
     * Task results are not handled by this activity.
     */
    @Override
    public void refresh(Object... params) {

    }

}
