/*
 * Connects an inflated item_sticker_title layout to two typed fields, a TextView and a plain View,
 * for code that fills or toggles them. inflate creates the tree and calls bind. bind finds both
 * children by id, in order, and builds the binding only when both exist and the root is a
 * FrameLayout.
 */
package com.garreza.st.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drameren.ui.R;

public final class ItemStickerTitleBinding implements ViewBinding {
    @NonNull
    private final android.widget.FrameLayout rootView;

    @NonNull
    public final TextView ivBeautyOptions;

    /**
     * Typed as View, so whatever widget carries this id is accepted without a narrower cast.
     */
    @NonNull
    public final View ivSelectFlag;

    private ItemStickerTitleBinding(@NonNull android.widget.FrameLayout rootView,
            @NonNull TextView ivBeautyOptions, @NonNull View ivSelectFlag) {
        this.rootView = rootView;
        this.ivBeautyOptions = ivBeautyOptions;
        this.ivSelectFlag = ivSelectFlag;
    }

    @Override
    @NonNull
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemStickerTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemStickerTitleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent provides layout params for the inflated root; attaching, when asked, is done
        // by addView afterwards.
        View view = inflater.inflate(R.layout.item_sticker_title, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemStickerTitleBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order and stop at the first miss. If iv_beauty_options is present
        // but iv_select_flag is not, id is R.id.iv_select_flag when the break reaches the throw,
        // so the message names the second view.
        missingId: {
            id = R.id.iv_beauty_options;
            TextView ivBeautyOptions = rootView.findViewById(id);
            if (ivBeautyOptions == null) {
                break missingId;
            }

            id = R.id.iv_select_flag;
            View ivSelectFlag = rootView.findViewById(id);
            if (ivSelectFlag == null) {
                break missingId;
            }

            return new ItemStickerTitleBinding((FrameLayout) rootView, ivBeautyOptions,
                    ivSelectFlag);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
