// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.android.phone.mobilecommon.multimedia.file.data;

/** What to upload or download: a local path and/or a cloud id. */
public class APFileReq {
    public String businessId;
    private String cloudId;
    private String url;
    private boolean forceUrl;
    private String bizType;
    private boolean encrypt;
    /** The local file to upload. */
    private String path;
    /** Where a download is written. */
    private String savePath;

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getForceUrl() {
        return forceUrl;
    }

    public void setForceUrl(boolean forceUrl) {
        this.forceUrl = forceUrl;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
