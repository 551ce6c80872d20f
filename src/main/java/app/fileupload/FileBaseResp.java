/*
 * Adds nothing of its own, so its JSON shape and toString come entirely from FileInfoRespWrapper.
 */
package app.fileupload;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-mobilecommon-multimediabiz")
/**
 *  沿用了 FileInfoRespWrapper
 */
public class FileBaseResp extends FileInfoRespWrapper {
}
