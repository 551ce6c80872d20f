/*
 * Holds one system notice as a serializable bean, with two nested serializable holders: ExtraInfo
 * for a single large string and VersionDTO for four version strings, kept as a list. Most members
 * are plain accessors. The real behavior is in equals and hashCode, which look only at location
 * and h5url, so two notices with the same pair count as one notice whatever their type, sequence
 * or timing. toString prints most fields for logging but leaves some out.
 */
package com.alsania.event;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/*
 * 系统通知类
 */
public class NewsNoticeInfo implements Serializable {

    private String location;
    private String h5url;
    private int gender;
    /**
     * dateline is an int while sysdateline is a long; they are stored independently, and nothing
     * here converts or compares them.
     */
    private int dateline;
    private int visible;
    private int relation;
    private int type;
    private int state;
    private long sysdateline;
    private int isOfficial;
    private String bg;
    /**
     * _seq appears in toString but takes no part in equals or hashCode.
     */
    private String _seq;
    private boolean needOppositeInfo;
    private boolean skipOffline; //收到null消息时 是否渲染离线消息
    private boolean closeable; //是否渲染关闭按钮
    /**
     * expire and expiretime are two separate ints with separate accessors; neither is derived from
     * the other.
     */
    private int expire;
    private int expiretime;
    private ExtraInfo extraInfo;
    private boolean fserver; //是否服务房
    /**
     * validTime, countDown and countDownTime are stored as given; no timer or expiry logic runs
     * inside this class.
     */
    private int validTime;
    private String ref;
    private int messageType; //消息类型
    private boolean countDown;
    private int countDownTime;
    /**
     * Java serialization of a notice also serializes this list, so the List implementation
     * assigned here must itself be Serializable, or writing the notice fails with
     * NotSerializableException.
     */
    private List<VersionDTO> version;

    public int getIsOfficial() {
        return isOfficial;
    }

    public void setIsOfficial(int isOfficial) {
        this.isOfficial = isOfficial;
    }

    public boolean isNeedOppositeInfo() {
        return needOppositeInfo;
    }

    public void setNeedOppositeInfo(boolean needOppositeInfo) {
        this.needOppositeInfo = needOppositeInfo;
    }

    public boolean isCloseable() {
        return closeable;
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public int getExpiretime() {
        return expiretime;
    }

    public void setExpiretime(int expiretime) {
        this.expiretime = expiretime;
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isFserver() {
        return fserver;

    }

    public void setFserver(boolean fserver) {
        this.fserver = fserver;
    }

    public int getValidTime() {
        return validTime;
    }

    public void setValidTime(int validTime) {
        this.validTime = validTime;
    }

    public boolean isSkipOffline() {
        return skipOffline;
    }

    public void setSkipOffline(boolean skipOffline) {
        this.skipOffline = skipOffline;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getH5url() {
        return h5url;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getDateline() {
        return dateline;
    }

    public void setDateline(int dateline) {
        this.dateline = dateline;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getSysdateline() {
        return sysdateline;
    }

    public void setSysdateline(long sysdateline) {
        this.sysdateline = sysdateline;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public String get_seq() {
        return _seq;
    }

    public void set_seq(String _seq) {
        this._seq = _seq;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public boolean isCountDown() {
        return countDown;
    }

    public void setCountDown(boolean countDown) {
        this.countDown = countDown;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public List<VersionDTO> getVersion() {
        return version;
    }

    public void setVersion(List<VersionDTO> version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Leaves out bg, ref, messageType and extraInfo, so notices that differ only in those
        // print the same; version prints through the list's own toString, and VersionDTO has no
        // toString of its own.
        return "NewsNoticeInfo{" +
                "gender=" + gender +
                ", dateline=" + dateline +
                ", visible=" + visible +
                ", relation=" + relation +
                ", type=" + type +
                ", state=" + state +
                ", sysdateline=" + sysdateline +
                ", isOfficial=" + isOfficial +
                ", _seq='" + _seq + '\'' +
                ", needOppositeInfo=" + needOppositeInfo +
                ", skipOffline=" + skipOffline +
                ", closeable=" + closeable +
                ", expire=" + expire +
                ", expiretime=" + expiretime +
                ", fserver=" + fserver +
                ", validTime=" + validTime +
                ", location='" + location + '\'' +
                ", h5url='" + h5url + '\'' +
                ", countDown=" + countDown +
                ", countDownTime=" + countDownTime +
                ", version=" + version +
                '}';
    }

    /**
     * ExtraInfo is Serializable, so a NewsNoticeInfo whose extraInfo is set can be serialized.
     */
    public static class ExtraInfo implements Serializable {

        private String large;

        public String getLarge() {
            return large;
        }

        public void setLarge(String large) {
            this.large = large;
        }
    }

    /**
     * Holds four version strings as plain text with accessors; nothing in this class parses or
     * compares them.
     */
    public static class VersionDTO implements Serializable {
        private String andvermax;
        private String andvermin;
        private String iosvermax;
        private String iosvermin;

        public String getAndvermax() {
            return andvermax;
        }

        public void setAndvermax(String andvermax) {
            this.andvermax = andvermax;
        }

        public String getAndvermin() {
            return andvermin;
        }

        public void setAndvermin(String andvermin) {
            this.andvermin = andvermin;
        }

        public String getIosvermax() {
            return iosvermax;
        }

        public void setIosvermax(String iosvermax) {
            this.iosvermax = iosvermax;
        }

        public String getIosvermin() {
            return iosvermin;
        }

        public void setIosvermin(String iosvermin) {
            this.iosvermin = iosvermin;
        }
    }

    /**
     * Built from the same two fields that equals compares, which keeps the equals/hashCode
     * contract: equal notices always produce equal hash codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getLocation(),getH5url());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof NewsNoticeInfo)) {
            return false;
        }
        NewsNoticeInfo other = (NewsNoticeInfo) obj;
        // Objects.equals treats two nulls as equal. Example: notices with location "a", h5url null
        // and different _seq or type values are equal, so a HashSet or HashMap key keeps only the
        // first one added.
        return Objects.equals(getLocation(), other.getLocation()) && Objects.equals(getH5url(), other.getH5url());
    }


}
