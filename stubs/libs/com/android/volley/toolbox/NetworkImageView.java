// Stand-in for the app's modified Volley (com.android.volley.toolbox.NetworkImageView): an ImageView that loads
// its image from a URL through ImageLoader (Glide), optionally telling a listener.
package com.android.volley.toolbox;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class NetworkImageView extends AppCompatImageView {

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        imageLoader.displayImage(url, this);
    }

    /** The listener gets the bitmap (and sets it where it wants). */
    public void setImageUrl(String url, ImageLoader imageLoader, ImageLoader.ImageListener listener) {
        imageLoader.displayImage(url, this, listener);
    }
}
