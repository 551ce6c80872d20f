package utils;

import java.security.SecureRandom;

/** The access token a request goes out with when its caller has none: a random key made once per run. */
public class AppUtils {
    private static final AppUtils INSTANCE = new AppUtils();
    private String randomKey;

    public static AppUtils getInstance() {
        return INSTANCE;
    }

    public synchronized String getRandomKey() {
        if (randomKey == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            randomKey = hex.toString();
        }
        return randomKey;
    }
}
