/*
 * Public-field record for one sticker menu title and its selection state.
 */
package com.garreza.st.entity;

import com.garreza.st.adapter.StickerContentAdapter;

/**
 * 贴纸名称实体类
 */
public class StickerTitleEntity {
    public String uid;
    public String group_id;
    public String display_des_res_id;
    public String des;
    public boolean selected;
    /**
     * Marked transient, so Java serialization skips the adapter.
     */
    public transient StickerContentAdapter stickerAdapter;

    public int subMenuSelectedPosition = -1;

    public String asset_path;
}
