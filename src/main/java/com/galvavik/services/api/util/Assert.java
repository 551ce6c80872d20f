package com.galvavik.services.api.util;

/**
 * Checks of the API client: a null argument or a missing state fails with the given message.
 */
public class Assert {

    public static void argNotNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void stateNotNull(Object value, String message) {
        if (value == null) {
            throw new IllegalStateException(message);
        }
    }
}
