/*
 * Builds ranking boards with their sub-boards from a reply: parseResponseToHashMap passes the base
 * class's response text to parseBoards. That method sets connect, reads the status with the
 * throwing getters, and on code 0 walks data.entities. Each object entry becomes a
 * RankingListBoard with category, name and style type, and its subCategorys objects become
 * RankingListSubBoard items attached with setSubBoards. The boards list is stored under "boards".
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBoardParser extends ResponseParser {

    public GetBoardParser() {
        super(2);
    }

    public static HashMap<Object, Object> parseBoards(String response) {
        HashMap<Object, Object> hashMap = new HashMap();
        if (response.equals("fail")) {
            hashMap.put("connect", Integer.valueOf(1));
        } else {
            hashMap.put("connect", Integer.valueOf(0));
            try {
                JSONObject data = new JSONObject(response);
                // getJSONObject throws JSONException instead of returning null when status is
                // absent or not an object. Such a reply goes to the catch and returns a map
                // holding only connect.
                JSONObject status = data.getJSONObject(STATUS_KEY);
                if (status == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(status.getString("statuscode"));
                // getString likewise throws when message is missing, and this happens before
                // either put, so the map then has no status code.
                String message = status.getString("message");
                hashMap.put(ServerApi.statusCodeKey, Integer.valueOf(statuscode));
                hashMap.put(ServerApi.messageKey, message);
                if (statuscode == 0) {
                    JSONObject dataObj = data.optJSONObject(DATA_KEY);
                    if (dataObj != null) {
                        JSONArray entities = dataObj.optJSONArray("entities");
                        // "boards" is set only for a non-empty entities array, but it can still
                        // hold fewer boards than entries. For example, with [object, 5, object]
                        // the number entry is skipped and two boards are stored.
                        if (entities != null && entities.length() > 0) {
                            ArrayList<RankingListBoard> boards = new ArrayList<RankingListBoard>();
                            for (int i = 0; i < entities.length(); i++) {
                                JSONObject singleData = entities.optJSONObject(i);
                                if (singleData != null) {
                                    RankingListBoard singleBoard = new RankingListBoard();
                                    singleBoard.setCategory(singleData.optInt("category"));
                                    singleBoard.setCategory_name(singleData.optString("category_name"));
                                    singleBoard.setStyle_type(singleData.optInt("style_type"));
                                    JSONArray subCategories = singleData.optJSONArray("subCategorys");
                                    // Without a non-empty subCategorys array, setSubBoards is not
                                    // called, so the board's sub-boards stay as RankingListBoard
                                    // initialises them.
                                    if (subCategories != null && subCategories.length() > 0) {
                                        int j = 0;
                                        ArrayList<RankingListSubBoard> subBoards = new ArrayList();
                                        // Walks the sub-category array by index like a for loop,
                                        // skipping entries that are not objects.
                                        while (true) {
                                            if (j >= subCategories.length()) {
                                                break;
                                            }
                                            JSONObject singleSubBoard = subCategories.optJSONObject(j);
                                            if (singleSubBoard != null) {
                                                RankingListSubBoard subBoard = new RankingListSubBoard();
                                                subBoard.setSubcategory(singleSubBoard.optInt("subcategory"));
                                                subBoard.setCategory_name(singleSubBoard.optString("category_name"));
                                                subBoards.add(subBoard);
                                            }
                                            j++;
                                        }
                                        singleBoard.setSubBoards(subBoards);
                                    }
                                    boards.add(singleBoard);
                                }
                            }
                            hashMap.put("boards", boards);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return hashMap;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (this.mResponse != null) {
            return parseBoards(this.mResponse);
        }
        return null;
    }
}
