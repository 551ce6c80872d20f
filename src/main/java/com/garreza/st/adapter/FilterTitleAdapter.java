/*
 * Binds filter category titles as text rows, using the description resource name when it resolves
 * and otherwise the description, and marks the selected title selected and bold.
 */
package com.garreza.st.adapter;

import android.widget.TextView;

import com.drameren.ui.R;
import com.garreza.st.entity.FilterTitleEntity;

public class FilterTitleAdapter extends BaseListAdapter<FilterTitleEntity> {
    public FilterTitleAdapter() {
        super(R.layout.item_filter_title);
    }

    @Override
    protected void convert(BaseListAdapter.VH vh, FilterTitleEntity filterTitleEntity, int position) {
        TextView textView = (TextView) vh.getView(R.id.tv_title);
        bindStringRes(textView, filterTitleEntity.display_des_res_id, filterTitleEntity.des);
        textView.setSelected(filterTitleEntity.selected);
        textView.getPaint().setFakeBoldText(filterTitleEntity.selected);
    }
}
