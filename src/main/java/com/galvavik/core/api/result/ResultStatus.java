package com.galvavik.core.api.result;

import java.io.Serializable;

/**
 * The status part of a server answer: a status code ("0" when there is no error) and its message.
 */
public class ResultStatus implements Serializable {

    private String statuscode;
    private String message;

    public String getStatuscode() {
        return statuscode;
    }

    public void setStatuscode(String statuscode) {
        this.statuscode = statuscode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
