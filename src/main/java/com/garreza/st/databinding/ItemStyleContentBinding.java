/*
 * Exposes the card, icons, loading indicator and name label of an inflated item_style_content
 * layout as typed fields. inflate creates the view and passes it to bind. bind finds six children
 * by id in a fixed order and reuses the ConstraintLayout root itself as container. It throws
 * naming the first id it cannot find. All fields are final and only hold references into the view
 * tree that was bound.
 */
package com.garreza.st.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;

import com.drameren.ui.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemStyleContentBinding implements ViewBinding {
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @NonNull
    public final MaterialCardView cardContent;

    /**
     * Refers to the same object as rootView, so getRoot() and container return one and the same
     * layout.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout container;

    @NonNull
    public final ImageView ivControlBar;

    @NonNull
    public final ImageView ivDownloadBadge;

    @NonNull
    public final ImageView ivMaterialIcon;

    @NonNull
    public final ContentLoadingProgressBar pbDownloadLoading;

    @NonNull
    public final TextView tvMaterialName;

    /**
     * Three parameters share the ImageView type and two share ConstraintLayout, so the argument
     * order in bind must match this list; a swap would still compile and wire the wrong views.
     */
    private ItemStyleContentBinding(
            @NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
            @NonNull MaterialCardView cardContent,
            @NonNull androidx.constraintlayout.widget.ConstraintLayout container,
            @NonNull ImageView ivControlBar,
            @NonNull ImageView ivDownloadBadge,
            @NonNull ImageView ivMaterialIcon,
            @NonNull ContentLoadingProgressBar pbDownloadLoading,
            @NonNull TextView tvMaterialName) {
        this.rootView = rootView;
        this.cardContent = cardContent;
        this.container = container;
        this.ivControlBar = ivControlBar;
        this.ivDownloadBadge = ivDownloadBadge;
        this.ivMaterialIcon = ivMaterialIcon;
        this.pbDownloadLoading = pbDownloadLoading;
        this.tvMaterialName = tvMaterialName;
    }

    @Override
    @NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemStyleContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemStyleContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Giving parent while passing false applies the parent's layout params to the root but
        // leaves attaching to the addView call below.
        View view = inflater.inflate(R.layout.item_style_content, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemStyleContentBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each search so that a break identifies the failing view. For a
        // layout missing only pb_download_loading, the first four lookups succeed and id becomes
        // R.id.pb_download_loading. The message then names that entry.
        missingId: {
            id = R.id.card_content;
            MaterialCardView cardContent = rootView.findViewById(id);
            if (cardContent == null) {
                break missingId;
            }

            // The root layout itself serves as the container
            androidx.constraintlayout.widget.ConstraintLayout container = (androidx.constraintlayout.widget.ConstraintLayout) rootView;

            id = R.id.iv_control_bar;
            ImageView ivControlBar = rootView.findViewById(id);
            if (ivControlBar == null) {
                break missingId;
            }

            id = R.id.iv_download_badge;
            ImageView ivDownloadBadge = rootView.findViewById(id);
            if (ivDownloadBadge == null) {
                break missingId;
            }

            id = R.id.iv_material_icon;
            ImageView ivMaterialIcon = rootView.findViewById(id);
            if (ivMaterialIcon == null) {
                break missingId;
            }

            id = R.id.pb_download_loading;
            ContentLoadingProgressBar pbDownloadLoading = rootView.findViewById(id);
            if (pbDownloadLoading == null) {
                break missingId;
            }

            id = R.id.tv_material_name;
            TextView tvMaterialName = rootView.findViewById(id);
            if (tvMaterialName == null) {
                break missingId;
            }

            // The cast fails with ClassCastException if the root is not a ConstraintLayout, though
            // the container cast above would already have thrown first in that case.
            return new ItemStyleContentBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, cardContent, container,
                    ivControlBar, ivDownloadBadge, ivMaterialIcon, pbDownloadLoading, tvMaterialName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
