/*
 * Contract for applying beauty items: resetting a whole category list, setting one item at a
 * slider value, and choosing a target body or face id, where a negative id restores untargeted
 * behaviour.
 */
package com.garreza.st.helper;

import com.garreza.st.entity.BeautyItemEntity;
import com.garreza.st.entity.BeautyTitleResponse;

import java.util.ArrayList;

public interface IBeautyManager {
    void resetBeauty(BeautyTitleResponse beautyTitleResponse, ArrayList<BeautyItemEntity> beautyItemResponseList);

    void setBeauty(BeautyTitleResponse beautyTitleResponse, BeautyItemEntity contentEntity, float progress);


    /**
     * 根据人体 bodyId 设置美体的目标人体。
     * 当 bodyId < 0 时，恢复为默认（不绑定人）行为。
     */
    void setBeautyBodyByBodyId(int bodyId);

    /**
     * 根据 faceId 设置面部美颜的目标人脸。
     * 当 faceId < 0 时恢复为默认行为。
     */
    void setBeautyFaceLiftByFaceId(int faceId);
}
