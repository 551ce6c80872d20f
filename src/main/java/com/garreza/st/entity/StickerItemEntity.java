package com.garreza.st.entity;

import com.garreza.st.view.StickerState;

/**
 * A sticker or try-on material in the panel lists; it holds what a makeup item holds (name, path,
 * icon, selection, download state).
 */
public class StickerItemEntity extends MakeupItemEntity {

    /** The material id; some ids (backgrounds) are handled apart. 0 when the item has none. */
    public int id;
    /** When the item was added to the recent list, for sorting that list newest first. */
    public long orderTimeStamp;

    public StickerItemEntity(String name, String path, String iconUrl) {
        super(name, path, iconUrl);
    }

    public StickerItemEntity(String name, String path, StickerState state, String iconUrl) {
        super(name, path, state, iconUrl);
    }

    /**
     * A fixed entry with its id (for try-on materials, the code handed to the engine); the icon is
     * shown and the item needs no download.
     */
    public StickerItemEntity(int id, boolean selected, String name, String iconUrl) {
        super(name, null, StickerState.DONE_STATE, iconUrl);
        this.id = id;
        this.selected = selected;
    }
}
