package imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * One image load into an ImageView through Glide: from a url or (load type "LOAD_TYPE_RES") a
 * drawable resource; optionally sized, circular or with round corners, cached or not, faded in or
 * not.
 */
public class ImageRequest {

    private final Context context;
    private String loadType;
    private String url;
    private int resId;
    private int width;
    private int height;
    private boolean cacheEnabled = true;
    private boolean animated = true;
    private boolean circle;
    private boolean roundCorner;
    private int cornerRadius;
    private ImageView target;

    public ImageRequest(Context context) {
        this.context = context;
    }

    public ImageRequest setLoadType(String loadType) {
        this.loadType = loadType;
        return this;
    }

    public ImageRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public ImageRequest setResId(int resId) {
        this.resId = resId;
        return this;
    }

    public ImageRequest setWidth(int width) {
        this.width = width;
        return this;
    }

    public ImageRequest setHeight(int height) {
        this.height = height;
        return this;
    }

    public ImageRequest setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public ImageRequest setAnimated(boolean animated) {
        this.animated = animated;
        return this;
    }

    public ImageRequest setCircle(boolean circle) {
        this.circle = circle;
        return this;
    }

    public ImageRequest setRoundCorner(boolean roundCorner) {
        this.roundCorner = roundCorner;
        return this;
    }

    public ImageRequest setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public ImageRequest setTarget(ImageView target) {
        this.target = target;
        return this;
    }

    /** Starts the load; nothing happens without a target or once the screen is destroyed. */
    public void load() {
        if (target == null || context == null
                || (context instanceof Activity && ((Activity) context).isDestroyed())) {
            return;
        }
        RequestBuilder<Drawable> builder = "LOAD_TYPE_RES".equals(loadType)
                ? Glide.with(context).load(resId) : Glide.with(context).load(url);
        RequestOptions options = new RequestOptions();
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        if (!cacheEnabled) {
            options = options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (circle) {
            options = options.circleCrop();
        } else if (roundCorner && cornerRadius > 0) {
            options = options.transform(new RoundedCorners(cornerRadius));
        }
        if (!animated) {
            options = options.dontAnimate();
        }
        builder.apply(options).into(target);
    }
}
