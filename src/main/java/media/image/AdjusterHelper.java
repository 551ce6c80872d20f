/*
 * Rewrites image request URLs so that the server returns a resized, cropped or webp version, and
 * decides whether a request qualifies for that. Rewriting through the processor is gated by two
 * static flags. cdnCrossPlatform comes from the JSON config read in updateUrlOptConfig. soLoaded
 * is set by LibraryLoader once the native library loads. updateUrlOptConfig therefore has to run
 * before canAdjustRequest or adjustUrl can return anything other than false or the original URL.
 * parseAliCdnUrl applies the same size filtering but calls APMAdjuster directly, without that
 * gate.
 */
package media.image;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CutScaleType;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.multimedia.adjuster.api.APMAdjuster;
import com.alipay.multimedia.adjuster.api.APMSandboxProcessor;
import com.alipay.multimedia.adjuster.data.APMImageInfo;
import com.alipay.multimedia.adjuster.data.UrlInfo;
import com.alipay.xmedia.apmuocplib.AdjusterEngine;
import com.alipay.xmedia.apmuocplib.UrlOptProcessor;
import com.alipay.xmedia.apmuocplib.config.UrlOptConfig;
import com.alipay.xmedia.apmuocplib.utils.AdjusterILib;
import com.alipay.xmedia.apmuocplib.utils.ImageCutType;
import com.alipay.xmedia.apmuocplib.utils.ImageFormat;
import com.alipay.xmedia.apmuocplib.utils.ProcessorType;
import com.alipay.xmedia.common.biz.log.Logger;
import com.alipay.xmedia.common.biz.utils.AppUtils;

import config.ConfigManager;
import load.ImageLoadRequest;

/**
 * Rewrites image request URLs so that cropping, scaling and webp conversion are done by the CDN.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public class AdjusterHelper {

    /**
     * Set only by LibraryLoader.loadLibrary on success, and never cleared here; once true,
     * updateUrlOptConfig stops requesting another library load.
     */
    private static boolean soLoaded = false;
    /**
     * Mirrors the cps field of the most recently parsed config; together with soLoaded it forms
     * isEnabled.
     */
    private static boolean cdnCrossPlatform = false;
    /**
     * Filled lazily by getUrlProcessor; if the engine returns null it stays null and the lookup is
     * retried on the next call.
     */
    private static UrlOptProcessor urlProcessor = null;

    /**
     * True only when a processor exists, the size is concrete, the cut type is neither
     * SCALE_AUTO_LIMIT nor NONE, the biz is enabled in the adjuster config and the processor
     * accepts the URL.
     */
    private static boolean canAdjustUrl(String url, String bizId, int width, int height, CutScaleType cutScaleType) {
        UrlOptProcessor optProcessor = getUrlProcessor();
        if (optProcessor == null) {
            return false;
        }
        // Oversized requests are clamped to the largest supported size
        if (width > 16000 || height > 16000) {
            // Integer.MAX_VALUE marks an unbounded side and is left as is, so the check below
            // rejects it. For example, 20000x300 becomes 16000x16000, and the aspect ratio is not
            // kept.
            if (width != Integer.MAX_VALUE && height != Integer.MAX_VALUE) {
                width = 16000;
                height = 16000;
            }
        }
        // 0, -1 and Integer.MAX_VALUE count as having no concrete target size, so no rewrite is
        // possible.
        if (cutScaleType != CutScaleType.SCALE_AUTO_LIMIT && width != 0 && height != 0 && width != -1 && height != -1 && width != Integer.MAX_VALUE && height != Integer.MAX_VALUE) {
            ImageCutType cutType;
            if (cutScaleType == CutScaleType.NONE) {
                return false;
            }
            // KEEP_RATIO maps to scaling; every other remaining cut type maps to cropping.
            cutType = cutScaleType == CutScaleType.KEEP_RATIO ? ImageCutType.TypeScale : ImageCutType.TypeCrop;
            return ConfigManager.getInstance().getAdjusterConfig().isBizEnabled(bizId) && optProcessor.canAdjustForURL(url, width, height, cutType);
        }
        return false;
    }

    private static UrlOptProcessor getUrlProcessor() {
        if (urlProcessor == null) {
            urlProcessor = (UrlOptProcessor)AdjusterEngine.getIns().getProcessor(ProcessorType.TYPE_CDNURL_OPTIMIZE);
        }
        return urlProcessor;
    }

    /**
     * isEnabled is evaluated first, so the processor is never queried while disabled;
     * option.options must be non-null.
     */
    public static boolean canAdjustRequest(String url, String bizId, ImageLoadRequest option) {
        return isEnabled() && canAdjustUrl(url, bizId, option.options.width, option.options.height, option.options.cutScaleType);
    }

    /**
     * Returns the input URL unchanged whenever the size or cut type filters reject the request; it
     * does not check isEnabled.
     */
    public static String parseAliCdnUrl(int width, int height, CutScaleType cutScaleType, String url, boolean enableWebp) {
        String result = url;
        if (width > 16000 || height > 16000) {
            if (width != Integer.MAX_VALUE && height != Integer.MAX_VALUE) {
                width = 16000;
                height = 16000;
            }
        }
        if (cutScaleType != CutScaleType.SCALE_AUTO_LIMIT && width != 0 && height != 0 && width != -1 && height != -1 && width != Integer.MAX_VALUE && height != Integer.MAX_VALUE) {
            APMImageInfo.Format format = APMImageInfo.Format.FORMAT_DEFAULT;
            // Webp is chosen if either the global config or the caller asks for it.
            format = ConfigManager.getInstance().getCommonConfig().checkWebpFormat() || enableWebp ? APMImageInfo.Format.FORMAT_WEBP : format;

            UrlInfo.Size size = new UrlInfo.Size(width, height);
            UrlInfo.Size thumbSize = null;
            APMImageInfo.CutType cutType;
            if (cutScaleType == CutScaleType.NONE) {
                return result;
            }
            // Same KEEP_RATIO-to-scale, otherwise-crop mapping as canAdjustUrl, expressed in
            // APMImageInfo types.
            cutType = cutScaleType == CutScaleType.KEEP_RATIO ? APMImageInfo.CutType.CUT_TYPE_SCALE : APMImageInfo.CutType.CUT_TYPE_CROP;
            result = APMAdjuster.parseImageUrlForAliCdn(url, format, size, thumbSize, cutType, enableWebp);
            Logger.D("AdjusterHelper", "parseAliCdnUrl reqUrl=" + url + " ;parseUrl=" + result);
            return result;
        }
        return result;
    }

    /**
     * Uses the same clamping and filters as canAdjustUrl, then asks the processor for the
     * rewritten URL; any rejected case returns originUrl.
     */
    public static String adjustUrl(ImageLoadRequest option, String originUrl) {
        String newUrl = originUrl;
        int width = option.options.getWidth();
        int height = option.options.getHeight();
        if (width > 16000 || height > 16000) {
            if (width != Integer.MAX_VALUE && height != Integer.MAX_VALUE) {
                width = 16000;
                height = 16000;
            }
        }
        CutScaleType cutScaleType = option.options.getCutScaleType();
        if (cutScaleType != CutScaleType.SCALE_AUTO_LIMIT && width != 0 && height != 0 && width != -1 && height != -1 && width != Integer.MAX_VALUE && height != Integer.MAX_VALUE) {
            ImageFormat imageFormat = ImageFormat.APMImageFormatDefault;
            // Unlike parseAliCdnUrl, webp here depends only on the global config.
            imageFormat = ConfigManager.getInstance().getCommonConfig().checkWebpFormat() ? ImageFormat.APMImageFormatWebp : imageFormat;

            ImageCutType cutType;
            if (cutScaleType == CutScaleType.NONE) {
                return newUrl;
            }
            // A request is skipped only when it was detected as GIF and its URL also ends in .gif;
            // a GIF with another suffix still goes to the processor.
            if (option.options.detectedGif && originUrl.endsWith(".gif")) {
                return newUrl;
            }
            cutType = cutScaleType == CutScaleType.KEEP_RATIO ? ImageCutType.TypeScale : ImageCutType.TypeCrop;
            // When disabled or the processor is missing, newUrl stays originUrl, but the log line
            // below is still written.
            if (isEnabled()) {
                UrlOptProcessor optProcessor = getUrlProcessor();
                if (optProcessor != null) {
                    newUrl = optProcessor.adjustForUrl(originUrl, width, height, cutType, imageFormat);
                }
            }
            Logger.D("AdjusterHelper", "parseAliCdnUrl reqUrl=" + originUrl + " ;parseUrl=" + newUrl);
            return newUrl;
        }
        return newUrl;
    }

    /**
     * An empty config leaves both flags untouched. Any Throwable from parsing, loading or
     * setConfig is caught and logged, and by then cdnCrossPlatform may already hold the new value.
     */
    public static void updateUrlOptConfig() {
        String conf = ConfigManager.getInstance().getConfig("APM_ALI_CDN", "");
        if (!TextUtils.isEmpty(conf)) {
            try {
                CdnConfig config = JSON.parseObject(conf, CdnConfig.class);
                // Any cps value other than 1, including the default 0, disables rewriting.
                cdnCrossPlatform = config.crossPlatform == 1;
                if (!soLoaded) {
                    AdjusterEngine.getIns().loadAdjusterLibrary(new LibraryLoader());
                }
                Logger.W("AdjusterHelper", "updateUrlOptConfig sCdnCrossPlatform : " + cdnCrossPlatform + ", sLoadSoSucc: " + soLoaded);
                // Rechecked after the load attempt, so the config reaches the processor only if
                // soLoaded is true at this point.
                if (isEnabled()) {
                    getUrlProcessor().setConfig(config);
                }
            } catch (Throwable tr) {
                Logger.W("AdjusterHelper", "updateUrlOptConfig update error: " + conf + ", e: " + tr.toString());
            }
        }
    }

    /**
     * Delegates entirely to APMAdjuster.
     */
    public static boolean canAdapt(String url) {
        return APMAdjuster.canExecAdapterForUrl(url);
    }

    /**
     * Hands the application context to APMSandboxProcessor.
     */
    public static void initSandbox() {
        APMSandboxProcessor.setApplicationContext(AppUtils.getApplicationContext());
    }

    public static boolean isEnabled() {
        return cdnCrossPlatform && soLoaded;
    }

    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
    private static class CdnConfig extends UrlOptConfig {
        @JSONField(name = "cps")
        public int crossPlatform = 0;

        private CdnConfig() {
        }
    }

    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
    public static class LibraryLoader implements AdjusterILib {
        public LibraryLoader() {
        }

        @Override
        public void loadLibrary(String libName) {
            try {
                AppUtils.loadLibrary(libName);
                soLoaded = true;
                Logger.W("AdjusterHelper", "loadLibrary success");
            } catch (Throwable tr) {
                Logger.E("AdjusterHelper", tr, "load adjuster so error!!!");
            }

        }
    }
}
