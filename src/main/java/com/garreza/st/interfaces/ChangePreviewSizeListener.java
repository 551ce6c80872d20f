/*
 * Callback that receives a new preview width and height.
 */
package com.garreza.st.interfaces;

public interface ChangePreviewSizeListener {
    void onChangePreviewSize(int width, int height);
}
