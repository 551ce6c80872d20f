/*
 * Parses a room-list reply by handing the raw text to a shared parser under the "rooms" key, or
 * returns null when no text is held.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;


public class GetRoomListParser extends ResponseParser {
    public GetRoomListParser() {
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return app.response.ResponseParser.parseAttentionRooms(mResponse,"rooms");
        } else {
            return null;
        }
    }
}
