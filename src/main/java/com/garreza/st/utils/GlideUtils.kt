package com.garreza.st.utils

import android.content.Context
import android.widget.ImageView

import com.drameren.ui.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import com.bumptech.glide.load.resource.bitmap.RoundedCorners

object GlideUtils {

    /**
     * Applies the RoundedCorners(15) bitmap transform and falls back to the default avatar when loading fails
     * or the url is null.
     */
    fun load(context: Context, url: String?, iv: ImageView) {
        Glide.with(context).load(url).apply(
            RequestOptions.bitmapTransform(
                RoundedCorners(
                    15
                )
            )
        ).error(R.drawable.shape_default_avatar).into(iv)
    }

    /**
     * Same transform as load, but shows a placeholder while loading and the none drawable on
     * error.
     */
    fun loadWithPlaceholder(context: Context, url: String?, iv: ImageView) {
        Glide.with(context).load(url).apply(
            RequestOptions.bitmapTransform(
                RoundedCorners(
                    15
                )
            )
        ).error(R.drawable.none).placeholder(R.drawable.shape_default_placeholder).into(iv)
    }
}
