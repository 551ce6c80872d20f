/*
 * Binds each group to one text row, naming it from a string resource when one resolves, and marks
 * the row selected and bold from the group's selected flag.
 */
package com.garreza.st.adapter;

import android.widget.TextView;

import com.drameren.ui.R;
import com.garreza.st.entity.BeautyTitleResponse;

public class BaseBottomGroupAdapter extends BaseListAdapter<BeautyTitleResponse.Groups> {
    public BaseBottomGroupAdapter() {
        super(R.layout.item_base_bottom_group);
    }

    @Override
    protected void convert(BaseListAdapter.VH vh, BeautyTitleResponse.Groups groups, int position) {
        TextView textView = (TextView) vh.getView(R.id.tv_group_item);
        bindStringRes(textView, groups.name_res_id, groups.name);
        textView.setSelected(groups.selected);
        textView.getPaint().setFakeBoldText(groups.selected);
        // Removes any background, including one the layout set, on every bind.
        textView.setBackground(null);
    }
}
