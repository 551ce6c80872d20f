/*
 * Builds log text from a message and an optional second string, replacing every second digit,
 * letter or CJK character with '*' where masking is asked for.
 */
package app.util3;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextMasker {
    /**
     * Tested one character at a time, so it matches an ASCII digit or letter, '|' (inside the
     * letter class), or a character from U+4E00 to U+9FA5.
     */
    private static final Pattern pattern = Pattern
            .compile("[0-9]*[a-z|A-Z]*[\u4e00-\u9fa5]*");

    // Replaces every second digit, letter or CJK character with '*'.
    private static String maskText(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        } else {
            int length = text.length();
            // A one-character value is always fully hidden, whatever the character.
            if (1 == length)
                return String.valueOf('*');
            StringBuilder sb = new StringBuilder(length);
            // n counts only matching characters, so other characters pass through without shifting
            // the pattern: "ab-cd" becomes "a*-c*".
            for (int i = 0, n = 1; i < length; i++) {
                char chr = text.charAt(i);
                Matcher matcher = pattern.matcher(String.valueOf(chr));
                if (matcher.matches()) {
                    if ((n++) % 2 == 0) {
                        chr= '*';
                    }
                }
                sb.append(chr);
            }
            return sb.toString();
        }
    }

    /**
     * The message is kept as is and only text is masked, so "id:" and "1234" give "id:1*3*".
     */
    private static String joinMasked(String msg, String text) {
        StringBuilder sb = new StringBuilder(512);
        if (!TextUtils.isEmpty(msg)) {
            sb.append(msg);
        }
        if (!TextUtils.isEmpty(text)) {
            sb.append(maskText(text));
        }
        return sb.toString();
    }

    private static String appendText(String msg, boolean mask) {
        StringBuilder sb = new StringBuilder(512);
        if (!TextUtils.isEmpty(msg)) {
            if (mask) {
                sb.append(maskText(msg));
            } else {
                sb.append(msg);
            }
        }
        return sb.toString();
    }

    public static void logMessage(String unused, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        appendText(msg, false);
    }

    public static void logWithTag(String unused, String msg, String text) {
        if (TextUtils.isEmpty(msg) && TextUtils.isEmpty(text)) {
            return;
        }
        joinMasked(msg, text);
    }

    public static void logDetail(String unused, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        appendText(msg, false);
    }

}
