package utils;

import app.crypto.DesCrypto;

/**
 * Seals a Retrofit request body with the user's key, the way UserAgentInterceptor opens the replies
 * (DES, hex; DesCrypto's names are swapped: decrypt() seals).
 */
public class SignUtils {

    /**
     * Before login the user id is unknown and the empty key is used.
     */
    public static String sign(String json, String userId) throws Exception {
        return DesCrypto.decrypt(json, userId == null ? "" : userId);
    }
}
