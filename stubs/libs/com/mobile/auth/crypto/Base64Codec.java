// Stand-in for the Aliyun phone-number auth SDK (sign-in service, not rebuilt), written from the app's callers.
package com.mobile.auth.crypto;

import android.util.Base64;

public class Base64Codec {
    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return data == null ? null : Base64.decode(data, Base64.NO_WRAP);
    }
}
