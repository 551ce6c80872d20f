/*
 * Options for AftsService URLs, made with UrlOptionsBuilder. build() copies the builder's four
 * values into final fields, so changing the builder later does not touch an instance already
 * built. Unset values are false and null.
 */
package media;

import java.util.Map;

/**
 * How AftsService builds a URL: the scheme (https or http) and extra query parameters.
 */
public class UrlOptions {
    public final boolean https;
    /**
     * Kept by reference, not copied; while it is null no extra query parameters are added.
     */
    public final Map<String, String> params;
    /** Let the image service choose the quality; ask for a progressive image. */
    public final boolean autoQuality;
    public final boolean progressive;

    private UrlOptions(UrlOptionsBuilder b) {
        this.https = b.https;
        this.params = b.params;
        this.autoQuality = b.autoQuality;
        this.progressive = b.progressive;
    }

    public static class UrlOptionsBuilder {
        private boolean https;
        private Map<String, String> params;
        private boolean autoQuality;
        private boolean progressive;

        public UrlOptionsBuilder useHttps(boolean https) {
            this.https = https;
            return this;
        }

        public UrlOptionsBuilder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public UrlOptionsBuilder setAutoQuality(boolean autoQuality) {
            this.autoQuality = autoQuality;
            return this;
        }

        public UrlOptionsBuilder setProgressive(boolean progressive) {
            this.progressive = progressive;
            return this;
        }

        /**
         * Can be called more than once; each call gives a new instance.
         */
        public UrlOptions build() {
            return new UrlOptions(this);
        }
    }
}
