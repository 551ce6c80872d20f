/*
 * Hosts the phone registration screen: a one-tab pager whose only page is a PhoneRegFragment, with
 * a sliding tab strip above it and a back button that finishes the activity. init fills the title
 * list, sizes and styles the strip, links it to the ViewPager and then adds the fragment that the
 * adapter returns by index. Page changes update currentPage, and onActivityResult uses it to pass
 * matching results on to the visible fragment.
 */
package com.alsania.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drameren.ui.R;
import com.alsania.ui.fragments.PhoneRegFragment;
import com.alsania.view.PagerSlidingPhoneRegisterStrip;

import java.util.ArrayList;

import app.response.ServerApi;
import app.common.AppPaths;
import app.common.DensityUtils;

public class PhoneRegActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    private TabPagerAdapter pagerAdapter = null;
    private PagerSlidingPhoneRegisterStrip tabStrip = null;
    private ViewPager viewPager = null;
    private int currentPage = 0;
    /**
     * The same list object goes to the adapter, so its size is the page count.
     */
    private ArrayList<String> titles = new ArrayList();
    private Button navLeftButton;
    private int indicatorColor = 0xffff0000;
    private Drawable background = null;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Returns pages from the activity's fragments list by position, while the count comes from
     * titles, so every title needs a fragment at the same index.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        private ArrayList<String> titles;

        public TabPagerAdapter(FragmentManager fm, ArrayList<String> titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int pos) {
            return PhoneRegActivity.this.fragments.get(pos);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }

    private final Handler handler = new Handler();
    /**
     * Sends drawable animation scheduling to the main-thread handler at the requested uptime;
     * invalidation does nothing.
     */
    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        @SuppressLint("NewApi")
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

    /**
     * Set the color of indicator
     */
    @SuppressLint("NewApi")
    private void applyIndicatorColor(int color) {
        tabStrip.setIndicatorColor(color);
        ColorDrawable colorDrawable = new ColorDrawable(color);
        ColorDrawable bottom = new ColorDrawable(
                R.drawable.actionbar_bottom);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{colorDrawable, bottom});
        // The first call finds background null and builds no transition; later calls start a 200
        // ms transition from the previous layer to the new one.
        if (background != null) {
            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
                    background, layerDrawable});
            transitionDrawable.startTransition(200);
        }
        // Kept so that the next call can transition from it.
        background = layerDrawable;
        this.indicatorColor = color;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_reg_activity_layout_copy);
        init();
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void init() {
        titles.add("密码登录");
        navLeftButton = (Button) findViewById(R.id.btn_nav_left);
        navLeftButton.setOnClickListener(this);
        tabStrip = (PagerSlidingPhoneRegisterStrip) findViewById(R.id.tab);
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // The width left after 152 dp is split over two tabs; if dip2px returns 456 for 152 dp, a
        // 1080 px screen gives (1080 - 456) / 2 = 312 px.
        tabStrip.setTabWidth((screenWidth - DensityUtils.dip2px(this, 152.0F)) / 2);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.indicatorColor = AppPaths.themeColor;
        tabStrip.setTextSize(DensityUtils.dip2px(this, 16.0F));
        tabStrip.setTextColor(getResources().getColor(R.color.ccapl_black));
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles);
        viewPager.setAdapter(pagerAdapter);
        //dp to px
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                getResources().getDisplayMetrics());
        // A 0 dp margin converts to 0 px, so the pages sit edge to edge.
        viewPager.setPageMargin(pageMargin);
        tabStrip.setViewPager(viewPager);
        // Page events go through the strip to this activity's listener methods, which keep
        // currentPage up to date.
        tabStrip.setOnPageChangeListener(this);

        applyIndicatorColor(indicatorColor);

        viewPager.setCurrentItem(0);

        // getItem reads this list by index, so this single fragment matches the single title added
        // at the start of init.
        PhoneRegFragment phoneRegFragment = new PhoneRegFragment();
        fragments.add(phoneRegFragment);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Kept so onActivityResult can forward results to the page on screen.
        currentPage = position;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results whose request code equals ServerApi.statusCodeOne are forwarded, and only
        // when the list has an entry at currentPage; with one fragment and currentPage 0,
        // PhoneRegFragment receives the result.
        if (requestCode == ServerApi.statusCodeOne) {
            if (fragments != null && fragments.size() > currentPage) {
                fragments.get(currentPage).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
