package app.net.cert;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * A certificate chain cleaner that follows the chain from the leaf until it reaches a trusted,
 * self-signed root certificate. Certificates not on that path are dropped.
 */
public final class BasicChainCleaner extends CertificateChainCleaner {
    /**
     * Bound on the length of the chain we're willing to search, so that loops in the certificate
     * graph can't make the search run forever.
     */
    private static final int MAX_SIGNERS = 9;

    private final TrustRootIndex trustRootIndex;

    public BasicChainCleaner(TrustRootIndex trustRootIndex) {
        this.trustRootIndex = trustRootIndex;
    }

    @Override
    public List<Certificate> clean(List<Certificate> chain, String hostname)
            throws SSLPeerUnverifiedException {
        // The queue holds certificates not yet placed. The leaf is always taken first, so an empty
        // chain throws from removeFirst.
        Deque<Certificate> queue = new ArrayDeque<>(chain);
        List<Certificate> result = new ArrayList<>();
        result.add(queue.removeFirst());
        boolean foundTrustedCertificate = false;

        // Each pass adds at most one certificate. Certificates that sign one another in a loop
        // therefore hit the MAX_SIGNERS bound instead of spinning.
        checkChain:
        for (int c = 0; c < MAX_SIGNERS; c++) {
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);

            // If this cert has been signed by a trusted cert, use that. Add the trusted certificate to
            // the end of the chain unless it's already present. (That would happen if the first
            // certificate in the chain is itself self-signed and it's also the trusted certificate.)
            X509Certificate trustedCert = trustRootIndex.findTrustRoot(toVerify);
            if (trustedCert != null) {
                if (result.size() > 1 || !toVerify.equals(trustedCert)) {
                    result.add(trustedCert);
                }
                // A trusted cert that verifies with its own key is a root, so the chain ends with
                // it.
                if (verifySignedBy(trustedCert, trustedCert)) {
                    return result; // The chain is complete.
                }
                foundTrustedCertificate = true;
                // Keep going: the trusted cert is not self-signed, so look for its signer.
                continue;
            }

            // Search for a certificate in the queue signed by the current certificate.
            for (Iterator<Certificate> i = queue.iterator(); i.hasNext();) {
                X509Certificate signingCert = (X509Certificate) i.next();
                if (verifySignedBy(toVerify, signingCert)) {
                    // Removing the signer means no certificate can be placed twice.
                    i.remove();
                    result.add(signingCert);
                    continue checkChain;
                }
            }

            // No further signer: a chain that already reached a trusted cert ends here.
            if (foundTrustedCertificate) {
                return result;
            }

            // Neither a trust root nor a queued signer was found, and no trusted cert was reached
            // earlier.
            throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
        }

        // Reached after MAX_SIGNERS passes without reaching a self-signed trusted root.
        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }

    /** Returns true if {@code cert} was issued and signed by {@code signingCert}. */
    private boolean verifySignedBy(X509Certificate cert, X509Certificate signingCert) {
        // The issuer and subject names are compared first, so the signature check runs only when
        // they match. Any security failure counts as not signed.
        if (!cert.getIssuerDN().equals(signingCert.getSubjectDN())) return false;
        try {
            cert.verify(signingCert.getPublicKey());
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    /**
     * The trust index is the only state, so equality and the hash depend on it alone.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        return other instanceof BasicChainCleaner
                && ((BasicChainCleaner) other).trustRootIndex.equals(trustRootIndex);
    }

    @Override
    public int hashCode() {
        return trustRootIndex.hashCode();
    }
}
