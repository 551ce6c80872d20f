/*
 * Holds a status plus a MapResultData payload and reads typed values out of that payload by key.
 * The status starts as an empty ResultStatus, and isResultOk treats only a status code equal to
 * "0" as success.
 */
package com.galvavik.core.api.result;

import java.io.Serializable;

public class PhpResultData implements Serializable {
    /** 差错码：0 没有差错 */
    public static final String NORMAL_STATUS_CODE = "0";

    private ResultStatus status = new ResultStatus();
    private MapResultData data;

    public MapResultData getData() {
        return data;
    }

    /**
     * Converts whatever data.get returns to a String and parses it. A missing key or unset data
     * throws NullPointerException, and non-integer text such as "1.5" throws
     * NumberFormatException.
     */
    public Integer getIntegerValue(String key) {
        return Integer.parseInt(data.get(key).toString());
    }

    public Long getLongValue(String key) {
        return Long.parseLong(data.get(key).toString());
    }

    /**
     * Returns null whenever the status code is null, even if a message was stored.
     */
    public String getMessage() {
        if (this.getStatus() == null || this.getStatus().getStatuscode() == null) {
            return null;
        }
        return this.getStatus().getMessage();
    }

    public ResultStatus getStatus() {
        return status;
    }

    public String getStatusCode() {
        if (this.getStatus() == null || this.getStatus().getStatuscode() == null) {
            return null;
        }
        return this.getStatus().getStatuscode();
    }

    public String getStringValue(String key) {
        return data.get(key).toString();
    }

    public boolean isResultOk() {
        return this.getStatus() != null && this.getStatus().getStatuscode() != null
                && this.getStatus().getStatuscode().equals(NORMAL_STATUS_CODE);
    }

    public void setData(MapResultData mapResultData) {
        this.data = mapResultData;
    }

    public void setStatus(ResultStatus status) {
        this.status = status;
    }

    /**
     * Writes into the current status object instead of replacing it, so it throws
     * NullPointerException after setStatus(null).
     */
    public void setStatus(String statusCode, String message) {
        status.setStatuscode(statusCode);
        status.setMessage(message);
    }

}
