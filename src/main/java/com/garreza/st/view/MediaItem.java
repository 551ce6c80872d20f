/*
 * Holds a media entry's thumbnail, model string and path; the thumb and video-path accessors read
 * and write the icon and name fields.
 */
package com.garreza.st.view;

import android.graphics.Bitmap;

public class MediaItem {
    public Bitmap icon;
    public String model;
    public String name;

    public MediaItem() {
    }

    /**
     * The path is stored in name, which getVideoPath returns.
     */
    public MediaItem(String path, Bitmap thumb, String model) {
        this.name = path;
        this.icon = thumb;
        this.model = model;
    }

    public Bitmap getThumb() {
        return this.icon;
    }

    public String getVideoPath() {
        return this.name;
    }

    public void setThumb(Bitmap thumb) {
        this.icon = thumb;
    }

    public void setVideoPath(String videoPath) {
        this.name = videoPath;
    }
}
