package app.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names for cached files: the lowercase hex MD5 of a URL or resource name, so one URL always
 * maps to the same file name.
 */
public class DigestUtil {

    /** The 32-character lowercase hex MD5 of the UTF-8 bytes; null for null. */
    public static String digest(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Same as digest. */
    public static String hash(String text) {
        return digest(text);
    }
}
