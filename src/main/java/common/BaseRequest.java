package common;

/** Common part of the file service's requests: the caller's business id. */
public class BaseRequest {

    private String bizType;

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }
}
