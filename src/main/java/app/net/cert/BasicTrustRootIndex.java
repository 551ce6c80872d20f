/*
 * Indexes a fixed set of CA certificates by subject name and finds the one that signed a given
 * certificate. The constructor groups certificates sharing a subject into an insertion-ordered
 * set; findTrustRoot takes the candidates whose subject equals the certificate's issuer and
 * returns the first whose public key verifies its signature.
 */
package app.net.cert;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/** A trust root index that's based on an array of certificates and a hash map for lookups. */
public final class BasicTrustRootIndex implements TrustRootIndex {
    private final Map<X500Principal, Set<X509Certificate>> subjectToCertificates;

    /** Constructs an index from the given CA certificates, keyed by their subject. */
    public BasicTrustRootIndex(X509Certificate... caCerts) {
        subjectToCertificates = new LinkedHashMap<>();
        for (X509Certificate caCert : caCerts) {
            X500Principal subject = caCert.getSubjectX500Principal();
            Set<X509Certificate> subjectCertificates = subjectToCertificates.get(subject);
            if (subjectCertificates == null) {
                subjectCertificates = new LinkedHashSet<>(1);
                subjectToCertificates.put(subject, subjectCertificates);
            }
            // A duplicate certificate is kept once, since the set ignores equal entries.
            subjectCertificates.add(caCert);
        }
    }


    @Override
    public X509Certificate findTrustRoot(X509Certificate cert) {
        X500Principal issuer = cert.getIssuerX500Principal();

        // Candidates whose subject is the cert's issuer
        Set<X509Certificate> subjectCanidates = subjectToCertificates.get(issuer);
        if (subjectCanidates == null) return null;

        // Candidates are tried in constructor order, so if two verify, the one passed earlier
        // wins.
        for (X509Certificate trustRoot : subjectCanidates) {
            PublicKey publicKey = trustRoot.getPublicKey();
            try {
                // Any failure, bad signature or otherwise, is ignored and the next candidate
                // tried; null results when none verifies.
                cert.verify(publicKey);
                return trustRoot;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Map and set equality ignore order, so indexes built from the same certificates in any
        // order are equal.
        return other instanceof BasicTrustRootIndex
                && ((BasicTrustRootIndex) other).subjectToCertificates.equals(subjectToCertificates);
    }

    @Override
    public int hashCode() {
        return subjectToCertificates.hashCode();
    }
}
