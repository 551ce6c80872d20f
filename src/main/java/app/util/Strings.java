package app.util;

/**
 * Checks on text.
 */
public class Strings {

    /** True for text that is empty or only whitespace. */
    public static <T extends CharSequence> boolean isBlank(T chars) {
        for (int i = 0; i < chars.length(); i++) {
            if (!Character.isWhitespace(chars.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
