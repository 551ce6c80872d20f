package app.common;

import android.text.TextUtils;

import app.emoji.AssetEmojiBuilder;

/**
 * Formats a user's greeting, signature or chat note for a TextView. Null or empty gives "", so
 * the result can always be appended. Emoji codes in the text become images through app.emoji's
 * AssetEmojiBuilder, as ChatMessageAdapter2 does.
 */
public class GreetingFormatter {

    private static GreetingFormatter instance;

    private final AssetEmojiBuilder emojiBuilder = new AssetEmojiBuilder();

    public static synchronized GreetingFormatter getInstance() {
        if (instance == null) {
            instance = new GreetingFormatter();
        }
        return instance;
    }

    public CharSequence format(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return emojiBuilder.buildSpannable(text);
    }
}
