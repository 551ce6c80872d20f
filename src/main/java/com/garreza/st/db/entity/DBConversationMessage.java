/*
 * Plain mutable record for one stored conversation message, whose public fields callers read and
 * write directly. Most string fields start as empty strings, but rawResponseJson and params_show
 * start as null. The visibleViewFlow flags record which parts of the message view are shown. End,
 * suggestion title, effects image and summary start on, while stop, retry and both image-edit
 * parts start off. toString prints only a small subset of the fields.
 */
package com.garreza.st.db.entity;

/**
 * 历史会话消息实体类。
 * 用于存储会话中的消息（用户消息+AI加工段消息）。
 *
 */
public class DBConversationMessage {

    /**
     * 主键
     */
    public long id;

    /**
     * 所属会话 ID
     */
    public String sessionId = "";

    /**
     * 消息类型，用于区分用户消息与 AI 加工段消息
     */
    public int messageType;

    /**
     * 消息摘要
     */
    public String summary = "";

    /**
     * 最终回答文本
     */
    public String response = "";

    /**
     * 问答建议文本
     */
    public String suggestion = "";

    /**
     * 美妆效果图 URL
     */
    public String imageUrl = "";

    /**
     * 本地原图path
     */
    public String originalImagePath = "";

    /**
     * 本地原图 RGBA 纹理path
     */
    public String originalTextureRgbaImagePath = "";

    /**
     * 本地美妆后path
     */
    public String processedImagePath = "";

    /**
     * 原图宽度（像素）
     */
    public int originalImageWidth = 0;

    /**
     * 原图高度（像素）
     */
    public int originalImageHeight = 0;

    /**
     * Defaults to an empty string and is one of the few fields that toString prints.
     */
    public String shorts = "";

    /**
     * AIProcessMessage.visibleViewFlowEnd
     */
    public boolean visibleViewFlowEnd = true;

    /**
     * 问答建议，AIProcessMessage.visibleViewFlowSuggestionTitle
     */
    public boolean visibleViewFlowSuggestionTitle = true;

    /**
     * 美妆效果图，AIProcessMessage.visibleViewFlowEffectsImage
     */
    public boolean visibleViewFlowEffectsImage = true;

    /**
     * 美妆效果摘要，AIProcessMessage.visibleViewFlowSummary
     */
    public boolean visibleViewFlowSummary = true;

    /**
     * 停止生成，AIProcessMessage.visibleViewFlowStopGenerate
     */
    public boolean visibleViewFlowStopGenerate = false;

    /**
     * 重试入口是否可见
     */
    public boolean visibleViewFlowReTry = false;

    /**
     * AI处理完成后收到的图片地址
     */
    public String imageEditProcessedImageUrl = "";

    /**
     * AI处理完成后收到的图片本地存储路径
     */
    public String imageEditProcessedImagePath = "";

    /**
     * 图像编辑提示词
     */
    public String imageEditPrompt = "";

    /**
     * 图像编辑摘要是否可见
     */
    public boolean visibleViewFlowImageEditSummary = false;

    /**
     * 图像编辑效果图，AIProcessMessage.visibleViewFlowImageEditEffectsImage
     */
    public boolean visibleViewFlowImageEditEffectsImage = false;

    /**
     * Has no initializer, so it stays 0 until a caller sets it.
     */
    public long timestamp;

    /**
     * 消息顺序
     */
    public int sequence;

    /**
     * 是否来自相册
     */
    public boolean fromGallery;

    /**
     * 原始消息 JSON
     */
    public String rawResponseJson;

    /**
     * 会话状态 JSON
     */
    public String sessionStateJson = "";

    /**
     * 本轮是否包含美基任务
     */
    public boolean hasBeautyTask = false;

    /**
     * 原始请求参数 JSON
     */
    public String rawParamsJson = "";

    /**
     * Starts null, unlike rawParamsJson, which starts as an empty string.
     */
    public String params_show;

    @Override
    public String toString() {
        // Response, suggestion, paths, flags and JSON fields never appear in this text, and a null
        // field prints as "null".
        return "DBConversationMessage{" +
                "id=" + id +
                ", sessionId='" + sessionId + '\'' +
                ", messageType=" + messageType +
                ", summary='" + summary + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", shorts='" + shorts + '\'' +
                ", timestamp=" + timestamp +
                ", sequence=" + sequence +
                '}';
    }
}
