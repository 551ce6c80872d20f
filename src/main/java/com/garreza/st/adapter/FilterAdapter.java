package com.garreza.st.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.garreza.st.SJSTConstants;
import com.garreza.st.entity.FilterItemEntity;
import com.garreza.st.utils.GlideUtils;
import com.garreza.st.utils.i18n.MaterialNameI18nMapper;
import com.garreza.st.utils.i18n.MaterialType;
import com.google.android.material.card.MaterialCardView;

/**
 * Binds filter items as cards. The icon loads from iconPath through GlideUtils, and the name comes
 * from the filter name mapping or the raw name. A selected item gets the selected text colour, a
 * theme-colour stroke and a visible control bar.
 */
public class FilterAdapter extends BaseListAdapter<FilterItemEntity> {
    private static final int SELECTED_STROKE_WIDTH_DP = 1;

    public FilterAdapter() {
        super(R.layout.filter_item);
    }

    @Override
    protected void convert(BaseListAdapter.VH vh, FilterItemEntity filterItemEntity, int position) {
        Context context = vh.itemView.getContext();
        ImageView imageView = (ImageView) vh.getView(R.id.iv_material_icon);
        TextView textView = (TextView) vh.getView(R.id.tv_material_name);
        GlideUtils.INSTANCE.load(context, filterItemEntity.iconPath, imageView);
        // A null result means no mapped resource, so the raw name is shown.
        Integer stringResId = MaterialNameI18nMapper.findResId(MaterialType.FILTER, filterItemEntity.name);
        if (stringResId != null) {
            textView.setText(context.getString(stringResId.intValue()));
        } else {
            textView.setText(filterItemEntity.name);
        }
        textView.setTextColor(context.getResources().getColor(filterItemEntity.selected ? R.color.color_beauty_title_text_selected : R.color.color_beauty_title_text_normal));
        MaterialCardView materialCardView = (MaterialCardView) vh.getView(R.id.card_content);
        // The stroke only marks selection: unselected cards get width 0, while the colour is set
        // in both cases.
        materialCardView.setStrokeWidth(filterItemEntity.selected ? dpToPx(context, 1.0f) : 0);
        materialCardView.setStrokeColor(Color.parseColor(SJSTConstants.THEME_COLOR));
        vh.getView(R.id.iv_control_bar).setVisibility(filterItemEntity.selected ? View.VISIBLE : View.INVISIBLE);
    }

    private int dpToPx(Context context, float f) {
        // Rounds to the nearest pixel: density 2.75 gives 2.75 + 0.5 = 3.25, cast to 3.
        return (int) ((context.getResources().getDisplayMetrics().density * f) + 0.5f);
    }
}
