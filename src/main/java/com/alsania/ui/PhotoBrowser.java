package com.alsania.ui;

import com.alsania.domain.PhotoInfo;

import java.util.List;

/**
 * The photo list handed to PhotoScrollActivity: a screen sets it before starting the browser,
 * and the browser reads it back in init(). setPhotoList and setPhotos are the same holder under
 * the two names that the callers use.
 */
public class PhotoBrowser {

    private static List<PhotoInfo> photos;

    private PhotoBrowser() {
    }

    public static void setPhotos(List<PhotoInfo> list) {
        photos = list;
    }

    public static void setPhotoList(List<PhotoInfo> list) {
        setPhotos(list);
    }

    public static List<PhotoInfo> getPhotos() {
        return photos;
    }
}
