/*
 * Kinds of try-on seek bar, each carrying a fixed description string that getDes returns.
 */
package com.garreza.st.view;

import androidx.annotation.Keep;

@Keep
public enum TryOnSeekBarType {
    TYPE_STRENGTH("强度值"),
    TYPE_LINE_WIDTH_RATIO("唇线线宽比例"),
    TYPE_MIDTONE("明暗度/灰白度"),
    TYPE_HIGHLIGHT("高光/光泽度");

    private final String des;

    TryOnSeekBarType(String des) {
        this.des = des;
    }

    public final String getDes() {
        return this.des;
    }
}
