/*
 * Adds nothing to FileInfoRespWrapper, so this reply binds its "data" object to a FileInfo.
 */
package app.fileupload;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-mobilecommon-multimediabiz")
public class FileDetailResp extends FileInfoRespWrapper {
}
