/*
 * Lists sticker category titles with a single selected entry. setSelectedPosition clears every
 * flag, sets one and redraws, and convert shows the selected title in the selected color with a
 * bold sans-serif typeface and the others in the normal color and weight.
 */
package com.garreza.st.adapter;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.widget.TextView;

import com.drameren.ui.R;
import com.garreza.st.entity.StickerTitleEntity;

public class StickerTitleAdapter extends BaseListAdapter<StickerTitleEntity> {
    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int selectPosition) {
        for (StickerTitleEntity item : getData()) {
            item.selected = false;
        }
        // selectPosition must lie within the data, as get is called on it without a range check.
        getData().get(selectPosition).selected = true;
        this.notifyDataSetChanged();
    }

    public StickerTitleAdapter() {
        super(R.layout.item_sticker_title);
    }

    @Override
    protected void convert(VH holder, StickerTitleEntity item, int position) {
        TextView titleTv = holder.getView(R.id.iv_beauty_options);
        bindStringRes(titleTv, item.display_des_res_id, item.des);
        titleTv.setSelected(item.selected);
        if (item.selected) {
            titleTv.setTextColor(holder.itemView.getResources().getColor(R.color.color_beauty_title_text_selected));
            // Uses a real bold typeface, where the makeup and style title adapters use fake bold
            // text.
            titleTv.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        } else {
            titleTv.setTextColor(holder.itemView.getResources().getColor(R.color.color_beauty_title_text_normal));
            titleTv.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        }
    }
}
