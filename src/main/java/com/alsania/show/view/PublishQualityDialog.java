package com.alsania.show.view;

import android.content.Context;

import app.pk2.VideoResolution;

/**
 * The publish level choice of the start-live panel, given the level as its code (1 to 3, see
 * VideoResolution.getValue).
 */
public class PublishQualityDialog extends PublishRatioDialog {

    public PublishQualityDialog(Context context, int quality) {
        super(context, fromValue(quality));
    }

    private static VideoResolution fromValue(int quality) {
        for (VideoResolution resolution : VideoResolution.values()) {
            if (resolution.getValue() == quality) {
                return resolution;
            }
        }
        return VideoResolution.Video_720;
    }
}
