package com.galvavik.poker.util;

/**
 * Conversions of configuration values.
 */
public class TypeChange {

    /**
     * The int that the text holds, e.g. a port "5222"; text that is no number throws
     * NumberFormatException.
     */
    public static int stringToInt(String value) {
        return Integer.parseInt(value.trim());
    }
}
