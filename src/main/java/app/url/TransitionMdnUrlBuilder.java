package app.url;

import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;

import api.UrlBuilder;
import media.MdnService;
import media.UrlRequest;

/**
 * While AFTS URLs are off: builds MDN URLs for the ids that the AFTS builder would take, reading
 * zoom and business type from the request itself (no zoom for a plain source, "original" when a
 * zoomed one has none).
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public class TransitionMdnUrlBuilder implements UrlBuilder {
    @Override
    public String build(String id, UrlRequest request) {
        if (request.sourceType == 0) {
            return MdnService.getInstance().buildUrl(id, request.getBizType());
        }
        String zoom = TextUtils.isEmpty(request.getZoom()) ? "original" : request.getZoom();
        return MdnService.getInstance().buildZoomedUrl(id, zoom, request.getBizType());
    }
}
