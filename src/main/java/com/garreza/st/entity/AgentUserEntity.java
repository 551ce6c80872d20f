/*
 * Records one user turn of the agent chat. The only constructor takes the request text and the
 * original image URL and stamps the creation time. Callers fill in the local image paths, the last
 * processed image URL and the dimensions afterward through the public fields. The IMessageEntity
 * methods always report a user item with TYPE_USER, so a list can tell it apart from
 * AgentAssistantEntity.
 */
package com.garreza.st.entity;

import java.io.Serializable;

/**
 * 美颜Agent用户消息实体类，存储用户输入的指令、原始图像信息及处理后的图像信息
 *
 */
public class AgentUserEntity implements IMessageEntity, Serializable {
    /**
     * Fixed serial version, so stored instances stay readable unless a change breaks field
     * compatibility.
     */
    private static final long serialVersionUID = 1L;

    /** 用户输入的美颜需求文本 */
    public String userContent;
    /** 用户输入的原始图像远程URL */
    public String originalImageUrl;
    /** 用户输入的原始图像本地路径 */
    public String originalImagePath;
    /** 用户输入原始图像对应的纹理RGBA图像本地路径 */
    public String originalTextureRgbaImagePath;
    /** 该图像之前最后一次美颜处理后的图像远程URL */
    public String lastBeautyProcessedImageUrl;
    /** 原始图像的宽高 */
    public int originalImageWidth;
    /**
     * Width and height are 0 until a caller assigns them after the image is decoded or measured.
     */
    public int originalImageHeight;

    /**
     * Set in the constructor and replaceable only through setTimestamp.
     */
    public long timestamp;


    /**
     * 构造函数，初始化用户输入的文本和原始图像URL，并设置时间戳
     * @param userContent 用户输入的美颜需求文本
     * @param originalImageUrl 用户输入的原始图像远程URL
     */
    public AgentUserEntity(String userContent, String originalImageUrl) {
        this.userContent = userContent;
        this.originalImageUrl = originalImageUrl;
        this.timestamp = System.currentTimeMillis(); // 设置当前为消息创建时间
    }

    @Override
    public boolean isUserType() {
        return true; // AgentUserEntity 是用户消息
    }

    @Override
    public boolean isAssistantType() {
        return false; // AgentUserEntity 不是助手消息
    }

    @Override
    public int getItemType() {
        // TYPE_USER is 1 in IMessageEntity.
        return TYPE_USER; // 用户消息类型
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Unlike AgentAssistantEntity.toString, this prints every field, including the user text.
        return "AgentUserEntity{" +
                "userContent='" + userContent + '\'' +
                ", originalImageUrl='" + originalImageUrl + '\'' +
                ", originalImagePath='" + originalImagePath + '\'' +
                ", originalTextureRgbaImagePath='" + originalTextureRgbaImagePath + '\'' +
                ", lastBeautyProcessedImageUrl='" + lastBeautyProcessedImageUrl + '\'' +
                ", originalImageWidth=" + originalImageWidth +
                ", originalImageHeight=" + originalImageHeight +
                ", timestamp=" + timestamp +
                '}';
    }
}
