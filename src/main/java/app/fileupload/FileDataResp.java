/*
 * Wraps a FileData object that fastjson binds from the JSON "data" key, alongside the inherited
 * reply fields; callers read it through getData.
 */
package app.fileupload;

import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mobile.framework.MpaasClassInfo;

import common.BaseResp2;
import common.FileData;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-mobilecommon-multimediabiz")
public class FileDataResp extends BaseResp2 {

    @JSONField(name = "data")
    private FileData data;

    public FileData getData() {
        return data;
    }

    public void setData(FileData data) {
        this.data = data;
    }
}
