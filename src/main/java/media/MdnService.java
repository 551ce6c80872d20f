package media;

import android.net.Uri;

import app.config.AppContext;

/**
 * Builds file URLs of the MDN file service, which the app's server holds under /mdn/<id>; the
 * zoom and the business type go in the query.
 */
public class MdnService {
    private static final MdnService INSTANCE = new MdnService();

    public static MdnService getInstance() {
        return INSTANCE;
    }

    public String buildUrl(String id, String bizType) {
        return buildZoomedUrl(id, null, bizType);
    }

    public String buildZoomedUrl(String id, String zoom, String bizType) {
        Uri.Builder b = Uri.parse(String.valueOf(AppContext.getInstance().getBaseUrl())).buildUpon()
                .appendEncodedPath("mdn").appendPath(id);
        if (bizType != null) b.appendQueryParameter("bizType", bizType);
        if (zoom != null) b.appendQueryParameter("zoom", zoom);
        return b.build().toString();
    }
}
