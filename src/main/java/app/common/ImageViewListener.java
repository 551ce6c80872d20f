/*
 * Volley image listener that puts the loaded bitmap into an ImageView, rounding or resizing it
 * first; load errors are ignored.
 */
package app.common;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.utils.Utils;

public class  ImageViewListener implements ImageLoader.ImageListener {
    private ImageView imageView;
    private int maxScale;
    private int width;
    private int height;

    public ImageViewListener(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * With a height above 0, responses are resized to w by h instead of rounded.
     */
    public ImageViewListener(ImageView imageView, int w, int h) {
        this.imageView = imageView;
        width = w;
        height = h;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        if(maxScale > 0) {
            // The corner radius is the bitmap width divided by maxScale in integer division: a
            // width of 200 with maxScale 3 gives 66.
            imageView.setImageBitmap(Utils.toRoundCorner(response.getBitmap(), (float) (response.getBitmap().getWidth() / maxScale)));
        } else {
            if(height > 0) {
                imageView.setImageBitmap(Utils.resizeBitmap(response.getBitmap(), width, height));
            } else {
                // A radius of 0 is passed when neither rounding nor resizing is set.
                imageView.setImageBitmap(Utils.toRoundCorner(response.getBitmap(), 0));
            }
        }
    }
}
