/*
 * Replaces each emoji code in the text with a centered image span decoded from the file downloaded
 * for the code's dynamic URL, scaled to a 24dp height with its aspect ratio kept.
 */
package app.emoji;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.io.IOException;
import java.util.regex.Matcher;

import app.common.CenteredImageSpan;
import app.common.DensityUtils;
import app.gif.EmojiDrawable;

public class FileEmojiBuilder extends EmojiBase {

    public static SpannableStringBuilder toSpannable(CharSequence text) {
        ensurePattern();

        // Null or empty text gives null; no pattern gives an unstyled copy.
        if (text == null || text.toString().equals(""))
            return null;

        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        if (emojiPattern == null)
            return builder;

        try {
            Matcher matcher = emojiPattern.matcher(text);

            while (matcher.find()) {
                String url = EmojiCache.dynamicUrls.get(matcher.group());
                EmojiCache.download(url);
                Drawable emoji = new EmojiDrawable(EmojiCache.getFilePath(url));
                int height = DensityUtils.dp2px(24);
                int width = emoji.getIntrinsicWidth() * height / emoji.getIntrinsicHeight();
                emoji.setBounds(0, 0, width, height);

                CenteredImageSpan span = new CenteredImageSpan(emoji);

                builder.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }

        return builder;
    }
}
