package media;

import android.net.Uri;

import java.util.Map;

import app.config.AppContext;

/**
 * Builds file URLs of the AFTS file service, which the app's server holds under /afts/file/<id>:
 * the business type, the zoom, a token when given and the options' parameters go in the query;
 * the options choose http or https.
 */
public class AftsService {
    private static final AftsService INSTANCE = new AftsService();

    public static AftsService getInstance() {
        return INSTANCE;
    }

    public String buildUrl(String id, String bizType, UrlOptions options) {
        return buildZoomedUrl(id, null, bizType, null, options);
    }

    public String buildZoomedUrl(String id, String zoom, String bizType, String token, UrlOptions options) {
        Uri base = Uri.parse(String.valueOf(AppContext.getInstance().getBaseUrl()));
        Uri.Builder b = base.buildUpon().appendEncodedPath("afts").appendEncodedPath("file").appendPath(id);
        if (options != null && base.getScheme() != null && base.getScheme().startsWith("http")) {
            b.scheme(options.https ? "https" : "http");
        }
        if (bizType != null) b.appendQueryParameter("bizType", bizType);
        if (zoom != null) b.appendQueryParameter("zoom", zoom);
        if (token != null) b.appendQueryParameter("token", token);
        if (options != null && options.params != null) {
            for (Map.Entry<String, String> e : options.params.entrySet()) {
                b.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return b.build().toString();
    }
}
