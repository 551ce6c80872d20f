// Stand-in for the Aliyun phone-number auth SDK (sign-in service, not rebuilt), written from the app's callers.
package com.mobile.auth.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Derives the 128-bit AES key used for the stored logs from the given seed. */
public class KeyProvider {
    public static byte[] getKey(byte[] seed) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed == null ? new byte[0] : seed);
            byte[] key = new byte[16];
            System.arraycopy(digest, 0, key, 0, key.length);
            return key;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
