package app.net.cert;

import okhttp3.internal.Util;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

/**
 * Verifies a hostname against the subject alternative names of the peer's certificate. Common
 * Name values in certificates are ignored.
 */
public final class OkHostnameVerifier implements HostnameVerifier {
    /**
     * Holds no state, so one shared instance serves all callers; the constructor is private.
     */
    public static final OkHostnameVerifier INSTANCE = new OkHostnameVerifier();

    /**
     * Checks the first peer certificate. Only subject alternative names are checked.
     */
    @Override public boolean verify(String host, SSLSession session) {
        // Only the leaf, the first peer certificate, is checked. An SSLException, such as an
        // unverified peer, gives false.
        try {
            Certificate[] certificates = session.getPeerCertificates();
            return verifyHostname(host, (X509Certificate) certificates[0]);
        } catch (SSLException e) {
            return false;
        }
    }

    public boolean verifyHostname(String hostname, X509Certificate certificate) {
        // IP literals are checked only against IP address entries and names only against DNS
        // entries. Wildcards never apply to IP addresses.
        return Util.verifyAsIpAddress(hostname)
                ? verifyIpAddress(hostname, certificate)
                : verifyDnsNames(hostname, certificate);
    }

    private boolean verifyIpAddress(String ipAddress, X509Certificate certificate) {
        for (String altName : getSubjectAltNames(certificate, ALT_IPA_NAME)) {
            // The textual forms are compared ignoring case only, so other spellings of the same
            // IPv6 address do not match.
            if (ipAddress.equalsIgnoreCase(altName)) {
                return true;
            }
        }
        return false;
    }

    private boolean verifyDnsNames(String hostname, X509Certificate certificate) {
        // Lowercased here because matchesHostname expects a lowercased hostname and lowercases
        // only the pattern.
        String hostname1 = hostname.toLowerCase(Locale.US);
        for (String altName : getSubjectAltNames(certificate, ALT_DNS_NAME)) {
            if (matchesHostname(hostname1, altName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if {@code hostname} matches the domain name {@code pattern}.
     *
     * @param hostname the downcased hostname being verified.
     * @param pattern the domain name pattern from certificate. May be a wildcard pattern such as
     * {@code *.android.com}.
     */
    public boolean matchesHostname(String hostname, String pattern) {
        // Rejects an empty name, a leading dot, and an empty last label ("..").
        if (hostname == null
                || hostname.length() == 0
                || hostname.startsWith(".")
                || hostname.endsWith("..")) {
            // Invalid domain name
            return false;
        }
        if (pattern == null
                || pattern.length() == 0
                || pattern.startsWith(".")
                || pattern.endsWith("..")) {
            // Invalid pattern/domain name
            return false;
        }

        // Normalize hostname and pattern by turning them into absolute domain names.
        if (!hostname.endsWith(".")) {
            // Both names get a trailing dot, so "example.com" and "example.com." compare equal.
            hostname += '.';
        }
        if (!pattern.endsWith(".")) {
            pattern += '.';
        }

        pattern = pattern.toLowerCase(Locale.US);

        if (!pattern.contains("*")) {
            // Not a wildcard pattern. Require an exact match.
            return hostname.equals(pattern);
        }

        // Only a lone "*" as the whole leftmost label is allowed, so "f*.example.com" and
        // "*.*.com" fail.
        if (!pattern.startsWith("*.") || pattern.indexOf('*', 1) != -1) {
            // Wildcard pattern is not at the leftmost label.
            return false;
        }

        // For example, "example.com." (12 chars) against "*.example.com." (14 chars) fails here,
        // since "*" must cover a non-empty label.
        if (hostname.length() < pattern.length()) {
            // Hostname is too short to match.
            return false;
        }

        // The patterns "*" and "*." both become "*." and would match every single-label host.
        if ("*.".equals(pattern)) {
            // Wildcard pattern is too broad.
            return false;
        }

        // The suffix keeps its leading dot: "*.example.com." gives ".example.com.".
        String suffix = pattern.substring(1);
        if (!hostname.endsWith(suffix)) {
            // Hostname does not end with the wildcard pattern.
            return false;
        }

        // Check that sub-domain has no dots.
        int suffixStartIndexInHostname = hostname.length() - suffix.length();
        // For example, "a.b.example.com." leaves "a.b" before the suffix. Its dot fails the match,
        // so "*" covers exactly one label.
        return suffixStartIndexInHostname <= 0
                || hostname.lastIndexOf('.', suffixStartIndexInHostname - 1) == -1;
    }

    /**
     * Type tags of the X.509 general-name choice: 2 is a DNS name, 7 an IP address.
     */
    private static final int ALT_DNS_NAME = 2;
    private static final int ALT_IPA_NAME = 7;

    private OkHostnameVerifier() { }

    /**
     * IP entries come before DNS entries in the result.
     */
    public static List<String> allSubjectAltNames(X509Certificate certificate) {
        List<String> altIpaNames = getSubjectAltNames(certificate, ALT_IPA_NAME);
        List<String> altDnsNames = getSubjectAltNames(certificate, ALT_DNS_NAME);
        List<String> result = new ArrayList<>(altIpaNames.size() + altDnsNames.size());
        result.addAll(altIpaNames);
        result.addAll(altDnsNames);
        return result;
    }

    private static List<String> getSubjectAltNames(X509Certificate certificate, int type) {
        List<String> result = new ArrayList<>();
        try {
            Collection<?> subjectAltNames = certificate.getSubjectAlternativeNames();
            // A certificate without the extension yields null here and matches no name.
            if (subjectAltNames == null) {
                return Collections.emptyList();
            }
            for (Object subjectAltName : subjectAltNames) {
                List<?> entry = (List<?>) subjectAltName;
                // Null or short entries are skipped, so they do not fail the whole lookup. Each
                // entry holds a type tag and then a value.
                if (entry == null || entry.size() < 2) continue;
                Integer altNameType = (Integer) entry.get(0);
                if (altNameType == null) continue;
                if (altNameType == type) {
                    String altName = (String) entry.get(1);
                    if (altName != null) {
                        result.add(altName);
                    }
                }
            }
            return result;
        } catch (CertificateParsingException e) {
            // If the extension cannot be parsed, the certificate matches no name at all.
            return Collections.emptyList();
        }
    }
}
