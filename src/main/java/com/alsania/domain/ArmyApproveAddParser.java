package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;


public class ArmyApproveAddParser extends ResponseParser {
    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            // Parsing is handed to app.response.ResponseParser; a null response gives null.
            return app.response.ResponseParser.parseArmyApprove(mResponse);
        }
        return null;
    }

    public ArmyApproveAddParser() {
        // The value 2 is passed to ResponseParser as in the other parsers.
        super(2);
    }
}
