/*
 * Carries a validity flag for a file check on top of the shared reply fields; the flag can be set,
 * but this class has no getter for it.
 */
package app.fileupload;

import com.alipay.mobile.framework.MpaasClassInfo;

import common.BaseResp2;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-mobilecommon-multimediabiz")
public class FileCheckResp extends BaseResp2 {

    private boolean valid;

    public Result getResult() {
        return null;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-mobilecommon-multimediabiz")
    public static class Result{
    }
}
