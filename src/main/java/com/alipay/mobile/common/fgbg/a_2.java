/*
 * Enum of seven named constants, the last of them UNKNOWN.
 */
package com.alipay.mobile.common.fgbg;

public enum a_2 {
    MAIN,
    PUSH,
    TOOLS,
    EXT,
    SSS,
    LITE,
    UNKNOWN
}
