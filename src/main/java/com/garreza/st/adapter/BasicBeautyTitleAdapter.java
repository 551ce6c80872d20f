/*
 * Shows beauty category titles as text rows, each named from a string resource or its description
 * and styled selected and bold from its selected flag.
 */
package com.garreza.st.adapter;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.drameren.ui.R;
import com.garreza.st.entity.BeautyTitleResponse;

import java.util.ArrayList;
import java.util.Iterator;

public class BasicBeautyTitleAdapter extends BaseListAdapter<BeautyTitleResponse> {
    public BasicBeautyTitleAdapter() {
        super(R.layout.beauty_options_item);
    }

    public void refreshData(ArrayList<BeautyTitleResponse> dataList) {
        setNewInstance(dataList);
    }

    /**
     * Clears every selected flag, sets it on the given position and rebinds all rows. The position
     * must be inside the list, because get throws otherwise, and by then the flags are already
     * cleared.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int position) {
        Iterator<BeautyTitleResponse> it = getData().iterator();
        while (it.hasNext()) {
            it.next().selected = false;
        }
        getData().get(position).selected = true;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseListAdapter.VH vh, BeautyTitleResponse beautyTitleResponse, int position) {
        TextView textView = (TextView) vh.getView(R.id.iv_beauty_options);
        bindStringRes(textView, beautyTitleResponse.display_des_res_id, beautyTitleResponse.des);
        textView.setSelected(beautyTitleResponse.selected);
        textView.getPaint().setFakeBoldText(beautyTitleResponse.selected);
    }
}
