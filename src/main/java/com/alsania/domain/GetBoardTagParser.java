/*
 * Returns null when no response is stored, and otherwise the map from parseBoardTags built with
 * the Activity kept from construction.
 */
package com.alsania.domain;

import android.app.Activity;
import android.content.Context;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;


/**
 * Delegates board tag parsing to app.response.ResponseParser, which needs a Context.
 */
public class GetBoardTagParser extends ResponseParser {
    /**
     * Holds the Activity passed in for as long as this parser lives.
     */
    private Context mContext;

    public GetBoardTagParser(Activity activity) {
        super(2);
        mContext = activity;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (this.mResponse != null) {
            return app.response.ResponseParser.parseBoardTags(this.mResponse,mContext);
        }
        return null;
    }
}
