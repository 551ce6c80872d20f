/*
 * Plain mutable description of one swipe menu button: title, icons, size, padding, background and
 * title styling. Each int field starts at 0 and each object field at null until its setter runs,
 * and no setter checks or converts what it is given.
 */
package app.ui.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 这里设置菜单管理
 *
 */
public class SwipeMenuItem {
    private Context context;
    private String title;
    private Drawable icon;
    /**
     * Separate drawable for the selected state; setSelectedIcon writes here, not to icon.
     */
    private Drawable selectedIcon;
    /**
     * Width and height are stored exactly as passed, with no unit conversion or bounds check.
     */
    private int width;
    private int height;
    private int padding;
    private Drawable background;
    /** Title size in sp and colour; 0 keeps the menu's default. */
    private int titleSize;
    private int titleColor;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Drawable getSelectedIcon() {
        return selectedIcon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSelectedIcon(Drawable icon) {
        this.selectedIcon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

}
