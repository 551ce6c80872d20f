package com.garreza.st.entity;

import android.graphics.Bitmap;

import com.garreza.st.view.StickerState;

/**
 * A style (one-click look) in the style panel; it holds what a makeup item holds, and its path is
 * the style package applied to the engine.
 */
public class StyleItemEntity extends MakeupItemEntity {

    /** The icon when it is held as a bitmap rather than loaded from iconUrl. */
    public Bitmap icon;
    /** The style's own filter and makeup strengths, kept per item. */
    public float filterStrength;
    public float makeupStrength;

    public StyleItemEntity(String name, String path, String iconUrl) {
        super(name, path, iconUrl);
    }

    public StyleItemEntity(String name, String path, StickerState state, String iconUrl) {
        super(name, path, state, iconUrl);
    }
}
