/*
 * Builds a list footer that switches between loading, end-of-list, no-more and empty looks by
 * toggling the visibility of its parts. createView inflates it and hides everything except the
 * content row. setState then picks one of five numbered states, while showEmpty and
 * showEmptyWithSize replace the footer with an empty-list image and text. The view fields are only
 * set by createView, so the other methods need it, or getView, to have run first.
 */
package com.alsania.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameren.ui.R;

import app.common.DensityUtils;

public class LoadingMoreView {
    private Activity activity;
    private View rootView;
    private ProgressBar progressBar;
    private TextView loadingText;
    private LinearLayout contentLayout;
    private LinearLayout noMoreLayout;
    private RelativeLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;

    public LoadingMoreView(Activity activity) {
        this.activity = activity;
    }

    /**
     * 创建视图
     **/
    public View createView() {
        rootView = activity.getLayoutInflater().inflate(
                R.layout.loadingmore, null);
        progressBar = rootView
                .findViewById(R.id.pb_loading_more);
        loadingText = rootView.findViewById(R.id.tv_loading_more);
        contentLayout = rootView
                .findViewById(R.id.linearLayout1);
        noMoreLayout = rootView.findViewById(R.id.ll_search_no_more);
        emptyLayout = rootView.findViewById(R.id.rl_list_empty);
        emptyImage = rootView.findViewById(R.id.iv_list_empty);
        emptyText = rootView.findViewById(R.id.tv_list_empty);

        emptyLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        noMoreLayout.setVisibility(View.GONE);

        return rootView;
    }

    /**
     * marginTop is given in dp and converted here; the image keeps its layout size. Hides the
     * content and no-more rows and shows the empty block.
     */
    public void showEmpty(int src, String text,int marginTop){
        contentLayout.setVisibility(View.GONE);
        noMoreLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)emptyImage.getLayoutParams();
        p.setMargins(0, DensityUtils.dip2px(activity,marginTop),0,0);
        emptyImage.setLayoutParams(p);
        emptyImage.setImageResource(src);
        emptyText.setText(text);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Works like showEmpty, but width and height go straight into the layout params as pixels,
     * while marginTop is still converted from dp.
     */
    public void showEmptyWithSize(int src, String text,int width,int height,int marginTop){
        contentLayout.setVisibility(View.GONE);
        noMoreLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)emptyImage.getLayoutParams();
        p.setMargins(0, DensityUtils.dip2px(activity,marginTop),0,0);
        p.width = width;
        p.height = height;
        emptyImage.setLayoutParams(p);
        emptyImage.setImageResource(src);
        emptyText.setText(text);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 更新状态
     **/
    public void setState(int state) {
        // State 0 shows the content row with spinner and text hidden, 1 adds the spinner and the
        // now_upload text, 2 shows the not_have_more text without spinner. States 3 and 4 leave
        // the spinner and text as they were, and 4 shows the no-more block. Any other value
        // changes nothing.
        switch (state) {
            case 0:// loading finish
                emptyLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                noMoreLayout.setVisibility(View.GONE);
                break;
            case 1:// more
                emptyLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                noMoreLayout.setVisibility(View.GONE);
                loadingText.setText(R.string.now_upload);
                break;
            case 2:// finish
                emptyLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                loadingText.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                noMoreLayout.setVisibility(View.GONE);
                loadingText.setText(R.string.not_have_more);
                break;
            case 3:// hide
                emptyLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                noMoreLayout.setVisibility(View.GONE);
                break;
            case 4://no more
                emptyLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                noMoreLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /** The footer's view; created here, as createView, only when createView has not run yet. */
    public View getView() {
        return rootView != null ? rootView : createView();
    }
}
