/*
 * Lays out the gift ranking's three top entries as RankingListGiftBaseHeader views, each with an
 * arrow, above a collapsible panel of two RankingListGiftExpandItem rows that shows the sub-list
 * of one chosen entry. setData copies the entries, binds each header and shows an arrow only where
 * a sub-list exists. One shared click listener, keyed by the integer tag i that header i and arrow
 * i both carry, drives the panel and keeps the open index in selectedIndex and the open state in
 * expanded. A tap on a header is turned into a tap on its arrow, so all panel logic sits in the
 * arrow branch.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.drameren.ui.R;
import com.alsania.domain.RankListInfos;

import app.common.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 送礼榜，Three item expand header
 *
 */
public class RankingListGiftHeader extends RelativeLayout {

    /**
     * Order matters: position i in each array is rank slot i, which is also used as the view tag
     * and as the index into dataList.
     */
    private int[] headerIds = {R.id.ll_ranking_list_champion, R.id.ll_ranking_list_runner_up,
            R.id.ll_ranking_list_third_winner};
    private int[] expandIds = {R.id.ll_ranking_list_expand_0, R.id.ll_ranking_list_expand_1};

    private int[] arrowIds = {R.id.view_ranking_list_gift_champion_arrow, R.id.view_ranking_list_gift_runner_up_arrow, R.id.view_ranking_list_gift_third_winner_arrow};

    /**
     * One instance serves every header and arrow view; it tells them apart by instanceof and by
     * tag.
     */
    private RankingListGiftHeaderClickListener clickListener;

    public RankingListGiftHeader(Context context) {
        this(context, null);
    }

    public RankingListGiftHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingListGiftHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
        initViews();
    }

    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.ranking_list_gift_layout, this);
    }

    private ArrayList<RankingListGiftBaseHeader> baseHeaders = new ArrayList<RankingListGiftBaseHeader>();
    private ArrayList<RankingListGiftExpandItem> expandItems = new ArrayList<RankingListGiftExpandItem>();
    private ArrayList<View> arrows = new ArrayList<View>();
    private View expandLayout;
    private boolean expanded;

    private void initViews() {
        clickListener = new RankingListGiftHeaderClickListener();
        for (int i = 0; i < headerIds.length; i++) {
            RankingListGiftBaseHeader header = (RankingListGiftBaseHeader) findViewById(headerIds[i]);
            // Slot 0 gets the first-place background, 1 the second and 2 the third.
            header.setRankBackground(i);
            header.setTag(Integer.valueOf(i));
            header.setOnClickListener(clickListener);
            baseHeaders.add(header);
        }

        for (int i = 0; i < expandIds.length; i++) {
            RankingListGiftExpandItem item = (RankingListGiftExpandItem) findViewById(expandIds[i]);
            // Expand row 0 gets the second-place medal and row 1 the third.
            item.setMedalBackground(i);
            expandItems.add(item);
        }

        for (int i = 0; i < arrowIds.length; i++) {
            View view = findViewById(arrowIds[i]);
            view.setTag(Integer.valueOf(i));
            // Arrows start hidden; setData shows one only for an entry with a non-empty sub-list.
            view.setVisibility(View.GONE);
            arrows.add(view);
            arrows.get(i).setOnClickListener(clickListener);
        }

        expandLayout = findViewById(R.id.ll_expand_items);
        // Starts collapsed, matching expanded being false.
        expandLayout.setVisibility(View.GONE);
    }

    private int[] itemLocations;

    /**
     * 计算每个item左侧对应的坐标
     *
     * @param index
     */
    private void computeItemLocations(int index) {
        // Filled once, lazily, and reused on later calls, so headers that move after the first
        // computation keep their old coordinates. Each value is the header's left x in the window
        // plus 11dp: a header at x=40 on a screen where dp2px(11) is 33 gives 73.
        if (itemLocations == null) {
            itemLocations = new int[baseHeaders.size()];
            int[] location = new int[2];
            for (int i = 0; i < baseHeaders.size(); i++) {
                baseHeaders.get(i).getLocationInWindow(location);
                itemLocations[i] = location[0] + DensityUtils.dp2px(11.0F);
            }
        }
    }
    /**
     * -1 means no arrow has been opened yet, so the first arrow tap takes the switch branch rather
     * than the toggle branch.
     */
    private int selectedIndex = -1;
    private ArrayList<RankListInfos> dataList = new ArrayList<>();
    public void setData(List<RankListInfos> infos) {
        // A null or empty list leaves dataList empty, so no header is rebound and the loops below
        // bind nothing.
        dataList.clear();
        if(infos!=null && infos.size()>0){
            dataList.addAll(infos);
        }
        if(dataList!=null){
            // Entry i is bound to header i, so more than three entries would index past
            // baseHeaders. All arrows are hidden first, so only entries with a non-empty sub-list
            // show one after a reload.
            for (int i = 0; i < arrows.size(); i++) {
                arrows.get(i).setVisibility(GONE);
            }
            for (int i=0;i<dataList.size();i++){
                baseHeaders.get(i).setData(dataList.get(i).getInfo());
                if(dataList.get(i).getSubList()!=null && dataList.get(i).getSubList().size()>0){
                    arrows.get(i).setVisibility(VISIBLE);
                }
            }
            // Pre-binds the expand rows from entry 0 without showing the panel or changing
            // selectedIndex. At most two sub-entries are bound, because the loop stops at
            // whichever is smaller, the row count or the sub-list size.
            if (!dataList.isEmpty() && dataList.get(0).getSubList()!=null && dataList.get(0).getSubList().size()>0) {
                for (int i = 0; i < expandItems.size(); i++) {
                    if (i < dataList.get(0).getSubList().size()) {
                        expandItems.get(i).setData(dataList.get(0).getSubList().get(i));
                    } else {
                        break;
                    }
                }
                // One sub-entry gets a 75dp panel, two or more get 150dp; the height is written
                // straight into the panel's existing layout params.
                if(dataList.get(0).getSubList().size()==1){
                    expandLayout.getLayoutParams().height = DensityUtils.dp2px(75.0F);
                    expandItems.get(0).setHighlighted(false);
                }else{
                    expandLayout.getLayoutParams().height = DensityUtils.dp2px(150.0F);
                    expandItems.get(0).setHighlighted(true);
                }
            }
        }
    }

    private class RankingListGiftHeaderClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Header i and arrow i share tag i, so either kind of view resolves to the same entry.
            int currentIndex = (Integer) v.getTag();
            if (v instanceof RankingListGiftBaseHeader) {
                // isShown is true only if the arrow and all its ancestors are visible, so tapping
                // a header whose arrow is hidden does nothing.
                if(arrows.get(currentIndex).isShown()){
                    arrows.get(currentIndex).performClick();
                }
            } else {
                // Tapping the arrow that is already selected only toggles the panel and that
                // arrow's icon; the rows keep their data.
                if (currentIndex == selectedIndex) {
                    if (expanded) {
                        expandLayout.setVisibility(View.GONE);
                        v.setBackgroundResource(R.drawable.ranking_list_gift_arrow_down);
                        expanded = false;
                    } else {
                        expandLayout.setVisibility(View.VISIBLE);
                        v.setBackgroundResource(R.drawable.ranking_list_gift_arrow_up);
                        expanded = true;
                    }
                } else {
                    // Switching entry: every arrow is reset to the down icon, the rows are rebound
                    // from the new entry's sub-list with the same height rule as setData, and the
                    // panel opens with this arrow pointing up. For example, with entry 0 open,
                    // tapping arrow 2 sets selectedIndex to 2 and expanded to true.
                    computeItemLocations(currentIndex);
                    for (int i = 0; i < arrows.size(); i++) {
                        arrows.get(i).setBackgroundResource(R.drawable.ranking_list_gift_arrow_down);
                    }
                    // The rows are rebound only when this entry has a non-empty sub-list.
                    if (dataList.get(currentIndex)!=null && dataList.get(currentIndex).getSubList()!=null && dataList.get(currentIndex).getSubList().size()>0) {
                        for (int i = 0; i < expandItems.size(); i++) {
                            if (i < dataList.get(currentIndex).getSubList().size()) {
                                expandItems.get(i).setData(dataList.get(currentIndex).getSubList().get(i));
                            } else {
                                break;
                            }
                        }
                        if(dataList.get(currentIndex).getSubList().size()==1){
                            expandLayout.getLayoutParams().height = DensityUtils.dp2px(75.0F);
                            expandItems.get(0).setHighlighted(false);
                        }else{
                            expandLayout.getLayoutParams().height = DensityUtils.dp2px(150.0F);
                            expandItems.get(0).setHighlighted(true);
                        }
                    }
                    expandLayout.setVisibility(View.VISIBLE);
                    v.setBackgroundResource(R.drawable.ranking_list_gift_arrow_up);
                    expanded = true;
                    selectedIndex = currentIndex;
                }
            }
        }
    }

}
