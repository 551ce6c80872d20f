package com.galvavik.core.api.client;

/**
 * Failure handed to the listeners: the server's status code and message.
 */
public class APIError extends Error {

    private String errorCode;
    private String message;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
