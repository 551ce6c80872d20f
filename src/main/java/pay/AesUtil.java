/*
 * Encrypts and decrypts text with AES in CBC mode, taking the key from the UTF-8 bytes of a string
 * and carrying ciphertext as Base64 through Base64Codec. Any error is printed and comes back as an
 * empty string.
 */
package pay;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    public static final Charset charset = StandardCharsets.UTF_8;

    // The key bytes are used both as the AES key and as the CBC IV.
    public static String decrypt(String src, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // CBC needs a 16-byte IV, so the key string must encode to exactly 16 UTF-8 bytes;
            // otherwise init throws and the method returns an empty string.
            IvParameterSpec iv = new IvParameterSpec(key.getBytes(charset));
            cipher.init(Cipher.DECRYPT_MODE, buildKey(key), iv);
            // Malformed Base64 makes decode return null, and doFinal then fails, so callers cannot
            // tell it from an empty plaintext.
            return new String(cipher.doFinal(Base64Codec.decode(src)), charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String encrypt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            IvParameterSpec iv = new IvParameterSpec(key.getBytes(charset));
            cipher.init(Cipher.ENCRYPT_MODE, buildKey(key), iv);
            return toBase64(cipher.doFinal(content.getBytes(charset)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String toBase64(byte[] data) {
        return Base64Codec.encode(data);
    }

    public static SecretKeySpec buildKey(String key) {
        return new SecretKeySpec(key.getBytes(charset), "AES");
    }
}
