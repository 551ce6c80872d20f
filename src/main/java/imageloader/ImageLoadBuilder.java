package imageloader;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/** Loads a url into an ImageView through Glide, optionally center-cropped and cut to a circle. */
public class ImageLoadBuilder {

    private final Context context;
    private String url;
    private boolean round;
    private boolean crop;
    private ImageView target;

    public ImageLoadBuilder(Context context) {
        this.context = context;
    }

    /** A drawable resource with corners rounded by the given radius (px). */
    public static void loadSized(Context context, int resId, int cornerRadius, ImageView target) {
        if (usable(context) && target != null) {
            Glide.with(context).load(resId).apply(RequestOptions.bitmapTransform(new RoundedCorners(Math.max(1, cornerRadius))))
                    .into(target);
        }
    }

    public ImageLoadBuilder url(String url) {
        this.url = url;
        return this;
    }

    public ImageLoadBuilder round(boolean round) {
        this.round = round;
        return this;
    }

    public ImageLoadBuilder crop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public ImageLoadBuilder target(ImageView target) {
        this.target = target;
        return this;
    }

    public void start() {
        if (!usable(context) || target == null) {
            return;
        }
        RequestOptions options = new RequestOptions();
        if (crop) {
            options = options.centerCrop();
        }
        if (round) {
            options = options.circleCrop();
        }
        Glide.with(context).load(url).apply(options).into(target);
    }

    private static boolean usable(Context context) {
        return context != null && !(context instanceof Activity && ((Activity) context).isDestroyed());
    }
}
