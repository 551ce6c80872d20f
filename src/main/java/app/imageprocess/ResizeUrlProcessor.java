/*
 * Sends sized image requests to AdjusterHelper's CDN URL rewrite through a lazily created
 * singleton. canProcess and buildUrl both first pass the URL through remapHost. The adapt and
 * filter checks therefore see the same mapped host that gets rewritten.
 */
package app.imageprocess;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.image.processor.decode.APProcessOption;
import com.alipay.mobile.framework.MpaasClassInfo;

import media.image.AdjusterHelper;

/**
 * 图片ZOOM处理器
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public class ResizeUrlProcessor extends BaseUrlProcessor {

    private static ResizeUrlProcessor instance = null;

    public static ResizeUrlProcessor getInstance() {
        if (null == instance){
            synchronized (ResizeUrlProcessor.class){
                if (null == instance){
                    instance = new ResizeUrlProcessor();
                }
            }
        }
        return instance;
    }

    public boolean canProcess(String sourceUrl, String extension, APProcessOption option) {
        // The remapped URL is only local to this method, so buildUrl repeats the mapping.
        sourceUrl = remapHost(sourceUrl);
        return isEnabled() && hasValidSize(option)
                && getConfig().isCdnExtensionSupported(extension)
                && AdjusterHelper.canAdapt(sourceUrl)
                && isSupportedUrl(sourceUrl);
    }

    public String buildUrl(String sourceUrl, String extension, APProcessOption option) {
        sourceUrl = remapHost(sourceUrl);
        // option is dereferenced here without a null check. canProcess returns false for a null
        // option or a non-positive size, so this call expects canProcess to have passed.
        return AdjusterHelper.parseAliCdnUrl(option.getWidth(), option.getHeight(),
                option.getCutScaleType(), sourceUrl, useProgressive());
    }

    private ResizeUrlProcessor() {
    }

    protected boolean isEnabled() {
        return getConfig().isCdnResizeEnabled();
    }
}
