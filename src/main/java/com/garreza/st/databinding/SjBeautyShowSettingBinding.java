/*
 * Gathers the beauty settings panel's views from an inflated sj_beauty_show_setting layout into
 * typed fields: six effect views, five category TextViews and two LinearLayouts. inflate creates
 * the tree and delegates to bind. bind searches the hierarchy for each id in a fixed order and
 * stops at the first absent one, throwing with its resource name. Otherwise it casts the root to
 * LinearLayout and builds the binding.
 */
package com.garreza.st.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drameren.ui.R;
import com.garreza.st.view.BeautyView;
import com.garreza.st.view.FilterView;
import com.garreza.st.view.MakeupView;
import com.garreza.st.view.PresetView;
import com.garreza.st.view.StickerView;
import com.garreza.st.view.StyleView;

public final class SjBeautyShowSettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Looked up first in bind, so when several views are missing, the error names
     * basic_effect_view whenever it is among them.
     */
    @NonNull
    public final BeautyView basicEffectView;

    @NonNull
    public final TextView beautyCategoryBeautyTxt;

    @NonNull
    public final TextView beautyCategoryFilterTxt;

    @NonNull
    public final TextView beautyCategoryMakeUpTxt;

    @NonNull
    public final TextView beautyCategoryStickyTxt;

    @NonNull
    public final TextView beautyCategoryStyleTxt;

    @NonNull
    public final FilterView filterView;

    @NonNull
    public final LinearLayout llBeautyCategoryTabs;

    @NonNull
    public final LinearLayout llBeautyPanels;

    @NonNull
    public final MakeupView makeupView;

    @NonNull
    public final PresetView presetView;

    @NonNull
    public final StickerView stickerView;

    @NonNull
    public final StyleView styleView;

    /**
     * There are fourteen parameters, five of them TextView and three LinearLayout counting the
     * root. A reordered call in bind would therefore compile yet bind the wrong widgets; keep this
     * order in step with the return statement.
     */
    private SjBeautyShowSettingBinding(@NonNull LinearLayout rootView,
            @NonNull BeautyView basicEffectView, @NonNull TextView beautyCategoryBeautyTxt,
            @NonNull TextView beautyCategoryFilterTxt, @NonNull TextView beautyCategoryMakeUpTxt,
            @NonNull TextView beautyCategoryStickyTxt, @NonNull TextView beautyCategoryStyleTxt,
            @NonNull FilterView filterView, @NonNull LinearLayout llBeautyCategoryTabs,
            @NonNull LinearLayout llBeautyPanels, @NonNull MakeupView makeupView,
            @NonNull PresetView presetView, @NonNull StickerView stickerView,
            @NonNull StyleView styleView) {
        this.rootView = rootView;
        this.basicEffectView = basicEffectView;
        this.beautyCategoryBeautyTxt = beautyCategoryBeautyTxt;
        this.beautyCategoryFilterTxt = beautyCategoryFilterTxt;
        this.beautyCategoryMakeUpTxt = beautyCategoryMakeUpTxt;
        this.beautyCategoryStickyTxt = beautyCategoryStickyTxt;
        this.beautyCategoryStyleTxt = beautyCategoryStyleTxt;
        this.filterView = filterView;
        this.llBeautyCategoryTabs = llBeautyCategoryTabs;
        this.llBeautyPanels = llBeautyPanels;
        this.makeupView = makeupView;
        this.presetView = presetView;
        this.stickerView = stickerView;
        this.styleView = styleView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SjBeautyShowSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SjBeautyShowSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent's layout params are used to size the root, and addView attaches it afterward
        // only when asked.
        View view = inflater.inflate(R.layout.sj_beauty_show_setting, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static SjBeautyShowSettingBinding bind(@NonNull View rootView) {
        int id;
        // findViewById walks the entire subtree, so the effect views are found however deeply they
        // sit in nested layouts. If an id occurs twice, the first match in that traversal is used.
        missingId: {
            // Each step records its id before the search, so a break carries the failing id to the
            // throw. With every view present except styleView, all earlier checks pass and id ends
            // as R.id.styleView, so the message names that entry.
            id = R.id.basic_effect_view;
            BeautyView basicEffectView = rootView.findViewById(id);
            if (basicEffectView == null) {
                break missingId;
            }

            id = R.id.beautyCategoryBeautyTxt;
            TextView beautyCategoryBeautyTxt = rootView.findViewById(id);
            if (beautyCategoryBeautyTxt == null) {
                break missingId;
            }

            id = R.id.beautyCategoryFilterTxt;
            TextView beautyCategoryFilterTxt = rootView.findViewById(id);
            if (beautyCategoryFilterTxt == null) {
                break missingId;
            }

            id = R.id.beautyCategoryMakeUpTxt;
            TextView beautyCategoryMakeUpTxt = rootView.findViewById(id);
            if (beautyCategoryMakeUpTxt == null) {
                break missingId;
            }

            id = R.id.beautyCategoryStickyTxt;
            TextView beautyCategoryStickyTxt = rootView.findViewById(id);
            if (beautyCategoryStickyTxt == null) {
                break missingId;
            }

            id = R.id.beautyCategoryStyleTxt;
            TextView beautyCategoryStyleTxt = rootView.findViewById(id);
            if (beautyCategoryStyleTxt == null) {
                break missingId;
            }

            // findViewById's result is cast to the declared type, so a view with this id that is
            // not a FilterView fails with ClassCastException rather than the missing-id exception.
            id = R.id.filterView;
            FilterView filterView = rootView.findViewById(id);
            if (filterView == null) {
                break missingId;
            }

            id = R.id.ll_beauty_category_tabs;
            LinearLayout llBeautyCategoryTabs = rootView.findViewById(id);
            if (llBeautyCategoryTabs == null) {
                break missingId;
            }

            id = R.id.ll_beauty_panels;
            LinearLayout llBeautyPanels = rootView.findViewById(id);
            if (llBeautyPanels == null) {
                break missingId;
            }

            id = R.id.makeupView;
            MakeupView makeupView = rootView.findViewById(id);
            if (makeupView == null) {
                break missingId;
            }

            id = R.id.presetView;
            PresetView presetView = rootView.findViewById(id);
            if (presetView == null) {
                break missingId;
            }

            id = R.id.stickerView;
            StickerView stickerView = rootView.findViewById(id);
            if (stickerView == null) {
                break missingId;
            }

            id = R.id.styleView;
            StyleView styleView = rootView.findViewById(id);
            if (styleView == null) {
                break missingId;
            }

            // The root cast happens only after all thirteen lookups succeed, so a non-LinearLayout
            // root surfaces as ClassCastException here, after any missing-id error.
            return new SjBeautyShowSettingBinding((LinearLayout) rootView, basicEffectView,
                    beautyCategoryBeautyTxt, beautyCategoryFilterTxt, beautyCategoryMakeUpTxt,
                    beautyCategoryStickyTxt, beautyCategoryStyleTxt, filterView,
                    llBeautyCategoryTabs, llBeautyPanels, makeupView, presetView, stickerView,
                    styleView);
        }
        // getResourceName converts the numeric id into a package:type/entry string, and concat
        // appends it to the fixed message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
