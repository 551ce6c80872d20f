package app.net.cert;

import java.security.cert.X509Certificate;

/**
 * A source of trusted root certificates to be used to verify certificate signatures.
 */
public interface TrustRootIndex {
    /**
     * Returns the trusted CA certificate that signed {@code cert}, or null if there is none.
     */
    X509Certificate findTrustRoot(X509Certificate cert);
}
