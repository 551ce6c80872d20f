package media;

import java.util.Map;

/**
 * How AftsService builds a URL: the scheme (https or http) and extra query parameters.
 */
public class UrlOptions {
    public final boolean https;
    public final Map<String, String> params;

    private UrlOptions(UrlOptionsBuilder b) {
        this.https = b.https;
        this.params = b.params;
    }

    public static class UrlOptionsBuilder {
        private boolean https;
        private Map<String, String> params;

        public UrlOptionsBuilder useHttps(boolean https) {
            this.https = https;
            return this;
        }

        public UrlOptionsBuilder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public UrlOptions build() {
            return new UrlOptions(this);
        }
    }
}
