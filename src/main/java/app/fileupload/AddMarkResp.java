/*
 * Holds the reply to an add-mark call: fastjson binds the JSON "data" array to fileIds, and
 * toString puts the inherited fields and that list together for logging.
 */
package app.fileupload;

import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Arrays;

import common.BaseResp2;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-mobilecommon-multimediabiz")
public class AddMarkResp extends BaseResp2 {

    /**
     * 添加成功的文件 id数组
     */
    @JSONField(name = "data")
    private String[] fileIds;

    @Override
    public String toString() {
        // Arrays.toString prints "null" when no data array arrived.
        return "AddMarkResp{" + super.toString() +
                "succFileIds=" + Arrays.toString(fileIds) +
                "}";
    }

    public String[] getFileIds() {
        return fileIds;
    }

}
