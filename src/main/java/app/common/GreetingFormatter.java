package app.common;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

/**
 * Formats a user's greeting, signature or chat note for a TextView. Null or empty gives "", so
 * the result can always be appended.
 * TODO(join): emoji codes in the text become images through app.emoji's AssetEmojiBuilder, as
 * ChatMessageAdapter2 does; that package is not in the build yet, so the text is shown as it is.
 */
public class GreetingFormatter {

    private static GreetingFormatter instance;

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
        return new SpannableStringBuilder(text);
    }
}
