package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import api.ResultParser;

public class ArmyApproveAddParser extends ResponseParser {
    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            // Parsing is handed to ResultParser; a null response gives null.
            return ResultParser.parseArmyApproveAdd(mResponse);
        }
        return null;
    }

    public ArmyApproveAddParser() {
        // The value 2 is passed to ResponseParser as in the other parsers.
        super(2);
    }
}
