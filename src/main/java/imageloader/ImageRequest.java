/*
 * Builds one Glide image load from chained setters, each of which stores one value and returns the
 * same object. Nothing is read until load() runs. load() picks the source by load type and then
 * adds, in order, the cache, animation, size, crop, placeholder and error options. It hands the
 * finished request to the ImageView or, when none is set, to the custom target. Fields left at
 * zero or false leave their option out, and submit() only calls load().
 */
package imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.Target;

/**
 * One image load, described step by step and run by {@link #load()} through Glide: from a URL or,
 * with load type {@value #LOAD_TYPE_RES}, from a drawable resource; sized, cropped to a circle or
 * to rounded corners, cached or not, animated or not.
 */
public class ImageRequest {
    /**
     * Only this exact value makes load() use resId; any other load type, null included, loads url.
     */
    public static final String LOAD_TYPE_RES = "LOAD_TYPE_RES";

    private final Context context;
    private String loadType;
    private String url;
    private int resId;
    private int width;
    private int height;
    /**
     * Caching and animation start on; the other switches start off until set.
     */
    private boolean cacheEnabled = true;
    private boolean animated = true;
    private boolean circle;
    private boolean roundCorner;
    private int cornerRadius;
    private int placeholder;
    private int error;
    private ImageView target;
    private Target<Drawable> customTarget;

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

    public ImageRequest setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public ImageRequest setError(int error) {
        this.error = error;
        return this;
    }

    public ImageRequest setTarget(ImageView target) {
        this.target = target;
        return this;
    }

    /** Delivers the picture to a target of the caller's own instead of an ImageView. */
    public ImageRequest setTarget(Target<Drawable> customTarget) {
        this.customTarget = customTarget;
        return this;
    }

    public void submit() {
        load();
    }

    public void load() {
        // With neither target set there is nowhere to deliver the picture, so no request is
        // started at all.
        if (target == null && customTarget == null) {
            return;
        }
        // The equals call is made on the constant, so a null loadType simply falls through to the
        // URL branch.
        RequestBuilder<Drawable> builder = LOAD_TYPE_RES.equals(loadType)
                ? Glide.with(context).load(resId)
                : Glide.with(context).load(url);
        // Turning the cache off skips both the memory cache and the disk cache, so each load
        // fetches the source again.
        if (!cacheEnabled) {
            builder = builder.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (!animated) {
            builder = builder.dontAnimate();
        }
        // Width 200 and height 0 give override(200, SIZE_ORIGINAL); with both at zero or below no
        // override is set and Glide sizes by the target.
        if (width > 0 || height > 0) {
            // A missing side keeps the picture's own size on that side.
            builder = builder.override(width > 0 ? width : Target.SIZE_ORIGINAL, height > 0 ? height : Target.SIZE_ORIGINAL);
        }
        // Circle wins over rounded corners, and rounded corners also need a positive radius:
        // roundCorner true with radius 0 adds no transform.
        if (circle) {
            builder = builder.circleCrop();
        } else if (roundCorner && cornerRadius > 0) {
            builder = builder.transform(new RoundedCorners(cornerRadius));
        }
        // A resource ID of 0 means none was set, so no placeholder or error drawable is added.
        if (placeholder != 0) {
            builder = builder.placeholder(placeholder);
        }
        if (error != 0) {
            builder = builder.error(error);
        }
        // An ImageView wins over a custom target; the early return guarantees customTarget is
        // non-null in the else branch.
        if (target != null) {
            builder.into(target);
        } else {
            builder.into(customTarget);
        }
    }
}
