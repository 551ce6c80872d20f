package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import api.ResultParser;

public class CreateArmyParser extends ResponseParser {
    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            // Parsing is handed to ResultParser; a null response gives null.
            return ResultParser.parseCreateArmy(mResponse);
        }
        return null;
    }

    public CreateArmyParser() {
        super(2);
    }
}
