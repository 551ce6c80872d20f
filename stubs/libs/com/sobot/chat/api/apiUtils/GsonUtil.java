// Stand-in for the Sobot customer-service SDK (chat host, not rebuilt): settings are kept, no chat opens.
package com.sobot.chat.api.apiUtils;

import com.sobot.chat.api.model.SobotTransferAction;

import org.json.JSONArray;

import java.util.List;

public class GsonUtil {
    public static JSONArray praseList2Json(List<SobotTransferAction> actions) {
        JSONArray array = new JSONArray();
        if (actions != null) {
            for (SobotTransferAction action : actions) array.put(action.toJson());
        }
        return array;
    }
}
