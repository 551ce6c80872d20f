/*
 * Replaces each emoji code in the text with a centered image span built from a bitmap that
 * EmojiCache loads from the code's static URL, scaled to a 24dp height with its aspect ratio kept.
 */
package app.emoji;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.regex.Matcher;

import app.common.CenteredImageSpan;
import app.common.DensityUtils;

public class BitmapEmojiBuilder extends EmojiBase {

    public static SpannableStringBuilder toSpannable(CharSequence text) {
        ensurePattern();

        // Null or empty text gives null, while a missing pattern gives an unstyled copy.
        if (text == null || text.toString().equals(""))
            return null;

        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        if (emojiPattern == null)
            return builder;

        Matcher matcher = emojiPattern.matcher(text);

        while (matcher.find()) {
            Bitmap emoji = EmojiCache.loadBitmap(EmojiCache.staticUrls.get(matcher.group()));

            Drawable draw = new BitmapDrawable(emoji);

            int height = DensityUtils.dp2px(24);
            // Multiplying before dividing keeps integer precision: a 30x60 bitmap at height 72
            // gets width 36.
            int width = draw.getIntrinsicWidth() * height / draw.getIntrinsicHeight();
            draw.setBounds(0, 0, width, height);

            CenteredImageSpan span = new CenteredImageSpan(draw);

            builder.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }
}
