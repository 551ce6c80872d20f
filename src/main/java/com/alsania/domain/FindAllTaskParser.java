/*
 * Parses the all-tasks server reply into a result map whose connect flag is 1 for the literal
 * reply fail and 0 otherwise, followed by the status code and message. When the status code is 0
 * and a data object exists, the daily and permanent task lists are merged into one taskaward_list
 * and isHaveTask is added.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.TaskAwardBean;

import java.util.ArrayList;
import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有任务解析
 */
public class FindAllTaskParser extends ResponseParser {
    public static HashMap<Object, Object> parseAllTaskList(String response) {
        HashMap<Object, Object> result = new HashMap<>();
        // The literal string fail marks a failed connection; a null response would throw here,
        // which is why parseResponseToHashMap checks mResponse first.
        if (response.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                ArrayList<TaskAwardBean> taskAwardList = null;
                JSONObject json = new JSONObject(response);
                JSONObject status = json.optJSONObject(STATUS_KEY);
                // A reply without a status object returns null, discarding the map and its connect
                // entry.
                if (status == null)
                    return null;
                // An absent or non-numeric statuscode makes parseInt throw NumberFormatException,
                // which the JSONException handler below does not catch.
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ServerApi.statusCodeKey, statuscode);
                result.put(ServerApi.messageKey, message);
                if (statuscode == 0 ) {
                    JSONObject data = json.optJSONObject(ResponseParser.DATA_KEY);
                    // 所有任务
                    if (data != null) {
                        taskAwardList = new ArrayList<>();
                        // Daily tasks are added before permanent tasks, so they come first in the
                        // merged list.
                        taskAwardList.addAll(TaskAwardBean.json2Bean(data, "dailyTask"));
                        taskAwardList.addAll(TaskAwardBean.json2Bean(data, "permanentTask"));
                        result.put("taskaward_list", taskAwardList);
                        // isNull is true when the key is absent or JSON null, so the value stored
                        // here, its negation, is true exactly when data gives a usable isHaveTask.
                        result.put("isHaveTask",!data.isNull("isHaveTask"));
                    }
                }

            } catch (JSONException e) {
                // If the reply is not valid JSON, the map is returned holding only connect set to
                // 0.
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return FindAllTaskParser.parseAllTaskList(mResponse);
        }
        return null;
    }

    public FindAllTaskParser() {
        super(2);
    }
}
