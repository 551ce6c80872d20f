/*
 * Passes the reply and the stored context to app.response.ResponseParser.parseBoardTags2, which
 * does all the parsing; a null reply yields null.
 */
package com.alsania.domain;

import android.app.Activity;
import android.content.Context;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;


public class GetActiveTagParser extends ResponseParser {

    private Context mContext;

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        // The fully qualified name is needed because the imported base class has the same simple
        // name, ResponseParser.
        if (mResponse != null)
            return app.response.ResponseParser.parseBoardTags2(mResponse, mContext);
        return null;
    }

    public GetActiveTagParser(Activity mContext) {
        super(2);
        this.mContext = mContext;
    }
}
