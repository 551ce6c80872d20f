/*
 * Lists style titles with an optional single selection: setSelectPosition clears all flags and
 * marks one when the index is in range, and convert shows the flag as selected state and fake-bold
 * text.
 */
package com.garreza.st.adapter;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.drameren.ui.R;
import com.garreza.st.entity.StyleTitleEntity;

public class StyleTitleAdapter extends BaseListAdapter<StyleTitleEntity> {
    @SuppressLint("NotifyDataSetChanged")
    public void setSelectPosition(int position) {
        for (StyleTitleEntity item : this.getData()) {
            item.selected = false;
        }
        // An out-of-range position such as -1 or size() leaves nothing selected; either branch
        // redraws the whole list.
        if (position >= 0 && position < this.getData().size()) {
            this.getData().get(position).selected = true;
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    public StyleTitleAdapter() {
        super(R.layout.item_style_title);
    }

    @Override
    protected void convert(VH holder, StyleTitleEntity item, int position) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        bindStringRes(tvTitle, item.display_des_res_id, item.des);
        tvTitle.setSelected(item.selected);
        tvTitle.getPaint().setFakeBoldText(item.selected);
    }
}
