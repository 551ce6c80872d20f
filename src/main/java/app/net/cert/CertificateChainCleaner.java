package app.net.cert;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

/**
 * Prepares the certificate chain of a successful HTTPS handshake for use in HTTP APIs. This
 * includes two functions:
 *
 * <ul>
 *   <li>Omit any certificates not on a presumed path from the chain.
 *   <li>Ordering the certificates so that they follow from leaf to root.
 * </ul>
 */
public abstract class CertificateChainCleaner {
    /** Returns a certificate chain cleaner for {@code trustManager}. */
    public static CertificateChainCleaner fromTrustManager(X509TrustManager trustManager) {
        // The cleaner checks chains against the trust manager's accepted issuers.
        return new BasicChainCleaner(new BasicTrustRootIndex(trustManager.getAcceptedIssuers()));
    }

    /**
     * Returns a copy of {@code chain} with redundant and unrelated certificates removed.
     *
     * @throws SSLPeerUnverifiedException if the peer's certificates couldn't be verified.
     */
    public abstract List<Certificate> clean(List<Certificate> chain, String hostname)
            throws SSLPeerUnverifiedException;
}
