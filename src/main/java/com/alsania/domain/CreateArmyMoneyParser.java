/*
 * Parses the response that carries the cost of creating an army into a HashMap with a connect
 * flag, the status code and message, and "createArmyCoin". Parsing happens inline in
 * parseResponseToHashMap on the inherited mResponse; there is no static entry point.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateArmyMoneyParser extends ResponseParser {
    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
          HashMap<Object, Object> resultList = new HashMap<Object, Object>();
            if (mResponse.equals("fail")) {
                resultList.put("connect", 1);
            }else {
                resultList.put("connect", 0);
                try {
                    JSONObject jsonObject = new JSONObject(mResponse);
                    JSONObject statusObj = jsonObject.optJSONObject(STATUS_KEY);
                    if (statusObj == null)
                        return null;
                    int statuscode = Integer.parseInt(statusObj.optString("statuscode"));
                    String message = statusObj.optString("message");
                    resultList.put(ServerApi.statusCodeKey, statuscode);
                    resultList.put(ServerApi.messageKey, message);
                    // createArmyCoin is added only when the status is 0 and both data and
                    // data.armyConfigData are objects; callers must allow for the key to be
                    // missing. A present object without the field gives 0.
                    if (statuscode == 0) {
                        JSONObject dataObj = jsonObject.optJSONObject(ResponseParser.DATA_KEY);
                        if (dataObj != null) {
                            JSONObject armyConfigDataObj = dataObj.optJSONObject("armyConfigData");//战队配置数据
                            if (armyConfigDataObj != null) {
                                int createArmyCoin = armyConfigDataObj.optInt("createArmyCoin");//战队创建所需铜板
                                resultList.put("createArmyCoin", createArmyCoin);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
            return resultList;
        }
        return null;
    }

    public CreateArmyMoneyParser() {
        super(2);
    }
}
