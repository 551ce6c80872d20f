/*
 * Base logic shared by the URL processors. It decides which image URLs may be rewritten, turns the
 * requested size into resize parameters, and reads every switch from the ImageConfig held by
 * ConfigManager. Subclasses call checkAyuv first, which stores its result in useAyuv, and then
 * buildResizedUrl, whose allowHevc calls read that field. remapHost swaps a URL's host for a
 * configured one when mapping is on.
 */
package app.imageprocess;

import java.util.Locale;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.image.processor.decode.APProcessOption;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CutScaleType;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.Size;
import com.alipay.mobile.framework.MpaasClassInfo;

import media.image.ZoomUtils;

import config.ImageConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.UrlUtils;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public class BaseUrlProcessor {
    /**
     * Written only by checkAyuv and read by allowHevc. A buildResizedUrl call therefore sees the
     * value from the latest checkAyuv on the same instance.
     */
    protected boolean useAyuv = false;

    /**
     * 校验是否为非GIF/APNG图片
     */
    protected boolean isSupportedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A URL is rejected if an animated marker appears anywhere in it, not only at the end. The
        // config allow check runs last, and only for URLs that passed the substring tests.
        return !url.contains(".apng")
                && !url.contains("contentapng.png")
                && !url.contains(".gif")
                && getConfig().isUrlAllowed(url);
    }

    /**
     * A null option gives width and height of -1, which skips the size branch. The existing zoom,
     * or the original-save flow when that zoom is empty, is then kept.
     */
    protected String buildResizedUrl(APProcessOption option, String pureUrl, String extension) {
        int width = option != null ? option.getWidth() : -1;
        int height = option != null ? option.getHeight() : -1;
        // Both sides become 16000 if either one is larger: 20000x300 becomes 16000x16000.
        // Integer.MAX_VALUE on either side skips this clamp and also skips resizing below.
        if ((width > 16000 || height > 16000)
                && (width != Integer.MAX_VALUE && height != Integer.MAX_VALUE)){
            width = 16000;
            height = 16000;
        }

        CutScaleType cutScaleType = option != null ? option.getCutScaleType() : CutScaleType.KEEP_RATIO;
        Size size;
        // Zero, -1 and Integer.MAX_VALUE sizes skip resizing. Ruling out a zero height here also
        // keeps isAspectSkewed from dividing by zero.
        if (cutScaleType != CutScaleType.SCALE_AUTO_LIMIT
                && width != 0 && height != 0
                && width != -1 && height != -1
                && width != Integer.MAX_VALUE
                && height != Integer.MAX_VALUE) {
            if (cutScaleType.isRegionCrop() || cutScaleType.isSmartCrop()) {
                size = ZoomUtils.getCropSize(width, height, extension);
            } else {
                size = UrlUtils.getScaleSize(width, height, extension);
            }
            // 无已有zoom参数时按尺寸生成
            if (TextUtils.isEmpty(pureUrl)|| "original".equals(pureUrl)) {
                if (cutScaleType == CutScaleType.KEEP_RATIO) {
                    pureUrl = String.format(Locale.US, "%dw_%dh_1l", size.getWidth(), size.getHeight());
                } else if (isAspectSkewed(width, height)){
                    // 宽高比偏差过大时放大1.5倍并按等比缩放，超出上限则使用原尺寸
                    int dbWidth = width * 3 / 2;
                    int dbHeight = height * 3 / 2;
                    if (dbWidth > getConfig().maxZoomSize || dbHeight > getConfig().maxZoomSize){
                        dbWidth = width;
                        dbHeight = height;
                    }
                    pureUrl = ZoomUtils.buildZoomParams(dbWidth, dbHeight, CutScaleType.KEEP_RATIO, extension, useProgressive(), allowHevc(option));
                } else {
                    // 仍然使用传入的cutScaleType原有行为，不改变参数语义
                    pureUrl = ZoomUtils.buildZoomParams(width, height, cutScaleType, extension, useProgressive(), allowHevc(option));
                }
            } else {
                // 开启了zoom替换时分别替换宽、高
                if (config.ConfigManager.getInstance().getCommonConfig().checkZoomReplace()) {
                    // Width and height are replaced separately, so a zoom that holds only one of
                    // them still gets updated. Each replaceFirst changes only the first match.
                    Matcher matcherW = Pattern.compile(ZoomUtils.ZOOM_WIDTH_PATTERN).matcher(pureUrl);
                    if (matcherW.find()) {
                        pureUrl = matcherW.replaceFirst(String.format(Locale.US, "%dw", size.getWidth()));
                    }
                    Matcher matcherH = Pattern.compile(ZoomUtils.ZOOM_HEIGHT_PATTERN).matcher(pureUrl);
                    if (matcherH.find()) {
                        pureUrl = matcherH.replaceFirst(String.format(Locale.US, "%dh", size.getHeight()));
                    }
                } else {
                    // Only a ZOOM_SIZE_PATTERN match is rewritten, with both sizes at once.
                    // Without a match the zoom passes through unchanged.
                    Matcher matcher = Pattern.compile(ZoomUtils.ZOOM_SIZE_PATTERN).matcher(pureUrl);
                    if (matcher.find()) {
                        pureUrl = matcher.replaceFirst(String.format(Locale.US, "%dw_%dh", size.getWidth(), size.getHeight()));
                    }
                }
            }
        }
        // 为空或original时使用原图保存参数
        return UrlUtils.appendImageParams(TextUtils.isEmpty(pureUrl) || "original".equals(pureUrl)
                        ? config.ConfigManager.getInstance().getCommonConfig().getOriginalSaveFlow() : pureUrl,
                extension, useProgressive(), allowHevc(option));
    }

    /**
     * Mapping applies only when getPort returns zero or less. String.replace swaps every
     * occurrence of the host text in the URL.
     */
    protected String remapHost(String url) {
        if (getConfig().isHostMappingEnabled() && UrlUtils.getPort(url) <= 0) {
            String originHost = UrlUtils.getHost(url);
            String mappedDomain = config.ConfigManager.getInstance().getMappedHost(originHost);
            if (!TextUtils.isEmpty(mappedDomain)) {
                url = url.replace(originHost, mappedDomain);
            }
        }

        return url;
    }

    /**
     * 判断宽高的比例是否长宽比过大
     */
    private boolean isAspectSkewed(int w, int h) {
       // Measures how far w/h is from 1. 300x100 gives |1-3| = 2, while 100x300 gives about 0.67,
       // so a wide image scores higher than an equally tall one.
       return (Math.abs(1 - (w/(float)h))) > getConfig().aspectRatioThreshold;
    }

    protected boolean hasValidSize(APProcessOption option) {
        return option != null
                && option.getWidth() > 0
                && option.getHeight() > 0;
    }

    /**
     * True if the config, the option or the stored useAyuv result allows it.
     */
    protected boolean allowHevc(APProcessOption option) {
        return getConfig().isHevcEnabled()
                || (option != null && option.supportHevc())
                || useAyuv;
    }

    protected boolean useAutoQuality() {
        return getConfig().isAutoQualityEnabled();
    }

    protected boolean useProgressive() {
        return getConfig().isProgressiveEnabled();
    }

    protected ImageConfig getConfig() {
        return config.ConfigManager.getInstance().getImageConfig();
    }

    protected boolean checkAyuv(String sourceUrl) {
        useAyuv = getConfig().shouldUseAyuv(sourceUrl);
        return useAyuv;
    }
}
