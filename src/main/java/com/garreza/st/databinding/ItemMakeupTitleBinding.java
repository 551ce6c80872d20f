/*
 * Gives typed access to the single title TextView in an inflated item_makeup_title layout. The
 * inflate overloads inflate the layout and delegate to bind, which requires the title view to
 * exist and the root to be a FrameLayout, and throws otherwise.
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

public final class ItemMakeupTitleBinding implements ViewBinding {
    @NonNull
    private final android.widget.FrameLayout rootView;

    @NonNull
    public final android.widget.TextView tvTitle;

    /**
     * Reached only through bind, so both fields are non-null once set.
     */
    private ItemMakeupTitleBinding(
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
    public static ItemMakeupTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMakeupTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching keeps the parent's layout params on the root;
        // addView then attaches it when requested.
        View view = inflater.inflate(R.layout.item_makeup_title, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemMakeupTitleBinding bind(@NonNull View rootView) {
        int id;
        // If the lookup fails, the break jumps past the return with id still set to R.id.tv_title,
        // and the throw names that resource.
        missingId: {
            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // A root of any type other than FrameLayout fails here with ClassCastException.
            return new ItemMakeupTitleBinding((FrameLayout) rootView, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
