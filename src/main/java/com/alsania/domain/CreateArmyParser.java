package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;


public class CreateArmyParser extends ResponseParser {
    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            // Parsing is handed to app.response.ResponseParser; a null response gives null.
            return app.response.ResponseParser.parseArmyCreate(mResponse);
        }
        return null;
    }

    public CreateArmyParser() {
        super(2);
    }
}
