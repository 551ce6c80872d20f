/*
 * Read-only style values as loaded from the resources. Every getter returns the stored text
 * unchanged, and a property the style leaves out stays null. Sizes and colours are strings and are
 * never parsed here.
 */
package com.galvavik.themeservice.domain;

/** A text or image style from the resources ("styles"), as message formats apply it. */
public class StyleDef {
    private String fontSize;
    private String fontFamily;
    private String fontColor;
    private String fontWeight;
    private String fontStyle;
    private String width;
    private String height;
    private String imageStyle;

    public String getFontSize() {
        return fontSize;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getFontWeight() {
        return fontWeight;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getImageStyle() {
        return imageStyle;
    }
}
