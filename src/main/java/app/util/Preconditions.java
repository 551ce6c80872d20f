/*
 * Static argument guards that throw IllegalArgumentException with the given message; the checks
 * that take a value return it, so a caller can check and assign in one step.
 */
package app.util;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-mobilecommon-multimediabiz")
public class Preconditions {

    public static <T extends CharSequence> T checkNotBlank(T chars, String errorMessage) {
        // Null is reported apart from blank, and each case adds its own suffix to errorMessage.
        if (chars == null) {
            throw new IllegalArgumentException(errorMessage + " may not be null");
        }
        if (Strings.isBlank(chars)) {
            throw new IllegalArgumentException(errorMessage + " may not be blank");
        }
        return chars;
    }

    /**
     * Unlike the other two checks, this one uses the message as given, with no suffix.
     */
    public static void checkArgument(boolean checkResult, String errorMessage) {
        if (!checkResult) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    public static <T> T checkNotNull(T object, String errorMessage) {
        if (object == null) {
            throw new IllegalArgumentException(errorMessage + " may not be null");
        }
        return object;
    }
}
