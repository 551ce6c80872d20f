/*
 * Encrypts or decrypts a byte array with the RC4 stream cipher under a fixed key string. rc4
 * builds a fresh key schedule through createKey, then crypt XORs each byte with the keystream in
 * place. Because every call makes a new RC4Key, each call starts the keystream from its beginning,
 * so applying rc4 twice to the same bytes restores them.
 */
package com.ta.utdid2.android.utils;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "lib", Product = ":android-phone-thirdparty-utdid")
public class RC4 {
    @MpaasClassInfo(ExportJarName = "unknown", Level = "lib", Product = ":android-phone-thirdparty-utdid")
    private static class RC4Key {
        public int x;
        public int y;
        public int[] state = new int[256];
    }

    /**
     * Returns null for null data or when key setup fails; otherwise it returns the same array it
     * was given, overwritten with the result.
     */
    public static byte[] rc4(byte[] data) {
        String key = "RC4_KEY_PLACEHOLDER";
        if (data == null) {
            return null;
        }
        RC4Key rc4Key = createKey(key);
        if (rc4Key == null) {
            return null;
        }
        return crypt(data, rc4Key);
    }

    private static byte[] crypt(byte[] buffer, RC4Key rc4Key) {
        if (buffer == null || rc4Key == null) {
            return null;
        }
        int x = rc4Key.x;
        int y = rc4Key.y;
        int index1 = 0;
        while (index1 < buffer.length) {
            // Both indices stay in 0..255 through % 256, and state entries are always 0..255, so
            // the sums never leave int range.
            x = (x + 1) % 256;
            y = (rc4Key.state[x] + y) % 256;
            int tmp = rc4Key.state[x];
            rc4Key.state[x] = rc4Key.state[y];
            rc4Key.state[y] = tmp;
            // The byte is sign-extended before the XOR, but the cast keeps only the low 8 bits:
            // keystream 0x5A with byte -1 gives 0xFFFFFFA5, which casts to (byte) 0xA5.
            buffer[index1] = (byte) (rc4Key.state[(rc4Key.state[x] + rc4Key.state[y]) % 256] ^ buffer[index1]);
            index1++;
        }
        rc4Key.x = x;
        rc4Key.y = y;
        return buffer;
    }

    /**
     * RC4 key scheduling; any exception while reading the key, such as from a null key, makes it
     * return null instead of a key.
     */
    private static RC4Key createKey(String key) {
        RC4Key rc4Key = new RC4Key();
        try {
            int index1 = 0;
            int y = 0;
            for (int i = 0; i < 256; i++) {
                rc4Key.state[i] = i;
            }
            rc4Key.x = 0;
            rc4Key.y = 0;
            for (int index2 = 0; index2 < 256; index2++) {
                y = ((key.charAt(index1) + rc4Key.state[index2]) + y) % 256;
                int tmp = rc4Key.state[index2];
                rc4Key.state[index2] = rc4Key.state[y];
                rc4Key.state[y] = tmp;
                // Key characters are used cyclically, so a key shorter than 256 chars repeats over
                // the 256 swaps.
                index1 = (index1 + 1) % key.length();
            }
            return rc4Key;
        } catch (Exception e) {
            return null;
        }
    }
}
