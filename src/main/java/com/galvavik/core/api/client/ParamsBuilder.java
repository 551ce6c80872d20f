/*
 * Collects request parameters as strings: required throws APIException on null, turns a Date into
 * epoch milliseconds and anything else into its toString, and optional simply skips nulls.
 */
package com.galvavik.core.api.client;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ParamsBuilder {

    Map<String,String> params = new HashMap<String, String>();

    public static ParamsBuilder custom() {
        return new ParamsBuilder();
    }

    public ParamsBuilder required(String name, Object value) throws APIException {

        if(value == null) {
            throw new APIException("missing parameter " + name);
        }else {
            if(value instanceof Date) {
                params.put(name, "" + ((Date) value).getTime());
            }else {
                params.put(name, value.toString());
            }
        }

        return this;
    }

    public ParamsBuilder optional(String name, Object value) throws  APIException {
        if(value != null) {
            required(name, value);
        }

        return this;
    }

    public Map<String,String> build() {
        // Returns the builder's own map, so later changes to it, such as the entries buildHttpUrl
        // adds, show up in the builder too.
        return  params;
    }
}
