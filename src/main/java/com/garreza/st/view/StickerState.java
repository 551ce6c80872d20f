/*
 * Loading states of a sticker: normal, loading and done.
 */
package com.garreza.st.view;

public enum StickerState {
    NORMAL_STATE,
    LOADING_STATE,
    DONE_STATE
}
