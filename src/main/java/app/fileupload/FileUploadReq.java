/*
 * Request type with no fields of its own; all of its state comes from BaseRequest.
 */
package app.fileupload;

import com.alipay.mobile.framework.MpaasClassInfo;

import common.BaseRequest;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-mobilecommon-multimediabiz")
public class FileUploadReq  extends BaseRequest {

    public FileUploadReq() {
    }
}
