/*
 * Reads and writes message templates through the generic remote entity base class. Each method
 * builds a synchronous request against the collection path or the single-item path with
 * buildSyncEntityRequest, runs it with executeSync, and unwraps the EntityResultData, returning
 * null when no result data comes back. getEntityClass reports MessageTemplateDef as the entity
 * type for the generic base.
 */
package com.galvavik.themeservice.api.client;

import com.android.volley.Request.Method;

import com.galvavik.core.api.client.APIException;
import com.galvavik.core.api.client.BaseEntityRemoteAPI;
import com.galvavik.core.api.result.data.EntityResultData;
import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.MessageTemplateAPI;
import com.galvavik.themeservice.domain.MessageTemplateDef;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MessageTemplateRemoteAPI.java
 * Purpose: message template remote api.
 *
 */
public class MessageTemplateRemoteAPI extends BaseEntityRemoteAPI<MessageTemplateDef> implements MessageTemplateAPI {

    /**
     * The "{id}" placeholder is filled from the path parameter map under the key "id".
     */
    private static final String SINGLE_STYLE_DEF_API_URL = "/messagetemplates/{id}";
    private static final String STYLE_DEFS_API_URL = "/messagetemplates";

    @Override
    public MessageTemplateDef createMessageTemplateDef(MessageTemplateDef style) throws APIException {
        // The template is serialised with JsonUtil.toJson and sent with Method.GET to the
        // collection path; a result of another type would fail the cast with ClassCastException.
        EntityResultData rd = (EntityResultData) buildSyncEntityRequest(Method.GET, STYLE_DEFS_API_URL, null, JsonUtil.toJson(style), this).executeSync();
        if (rd == null)
            return null;
        return (MessageTemplateDef) rd.getEntity();
    }

    @Override
    public MessageTemplateDef getMessageTemplateDef(Long id) throws APIException {
        Map<String, String> pathParams = new HashMap<String, String>();
        // A null id throws NullPointerException here, before any request is built.
        pathParams.put("id", id.toString());
        EntityResultData rd = (EntityResultData) buildSyncEntityRequest(Method.GET, SINGLE_STYLE_DEF_API_URL, pathParams, null, this).executeSync();
        if (rd == null)
            return null;
        return (MessageTemplateDef) rd.getEntity();
    }

    @Override
    public List<MessageTemplateDef> getMessageTemplateDefs() throws APIException {
        EntityResultData rd = (EntityResultData) buildSyncEntityRequest(Method.GET, STYLE_DEFS_API_URL, null, null, this).executeSync();
        if (rd == null)
            return null;
        // Returns the entity list from the result as it stands, or null when no result data came
        // back.
        return rd.getEntities();
    }

    @Override
    public MessageTemplateDef updateSyleDef(Long id, MessageTemplateDef style) throws APIException {
        Map<String, String> pathParams = new HashMap<String, String>();
        pathParams.put("id", id.toString());
        // Sends the serialised template with Method.GET to the single-item path; like every call
        // in this class, it uses GET.
        EntityResultData rd = (EntityResultData) buildSyncEntityRequest(Method.GET, SINGLE_STYLE_DEF_API_URL, pathParams, JsonUtil.toJson(style), this).executeSync();
        if (rd == null)
            return null;
        return (MessageTemplateDef) rd.getEntity();
    }

    @Override
    protected Class<MessageTemplateDef> getEntityClass() {
        return MessageTemplateDef.class;
    }
}
