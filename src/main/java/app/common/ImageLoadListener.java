package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Volley listener that puts the loaded bitmap into its ImageView. With a Context the view is also
 * sized to the bitmap: the bitmap's pixels are read at the given scale (1 = mdpi art,
 * 2 = xhdpi art, the default) and shown at the same size in dp on this screen.
 * A failed load or an empty bitmap leaves the view as it is.
 */
public class ImageLoadListener implements ImageLoader.ImageListener {
    private final ImageView imageView;
    private final Context context;
    private final int scale;

    public ImageLoadListener(ImageView imageView) {
        this(imageView, 0, null);
    }

    public ImageLoadListener(ImageView imageView, Context context) {
        this(imageView, 2, context);
    }

    public ImageLoadListener(ImageView imageView, int scale, Context context) {
        this.imageView = imageView;
        this.scale = scale;
        this.context = context;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        Bitmap bitmap = response == null ? null : response.getBitmap();
        if (bitmap == null || imageView == null) {
            return;
        }
        if (context != null && scale > 0) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (params != null) {
                params.width = DensityUtils.dpToPx(context, (float) bitmap.getWidth() / scale);
                params.height = DensityUtils.dpToPx(context, (float) bitmap.getHeight() / scale);
                imageView.setLayoutParams(params);
            }
        }
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
