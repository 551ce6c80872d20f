/*
 * Holds typed references to the icon, progress bar and title inside an inflated item_makeup
 * layout. inflate builds the view tree and passes it to bind. bind looks up the three children in
 * a fixed order and stops at the first one that is absent, throwing with that id's resource name.
 * Otherwise it casts the root to ConstraintLayout and builds the binding.
 */
package com.garreza.st.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;

import com.drameren.ui.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemMakeupBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ShapeableImageView ivIcon;

    @NonNull
    public final ContentLoadingProgressBar progressbar;

    @NonNull
    public final TextView tvTitle;

    /**
     * Only bind calls this, so every argument has already been checked non-null.
     */
    private ItemMakeupBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ShapeableImageView ivIcon,
            @NonNull ContentLoadingProgressBar progressbar,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.progressbar = progressbar;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMakeupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMakeupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies layout params for the root even though attachment is deferred to the
        // addView call below.
        View view = inflater.inflate(R.layout.item_makeup, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemMakeupBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching, so a break reports exactly the view that was
        // missing. For example, a layout lacking only the progress bar reaches the throw with id
        // equal to R.id.progressbar.
        missingId: {
            id = R.id.iv_icon;
            ShapeableImageView ivIcon = rootView.findViewById(id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.progressbar;
            ContentLoadingProgressBar progressbar = rootView.findViewById(id);
            if (progressbar == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            return new ItemMakeupBinding((ConstraintLayout) rootView, ivIcon, progressbar, tvTitle);
        }
        // getResourceName turns the numeric id into a readable package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
