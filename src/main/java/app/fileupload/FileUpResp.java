/*
 * Upload reply that adds a rapid flag to the inherited FileInfo; toString prints the flag and the
 * inherited isSuccess() result, then the parent's text on a new line.
 */
package app.fileupload;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-mobilecommon-multimediabiz")
public class FileUpResp extends FileInfoRespWrapper {

    private boolean rapid;

    @Override
    public String toString() {
        return "FileUpResp{" +
                "isRapid=" + rapid +
                ", isSuccess=" + this.isSuccess() +
                '}' + '\n' + super.toString();
    }

    public boolean isRapid() {
        return rapid;
    }

    public void setRapid(boolean rapid) {
        this.rapid = rapid;
    }
}
