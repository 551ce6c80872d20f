package com.alsania.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.drameren.ui.R;

import app.emoji.EmojiCache;

import app.common.DensityUtils;

import app.show.adapter.EmojiPagerAdapter;

/**
 * Paged emoji picker with 24 emojis per page and one dot indicator per page.
 */
public class EmojiView extends RelativeLayout {
    private Context context;
    private EmojiClickListener itemListener;
    private OnEmojiClickListener clickListener;
    private ViewPager viewPager;
    private LinearLayout radioGroup;
    private int pageCount;

    public EmojiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A single page gets no dots. All dots share one LayoutParams: 7dp square with a 7dp left
     * margin. The first dot starts checked.
     */
    private void addPageIndicators(int pageCount) {
        if (pageCount <= 1)
            return;
        RadioButton button;
        RadioGroup.LayoutParams params = null;
        for (int i = 0; i < pageCount; i++) {
            button = new RadioButton(context);
            button.setButtonDrawable(new BitmapDrawable());
            button.setBackgroundResource(R.drawable.emoji_radio_button_bg);
            if (params == null) {
                params = new RadioGroup.LayoutParams(
                        DensityUtils.dpToPx(context, 7),
                        DensityUtils.dpToPx(context, 7));
                params.leftMargin = DensityUtils.dpToPx(context, 7);
            }
            button.setLayoutParams(params);
            radioGroup.addView(button);
        }
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);

    }

    private void setUpPager() {
        context = getContext();
        // Forwards to clickListener, which can be set after construction. Clicks before then are
        // ignored.
        itemListener = new EmojiClickListener() {
            @Override
            public void onClick(String code) {
                if (clickListener != null)
                    clickListener.onClick(code);
            }
        };
        viewPager = findViewById(R.id.emoji_view_pager);
        radioGroup = findViewById(R.id.emoji_radio_group);
        int emojiCount = EmojiCache.staticUrls.size();
        // With no emojis the pager gets no adapter and no indicators.
        if (EmojiCache.staticUrls == null || emojiCount <= 0) {
            return;
        }
        // 每页 24 个表情，向上取整
        pageCount = (((emojiCount + 24) - 1) / 24);
        addPageIndicators(pageCount);
        EmojiPagerAdapter adapter = new EmojiPagerAdapter(context, pageCount, itemListener);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new EmojiPageChangeListener());
    }

    class EmojiPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Checks the dot that matches the selected page.
            RadioButton button = (RadioButton) radioGroup.getChildAt(position % pageCount);
            button.setChecked(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * The layout must be inflated before setUpPager looks up the pager and the dot group.
     */
    public EmojiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
        setUpPager();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.emoji_layout, this);

    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnEmojiClickListener {
        void onClick(String code);
    }

    public interface EmojiClickListener {
        void onClick(String code);
    }

}
