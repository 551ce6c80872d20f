package com.alsania.ui;

import com.alsania.domain.PhotoInfo;

import java.util.List;

/**
 * Hands a list of photos to PhotoScrollActivity: the opener sets it before starting the screen,
 * which copies it (and sets it again when it reopens itself with a changed list).
 */
public final class PhotoBrowser {
    private static List<PhotoInfo> photos;

    private PhotoBrowser() {
    }

    public static void setPhotos(List<PhotoInfo> list) {
        photos = list;
    }

    /** The list last set, or null when none was. */
    public static List<PhotoInfo> getPhotos() {
        return photos;
    }
}
