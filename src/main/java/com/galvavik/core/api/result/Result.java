/*
 * Generic envelope pairing a status with a typed ResultData payload and a free-form context map.
 * The status is created eagerly, so setStatus(code, message) works on a new instance without
 * setting a status first.
 */
package com.galvavik.core.api.result;

import java.io.Serializable;
import java.util.Map;

public class Result<T extends ResultData> implements Serializable {
    private static final long serialVersionUID = -1944182136639835885L;
    
    private ResultStatus status = new ResultStatus();
    private Map<String, Object> context;
    private T data;
    
    public Map<String, Object> getContext() {
        return context;
    }

    public T getData() {
        return data;
    }

    public ResultStatus getStatus() {
        return status;
    }

    public void setContext(Map<String, Object> context) {
        this.context = context;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setStatus(ResultStatus status) {
        this.status = status;
    }

    /**
     * Updates the status object in place; if another Result was given the same ResultStatus
     * through setStatus, both see the change.
     */
    public void setStatus(String statusCode, String message) {
        status.setStatuscode(statusCode);
        status.setMessage(message);
    }
}
