/*
 * Turns emoji codes in text into image spans drawn from files in the app's assets, using the
 * code-to-asset-path map that EmojiLoader fills when an instance is constructed. The static
 * preloadEmojis only starts downloads for each matched code's dynamic URL and builds nothing.
 */
package app.emoji;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.alsania.ui.ShowSelfApp;

import java.util.regex.Matcher;

import app.common.CenteredImageSpan;
import app.common.DensityUtils;
import app.gif.EmojiDrawable;

public class AssetEmojiBuilder extends EmojiLoader {
    public static void preloadEmojis(CharSequence text) {
        EmojiBase.ensurePattern();

        if (text == null || text.toString().equals(""))
            return;

        if (EmojiBase.emojiPattern == null)
            return;

        try {
            Matcher matcher = EmojiBase.emojiPattern.matcher(text);

            while (matcher.find()) {
                // An exception from any lookup or download stops the scan of the rest of the text,
                // since the try wraps the whole loop.
                EmojiCache.download(EmojiCache.dynamicUrls.get(matcher.group()));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public SpannableStringBuilder buildSpannable(String text) {
        if (text == null || text.equals(""))
            return null;

        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        // Uses emojiPattern without calling ensurePattern, relying on the pattern prepared when
        // the first EmojiLoader was constructed.
        Matcher matcher = EmojiBase.emojiPattern.matcher(text);

        while (matcher.find()) {
            try {
                String path = EmojiLoader.emojiMap.get(matcher.group());

                Drawable emoji = new EmojiDrawable(ShowSelfApp.getAppContext().getAssets(), path);
                int height = DensityUtils.dp2px(24);
                // Keeps the aspect ratio at a 24dp height: a 40x20 image drawn at 72px high gets
                // width 40*72/20 = 144. A failure here only skips this one code, because the try
                // sits inside the loop.
                int width = emoji.getIntrinsicWidth() * height / emoji.getIntrinsicHeight();
                emoji.setBounds(0, 0, width, height);

                CenteredImageSpan span = new CenteredImageSpan(emoji);

                builder.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return builder;
    }
}
