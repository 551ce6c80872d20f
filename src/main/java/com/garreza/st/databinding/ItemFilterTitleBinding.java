/*
 * Wraps an inflated item_filter_title layout so callers reach its title TextView through a typed
 * field instead of repeated findViewById calls. Both inflate overloads create the view and hand it
 * to bind. bind checks the required child, casts the root to FrameLayout, and either returns a new
 * binding or throws an exception naming the missing id.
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

public final class ItemFilterTitleBinding implements ViewBinding {
    @NonNull
    private final android.widget.FrameLayout rootView;

    @NonNull
    public final android.widget.TextView tvTitle;

    /**
     * Private so that instances come only from bind, after the title view has been found non-null.
     */
    private ItemFilterTitleBinding(
            @NonNull android.widget.FrameLayout rootView,
            @NonNull android.widget.TextView tvTitle) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFilterTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFilterTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent together with false lets the inflater size the root with the parent's
        // layout params without attaching it; addView then attaches it separately when asked.
        View view = inflater.inflate(R.layout.item_filter_title, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemFilterTitleBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of this labeled block leaves id holding the id that failed, so the single
        // throw below reports that lookup.
        missingId: {
            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // Throws ClassCastException if the root view is not a FrameLayout.
            return new ItemFilterTitleBinding((FrameLayout) rootView, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
