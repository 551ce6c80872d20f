/*
 * Supplies the layout for a RankingListAnchorHeader variant: inflateLayout inflates
 * ranking_list_user_header into this view and then calls initViews, while all three constructors
 * pass straight to the parent.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.drameren.ui.R;

public class RankingListUserHeader extends RankingListAnchorHeader {


    public RankingListUserHeader(Context context) {
        super(context);
    }

    public RankingListUserHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankingListUserHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.ranking_list_user_header, this);
        initViews();
    }
}
