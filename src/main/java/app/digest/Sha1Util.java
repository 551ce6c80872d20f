/*
 * Returns the lowercase hex SHA-1 digest of a string's UTF-8 bytes, or null for empty input or any
 * failure.
 */
package app.digest;

import java.security.MessageDigest;

import app.util.StringUtils;

public final class Sha1Util {
    public static String sha1Hex(String s) {
        try {
            if (StringUtils.isEmpty(s)) return null;
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(s.getBytes("UTF-8"));
            byte[] code = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i <code.length; i++) {
                // %02x pads each byte to two digits, so 0x0a gives "0a" and the result is 40
                // characters.
                sb.append(String.format("%02x", code[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
