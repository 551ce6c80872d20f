package sticker;

/** A sticker placed on the camera frame, known by its id (an empty id: a sticker of its own, never replaced). */
public class StickerItem {
    private final String id;

    public StickerItem(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
