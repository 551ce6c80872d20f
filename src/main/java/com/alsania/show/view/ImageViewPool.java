package com.alsania.show.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Hands out the image views of the combo digits. Each call gives a view of its own: the combo
 * builds several at once before it lays them out, so none can be shared between two calls.
 */
public final class ImageViewPool {

    private ImageViewPool() {
    }

    public static AppCompatImageView obtain(Context context) {
        return new AppCompatImageView(context);
    }
}
