/*
 * Contract to add or remove stickers by path, remove all, replay them, and set the background from
 * colors or a bitmap.
 */
package com.garreza.st.helper;

import android.graphics.Bitmap;

public interface IStickerManager {
    int addSticker(String stickerPath);

    void changeBackground(int color, int blendColor, int blendStrength);

    void removeAllStickers();

    void removeSticker(String stickerPath);

    void replaySticker();

    void changeBackground(Bitmap bitmap);
}
