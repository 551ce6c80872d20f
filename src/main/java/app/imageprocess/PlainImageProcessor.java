/*
 * Builds a resized URL from a source URL through a lazily created singleton. canProcess requires
 * the plain-image switch, a positive option size, a config check and the base URL filter. buildUrl
 * clears an original-marked zoom, runs checkAyuv before buildResizedUrl, and passes the full
 * source URL and the new zoom to AftsUrlBuilder with auto-quality and progressive set.
 */
package app.imageprocess;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.image.processor.decode.APProcessOption;
import com.alipay.mobile.framework.MpaasClassInfo;

import app.url.AftsUrlBuilder;
import media.UrlOptions;

import util.UrlUtils;

/**
 * 图片CUT处理器
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public class PlainImageProcessor extends BaseUrlProcessor {

    private static PlainImageProcessor instance = null;

    public static PlainImageProcessor getInstance() {
        if (null == instance){
            synchronized (PlainImageProcessor.class){
                if (null == instance){
                    instance = new PlainImageProcessor();
                }
            }
        }

        return instance;
    }

    public String buildUrl(String sourceUrl, String extension, APProcessOption option) {
        // A missing zoom becomes empty, so buildResizedUrl builds a new zoom from the size.
        String pureUrl = UrlUtils.getZoomParam(sourceUrl);
        if (null == pureUrl) {
            pureUrl = "";
        }
        // 该zoom参数不沿用，无有效尺寸时直接返回原链接
        if (UrlUtils.isOriginalZoom(pureUrl)) {
            // An original-marked zoom with no usable size returns the URL untouched. With a size,
            // the zoom is cleared and rebuilt.
            if (!hasValidSize(option)) {
                return sourceUrl;
            }
            pureUrl = "";
        }
        boolean ayuv = checkAyuv(sourceUrl);
        // The prefixed extension goes to both buildResizedUrl and the builder.
        String extension_ayuv = ayuv ? "AYUV_" + extension : extension;
        pureUrl = buildResizedUrl(option, pureUrl, extension_ayuv);
        UrlOptions urlOptions = new UrlOptions.UrlOptionsBuilder()
                .setAutoQuality(useAutoQuality())
                .setProgressive(useProgressive())
                .build();
        return AftsUrlBuilder.getInstance()
                .buildUrl(sourceUrl, pureUrl, extension_ayuv, null, urlOptions);
    }

    public boolean canProcess(String sourceUrl, String extension, APProcessOption option) {
        return isEnabled()
                && hasValidSize(option)
                && getConfig().canUsePlainImage(sourceUrl, extension)
                && isSupportedUrl(sourceUrl);
    }

    protected boolean isEnabled() {
        return getConfig().isPlainImageEnabled();
    }

    private PlainImageProcessor() {
    }
}
