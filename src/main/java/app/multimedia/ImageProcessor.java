package app.multimedia;

import com.alipay.android.phone.mobilecommon.multimedia.api.interf.APMMultimediaImageProcessorProtocol;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * The image processor that MediaRegistry binds to its protocol.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public enum ImageProcessor implements APMMultimediaImageProcessorProtocol {
    INS
}
