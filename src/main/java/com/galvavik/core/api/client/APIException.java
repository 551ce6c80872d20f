/*
 * Checked exception with a message and/or cause plus an optional string code; only the (code,
 * message) constructor or setCode sets that code, so after the other constructors getCode returns
 * null.
 */
package com.galvavik.core.api.client;

public class APIException extends Exception {

    private static final long serialVersionUID = -6561136819834964548L;

    public APIException(String message) {
        super(message);
    }

    public APIException(String code, String message) {
        super(message);
        this.code = code;
    }

    public APIException(Throwable cause) {
        super(cause);
    }

    public APIException(String message, Throwable cause) {
        super(message, cause);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private String code;
}
