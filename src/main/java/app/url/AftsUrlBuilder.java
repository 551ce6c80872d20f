/*
 * Builds download and image urls for cloud file ids through the AftsService singleton. The
 * overriding build picks a zoomed or plain url from the request's sourceType and logs it. Its two
 * private helpers each wrap the request's bizType and params into UrlOptions with https turned off
 * before calling AftsService. A separate five-argument buildUrl starts from either an http source
 * or an AftsService url, then overwrites query parameters one at a time.
 */
package app.url;

import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.xmedia.common.biz.log.Logger;
import com.alipay.xmedia.common.biz.utils.PathUtils;

import api.UrlBuilder;
import media.AftsService;
import media.LogFactory;
import media.UrlOptions;
import media.UrlRequest;
import util.UrlUtils;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public class AftsUrlBuilder implements UrlBuilder {
    private static final Logger logger = LogFactory.getLogger("AftsUrlBuilder");
    private static final AftsUrlBuilder INSTANCE = new AftsUrlBuilder();

    public static AftsUrlBuilder getInstance() {
        return INSTANCE;
    }

    /** The download url of a cloud file id. */
    public String buildUrl(String id, String bizType) {
        // Https is switched off here, whereas the five-argument overload uses whatever options the
        // caller passes.
        return AftsService.getInstance().buildUrl(id, bizType, new UrlOptions.UrlOptionsBuilder().useHttps(false).build());
    }

    /**
     * The url of an image with the given zoom: a cloud id gets its AFTS url, an http url keeps its
     * address; the zoom and the token (when given) replace those in the query, and the options add
     * "quality=auto" and "progressive=1".
     */
    public String buildUrl(String source, String zoom, String extension, String token, UrlOptions options) {
        // An http source keeps its address; anything else is treated as an id and built with a
        // null bizType and the caller's options, which may be null.
        String url = PathUtils.isHttp(source) ? source : AftsService.getInstance().buildUrl(source, null, options);
        if (!TextUtils.isEmpty(zoom)) {
            url = UrlUtils.replaceQueryParam(url, "zoom", zoom);
        }
        // Only a null token is skipped, so an empty token is still written into the query, unlike
        // an empty zoom.
        if (token != null) {
            url = UrlUtils.replaceQueryParam(url, "token", token);
        }
        if (options != null && options.autoQuality) {
            url = UrlUtils.replaceQueryParam(url, "quality", "auto");
        }
        if (options != null && options.progressive) {
            url = UrlUtils.replaceQueryParam(url, "progressive", "1");
        }
        return url;
    }

    @Override
    public String build(String id, UrlRequest request) {
        String url;
        // sourceType 1 selects the zoomed url and 0 the plain one; any other value throws before
        // anything is logged.
        switch (request.sourceType) {
            case 1:
                url = buildZoomedUrl(id, request);
                break;
            case 0:
                url = buildPlainUrl(id, request);
                break;
            default:
                throw new IllegalArgumentException("unknown sourceType! id: " + id + ", request: " + request);
        }
        logger.d("buildUrl url=" + url);
        return url;
    }

    private static String buildZoomedUrl(String id, UrlRequest request) {
        String mdnZoom = request.getZoom();
        // add default zoom
        String cdnZoom = TextUtils.isEmpty(mdnZoom) ? "original" : mdnZoom;
        String bizType = request.getBizType();
        // @formatter:off
        UrlOptions cdnConfig = new UrlOptions.UrlOptionsBuilder()
                .useHttps(false)
                .setParams(request.getParams())
                .build();
        // @formatter:on
        return AftsService.getInstance().buildZoomedUrl(id, cdnZoom, bizType, null, cdnConfig);
    }

    private static String buildPlainUrl(String id, UrlRequest request) {
        String bizType = request.getBizType();
        // @formatter:off
        UrlOptions cdnConfig = new UrlOptions.UrlOptionsBuilder()
                .useHttps(false)
                .setParams(request.getParams())
                .build();
        // @formatter:on
        return AftsService.getInstance().buildUrl(id, bizType, cdnConfig);
    }

}
