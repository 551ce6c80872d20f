package com.garreza.st.entity;

import java.util.List;

/**
 * 美颜预设数据实体类
 */
public class BeautyPresetResponse {

    /** 该预设数据的唯一标识 */
    public String uid;
    /** 美颜参数列表 */
    public List<BeautyPresetParamEntity> params;
    /** 滤镜数据 */
    public BeautyPresetFilterEntity filter;
    /** 美妆风格化数据 */
    public BeautyPresetStyleEntity style;
    /** 贴纸路径列表 */
    public List<String> stickers;
    /** 风格化是否在滤镜之后 */
    public Boolean styleAfterFilter;
}
