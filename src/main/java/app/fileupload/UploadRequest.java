/*
 * Request that carries raw content bytes, an Android Bundle of extras and a tag; the bytes can be
 * set, but no method here reads them back.
 */
package app.fileupload;

import android.os.Bundle;

import com.alipay.mobile.framework.MpaasClassInfo;

import common.BaseRequest;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-mobilecommon-multimediabiz")
public class UploadRequest extends BaseRequest {
    private Bundle extras;
    private String tag;
    private byte[] content;

    public Bundle getExtras() {
        return extras;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Stores the caller's array reference, so later writes to that array show through here.
     */
    public void setContent(byte[] content) {
        this.content = content;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
