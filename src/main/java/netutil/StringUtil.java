package netutil;

/** String checks of the network layer. */
public final class StringUtil {
    private StringUtil() {
    }

    /** True for null and for "". */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
