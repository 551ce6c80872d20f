/*
 * Renders makeup category titles as a list where at most one entry is marked selected.
 * setSelectedPosition rewrites the selected flags on the shared data and redraws, and convert
 * turns each flag into selected view state and fake-bold text.
 */
package com.garreza.st.adapter;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.drameren.ui.R;
import com.garreza.st.entity.MakeupTitleEntity;

public class MakeUpTitleAdapter extends BaseListAdapter<MakeupTitleEntity> {
    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int selectPosition) {
        for (MakeupTitleEntity item : getData()) {
            item.selected = false;
        }
        // Requires 0 <= selectPosition < size; the list get throws otherwise.
        getData().get(selectPosition).selected = true;
        notifyDataSetChanged();
    }

    public MakeUpTitleAdapter() {
        super(R.layout.item_makeup_title);
    }

    @Override
    protected void convert(VH holder, MakeupTitleEntity item, int position) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        bindStringRes(tvTitle, item.display_des_res_id, item.des);
        holder.itemView.setSelected(item.selected);
        tvTitle.setSelected(item.selected);
        tvTitle.getPaint().setFakeBoldText(item.selected);
    }
}
