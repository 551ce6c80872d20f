/*
 * Shortens display names to a width budget, counting ASCII characters as one unit and all others
 * as two, and appending "..." when the text is cut.
 */
package app.common;

/**
 * 简短的昵称.
 *
 */
public class NicknameUtils {


    /**
     * 文字用...代替,实际长度为字符数的2倍
     */
    public static String ellipsize(String content, int maxLength) {
        // A null content throws NullPointerException here; an empty string is returned as it is.
        char[] tempChars = content.toCharArray();
        int charCount = 0;
        int lastIndex = 0;
        for (int i = 0; i < tempChars.length; i++) {
            // The budget is maxLength*2. For example, maxLength 2 turns "abcdef" into "abcd..."
            // and "你好吗" into "你好...". A two-unit character may overshoot the budget by one unit.
            if (charCount >= maxLength * 2) {
                break;
            }
            if (tempChars[i] < 128) {
                charCount++;
            } else {
                charCount += 2;
            }
            lastIndex = i;
        }
        if (charCount < maxLength * 2) {
            return String.valueOf(tempChars);
        }
        lastIndex = lastIndex + 1;
        if (lastIndex < tempChars.length) {
            char[] result = new char[lastIndex];
            System.arraycopy(tempChars, 0, result, 0, lastIndex);
            return String.valueOf(result) + "...";
        }
        return String.valueOf(tempChars);
    }

    /** The callers name ellipsize these ways too. */
    public static String truncate(String content, int maxLength) {
        return ellipsize(content, maxLength);
    }

    public static String truncateName(String content, int maxLength) {
        return ellipsize(content, maxLength);
    }
}
