/*
 * Binds a reply's JSON "data" object to a FileInfo on top of the shared reply fields;
 * FileBaseResp, FileDetailResp, FileQueryResp and FileUpResp all extend it to inherit that
 * mapping.
 */
package app.fileupload;

import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mobile.framework.MpaasClassInfo;

import common.BaseResp2;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-mobilecommon-multimediabiz")
public class FileInfoRespWrapper extends BaseResp2 {

    @JSONField(name = "data")
    private FileInfo fileInfo;

    @Override
    public String toString() {
        // The base class's text follows on a new line after the closing brace.
        return "DjangoFileInfoRespWrapper{" +
                "fileInfo=" + fileInfo +
                '}' + '\n' + super.toString();
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }
}
