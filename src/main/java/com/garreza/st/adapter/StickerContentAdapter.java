/*
 * Shows sticker items as icon cards whose download badge, spinner, name and selection border come
 * from each entity's state and selected flag. addHeadData prepends a new sticker and records it
 * through SpUtils, setSelectedPosition keeps at most one selected flag, and refreshData swaps the
 * whole list; each changes the data before convert redraws from it. showStickerName is read only
 * in convert, so changing it shows after the next rebind.
 */
package com.garreza.st.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import com.drameren.ui.R;
import com.garreza.st.SJSTConstants;
import com.garreza.st.entity.StickerItemEntity;
import com.garreza.st.utils.GlideUtils;
import com.garreza.st.utils.SpUtils;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

public class StickerContentAdapter extends BaseListAdapter<StickerItemEntity> {
    /**
     * Border width for the selected item's card, converted to pixels by screen density.
     */
    private static final int SELECTED_STROKE_WIDTH_DP = 1;
    private boolean showStickerName;

    /**
     * Uses String.contains, so an entry counts as present when its path contains the candidate's
     * name anywhere; an empty list yields false.
     */
    private boolean hasItem(StickerItemEntity item) {
        for (StickerItemEntity entity : getData()) {
            if (entity.path.contains(item.name)) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addHeadData(StickerItemEntity item) {
        if (!hasItem(item)) {
            getData().add(0, item);
            // Writes two entries keyed by the item's path: path + "time" gets the insertion time
            // in milliseconds and the bare path gets the icon URL; e.g. path "p" writes keys
            // "ptime" and "p".
            SpUtils.setParam(item.path + "time", System.currentTimeMillis());
            SpUtils.setParam(item.path, item.iconUrl);
            notifyDataSetChanged();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int selectPosition) {
        for (StickerItemEntity item : getData()) {
            item.selected = false;
        }
        // A negative position clears every selection without selecting anything.
        if (selectPosition >= 0) {
            getData().get(selectPosition).selected = true;
        }
        notifyDataSetChanged();
    }

    public StickerContentAdapter() {
        super(R.layout.sticker_item);
    }

    @Override
    protected void convert(VH holder, StickerItemEntity item, int position) {
        ContentLoadingProgressBar progressBar = holder.getView(R.id.pb_download_loading);
        progressBar.setIndeterminateTintList(ContextCompat.getColorStateList(holder.itemView.getContext(), R.color.color_f383fd));
        // The badge shows until a download starts, the spinner shows while loading, and neither
        // shows once done.
        switch (item.state) {
            case NORMAL_STATE:
                holder.setVisible(R.id.pb_download_loading, false);
                holder.setVisible(R.id.iv_download_badge, true);
                break;
            case LOADING_STATE:
                holder.setVisible(R.id.iv_download_badge, false);
                holder.setVisible(R.id.pb_download_loading, true);
                break;
            case DONE_STATE:
                holder.setVisible(R.id.iv_download_badge, false);
                holder.setVisible(R.id.pb_download_loading, false);
                break;
        }
        ImageView ivMaterialIcon = holder.getView(R.id.iv_material_icon);
        TextView tvMaterialName = holder.getView(R.id.tv_material_name);
        GlideUtils.INSTANCE.load(holder.itemView.getContext(), item.iconUrl, ivMaterialIcon);
        if (showStickerName) {
            tvMaterialName.setVisibility(View.VISIBLE);
            tvMaterialName.setText(item.name);
        } else {
            tvMaterialName.setVisibility(View.GONE);
        }
        int selectTitleTextColor = holder.itemView.getResources().getColor(item.selected
                ? R.color.color_beauty_title_text_selected : R.color.color_beauty_title_text_normal);
        tvMaterialName.setTextColor(selectTitleTextColor);
        MaterialCardView mCardContent = holder.getView(R.id.card_content);
        mCardContent.setStrokeColor(Color.parseColor(SJSTConstants.THEME_COLOR));
        // Unselected cards get a zero-width stroke, so the theme color shows only around the
        // selected one.
        mCardContent.setStrokeWidth(item.selected ? dpToPx(holder, SELECTED_STROKE_WIDTH_DP) : 0);
        View controlBar = holder.getView(R.id.iv_control_bar);
        // INVISIBLE rather than GONE keeps the control bar's space, so the item layout does not
        // shift when the selection moves.
        controlBar.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
    }

    private int dpToPx(VH holder, float dp) {
        // Adds 0.5 before truncating to round to the nearest pixel; e.g. 1dp at density 2.75 gives
        // 3.25, truncated to 3.
        return (int) (dp * holder.itemView.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void refreshData(List<StickerItemEntity> remoteList) {
        this.setNewInstance(remoteList);
    }

    public void setShowStickerName(boolean show) {
        this.showStickerName = show;
    }
}
