/*
 * Binds makeup items as cards, treating the item named none as a special empty choice with a small
 * centred icon, its own background and normal text colour. Each bind sets the icon layout, card
 * colours, stroke, text and download-state views, so recycled holders never carry a previous row's
 * look. Selection lives in each item's selected flag, which setSelectedPosition rewrites for the
 * whole list before rebinding.
 */
package com.garreza.st.adapter;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import com.drameren.ui.R;
import com.garreza.st.SJSTConstants;
import com.garreza.st.entity.MakeupItemEntity;
import com.garreza.st.utils.GlideUtils;
import com.garreza.st.utils.i18n.MaterialNameI18nMapper;
import com.garreza.st.utils.i18n.MaterialType;
import com.garreza.st.view.StickerState;
import com.google.android.material.card.MaterialCardView;

import java.util.Iterator;

public class MakeUpContentAdapter extends BaseListAdapter<MakeupItemEntity> {
    private static final String DEFAULT_CARD_BACKGROUND_COLOR = "#F7F7F7";
    private static final int NONE_ICON_SIZE_DP = 24;
    private static final String NONE_ITEM_NAME = "none";
    private static final int SELECTED_STROKE_WIDTH_DP = 1;

    public MakeUpContentAdapter() {
        super(R.layout.makeup_item);
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public void setSelectedPosition(int position) {
        // An empty list or a negative position leaves the flags unchanged; a position past the end
        // still throws from get, after the flags are cleared.
        if (getData().isEmpty() || position < 0) {
            return;
        }
        Iterator<MakeupItemEntity> it = getData().iterator();
        while (it.hasNext()) {
            it.next().selected = false;
        }
        getData().get(position).selected = true;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseListAdapter.VH vh, MakeupItemEntity makeupItemEntity, int position) {
        ImageView imageView = (ImageView) vh.getView(R.id.iv_material_icon);
        MaterialCardView materialCardView = (MaterialCardView) vh.getView(R.id.card_content);
        View controlBar = vh.getView(R.id.iv_control_bar);
        View downloadBadge = vh.getView(R.id.iv_download_badge);
        ContentLoadingProgressBar loadingBar = (ContentLoadingProgressBar) vh.getView(R.id.pb_download_loading);
        TextView textView = (TextView) vh.getView(R.id.tv_material_name);
        loadingBar.setIndeterminateTintList(ContextCompat.getColorStateList(vh.itemView.getContext(), R.color.color_f383fd));
        // The none item is matched by its stored name, so the localised display name set below
        // does not affect this check.
        boolean isNoneItem = "none".equals(makeupItemEntity.name);
        bindIconLayout(imageView, isNoneItem);
        GlideUtils.INSTANCE.load(vh.itemView.getContext(), makeupItemEntity.iconUrl, imageView);
        if (isNoneItem) {
            materialCardView.setCardBackgroundColor(ColorStateList.valueOf(vh.itemView.getResources().getColor(R.color.color_makeup_none_item_bg)));
        } else {
            materialCardView.setCardBackgroundColor(ColorStateList.valueOf(Color.parseColor("#F7F7F7")));
        }
        materialCardView.setStrokeColor(Color.parseColor(SJSTConstants.THEME_COLOR));
        // selected is a Boolean unboxed here and below, so it must be non-null; a selected normal
        // item gets a 1 dp stroke and the selected text colour.
        materialCardView.setStrokeWidth(dpToPx(vh, resolveStrokeWidthDp(isNoneItem, makeupItemEntity.selected.booleanValue())));
        textView.setTextColor(vh.itemView.getResources().getColor(resolveTextColorResId(isNoneItem, makeupItemEntity.selected.booleanValue())));
        Integer stringResId = MaterialNameI18nMapper.findResId(MaterialType.MAKEUP, makeupItemEntity.name);
        if (stringResId != null) {
            textView.setText(vh.itemView.getContext().getString(stringResId.intValue()));
        } else {
            textView.setText(makeupItemEntity.name);
        }
        bindState(makeupItemEntity, isNoneItem, makeupItemEntity.selected, controlBar, downloadBadge, loadingBar);
    }

    private void bindIconLayout(ImageView imageView, boolean isNoneItem) {
        // The cast needs the icon's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        if (isNoneItem) {
            // 24 dp converted to pixels with rounding.
            layoutParams.width = (int) ((imageView.getResources().getDisplayMetrics().density * 24.0f) + 0.5f);
            // Square none icon, with both sides the same 24 dp pixel size.
            layoutParams.height = layoutParams.width;
            layoutParams.gravity = Gravity.CENTER;
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            // Normal icons fill the card with centre cropping.
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.NO_GRAVITY;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Both branches rewrite width, height and gravity, since the holder may last have shown
        // the other kind of item.
        imageView.setLayoutParams(layoutParams);
    }

    private void bindState(MakeupItemEntity item, boolean isNoneItem, boolean selected, View controlBar, View downloadBadge, View loadingBar) {
        if (item == null) {
            return;
        }
        // NORMAL shows the download badge, LOADING shows only the spinner, and DONE shows neither;
        // any other state leaves the three views as the previous bind set them.
        if (item.getState() == StickerState.NORMAL_STATE) {
            controlBar.setVisibility(shouldShowControlBar(isNoneItem, selected) ? View.VISIBLE : View.INVISIBLE);
            downloadBadge.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.INVISIBLE);
        } else if (item.getState() == StickerState.LOADING_STATE) {
            controlBar.setVisibility(View.INVISIBLE);
            downloadBadge.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
        } else if (item.getState() == StickerState.DONE_STATE) {
            controlBar.setVisibility(!shouldShowControlBar(isNoneItem, selected) ? View.INVISIBLE : View.VISIBLE);
            downloadBadge.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.INVISIBLE);
        }
    }

    private int dpToPx(BaseListAdapter.VH vh, float dp) {
        // Density 3.0 and 1 dp give 3.0 + 0.5 = 3.5, truncated to 3.
        return (int) ((vh.itemView.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    static int resolveTextColorResId(boolean isNoneItem, boolean selected) {
        // The none item keeps the normal text colour even when selected.
        if (isNoneItem) {
            return R.color.color_filter_item_text_normal;
        }
        return selected ? R.color.color_filter_item_text_selected : R.color.color_filter_item_text_normal;
    }

    static int resolveStrokeWidthDp(boolean isNoneItem, boolean selected) {
        // isNoneItem does not change the width: selected items get 1 dp, others 0.
        return selected ? 1 : 0;
    }

    static int resolveStrokeColorResId(boolean isNoneItem, boolean selected) {
        // Only an unselected none item gets the none stroke colour; every other case uses the
        // selected text colour.
        return (isNoneItem && !selected) ? R.color.color_makeup_none_item_stroke : R.color.color_filter_item_text_selected;
    }

    static boolean shouldShowControlBar(boolean isNoneItem, boolean selected) {
        // The none item never shows the control bar, even when selected.
        return selected && !isNoneItem;
    }
}
