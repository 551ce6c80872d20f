// Stand-in for the Aliyun phone-number auth SDK (sign-in service, not rebuilt), written from the app's callers.
package com.mobile.auth.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES/CBC with the key as the IV too; text forms are Base64. */
public class AesCipher {
    private static Cipher cipher(int mode, byte[] key) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return c;
    }

    public static byte[] encryptRaw(String text, byte[] key) throws GeneralSecurityException {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String encrypt(String text, byte[] key) throws GeneralSecurityException {
        return Base64Codec.encode(encryptRaw(text, key));
    }

    public static String decrypt(String base64, byte[] key) throws GeneralSecurityException {
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64Codec.decode(base64));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
