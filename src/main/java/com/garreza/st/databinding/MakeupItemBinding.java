/*
 * Binds a card, three images, a loading indicator and a name label from an inflated makeup_item
 * layout to typed fields. inflate builds the view and calls bind. bind checks each child with
 * nested null tests and reuses the ConstraintLayout root as container. It throws with the resource
 * name of the first missing id. Fields are set once in the constructor and are final.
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

public final class MakeupItemBinding implements ViewBinding {
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @NonNull
    public final MaterialCardView cardContent;

    /**
     * Not looked up by id: it is the root view cast to ConstraintLayout, so it is the same object
     * returned by getRoot().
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
     * Argument order matters because the three ImageView parameters share a type, as do rootView
     * and container; a mismatched call would still compile.
     */
    private MakeupItemBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
            @NonNull MaterialCardView cardContent,
            @NonNull androidx.constraintlayout.widget.ConstraintLayout container,
            @NonNull ImageView ivControlBar, @NonNull ImageView ivDownloadBadge,
            @NonNull ImageView ivMaterialIcon,
            @NonNull ContentLoadingProgressBar pbDownloadLoading, @NonNull TextView tvMaterialName) {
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
    public static MakeupItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MakeupItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent lends its layout params to the root; actual attachment happens only through
        // addView when requested.
        View root = inflater.inflate(R.layout.makeup_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MakeupItemBinding bind(@NonNull View rootView) {
        int id;
        // Here id is written only on the failure path: each assignment after an if block names the
        // lookup whose test just failed.
        missingId: {
            MaterialCardView cardContent;
            if ((cardContent = rootView.findViewById(R.id.card_content)) != null) {
                // The root layout itself serves as the container
                androidx.constraintlayout.widget.ConstraintLayout container = (androidx.constraintlayout.widget.ConstraintLayout) rootView;

                ImageView ivControlBar;
                if ((ivControlBar = rootView.findViewById(R.id.iv_control_bar)) != null) {
                    ImageView ivDownloadBadge;
                    if ((ivDownloadBadge = rootView.findViewById(R.id.iv_download_badge)) != null) {
                        ImageView ivMaterialIcon;
                        if ((ivMaterialIcon = rootView.findViewById(R.id.iv_material_icon))
                                != null) {
                            ContentLoadingProgressBar pbDownloadLoading;
                            if ((pbDownloadLoading = rootView.findViewById(R.id.pb_download_loading))
                                    != null) {
                                TextView tvMaterialName;
                                if ((tvMaterialName = rootView.findViewById(R.id.tv_material_name))
                                        != null) {
                                    return new MakeupItemBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView,
                                            cardContent, container, ivControlBar, ivDownloadBadge,
                                            ivMaterialIcon, pbDownloadLoading, tvMaterialName);
                                }
                                // The break is required. Without it, control would fall out into
                                // the enclosing blocks, and each outer assignment would overwrite
                                // id, ending at R.id.card_content. A missing tv_material_name
                                // would then be reported as card_content.
                                id = R.id.tv_material_name;
                                break missingId;
                            }
                            id = R.id.pb_download_loading;
                            break missingId;
                        }
                        id = R.id.iv_material_icon;
                        break missingId;
                    }
                    id = R.id.iv_download_badge;
                    break missingId;
                }
                id = R.id.iv_control_bar;
                break missingId;
            }
            // No break is needed because this is the last statement in the labeled block. Every
            // path reaching the throw has assigned id, which is what lets the compiler accept its
            // use below.
            id = R.id.card_content;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
