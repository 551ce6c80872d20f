package app.url;

import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.xmedia.common.biz.log.Logger;

import api.UrlBuilder;
import media.AftsService;
import media.LogFactory;
import media.UrlOptions;
import media.UrlRequest;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public class AftsUrlBuilder implements UrlBuilder {
    private static final Logger logger = LogFactory.getLogger("AftsUrlBuilder");

    @Override
    public String build(String id, UrlRequest request) {
        String url;
        switch (request.sourceType) {
            case 1:
                url = buildZoomedUrl(id, request);
                break;
            case 0:
                url = buildPlainUrl(id, request);
                break;
            default:
                // Any sourceType other than 0 or 1 fails here rather than falling back to a plain
                // URL.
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
