/*
 * A RelativeLayout that inflates a title-bar layout into itself from its constructors. Once
 * inflation finishes, it sets the height of its view_immersive_title_bar child to the status bar
 * height when StatusBarUtil reports support. Only the AttributeSet constructors exist, so it is
 * built from XML layouts.
 */
package com.torvefen.sjlog.net.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dravanex.R;

import app.statusbar.StatusBarUtil;

public class SJLogImmersiveStatusBar extends RelativeLayout {

    public SJLogImmersiveStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SJLogImmersiveStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.sjlog_layout_immersive_title_bar_easy, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Without support, the child keeps the height given in its layout file.
        if (StatusBarUtil.isSupported()) {
            View titleView = findViewById(R.id.view_immersive_title_bar);
            ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
            // The child was inflated in the constructor, so it exists here; its params are changed
            // in place before the view is first laid out.
            layoutParams.height = StatusBarUtil.getStatusBarHeight(getContext());
        }
    }
}
