/*
 * Holds one assistant turn of the agent chat as a mutable, Serializable record whose public fields
 * callers write directly. Every constructor stamps the creation time with
 * System.currentTimeMillis() and clears the loading flag. The IMessageEntity methods always report
 * an assistant item with TYPE_ASSISTANT, which is how a mixed list tells it apart from
 * AgentUserEntity. The fields group the agent's text (summary, response, suggestion), the
 * params_show diff, raw JSON snapshots, local paths and URLs for beauty and image-edit results,
 * and the expand and visibility flags that drive the message's views.
 */
package com.garreza.st.entity;

import java.io.Serializable;

/**
 * 美颜Agent助手消息实体类，存储Agent助手回复及返回的美颜任务信息
 *
 */
public class AgentAssistantEntity implements IMessageEntity, Serializable {
    /**
     * Fixed at 1, so Java deserialization does not reject stored instances over a recomputed class
     * hash; a field change that breaks compatibility must raise it.
     */
    private static final long serialVersionUID = 1L;

    /** 加载状态标记 */
    public boolean loading;
    /** 消息摘要 */
    public String summary;
    /** 美颜效果参数展示数据 */
    public BeautyAgentMessage.ParamsShow params_show;
    /** 参数调整页面展开标记 */
    public boolean paramsExpand;
    /** 是否有美颜任务标记 */
    public boolean hasBeautyTask;
    /** 完整原始响应JSON */
    public String rawResponseJson;
    /** 仅Params参数JSON */
    public String rawParamsJson;
    /** 会话状态JSON */
    public String sessionStateJson;
    /** 美颜任务对应的原始纹理图像的本地路径 */
    public String originalTextureRgbaImagePath;
    /** 美颜处理后图像的本地路径 */
    public String beautyProcessedImagePath;
    /** 美颜处理后图像的远程URL */
    public String beautyProcessedImageUrl;
    /** 图像编辑任务Prompt指令 */
    public String imageEditPrompt;
    /** 图像编辑Prompt展开标记 */
    public boolean imageEditPromptExpand;
    /** 图像编辑任务处理后的图像本地路径 */
    public String imageEditProcessedImagePath;
    /** 图像编辑任务处理后的远程URL */
    public String imageEditProcessedImageUrl;
    /** 消息摘要展开标记 */
    public boolean summaryExpand;
    /** 消息摘要展开按钮是否隐藏 */
    public boolean goneBtnExpandSummary;
    /** 图像编辑Prompt展开按钮是否隐藏 */
    public boolean goneBtnExpandImageEditPrompt;
    /** 原始图像的宽高 */
    public int originalImageWidth;
    /**
     * Width and height both stay 0 until a caller sets them; toString prints both.
     */
    public int originalImageHeight;
    /** AI回复信息 */
    public String response;
    /** AI建议信息 */
    public String suggestion;
    /**
     * This flag and the other visibleViewFlow* and visibleMiddleLoading flags default to false, so
     * each section starts hidden until code sets it.
     */
    public boolean visibleViewFlowStopGenerate;
    public boolean visibleMiddleLoading;
    public boolean visibleViewFlowEnd;
    public boolean visibleViewFlowEffectsImage;
    public boolean visibleViewFlowReTry;
    public boolean visibleViewFlowSummary;
    public boolean visibleViewFlowSuggestionTitle;
    public boolean visibleViewFlowImageEditSummary;
    public boolean visibleViewFlowImageEditEffectsImage;
    /**
     * Starts at -1 rather than 0, so a new entity can be told apart from one whose progress has
     * been set to 0.
     */
    public int uploadProgress = -1;
    /**
     * Set by every constructor and replaceable through setTimestamp, for example when a stored
     * message is given a new time.
     */
    public long timestamp;

    /**
     * 无参构造函数，默认初始化时间戳和加载状态
     */
    public AgentAssistantEntity() {
        // The same two assignments are repeated in each constructor, so a new constructor must
        // repeat them to keep the timestamp and loading defaults.
        this.timestamp = System.currentTimeMillis(); // 设置当前为消息创建时间
        this.loading = false; // 默认不显示加载状态
    }

    /**
     * 只包含消息摘要的构造函数
     * @param summary 消息摘要文本
     */
    public AgentAssistantEntity(String summary) {
        this.summary = summary;
        this.timestamp = System.currentTimeMillis(); // 设置当前为消息创建时间
        this.loading = false; // 默认不显示加载状态
    }

    /**
     * 包含消息摘要和美颜参数的构造函数
     * @param summary 消息摘要文本
     * @param params_show 美颜效果参数展示数据
     */
    public AgentAssistantEntity(String summary, BeautyAgentMessage.ParamsShow params_show) {
        this.summary = summary;
        this.params_show = params_show;
        this.timestamp = System.currentTimeMillis(); // 设置当前为消息创建时间
        this.loading = false; // 默认不显示加载状态
    }

    @Override
    public boolean isUserType() {
        return false; // AgentAssistantEntity 是助手消息，非用户消息
    }

    @Override
    public boolean isAssistantType() {
        return true; // AgentAssistantEntity 是助手消息
    }

    @Override
    public int getItemType() {
        // TYPE_ASSISTANT is 2 in IMessageEntity, against TYPE_USER 1.
        return TYPE_ASSISTANT; // 助手消息类型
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
        // Prints only the loading flag, the beauty image path and URL fields, the dimensions and
        // the timestamp; the text, prompt and JSON fields are left out of log output.
        return "AgentAssistantEntity{" +
                "loading=" + loading +
                ", originalTextureRgbaImagePath='" + originalTextureRgbaImagePath + '\'' +
                ", beautyProcessedImagePath='" + beautyProcessedImagePath + '\'' +
                ", beautyProcessedImageUrl='" + beautyProcessedImageUrl + '\'' +
                ", originalImageWidth=" + originalImageWidth +
                ", originalImageHeight=" + originalImageHeight +
                ", timestamp=" + timestamp +
                '}';
    }
}
