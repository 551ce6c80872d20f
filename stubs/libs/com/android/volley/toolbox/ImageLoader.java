// Stand-in for the app's modified Volley image loader (com.android.volley.toolbox.ImageLoader with getInstance,
// displayImage, displayShowImage, clearDiscCache), which no registry serves. It hands the loading on to Glide:
// an image URL goes into an ImageView, or its bitmap to an ImageListener.
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class ImageLoader {

    /** Receives the loaded image, or the error. */
    public interface ImageListener {
        void onResponse(ImageContainer response, boolean isImmediate);

        void onErrorResponse(VolleyError error);
    }

    /** One loaded image. */
    public static class ImageContainer {
        private final Bitmap bitmap;

        ImageContainer(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private static ImageLoader instance;
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    public void displayImage(String url, ImageView view) {
        displayImage(url, view, 0);
    }

    /** Shows defaultImageResId while loading and when the URL fails or is empty. */
    public void displayImage(String url, ImageView view, int defaultImageResId) {
        if (TextUtils.isEmpty(url)) {
            if (defaultImageResId != 0) {
                view.setImageResource(defaultImageResId);
            }
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        if (defaultImageResId != 0) {
            request = request.placeholder(defaultImageResId).error(defaultImageResId);
        }
        request.into(view);
    }

    /** The listener gets the bitmap; the view is not set by the loader. */
    public void displayImage(String url, ImageView view, ImageListener listener) {
        load(url, listener);
    }

    /** As displayImage, for images shown whole (no resizing to the view). */
    public void displayShowImage(String url, ImageView view, ImageListener listener) {
        load(url, listener);
    }

    /** Clears Glide's disk cache (on a thread of its own) and its memory cache (on the main thread, as Glide asks). */
    public void clearDiscCache(Context context) {
        Glide glide = Glide.get(context);
        new Thread(glide::clearDiskCache).start();
        new Handler(Looper.getMainLooper()).post(glide::clearMemory);
    }

    private void load(String url, ImageListener listener) {
        if (TextUtils.isEmpty(url)) {
            listener.onErrorResponse(new VolleyError("empty image url"));
            return;
        }
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                listener.onResponse(new ImageContainer(resource), false);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                listener.onErrorResponse(new VolleyError("image load failed: " + url));
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
