/*
 * Stores and reads the beauty settings in one private SharedPreferences file. setParam picks the
 * typed put from the runtime class of the value, and getParam picks the typed get from the class
 * of the default, so a key should be read back with a default of the type it was written with.
 * SharedPreferences throws ClassCastException when a key holds another type.
 */
package com.garreza.st.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The beauty module's preferences (one file), read and written with the value's own type:
 * String, Integer, Long, Float or Boolean.
 */
public class SpUtils {

    private static final String FILE_NAME = "sj_st_beauty";

    /**
     * Fetched again on each call from the context that ContextHolder gives, not kept in a field.
     */
    private static SharedPreferences prefs() {
        return ContextHolder.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setParam(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        // A null value deletes the key, so a later getParam returns its default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other type is stored as its toString() text and reads back only as a String; for
            // example, a Double 0.5 becomes "0.5".
            editor.putString(key, value.toString());
        }
        // apply() writes to disk in the background, while the in-memory preferences see the change
        // at once.
        editor.apply();
    }

    /** The stored value, or defaultValue when none is stored; the default also picks the type. */
    public static Object getParam(String key, Object defaultValue) {
        SharedPreferences sp = prefs();
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // A String, null or any other default falls through to getString; a null default gives
        // null when the key is missing.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
