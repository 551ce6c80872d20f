/*
 * Static helpers that load pictures and SVGA animations into views. Bitmap loads all build an
 * ImageRequest: a URL or resource id, options such as caching, circle cropping, rounded corners,
 * size or placeholder, then a target view, and finally load(). SVGA loads hand a URL to SVGAParser
 * and, when parsing completes, set the result on the SVGAImageView and start it; playSvga reuses
 * an already loaded drawable before fetching again. The short-named methods near the end only
 * forward to these loads.
 */
package app.pk;

import android.content.Context;
import android.widget.ImageView;

import com.opensource.svgaplayer.SVGAImageView;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;

import com.alsania.utils.Utils;

import imageloader.ImageRequest;

public class ImageLoader2 {
    public static void loadSvga(final Context ctx,
                                String             url,
                                final SVGAImageView target)
    {
        // The call returns before parsing finishes; the view is touched only in the callbacks. On
        // success the parsed video replaces whatever the view held and starts playing.
        new SVGAParser(ctx).parse(
                url, new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity _video) {
                        target.setVideoItem(_video);
                        target.startAnimation();
                    }

                    @Override
                    public void onError() {
                        // On error a running animation is stopped, so the view does not keep
                        // playing an older item; a stopped one is left as it is.
                        if (target.isAnimating()) {
                            target.stopAnimation();
                        }
                    }
                }
        );
    }
    public static void loadSvgaUrl(final Context ctx,
                                String url,
                                final SVGAImageView target)
    {
        // Same parse-and-play path as loadSvga, with the same error handling.
        new SVGAParser(ctx).parse(
                url, new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(final SVGAVideoEntity _video) {
                        target.setVideoItem(_video);
                        target.startAnimation();
                    }

                    @Override
                    public void onError() {
                        if (target.isAnimating()) {
                            target.stopAnimation();
                        }
                    }
                }
        );
    }

    public static void playSvga(final Context ctx,
                                String url,
                                final SVGAImageView target) {
        // A view that already holds a drawable is resumed instead of fetched again; calling this
        // while it plays does nothing.
        if (target.getDrawable() != null) {
            try {
                if (!target.isAnimating()) {
                    target.startAnimation();
                }
            } catch (Exception e) {
                e.printStackTrace();
                loadSvga(ctx, url, target);
            }
        } else {
            // An empty view has nothing to resume, so the animation is fetched and started.
            loadSvga(ctx, url, target);
        }
    }

    /**
     * Wraps the loaded video in an SVGADrawable; load failures are ignored and the target is left
     * unchanged.
     */
    public static void loadSvgaDrawable(Context           ctx,
                                        String            url,
                                        final SVGAImageView target)
    {
        SVGAParser _fetcher = new SVGAParser(ctx);
        try {
            // The URL is built before anything is fetched: a malformed url throws
            // MalformedURLException here, which is printed, and no request is made.
            _fetcher.decodeFromURL(
                    new URL(url), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity _video) {
                            // Sets the video as an SVGADrawable through setImageDrawable rather
                            // than setVideoItem, then starts it.
                            SVGADrawable _drawable = new SVGADrawable(_video);
                            target.setImageDrawable(_drawable);
                            target.startAnimation();
                        }

                        @Override
                        public void onError() {

                        }
                    }
            );
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public static void stopSvga(SVGAImageView target) {
        // Handles null: a null view, or one that is not playing, is left alone.
        if (target != null && target.isAnimating()) {
            target.stopAnimation();
        }
    }

    public static void loadResource(Context   ctx,
                                    int       res,
                                    ImageView tgt)
    {
        // Loads a drawable resource by id, with caching on and animation off.
        new ImageRequest(ctx).
                setLoadType("LOAD_TYPE_RES").
                setResId(res).
                setCacheEnabled(true).
                setAnimated(false).
                setTarget(tgt).
                load();
    }

    public static void loadImageSized(Context   ctx,
                                      String    src,
                                      int       W,
                                      int       H,
                                      ImageView tgt) {
        // Requests the picture at W by H with animation off; caching is not set here.
        new ImageRequest(ctx).
                setUrl(src).
                setWidth(W).
                setHeight(H).
                setTarget(tgt).
                setAnimated(false).
                load();
    }

    public static void loadImage(Context   ctx,
                                 String    src,
                                 ImageView tgt) {
        // The plainest load: only a URL and a target, with every other option left unset.
        new ImageRequest(ctx).
                setUrl(src).
                setTarget(tgt).
                load();
    }

    public static void loadImageFromView(String    src,
                                         ImageView tgt)
    {
        // Takes the Context from the target view, so callers need no Context, but tgt must be
        // non-null.
        new ImageRequest(tgt.getContext()).
                setUrl(src).
                setTarget(tgt).
                load();
    }
    public static void loadResourceCircle(Context   ctx,
                                    int       res,
                                          ImageView tgt)
    {
        // Like loadResource but cropped to a circle; animation is not set here.
        new ImageRequest(ctx).
                setLoadType("LOAD_TYPE_RES").
                setResId(res).
                setCacheEnabled(true).
                setCircle(true).
                setTarget(tgt).
                load();
    }

    /**
     * Every caller hands W and H the images to show while loading and on error (drawable ids, as their comments say);
     * taken as sizes they asked for a circle of some 2^31 pixels a side, which no load can make, so nothing showed.
     */
    public static void loadImageCircleSized(Context   ctx,
                                            String    src,
                                            int       W,
                                            int       H,
                                            ImageView tgt) {
        new ImageRequest(ctx).
                setUrl(src).
                setPlaceholder(W).
                setError(H).
                setCacheEnabled(true).
                setCircle(true).
                setTarget(tgt).
                load();
    }

    public static void loadImageCircle(Context   ctx,
                                       String    src,
                                       ImageView tgt) {
        // Cached, circle-cropped load; both loadAvatar variants end in this or its view-context
        // twin.
        new ImageRequest(ctx).
                setUrl(src).
                setCacheEnabled(true).
                setCircle(true).
                setTarget(tgt).
                load();
    }

    public static void loadImageCircleFromView(String          src,
                                              final ImageView tgt)
    {
        // Circle-cropped and cached like loadImageCircle, but with the Context taken from the
        // view.
        new ImageRequest(tgt.getContext()).
                setUrl(src).
                setCacheEnabled(true).
                setCircle(true).
                setTarget(tgt).
                load();
    }

    public static void loadImageNoCache(Context   ctx,
                                        String    src,
                                        ImageView tgt) {
        // Turns caching off for this request, the opposite of the cached loads above.
        new ImageRequest(ctx).
                setUrl(src).
                setCacheEnabled(false).
                setTarget(tgt).
                load();
    }

    public static void loadImageCircleCorner(Context   ctx,
                                             String    src,
                                             int       tL,
                                             int       tR,
                                             int       sz,
                                             ImageView tgt) {
        // Arguments map as coded: tL becomes the corner radius, tR the width and sz the height,
        // with rounded corners and caching on. For example, tL 8, tR 100 and sz 60 ask for a 100
        // by 60 picture with radius 8.
        new ImageRequest(ctx).
                setUrl(src).
                setCacheEnabled(true).
                setRoundCorner(true).
                setCornerRadius(tL).
                setHeight(sz).
                setWidth(tR).
                setTarget(tgt).
                load();
    }
    public static void loadImageScaled(Context   ctx,
                                       String    src,
                                       int       sz,
                                       ImageView tgt) {
        // sz goes only to the corner radius of the rounded corners; no size or cache option is
        // set.
        new ImageRequest(ctx).
                setUrl(src).
                setRoundCorner(true).
                setCornerRadius(sz).
                setTarget(tgt).
                load();
    }

    // The names the screens call these loads by.

    /** An avatar: the picture cropped to a circle. */
    public static void loadAvatar(Context ctx, String src, ImageView tgt) {
        // Circle-cropped and cached, through loadImageCircle.
        loadImageCircle(ctx, src, tgt);
    }

    public static void loadAvatar(String src, ImageView tgt) {
        // Same avatar load, with the Context taken from the view.
        loadImageCircleFromView(src, tgt);
    }

    /** A level badge from the level's image address. */
    public static void loadLevel(Context ctx, String level, ImageView tgt) {
        // Utils.toLevelImageUrl turns the level string into the address handed to the plain load.
        loadImage(ctx, Utils.toLevelImageUrl(level), tgt);
    }

    public static void loadDrawableRes(Context ctx, int res, ImageView tgt) {
        loadResource(ctx, res, tgt);
    }

    /**
     * The plain load under a shorter name; loadUrl and displayImage below do the same with the
     * view's Context.
     */
    public static void load(Context ctx, String src, ImageView tgt) {
        loadImage(ctx, src, tgt);
    }

    public static void loadUrl(String src, ImageView tgt) {
        loadImageFromView(src, tgt);
    }

    public static void displayImage(String src, ImageView tgt) {
        loadImageFromView(src, tgt);
    }

    /** A picture at the given height, its width following the picture's shape. */
    public static void loadWithHeight(Context ctx, String src, int height, ImageView tgt) {
        // Only the height is set here; cache and animation are not.
        new ImageRequest(ctx).
                setUrl(src).
                setHeight(height).
                setTarget(tgt).
                load();
    }

    public static void loadWithPlaceholder(Context ctx, String src, int placeholder, int error, ImageView tgt) {
        // placeholder shows while loading and error on failure, both passed as int resource
        // values; caching is not set here.
        new ImageRequest(ctx).
                setUrl(src).
                setPlaceholder(placeholder).
                setError(error).
                setTarget(tgt).
                load();
    }

    /** Plays an SVGA animation from the app's assets. */
    public static void playSvgaAsset(Context ctx, String assetName, SVGAImageView target) {
        // Goes through loadSvga, so the name is passed to the parser as its url argument, and
        // success and error behave as they do there.
        loadSvga(ctx, assetName, target);
    }
}
