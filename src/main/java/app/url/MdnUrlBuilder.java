/*
 * Builds MdnService urls for ids, choosing a zoomed or plain url by the request's sourceType and
 * reading the zoom and bizId from the request's extras map. Both helpers accept a null extras map
 * by passing null values on, and an unknown sourceType throws IllegalArgumentException.
 */
package app.url;

import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.xmedia.common.biz.log.Logger;

import java.util.Map;

import api.UrlBuilder;
import media.LogFactory;
import media.MdnService;
import media.UrlRequest;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public class MdnUrlBuilder implements UrlBuilder {
    private static final Logger logger = LogFactory.getLogger("MdnUrlBuilder");

    @Override
    public String build(String id, UrlRequest request) {
        String url;
        // Same dispatch as the other builders: 1 is zoomed and 0 is plain.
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
        String mdnZoom = null;
        String bizType = null;
        // Without extras both values stay null, so the zoom below becomes "original" and bizType
        // reaches MdnService as null.
        if (request.extras != null) {
            mdnZoom = request.extras.get("zoom");
            bizType = request.extras.get("bizId");
        }
        // add default zoom
        String cdnZoom = TextUtils.isEmpty(mdnZoom) ? "original" : mdnZoom;
        return MdnService.getInstance().buildZoomedUrl(id, cdnZoom, bizType);
    }

    private static String buildPlainUrl(String id, UrlRequest request) {
        String bizType = null;
        if (request.extras != null) {
            bizType = request.extras.get("bizId");
        }
        return MdnService.getInstance().buildUrl(id, bizType);
    }

}
