/*
 * Reads and writes style definitions through the generic remote entity base class. Each method
 * builds a synchronous request against the "/styles" or "/styles/{id}" path, runs it with
 * executeSync, and casts the result to EntityResultData, returning null when none comes back.
 * getEntityClass names StyleDef as the entity type.
 */
package com.galvavik.themeservice.api.client;

import com.android.volley.Request.Method;

import com.galvavik.core.api.client.APIException;
import com.galvavik.core.api.client.BaseEntityRemoteAPI;
import com.galvavik.core.api.result.data.EntityResultData;
import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.StyleAPI;
import com.galvavik.themeservice.domain.StyleDef;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * StyleRemoteAPI.java
 * Purpose: Style's remote api.
 *
 */
public class StyleRemoteAPI extends BaseEntityRemoteAPI<StyleDef> implements StyleAPI {

    /**
     * The "{id}" placeholder is filled from the path parameter map under the key "id".
     */
    private static final String SINGLE_STYLE_DEF_API_URL = "/styles/{id}";
    private static final String STYLE_DEFS_API_URL = "/styles";

    @Override
    public StyleDef createStyleDef(StyleDef style) throws APIException {
        // The style is serialised with JsonUtil.toJson and sent with Method.GET to the collection
        // path.
        EntityResultData rd = (EntityResultData) buildSyncEntityRequest(Method.GET, STYLE_DEFS_API_URL, null, JsonUtil.toJson(style), this).executeSync();
        if (rd == null)
            return null;
        return (StyleDef) rd.getEntity();
    }

    @Override
    public StyleDef getStyleDef(Long id) throws APIException {
        Map<String, String> pathParams = new HashMap<String, String>();
        // A null id throws NullPointerException before any request is made.
        pathParams.put("id", id.toString());
        EntityResultData rd = (EntityResultData) buildSyncEntityRequest(Method.GET, SINGLE_STYLE_DEF_API_URL, pathParams, null, this).executeSync();
        if (rd == null)
            return null;
        return (StyleDef) rd.getEntity();
    }

    @Override
    public List<StyleDef> getStyleDefs() throws APIException {
        EntityResultData rd = (EntityResultData) buildSyncEntityRequest(Method.GET, STYLE_DEFS_API_URL, null, null, this).executeSync();
        if (rd == null)
            return null;
        // Returns the entity list from the result, or null when no result data came back.
        return rd.getEntities();
    }

    @Override
    public StyleDef updateSyleDef(Long id, StyleDef style) throws APIException {
        Map<String, String> pathParams = new HashMap<String, String>();
        pathParams.put("id", id.toString());
        // The serialised style goes with Method.GET to the single-item path; every call here uses
        // GET.
        EntityResultData rd = (EntityResultData) buildSyncEntityRequest(Method.GET, SINGLE_STYLE_DEF_API_URL, pathParams, JsonUtil.toJson(style), this).executeSync();
        if (rd == null)
            return null;
        return (StyleDef) rd.getEntity();
    }

    @Override
    protected Class<StyleDef> getEntityClass() {
        return StyleDef.class;
    }
}
