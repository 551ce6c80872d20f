/*
 * Categories whose constant names prefix the mapper's lookup keys.
 */
package com.garreza.st.utils.i18n;

public enum MaterialType {
    STYLE,
    FILTER,
    MAKEUP
}
