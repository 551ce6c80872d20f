/*
 * Builds Android styled text for chat-like messages: colored text runs, a follow badge drawn onto
 * one bitmap, and a mixed line of text and images built from resolved message fragments.
 * resolveImageFragments is meant to run before buildAudioShowText, because it replaces http image
 * values with local cache paths that buildAudioShowText then decodes into centered image spans.
 * State shared across calls is a lazily made transparent placeholder span and a static map of gif
 * drawables, and the two audio-show builders are synchronized on the class.
 */
package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.drameren.ui.R;
import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.alsania.resource.RequestManager;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import app.gif.EmojiDrawable;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.emoji.EmojiLoader;

public class RichTextBuilder {

    /**
     * Created on first use by getPlaceholderSpan and then handed out as the same instance; it adds
     * a few dp of empty width next to images.
     */
    private static ImageSpan placeholderSpan;
    /**
     * Folder named "pic" under the app cache directory, where cacheRemoteImage stores downloaded
     * images.
     */
    private static final String picCacheDir = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "pic";
    /**
     * Gif drawables keyed by local file path; the shown code only adds entries, so each gif file
     * is decoded once per process.
     */
    private static Map<String, Drawable> drawableCache = new HashMap<String, Drawable>();

    /**
     * Synchronized so that concurrent first callers create only one span; the bitmap is 4 dp wide
     * and 1 px high with an alpha-only config.
     */
    private static synchronized ImageSpan getPlaceholderSpan(Context context) {
        if (placeholderSpan == null) {
            Bitmap bitmap = Bitmap.createBitmap(DensityUtils.dp2px(context, 4f), 1,
                    Bitmap.Config.ALPHA_8);
            placeholderSpan = new ImageSpan(bitmap);
        }
        return placeholderSpan;
    }

    /**
     * Rewrites fragment values in place, and only for fragments that have a non-null style, type
     * Image and a value starting with "http"; other fragments are left as they are. Downloads
     * happen inside this call through cacheRemoteImage.
     */
    public static void resolveImageFragments(List<ResolvedMessage.Fragment> fragments) {
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i).getStyle() != null) {
                if ("Image".equals(fragments.get(i).getType().name())) {
                    String val = (String) fragments.get(i).getValue();
                    if (!TextUtils.isEmpty(val)) {
                        if (val.startsWith("http")) {
                            // For URLs that Utils.isGif reports as gif, ".png" becomes ".gif"
                            // before the extension is read, so the cached file gets a .gif name
                            // and later takes the gif branch in buildAudioShowText.
                            if (Utils.isGif(val)) {
                                val = val.replace(".png", ".gif");
                            }
                            String format = Utils.getFileExtension(val);
                            String path = cacheRemoteImage(val, format);
                            fragments.get(i).setValue(path);
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the avatar in a white ring plus a follow mark onto a mutable copy of the background,
     * then puts that image and the click span over the first two of three spaces. All positions
     * are fractions of the background height in 101ths: for a height of 101 px the margin is 9,
     * the top margin 10, the white ring 2 and the radius 30, so the ring is centered at (41, 42)
     * with radius 32 and the avatar is drawn at (11, 12).
     */
    public static SpannableStringBuilder buildFollowSpan(Bitmap avator, HtmlLinkSpan clickSpan) {
        SpannableStringBuilder follow = new SpannableStringBuilder("   ");
        Bitmap bgBitmap = BitmapFactory.decodeResource(
                ShowSelfApp.getInstance().getResources(), R.drawable.talk_follow_bg).copy(
                Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bgBitmap);
        int avatorMargin = bgBitmap.getHeight() * 9 / 101;
        int avatorMarginTop = bgBitmap.getHeight() * 10 / 101;
        int whiteMargin = bgBitmap.getHeight() * 2 / 101;
        int avatorRadius = bgBitmap.getHeight() * 30 / 101;
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        canvas.drawCircle(avatorMargin + whiteMargin + avatorRadius, avatorMarginTop
                + whiteMargin + avatorRadius, whiteMargin + avatorRadius, paint);
        // Only the width is checked; any avatar whose width is not the diameter (60 px in the
        // example) is scaled to a square of that size.
        if (avator.getWidth() != avatorRadius * 2) {
            avator = BitmapUtils.scaleBitmap(avator, (double) (avatorRadius * 2), (double) (avatorRadius * 2));
        }
        canvas.drawBitmap(avator, avatorMargin + whiteMargin, avatorMarginTop
                + whiteMargin, paint);
        Bitmap markBitmap = BitmapFactory.decodeResource(
                ShowSelfApp.getInstance().getResources(), R.drawable.talk_follow_follow)
                .copy(Bitmap.Config.ARGB_8888, true);
        int markMarginTop = bgBitmap.getHeight() * 27 / 101;
        // The same value serves as x offset and, doubled, as y offset: 27 and 54 for a 101 px
        // background.
        canvas.drawBitmap(markBitmap, markMarginTop, markMarginTop * 2, paint);
        BitmapDrawable drawable = new BitmapDrawable(bgBitmap);
        // Display size is fixed at 189 x 50.5 dp whatever the bitmap's pixel size is.
        drawable.setBounds(0, 0, DensityUtils.dp2px(189f),
                DensityUtils.dp2px(50.5f));
        CenteredImageSpan centeredImageSpan = new CenteredImageSpan(drawable);
        follow.setSpan(centeredImageSpan, 0, follow.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        follow.setSpan(clickSpan, 0, follow.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return follow;
    }

    /**
     * Concatenates the three strings and colors each by its own range; the end offsets are running
     * sums of the lengths, so "ab", "c", "de" give ranges 0-2, 2-3 and 3-5. An empty string gives
     * an empty range.
     */
    public static SpannableString buildThreeColorText(
            String string1, int color1, String string2, int color2,
            String string3, int color3) {
        int end1 = string1.length();
        int end2 = end1 + string2.length();
        int end3 = end2 + string3.length();

        SpannableString span = new SpannableString(string1 + string2 + string3);
        span.setSpan(new ForegroundColorSpan(color1), 0, end1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(color2), end1, end2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(color3), end2, end3,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Same result as buildThreeColorText, to which it passes every argument unchanged.
     */
    public static SpannableString buildColorText(
            String string1, int color1, String string2, int color2,
            String string3, int color3) {
        return buildThreeColorText(string1, color1, string2, color2, string3, color3);
    }

    /**
     * Two-part version of buildThreeColorText, with ranges 0 to end1 and end1 to end2.
     */
    public static SpannableString buildTwoColorText(
            String string1, int color1, String string2, int color2) {
        int end1 = string1.length();
        int end2 = end1 + string2.length();

        SpannableString span = new SpannableString(string1 + string2);
        span.setSpan(new ForegroundColorSpan(color1), 0, end1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(color2), end1, end2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * @param fontScale 系统字体大小缩放
     */
    public static synchronized SpannableStringBuilder buildAudioShowText(AudioShowActivity activity, List<ResolvedMessage.Fragment> fragments, float fontScale, int type) {
        // Scales outside (0, 1] fall back to 1, so sizes are only ever shrunk: a scale of 1.3 or 0
        // gives 1.
        if (fontScale <= 0f || fontScale > 1f) {
            fontScale = 1f;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder("");

        // Fragments with an empty or null value are skipped entirely, including the placeholder
        // check that follows text.
        for (int i = 0; i < fragments.size(); i++) {
            ResolvedMessage.Fragment fragment = fragments.get(i);
            String val = (String) fragment.getValue();
            if (TextUtils.isEmpty(val)) {
                continue;
            }

            @SuppressWarnings("unchecked")
            HashMap<String, Object> style = (HashMap<String, Object>) fragment.getStyle();

            if ("Image".equals(fragment.getType().name())) {
                // Default image size is 33 x 14 dp; style entries must hold Integer values,
                // because the cast fails on other types.
                int width = 33;

                if (style != null && style.containsKey("width")) {
                    width = (int) style.get("width");
                }
                int height = 14;
                if (style != null && style.containsKey("height")) {
                    height = (int) style.get("height");
                }
                // The compound assignment truncates: a width of 33 at scale 0.5 becomes 16.
                width *= fontScale;
                height *= fontScale;

                if (val.endsWith(".gif")) {
                    try {
                        Drawable d;
                        if (drawableCache.containsKey(val)) {
                            d = drawableCache.get(val);
                        } else {
                            d = new EmojiDrawable(val);
                            drawableCache.put(val, d);
                        }
                        // Bounds are reset on every use because the drawable may come from the
                        // shared cache.
                        d.setBounds(0, 0, DensityUtils.dp2px(activity, width), DensityUtils.dp2px(activity, height));
                        CenteredImageSpan centerImage = new CenteredImageSpan(d);
                        // The "1" carries the image span and the trailing space carries the
                        // placeholder span, so each image takes two characters.
                        ssb.append("1 ");
                        ssb.setSpan(centerImage, ssb.length() - 2, ssb.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.setSpan(getPlaceholderSpan(activity), ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reads the local path produced by resolveImageFragments; when decoding gives
                    // null, for example because no file was written, the fragment adds nothing.
                    Bitmap bitmap = BitmapFactory.decodeFile(val);
                    if (bitmap != null) {
                        bitmap = BitmapUtils.scaleBitmap(bitmap, DensityUtils.dp2px(activity, width), DensityUtils.dp2px(activity, height));
                        CenteredImageSpan centerImage = new CenteredImageSpan(activity, bitmap);
                        ssb.append("1 ");
                        ssb.setSpan(centerImage, ssb.length() - 2, ssb.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.setSpan(getPlaceholderSpan(activity), ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } else {
                // Text defaults to white at 14 sp; the size span below is created with dip true,
                // so fontSize is read as dp.
                String fontColor = "#ffffff";
                int fontSize = 14;
                if (style != null && style.containsKey("fontColor")) {
                    fontColor = (String) style.get("fontColor");
                }
                if (style != null && style.containsKey("fontSize")) {
                    fontSize = (int) style.get("fontSize");
                }
                fontSize = (int) (fontSize * fontScale);
                // With type 1 the scaled size is replaced by the value of activity.getSeatIndex().
                if (type == 1) {
                    fontSize = activity.getSeatIndex();
                }

                try {
                    // Text containing emoji is passed to EmojiLoader with the color string and
                    // size; other text gets color and size spans over exactly the characters just
                    // appended. Color.parseColor throws on an unknown color string; the catch then
                    // leaves the text appended without spans.
                    if (EmojiLoader.containsEmoji(val)) {
                        EmojiLoader.appendWithEmoji(val, ssb, fontColor, fontSize);
                    } else {
                        ssb.append(val);
                        ssb.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)),
                                ssb.length() - val.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.setSpan(new AbsoluteSizeSpan(fontSize, true),
                                ssb.length() - val.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Url fragments are styled like text and then get a link span over the last
                // val.length() characters.
                if ("Url".equals(fragment.getType().name())) {
                    String url = (String) fragment.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        ssb.setSpan(new HtmlLinkSpan(activity, url, null),
                                ssb.length() - val.length(), ssb.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // 文字后边跟图片的时候需要添加一个透明字符作为"占位符"。
                if (fragments.size() > (i + 1)) {
                    // 文字后边跟图片的情况
                    if ("Image".equals(fragments.get(i + 1).getType().name())) {
                        // 添加一个透明占位符
                        ssb.append(" ");
                        // Uses the same shared placeholder span as the image branch.
                        ssb.setSpan(getPlaceholderSpan(activity), ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return ssb;
    }

    /**
     * The file name is DigestUtil.hash of the URL plus the given extension, so a repeated URL is
     * served from disk without downloading. A download is tried only when the file is missing and
     * is given 5 as its second argument; the path is returned even when the stream is null and
     * nothing is written.
     */
    private static String cacheRemoteImage(String ossUrl, String format) {
        File cacheHit = null;
        File cacheDir = new File(picCacheDir);
        String fileName = DigestUtil.hash(ossUrl);
        String filePath = picCacheDir + File.separator + fileName + "." + format;
        cacheHit = new File(filePath);
        // mkdir creates only the last folder, which works because the app cache directory already
        // exists.
        if (!cacheDir.isDirectory()) {
            cacheDir.mkdir();
        }
        if (!cacheHit.exists()) {
            InputStream input = RequestManager.syncDownload(ossUrl, 5);
            if (input != null) {
                StreamUtils.writeToFile(input, cacheHit);
            }

        }

        return cacheHit.getPath();
    }

    /**
     * Same as buildAudioShowText with a font scale of 1, so style sizes are used as given.
     */
    public static synchronized SpannableStringBuilder buildAudioShowTextDefault(List<ResolvedMessage.Fragment> fragments, AudioShowActivity activity, int type) {
        return buildAudioShowText(activity, fragments, 1f, type);
    }
}
