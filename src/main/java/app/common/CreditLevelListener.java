package app.common;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Volley listener for a credit-level badge: the bitmap is shown at the view's height, and the
 * view's width follows the bitmap's aspect ratio (the badges are wider than high).
 */
public class CreditLevelListener implements ImageLoader.ImageListener {
    private final ImageView imageView;

    public CreditLevelListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        Bitmap bitmap = response == null ? null : response.getBitmap();
        if (bitmap == null || imageView == null) {
            return;
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params != null && params.height > 0 && bitmap.getHeight() > 0) {
            params.width = params.height * bitmap.getWidth() / bitmap.getHeight();
            imageView.setLayoutParams(params);
        }
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
