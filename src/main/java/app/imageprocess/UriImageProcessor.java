/*
 * Resizes URI-form image links by editing their zoom query parameter, through a lazily created
 * singleton. canProcess requires the URI switch, a config check, the /uri/img marker and the base
 * URL filter. buildUrl computes a new zoom with buildResizedUrl and either adds it or replaces the
 * existing one, leaving the rest of the URL as it was.
 */
package app.imageprocess;

import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.image.processor.decode.APProcessOption;
import com.alipay.mobile.framework.MpaasClassInfo;

import util.UrlUtils;

/**
 * URI形式链接的缩略图处理器
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public class UriImageProcessor extends BaseUrlProcessor {

    private static UriImageProcessor instance = null;

    public static UriImageProcessor getInstance() {
        if (null == instance){
            synchronized (UriImageProcessor.class){
                if (null == instance){
                    instance = new UriImageProcessor();
                }
            }
        }
        return instance;
    }

    public boolean canProcess(String sourceUrl, String extension, APProcessOption option) {
        // No size is required. With no valid size, buildResizedUrl keeps the current zoom or falls
        // back to the original-save flow.
        return isEnabled()
                && getConfig().canUseUriImage(sourceUrl, extension)
                && sourceUrl.contains("/uri/img")
                && isSupportedUrl(sourceUrl);
    }

    public String buildUrl(String sourceUrl, String extension, APProcessOption option) {
        String pureUrl = UrlUtils.getZoomParam(sourceUrl);
        if (null == pureUrl) {
            pureUrl = "";
        }

        // 该zoom参数不沿用，无有效尺寸时直接返回原链接
        if (UrlUtils.isOriginalZoom(pureUrl)) {
            if (!hasValidSize(option)) {
                return sourceUrl;
            }
            pureUrl = "";
        }
        boolean ayuv = checkAyuv(sourceUrl);
        String newExtension = ayuv ? "AYUV_" + extension : extension;
        // This is decided from the source URL, not from pureUrl. An original-marked zoom was
        // cleared from pureUrl above but still exists in the URL, so it is replaced. A URL with no
        // zoom at all gets one added.
        boolean needOriginParams = TextUtils.isEmpty(UrlUtils.getZoomParam(sourceUrl));
        pureUrl = buildResizedUrl(option, pureUrl, newExtension);
        pureUrl = needOriginParams ? UrlUtils.addQueryParam(sourceUrl, "zoom", pureUrl)
                : UrlUtils.replaceQueryParam(sourceUrl, "zoom", pureUrl);
        return pureUrl;
    }

    protected boolean isEnabled() {
        return getConfig().isUriImageEnabled();
    }

    private UriImageProcessor() {
    }
}
