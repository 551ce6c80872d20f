/*
 * Wires the media stack into AppUtils at startup and offers a lookup by interface. init stores the
 * application context first, then adds the default ignore set and registers five enum singletons
 * under their protocol interfaces. getService reads back by the same class keys, so these five are
 * registered only once init has run.
 */
package app.multimedia;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.multimedia.api.interf.APMMultimediaImageProcessorProtocol;
import com.alipay.android.phone.mobilecommon.multimedia.api.interf.APMToolLocalId;
import com.alipay.android.phone.mobilecommon.multimedia.api.interf.APMultimediaImageServiceProtocol;
import com.alipay.android.phone.mobilecommon.multimedia.api.interf.APMultimediaVideoServiceProtocol;
import com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.xmedia.common.biz.utils.AppUtils;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product",Product = ":android-phone-mobilecommon-multimediabiz")
public class MediaRegistry {
    public static void init(Context context) {
        AppUtils.setApplicationContext(context);
        AppUtils.addDefaultIgnoreCheckDefaultServiceSet();

        AppUtils.registerMediaService(APMToolLocalId.class, LocalIdTool.INS);
        AppUtils.registerMediaService(APMFileService.class, MultimediaFileService.INS);
        AppUtils.registerMediaService(APMultimediaImageServiceProtocol.class, ImageService.INS);
        AppUtils.registerMediaService(APMMultimediaImageProcessorProtocol.class, ImageProcessor.INS);
        AppUtils.registerMediaService(APMultimediaVideoServiceProtocol.class, VideoService.INS);
    }

    /**
     * The type parameter ties the returned value's type to the requested interface class.
     */
    public static <T> T getService(Class<T> tClass) {
        return AppUtils.getMediaService(tClass);
    }
}
