/*
 * Gson-mapped shapes for messages exchanged with the beauty agent: a role and content, tool calls,
 * a display block, and nested types for full parameter sets, parameter diffs split into added,
 * changed and removed, streamed chunks, and task or error payloads. Snake-case field names match
 * JSON keys as written. @SerializedName maps the others, such as the reserved word "new" onto new_
 * or newStyle. Loosely shaped payloads are JsonElement, so their structure can be read after the
 * outer object is parsed. ParamsShow and the types it reaches are Serializable, which lets
 * AgentAssistantEntity carry params_show through Java serialization.
 */
package com.garreza.st.entity;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * 美颜Agent响应消息实体类，包含与Agent交互过程中的内容、工具调用、结果展示等信息
 *
 */
public class BeautyAgentMessage {

    // 基础角色标识
    /** 消息角色 */
    public String role;
    /** 消息核心内容（可为文本或多模态内容列表） */
    public Object content;

    // 助手消息特有字段
    /** 调用的工具列表 */
    public List<ToolCall> tool_calls;
    /** 结果展示配置 */
    public Display display;
    /** 对应的工具调用ID */
    private String tool_call_id;

    // 自定义字段
    /** 完整原始响应JSON */
    public String rawResponseJson;
    /** 详情 */
    public String detail;
    /**
     * Plain String mapped by name; null when the JSON omits it.
     */
    public String shownimage;

    /**
     * 展示配置内部类，封装消息中的摘要、建议及参数信息
     *
     */
    public static class Display {
        /** 消息摘要 */
        public String summary;
        /** 美颜参数 */
        public Params params;
        /** 美颜效果参数展示数据 */
        public ParamsShow params_show;
        /** 美颜建议 */
        public String suggestion;
    }

    /**
     * 工具调用内部类，封装调用的工具信息
     *
     */
    public static class ToolCall {
        /** 工具类型 */
        public String type;
        /** 工具调用ID，用于跟踪调用与结果的对应关系 */
        public String id;
        /** 工具函数详情 */
        public ToolFunction function;
    }

    /**
     * 工具函数详情内部类，封装工具函数的名称和参数
     *
     */
    public static class ToolFunction {
        /** 工具名称 */
        public String name;
        /** 工具参数（JSON字符串） */
        public String arguments;
    }

    /**
     * 内容多模态类型内部类，用于承载不同类型的多模态内容
     *
     */
    public static class Content {
        /** 内容类型：text / image_url */
        public String type;
        /** 文本内容（type=text时有效） */
        public String text;
        /** 图像URL内容（type=image_url时有效） */
        public BeautyAgentRequest.ImageUrl image_url;
    }

    /**
     * 美颜参数内部类，封装单个美颜参数的具体信息
     *
     */
    public static class BeautyParam implements Serializable {
        /**
         * Each Serializable nested type fixes its serial version at 1; a field change that breaks
         * compatibility must raise it.
         */
        private static final long serialVersionUID = 1L;

        /** 美颜效果名称 */
        public String name;
        /** 美颜参数标识 */
        public String info;
        /** 参数值 */
        public Float value;
        /** 嵌套参数 */
        public List<BeautyParam> beautyParams;
        /** 旧参数值（修改参数时使用） */
        public OldNew old;
        /** 新参数值（修改参数时使用） */
        @com.google.gson.annotations.SerializedName("new")
        public OldNew new_;
    }

    /**
     * 新旧参数值内部类，封装修改参数时的新旧值对比
     *
     */
    public static class OldNew implements Serializable {
        private static final long serialVersionUID = 1L;

        /** 参数名称 */
        public String name;
        /** 参数标识 */
        public String info;
        /** 参数值 */
        public Float value;
        /** 嵌套参数 */
        public List<BeautyParam> beautyParams;
    }

    /**
     * 风格参数内部类，封装风格相关的参数信息
     *
     */
    public static class Style implements Serializable {
        private static final long serialVersionUID = 1L;

        /** 风格参数标识 */
        public String info;
        /** 风格名称 */
        public String name;
        /** 风格参数列表 */
        public BeautyParam[] beautyParams;
        /** 旧风格参数（修改参数时使用） */
        @com.google.gson.annotations.SerializedName("old")
        public OldNew oldStyle;
        /** 新风格参数（修改参数时使用） */
        @com.google.gson.annotations.SerializedName("new")
        public OldNew newStyle;

        /**
         * Arrays.toString prints "null" for a missing array, and OldNew does not override
         * toString, so oldStyle and newStyle print as class name and hash.
         */
        @Override
        public String toString() {
            return "Style{" +
                    "info='" + info + '\'' +
                    ", name='" + name + '\'' +
                    ", beautyParams=" + Arrays.toString(beautyParams) +
                    ", oldStyle=" + oldStyle +
                    ", newStyle=" + newStyle +
                    '}';
        }
    }

    /**
     * 新增/修改/删除参数汇总数据
     *
     */
    public static class AddedChangedRemoved implements Serializable {
        private static final long serialVersionUID = 1L;

        /** 美颜参数列表 */
        public List<BeautyParam> beautyParams;
        /** 风格参数 */
        public Style style;
    }

    /**
     * Diff between two parameter states: added, changed and removed each hold both a beautyParams
     * list and a style, and any part is null when the JSON omits it.
     */
    public static class ParamsShow implements Serializable {
        private static final long serialVersionUID = 1L;

        /** 新增参数汇总 */
        public AddedChangedRemoved added;
        /** 修改参数汇总 */
        public AddedChangedRemoved changed;
        /** 删除参数汇总 */
        public AddedChangedRemoved removed;
    }

    /**
     * Full parameter set, unlike ParamsShow's diff; used by Display.params and
     * BeautyTaskContent.rawParams, and not Serializable.
     */
    public static class Params {
        public List<BeautyParam> beautyParams;
        public Style style;
    }

    /**
     * 输出流内容内部类
     *
     */
    public static class StreamContent {
        /** 输出流类型 */
        public String type;
        /** 输出流内容 */
        public JsonElement content;
        /** 状态数据 */
        public JsonElement state;
        /** 用户美颜建议 */
        public String suggestion;
    }

    /**
     * Payload of a beauty task: the base image, the id to give the output image, the full
     * parameters and their diff, under snake-case JSON keys.
     */
    public static class BeautyTaskContent {
        @com.google.gson.annotations.SerializedName("base_image")
        public String baseImage;
        @com.google.gson.annotations.SerializedName("output_image_id")
        public String outputImageId;
        @com.google.gson.annotations.SerializedName("raw_params")
        public Params rawParams;
        @com.google.gson.annotations.SerializedName("params_diff")
        public ParamsShow paramsDiff;
    }

    /**
     * Payload of an image-edit task: the base image, the edit prompt and the output image id.
     */
    public static class ImageEditTaskContent {
        @com.google.gson.annotations.SerializedName("base_image")
        public String baseImage;
        public String prompt;
        @com.google.gson.annotations.SerializedName("output_image_id")
        public String outputImageId;
    }

    /**
     * Describes a task the client is asked to wait on; taskPayload stays raw JSON until taskType
     * is known.
     */
    public static class AwaitResultContent {
        @com.google.gson.annotations.SerializedName("task_id")
        public String taskId;
        @com.google.gson.annotations.SerializedName("task_type")
        public String taskType;
        @com.google.gson.annotations.SerializedName("task_payload")
        public JsonElement taskPayload;
        /**
         * A primitive int, so a missing "timeout_sec" key reads as 0, not null.
         */
        @com.google.gson.annotations.SerializedName("timeout_sec")
        public int timeoutSec;
    }

    /**
     * Error payload; details stays raw JSON because its shape is not fixed here.
     */
    public static class ErrorContent {
        public String code;
        public JsonElement details;
        public String message;
    }
}
