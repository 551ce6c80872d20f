/*
 * Shows a two-page screen of wealth-level and star-level details read from the launching intent.
 * onCreate sets up the status bar and layout, reads both WealthInfo extras and calls init. init
 * builds a fragment pager over the two titles and a MagicIndicator tab strip. Tapping a tab moves
 * the pager. This activity, as the pager's page-change listener, forwards every scroll and
 * selection to the indicator so the highlighted tab follows swipes.
 */
package com.alsania.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.drameren.ui.R;
import com.alsania.domain.WealthInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.view.GradientLinePageIndicator;
import com.alsania.view.ScaleTransitionPagerTitleView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import app.adapter.UserLevelPagerAdapter;
import app.common.StatusBarUtils;

import app.common.DensityUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class UserLevelActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {
    private ImageView backButton;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    private ArrayList<String> titles;
    private UserLevelPagerAdapter pagerAdapter;
    private WealthInfo wealthInfo;
    private WealthInfo starInfo;
    private CommonNavigatorAdapter navigatorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTranslucentStatusBarNoColor(this, null);
        setContentView(R.layout.activity_user_level);
        StatusBarUtils.setDarkStatusBarColor(this, findViewById(R.id.status_bar), R.color.WhiteColor, true);
        // Both extras are required. getExtras() is null when the intent carries none, which throws
        // here, and a missing key yields null, which is passed on to the adapter.
        wealthInfo = (WealthInfo) getIntent().getExtras().getSerializable("wealthInfo");
        starInfo = (WealthInfo) getIntent().getExtras().getSerializable("starInfo");
        init();
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void init() {
        // The same list feeds both the adapter and the indicator, so the two see the same count
        // and order.
        titles = new ArrayList<>();
        titles.add("财富等级");
        titles.add("明星等级");

        backButton = findViewById(R.id.iv_user_level_back);
        indicator = findViewById(R.id.user_level_indicator);
        viewPager = findViewById(R.id.user_level_viewpager);

        backButton.setOnClickListener(this);

        pagerAdapter = new UserLevelPagerAdapter(getSupportFragmentManager(), titles, wealthInfo, starInfo);
        viewPager.setAdapter(pagerAdapter);

        // Runs after titles and the indicator view are set, since the navigator setup reads both.
        initIndicator();
        // Without this listener the tab highlight would not follow swipes.
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, and it just closes the screen.
        if (v.getId() == R.id.iv_user_level_back) {
            finish();
        }
    }

    private void initIndicator() {

        CommonNavigator navigator = new CommonNavigator(this);
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 instead of failing when titles is null.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(titles.get(index));
                titleView.setNormalColor(context.getResources().getColor(R.color.tag_normal_color));
                titleView.setTextSize(18);
                titleView.setSelectedColor(context.getResources().getColor(R.color.logo_text_color));
                // Tapping a title selects its page, and the pager's listener then moves the
                // indicator.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                GradientLinePageIndicator indicator = new GradientLinePageIndicator(context);
                indicator.setMode(2);
                indicator.setRoundRadius(context.getResources().getDimension(R.dimen.magic_indicator_height));
                indicator.setYOffset(DensityUtils.dip2px(context, 5f));
                indicator.setLineWidth(DensityUtils.dip2px(context, 25f));
                indicator.setColors(context.getResources().getColor(R.color.agreement_text_color));
                return indicator;
            }
        };

        // Adjust mode spreads the titles across the full width instead of letting them scroll.
        navigator.setAdjustMode(true);
        navigator.setAdapter(navigatorAdapter);
        navigator.setLeftPadding(2);
        navigator.setRightPadding(2);
        indicator.setNavigator(navigator);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Forwarding scroll offsets lets the line indicator slide between tabs during a swipe.
        indicator.onPageScrolled(position,positionOffset,positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        indicator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        indicator.onPageScrollStateChanged(state);
    }
}
