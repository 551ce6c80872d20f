/*
 * Rebuilds image URLs that contain one of three REST image path markers, through a lazily created
 * singleton. buildUrl keeps only the URL prefix and derives a zoom from the existing one and the
 * requested size via buildResizedUrl. It then joins the two through AftsUrlBuilder, with
 * auto-quality set and no progressive option.
 */
package app.imageprocess;

import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.image.processor.decode.APProcessOption;
import com.alipay.mobile.framework.MpaasClassInfo;

import app.url.AftsUrlBuilder;
import media.UrlOptions;

import util.UrlUtils;

/**
 * REST缩略图服务处理器
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public class RestImageProcessor extends BaseUrlProcessor {

    private static RestImageProcessor instance = null;

    public static RestImageProcessor getInstance() {
        if (null == instance){
            synchronized (RestImageProcessor.class){
                if (null == instance){
                    instance = new RestImageProcessor();
                }
            }
        }
        return instance;
    }

    public boolean canProcess(String sourceUrl, String extension, APProcessOption option) {
        // There is no size check and no base URL filter here. A request without a size still
        // qualifies, and buildUrl then keeps the existing zoom or the original-save flow.
        // sourceUrl must be non-null for the contains checks.
        return isEnabled()
                && getConfig().canUseRestImage(sourceUrl, extension)
                && (sourceUrl.contains("/afts/img")
                || sourceUrl.contains("/wsdk/img")
                || sourceUrl.contains("/rest/1.0/image"));
    }

    public String buildUrl(String sourceUrl, String extension, APProcessOption option) {
        String urlPrefix = UrlUtils.getUrlPrefix(sourceUrl);
        // Without a prefix there is nothing to build on, so null is returned instead of the source
        // URL, and callers must handle it.
        if (TextUtils.isEmpty(urlPrefix)) {
            return null;
        }
        String pureUrl = UrlUtils.getZoomParam(sourceUrl);
        if (null == pureUrl) {
            pureUrl = "";
        }
        // 该zoom参数不沿用，无有效尺寸时直接返回原链接
        if (UrlUtils.isOriginalZoom(pureUrl)) {
            // An original-marked zoom with no usable size returns the source as is. Otherwise that
            // zoom is dropped and rebuilt from the size.
            if (!hasValidSize(option)) {
                return sourceUrl;
            }
            pureUrl = "";
        }
        boolean ayuv = checkAyuv(sourceUrl);
        String newExtension = ayuv ? "AYUV_" + extension : extension;
        pureUrl = buildResizedUrl(option, pureUrl, newExtension);
        UrlOptions urlOptions = new UrlOptions.UrlOptionsBuilder()
                .setAutoQuality(useAutoQuality())
                .build();
        return AftsUrlBuilder.getInstance()
                .buildUrl(urlPrefix, pureUrl, newExtension, null, urlOptions);
    }

    protected boolean isEnabled() {
        return getConfig().isRestImageEnabled();
    }

    private RestImageProcessor() {
    }
}
