/*
 * Adds nothing, so a query reply carries only the inherited FileInfo under "data".
 */
package app.fileupload;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-mobilecommon-multimediabiz")
public class FileQueryResp extends FileInfoRespWrapper {
}
