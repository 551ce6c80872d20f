/*
 * Describes a file as bound from a reply's "data" object, with a name, business id, total count
 * and page size; toString renders the object back as JSON.
 */
package app.fileupload;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.Map;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-mobilecommon-multimediabiz")
public class FileInfo {

    private int total;

    private String bizId;

    private String fileName;

    /**
     * Stays at 20 when the JSON has no pageSize, and no setter here changes it.
     */
    private int pageSize = 20;

    private Map<String, Map<String, String>> extras =new HashMap(2);

    public FileInfo() {
    }

    public int getTotal() {
        return total;
    }

    public String getBizId() {
        return bizId;
    }

    public String getFileName() {
        return fileName;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        // fastjson builds the text from the public getters, so total, bizId, fileName and pageSize
        // appear.
        return JSON.toJSONString(this);
    }
}
