/*
 * Converts clothing entries of a reply into ClothInfoBean objects: parseResponseToHashMap passes
 * the base class's response text to parseBoardTagResult. That method lets the inherited
 * publicParse handle the shared part of the reply, then reads the "entities" array from the object
 * publicParse returns.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.ClothInfoBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCardClothParser extends ResponseParser {

    public GetCardClothParser() {
        super(2);
    }

    /**
     * An instance method, unlike the static parsers beside it. When publicParse returns null, the
     * map comes back with only what publicParse put in it.
     */
    public HashMap<Object, Object> parseBoardTagResult(String response) {
        HashMap<Object, Object> result_hashmap = new HashMap();
        JSONObject entities = publicParse(result_hashmap, response);
        if (entities != null) {
            JSONArray entitiesarray = entities.optJSONArray("entities");
            // The "entities" entry is put only when the array has at least one element.
            if (entitiesarray != null && entitiesarray.length() > 0) {
                ArrayList<ClothInfoBean> boards = null;
                boards = new ArrayList();
                for (int i = 0; i < entitiesarray.length(); i++) {
                    JSONObject clothinfo=entitiesarray.optJSONObject(i);
                    ClothInfoBean bean=new ClothInfoBean();
                    bean.setUid(clothinfo.optInt("uid"));
                    bean.setAdminPropId(clothinfo.optInt("adminPropId"));
                    bean.setName(clothinfo.optString("name"));
                    bean.setIcon(clothinfo.optString("icon"));
                    bean.setDeadline(clothinfo.optInt("deadline"));
                    bean.setUseLevel(clothinfo.optInt("useLevel"));
                    bean.setStatus(clothinfo.optInt("status"));
                    boards.add(bean);
                }
                result_hashmap.put("entities", boards);
            }
        }
        return result_hashmap;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (this.mResponse != null) {
            return parseBoardTagResult(this.mResponse);
        }
        return null;
    }
}
