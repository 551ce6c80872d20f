package com.garreza.st.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.garreza.st.SJSTConstants;
import com.garreza.st.entity.BeautyItemEntity;
import com.garreza.st.utils.BeautyFeatureCheckHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds beauty items as icon rows with a width-fitted, ellipsized name, an indicator dot and a
 * hidden strength label. A row is selected when its position matches mSelectedPosition.
 * performClick sets that position after availability checks, then notifies the listener and
 * rebinds every row. The indicator shows when the item has a nonzero own or sub-parameter
 * strength, or, for items that link onward, when the child-strength resolver reports an active
 * child.
 */
public class BeautyItemAdapter extends BaseListAdapter<BeautyItemEntity> {
    private ChildStrengthResolver mChildStrengthResolver;
    private final Context mContext;
    private Listener mListener;
    /**
     * -1 matches no row, so nothing is drawn selected until a click or setSelectedPosition.
     */
    private int mSelectedPosition = -1;
    /**
     * When true, the item with uid gan_skin is shown with strength 0 whatever its stored progress.
     */
    private boolean mShouldShowGanSkinAsZero = false;

    public interface ChildStrengthResolver {
        boolean hasActiveChildStrength(String child_enum_num);
    }

    public interface Listener {
        void onItemClick(int position, BeautyItemEntity item);
    }

    public BeautyItemAdapter(Context context, ArrayList<BeautyItemEntity> dataList) {
        super(R.layout.beauty_item, dataList);
        this.mContext = context;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseListAdapter.VH vh, BeautyItemEntity beautyItemEntity, int position) {
        ImageView imageView = (ImageView) vh.getView(R.id.beauty_item_iv);
        TextView textView = (TextView) vh.getView(R.id.beauty_item_description);
        TextView strengthView = (TextView) vh.getView(R.id.tv_bottom_strength);
        View indicatorView = vh.getView(R.id.view_beauty_item_indicator);
        // Reset on every bind; convert itself never sets it visible.
        strengthView.setVisibility(View.INVISIBLE);
        setBeautyItemName(textView, beautyItemEntity.getText());
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        // Width is the measured text plus compound padding, capped at max width: text measuring
        // 50.2 px with 6 px padding on each side gives ceil 51 + 12 = 63.
        layoutParams.width = Math.min((((int) Math.ceil(textView.getPaint().measureText(textView.getText().toString()))) + textView.getCompoundPaddingLeft()) + textView.getCompoundPaddingRight(), textView.getMaxWidth());
        textView.setLayoutParams(layoutParams);
        float progress = beautyItemEntity.getProgress();
        if (this.mShouldShowGanSkinAsZero && beautyItemEntity.uid != null && beautyItemEntity.uid.equals("gan_skin")) {
            progress = 0.0f;
        }
        String gotoKey = beautyItemEntity.click_goto_enum_num;
        // Only items with a goto key ask the resolver; with no key or no resolver the child flag
        // stays false.
        boolean hasActiveChildStrength = (gotoKey == null || this.mChildStrengthResolver == null || !this.mChildStrengthResolver.hasActiveChildStrength(gotoKey)) ? false : true;
        indicatorView.setVisibility(shouldShowBottomIndicator(beautyItemEntity, false, progress, hasActiveChildStrength) ? View.VISIBLE : View.INVISIBLE);
        // Shown as a rounded percentage, e.g. progress 0.456 becomes 46.
        strengthView.setText(String.valueOf(Math.round(progress * 100.0f)));
        vh.setImageResource(R.id.beauty_item_iv, beautyItemEntity.unselectedIconRes);
        // Unselected rows get the unselected icon tinted white; selected rows overwrite both
        // below, so a recycled holder never keeps the previous row's state.
        imageView.setColorFilter(Color.parseColor(SJSTConstants.WHITE_COLOR), PorterDuff.Mode.SRC_IN);
        boolean selected = this.mSelectedPosition == position;
        // Back buttons can be selected without switching the name and strength text to the
        // selected colour.
        boolean selectedTextColor = selected && shouldUseSelectedNameTextColor(beautyItemEntity);
        vh.itemView.setSelected(selected);
        textView.setSelected(selectedTextColor);
        strengthView.setSelected(selectedTextColor);
        if (selected) {
            vh.setImageResource(R.id.beauty_item_iv, beautyItemEntity.selectedIconRes);
            imageView.setColorFilter(Color.parseColor(SJSTConstants.THEME_COLOR), PorterDuff.Mode.SRC_IN);
        }
        indicatorView.setBackgroundResource(selected ? R.drawable.bg_beauty_item_dot_selected : R.drawable.bg_beauty_item_dot_normal);
    }

    private void setBeautyItemName(TextView textView, String text) {
        if (text == null || text.isEmpty()) {
            textView.setText(text);
            return;
        }
        // Available text width is max width minus compound padding; a zero or negative result
        // skips truncation.
        float maxWidth = ((textView.getMaxWidth() - textView.getCompoundPaddingLeft()) - textView.getCompoundPaddingRight()) * 1.0f;
        if (maxWidth <= 0.0f || textView.getPaint().measureText(text) <= maxWidth) {
            textView.setText(text);
            return;
        }
        int length = text.length();
        // Drops one character at a time until the prefix plus "..." fits; if nothing fits, the row
        // shows just "...".
        while (length > 0 && textView.getPaint().measureText(text.substring(0, length) + "...") > maxWidth) {
            length--;
        }
        textView.setText(text.substring(0, length) + "...");
    }

    public static boolean hasActiveStrength(BeautyItemEntity item) {
        return hasActiveStrength(item, item.getProgress());
    }

    /**
     * Nonzero progress counts at once; otherwise it counts only when has_sub_params is set and
     * some non-null sub-parameter has nonzero progress.
     */
    private static boolean hasActiveStrength(BeautyItemEntity item, float effectiveProgress) {
        if (effectiveProgress != 0.0f) {
            return true;
        }
        if (!item.has_sub_params || item.sub_params == null) {
            return false;
        }
        for (BeautyItemEntity beautyItemEntity : item.sub_params) {
            if (beautyItemEntity != null && beautyItemEntity.getProgress() != 0.0f) {
                return true;
            }
        }
        return false;
    }

    static boolean shouldShowBottomIndicator(BeautyItemEntity item, boolean isBackLevel, float effectiveProgress) {
        return shouldShowBottomIndicator(item, isBackLevel, effectiveProgress, false);
    }

    static boolean shouldShowBottomIndicator(BeautyItemEntity item, boolean isBackLevel, float effectiveProgress, boolean hasActiveChildStrength) {
        // Back buttons, back levels and hidden strength always hide the dot. Next, the item's own
        // strength counts only if it has a seekbar. Last, a linked child strength decides.
        if (isBackButton(item) || isBackLevel || item.hide_bottom_strength) {
            return false;
        }
        if (isBottomStrengthAllowed(item) && hasActiveStrength(item, effectiveProgress)) {
            return true;
        }
        return item.click_goto_enum_num != null && hasActiveChildStrength;
    }

    private static boolean isBackButton(BeautyItemEntity item) {
        return item.uid != null && item.uid.endsWith("_back_button");
    }

    private static boolean isBottomStrengthAllowed(BeautyItemEntity item) {
        return (item.no_seekbar || item.hide_bottom_strength) ? false : true;
    }

    static boolean shouldUseSelectedNameTextColor(BeautyItemEntity item) {
        return !isBackButton(item);
    }

    @Override
    protected void onItemViewClick(BaseListAdapter.VH vh, int position) {
        performClick(position);
    }

    /**
     * Returns false and changes nothing when the position is out of range, when the item is
     * unavailable in the current target mode, or when it is marked toast_unsupported while gan
     * skin is unavailable.
     */
    public boolean performClick(int position) {
        BeautyItemEntity item = getItem(position);
        if (item == null || !BeautyFeatureCheckHelper.checkBeautyItemAvailableWhenTargetMode(this.mContext, item)) {
            return false;
        }
        List<String> list = item.click_event_type;
        if (list != null && list.contains("toast_unsupported") && !BeautyFeatureCheckHelper.checkGanSkinAvailable(this.mContext)) {
            return false;
        }
        // Selection is stored before the listener runs, so the listener sees the new position; all
        // rows are then rebound.
        this.mSelectedPosition = position;
        Listener listener = this.mListener;
        if (listener != null) {
            listener.onItemClick(position, item);
        }
        notifyDataSetChanged();
        return true;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public void setChildStrengthResolver(ChildStrengthResolver childStrengthResolver) {
        this.mChildStrengthResolver = childStrengthResolver;
    }

    public void setShouldShowGanSkinAsZero(boolean shouldShowGanSkinAsZero) {
        this.mShouldShowGanSkinAsZero = shouldShowGanSkinAsZero;
    }

    /**
     * Stores the position without notifying; rows change only at the next rebind.
     */
    public void setSelectedPosition(int position) {
        this.mSelectedPosition = position;
    }
}
