package app.multimedia;

import com.alipay.android.phone.mobilecommon.multimedia.api.interf.APMultimediaImageServiceProtocol;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * The image service that MediaRegistry binds to its protocol.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public enum ImageService implements APMultimediaImageServiceProtocol {
    INS
}
