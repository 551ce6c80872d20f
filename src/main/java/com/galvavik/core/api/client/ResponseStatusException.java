/*
 * Unchecked exception carrying a message and/or cause plus an int code that only the (code,
 * message) constructor or setCode sets; otherwise getCode returns 0.
 */
package com.galvavik.core.api.client;

public class ResponseStatusException extends RuntimeException {

    private static final long serialVersionUID = 1648977155520768591L;

    public ResponseStatusException(String message) {
        super(message);
    }

    public ResponseStatusException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ResponseStatusException(Throwable cause) {
        super(cause);
    }

    public ResponseStatusException(String message, Throwable cause) {
        super(message, cause);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    private int code;
}
