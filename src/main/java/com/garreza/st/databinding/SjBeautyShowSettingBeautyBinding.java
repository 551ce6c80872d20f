/*
 * Holds typed references to a BeautyView and a top View inside an inflated
 * sj_beauty_show_setting_beauty layout. inflate builds the layout and hands it to bind, which
 * requires both children and a LinearLayout root and otherwise throws.
 */
package com.garreza.st.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drameren.ui.R;
import com.garreza.st.view.BeautyView;

public final class SjBeautyShowSettingBeautyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final BeautyView basicEffectView;

    /**
     * Kept as a plain View, so the layout may use any widget for this id.
     */
    @NonNull
    public final View vTop;

    private SjBeautyShowSettingBeautyBinding(@NonNull LinearLayout rootView,
            @NonNull BeautyView basicEffectView, @NonNull View vTop) {
        this.rootView = rootView;
        this.basicEffectView = basicEffectView;
        this.vTop = vTop;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SjBeautyShowSettingBeautyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SjBeautyShowSettingBeautyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent's layout params are applied to the root while attachment is deferred to
        // addView.
        View view = inflater.inflate(R.layout.sj_beauty_show_setting_beauty, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static SjBeautyShowSettingBeautyBinding bind(@NonNull View rootView) {
        int id;
        // Lookups go basic_effect_view, then v_top; whichever fails first leaves its id in id, and
        // the throw reports that one. If both are missing, only basic_effect_view is reported.
        missingId: {
            id = R.id.basic_effect_view;
            BeautyView basicEffectView = rootView.findViewById(id);
            if (basicEffectView == null) {
                break missingId;
            }

            id = R.id.v_top;
            View vTop = rootView.findViewById(id);
            if (vTop == null) {
                break missingId;
            }

            // Throws ClassCastException when the root is not a LinearLayout.
            return new SjBeautyShowSettingBeautyBinding((LinearLayout) rootView, basicEffectView,
                    vTop);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
