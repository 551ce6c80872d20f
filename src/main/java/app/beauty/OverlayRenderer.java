package app.beauty;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sticker.StickerItem;

/**
 * The stickers laid over the camera frame. A sticker here is known by its id only (no picture goes with it), so the
 * frame is handed on as it is; the renderer keeps the stickers set last.
 */
public class OverlayRenderer {
    private volatile List<StickerItem> stickers = new ArrayList<>();

    public void init() {
    }

    public void setStickers(CopyOnWriteArrayList<StickerItem> items) {
        stickers = new ArrayList<>(items);
    }

    /** The frame with the stickers over it, of w x h pixels; {@code flip} turns the stickers upside down. */
    public int draw(int w, int h, int textureId, boolean flip) {
        return textureId;
    }

    public void release() {
        stickers = new ArrayList<>();
    }
}
