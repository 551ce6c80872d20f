package url;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * URL helpers of ApiRequestHelper.
 */
public class UrlUtils {

    /**
     * Percent-encodes what may not stand in a URL (spaces, non-ASCII text), keeping its structure and
     * any escapes already in it.
     */
    public static String encode(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c > 0x20 && c < 0x7f && c != '"' && c != '<' && c != '>' && c != '\\' && c != '^' && c != '`'
                    && c != '{' && c != '|' && c != '}') {
                sb.append((char) c);
            } else {
                sb.append('%').append(String.format("%02X", c));
            }
        }
        return sb.toString();
    }

    /**
     * Adds the signature of the request's body: the MD5 of its text, as parameter "sign".
     */
    public static String sign(String url, String body) {
        String text = body == null ? "" : body;
        try {
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                md5.append(String.format("%02x", b & 0xff));
            }
            return encode(url) + (url.contains("?") ? "&" : "?") + "sign=" + md5;
        } catch (Exception e) {
            return encode(url);
        }
    }
}
