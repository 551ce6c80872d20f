/*
 * Uses the same status handling as the map-based result, but the payload is a plain list of
 * strings. Success means a status code equal to "0".
 */
package com.galvavik.core.api.result;

import java.io.Serializable;
import java.util.List;

public class PhpResultEmptyData implements Serializable {
    /** 差错码：0 没有差错 */
    public static final String NORMAL_STATUS_CODE = "0";

    private ResultStatus status = new ResultStatus();
    private List<String> data;

    public List<String> getData() {
        return data;
    }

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

    /**
     * A null status, a null code and any code other than "0" all yield false; equals is exact, so
     * " 0" is not success.
     */
    public boolean isResultOk() {
        return this.getStatus() != null && this.getStatus().getStatuscode() != null
                && this.getStatus().getStatuscode().equals(NORMAL_STATUS_CODE);
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public void setStatus(ResultStatus status) {
        this.status = status;
    }

    /**
     * Mutates the existing status; after setStatus(null) this call throws NullPointerException.
     */
    public void setStatus(String statusCode, String message) {
        status.setStatuscode(statusCode);
        status.setMessage(message);
    }

}
