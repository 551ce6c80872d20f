/*
 * Request body sent to the agent: the conversation as a list of BeautyAgentMessage, the session
 * state carried as a raw JsonElement, and is_pro, which defaults to true and so is serialized as
 * true unless a caller clears it.
 */
package com.garreza.st.entity;

import com.google.gson.JsonElement;

import java.util.List;

public class BeautyAgentRequest {
    public List<BeautyAgentMessage> messages;
    public JsonElement session_state;
    public boolean is_pro = true;

    public static class ImageUrl {
        public String url;
    }

    public static class ToolFunction {
        public String name;
        public String arguments;
    }

    public static class ToolCall {
        public String type;
        /**
         * Private, but Gson reads and writes fields by reflection, so it is still mapped.
         */
        private String id;
        public ToolFunction function;
    }

    public static class ContentItem {
        public String type;
        public String text;
        public ImageUrl image_url;
        public String content;
    }
}
