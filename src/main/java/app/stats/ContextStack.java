/*
 * Keeps a static stack of page-tagged parameter maps that is flattened into one map and appended
 * to URLs as query parameters. Pushing for the page already on top pops that entry, merges the new
 * values into it and pushes it back. The current page is the class name of the last activity in
 * BaseActivity.activityList, and a login or loading screen on top makes pushFromJson reset the
 * stack.
 */
package app.stats;

import android.text.TextUtils;

import com.alsania.ui.BaseActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.login.LoginListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ContextStack {
    /**
     * Index 0 is the bottom and the last element the top; every entry pushed here has a non-null
     * params map, which mergedParams relies on.
     */
    private static ArrayList<ContextEntry> entries = new ArrayList<>();

    /**
     * Needs some activity on screen and non-null params, else nothing is pushed. The top is
     * matched against the page argument, not the activity name: with top P {a=1}, pushing {a=2,
     * b=3} for P leaves one top entry P {a=2, b=3}.
     */
    public static synchronized void pushContext(HashMap<String, String> params, String page) {
        String pageName = currentActivityName();
        if (TextUtils.isEmpty(pageName) || params == null)
            return;

        ContextEntry contextEntry = peekTop();
        if (contextEntry != null && contextEntry.getPage().equals(page))
            popIfMatches(page);
        else {
            contextEntry = new ContextEntry();
        }

        HashMap<String, String> weMap = contextEntry.getParams();
        if (weMap == null)
            weMap = new HashMap<>();

        for (HashMap.Entry<String, String> entry : params.entrySet()) {
            weMap.put(entry.getKey(), entry.getValue());
        }

        contextEntry.setParams(weMap);
        contextEntry.setPage(page);
        entries.add(contextEntry);
    }

    public static synchronized void pushFromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject obj = jsonObject.optJSONObject("context");
            if (obj == null)
                return;

            // On a login or loading screen the stack becomes a single root entry holding only this
            // JSON's context values.
            if (isLoginOrLoadingTop()) {
                /**
                 清空context列表，并插入首个context   参数只包含context中返回的参数，不包括CT-E专属参数
                 */
                entries.clear();
                ContextEntry rootEntry = new ContextEntry();
                rootEntry.setPage("ShowselfApp");
                HashMap<String, String> shMap = new HashMap<>();

                for (Iterator k = obj.keys(); k.hasNext(); ) {
                    String key = (String) k.next();
                    // Keys containing CT-E are kept out of the stack, here and in the merge below.
                    if (key.contains("CT-E"))
                        continue;
                    // optString gives the text form of non-string values, so a number 5 is stored
                    // as "5".
                    String vl = obj.optString(key);
                    shMap.put(key, vl);
                }
                rootEntry.setParams(shMap);
                entries.add(rootEntry);
            }
            else {
                String pageName = currentActivityName();
                if (TextUtils.isEmpty(pageName))
                    return;

                // 1.查看是否可以和栈顶合并(同页面的)；
                ContextEntry topEntry = null;
                ContextEntry peekEntry = peekTop();
                // Here the top is matched against the current activity's class name, which also
                // becomes the page of the pushed entry.
                if (peekEntry != null && peekEntry.getPage().equals(pageName)) {
                    // 合并
                    topEntry = peekEntry;
                    popIfMatches(pageName);
                }
                // 2. 合并字段(不包括CT-E参数)
                if (topEntry == null) {
                    topEntry = new ContextEntry();
                }
                HashMap<String, String> weMap = topEntry.getParams();
                if (weMap == null)
                    weMap = new HashMap<>();

                for (Iterator k = obj.keys(); k.hasNext(); ) {
                    String key = (String) k.next();
                    if (key.contains("CT-E"))
                        continue;
                    String vl = obj.optString(key);
                    weMap.put(key, vl);
                }

                topEntry.setPage(pageName);
                topEntry.setParams(weMap);
                entries.add(topEntry);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String appendParams(String url) {
        if (!TextUtils.isEmpty(url)) {
            HashMap<String, String> map = mergedParams();
            String prefix = (url.contains("?")) ? "&" : "?";
            for (HashMap.Entry<String, String> entry : map.entrySet()) {
                url += prefix + entry.getKey() + "=" + entry.getValue();
                prefix = "&";
            }
        }
        return url;

    }

    /**
     * Reads the context object into a map without touching the stack and, unlike the pushes, keeps
     * CT-E keys; null input or no context gives an empty map.
     */
    public static HashMap<String, String> parseParams(JSONObject jsonObject) {
        HashMap<String, String> map = new HashMap<>();
        if (jsonObject == null)
            return map;

        JSONObject obj = jsonObject.optJSONObject("context");
        if (obj == null)
            return map;

        for (Iterator k = obj.keys(); k.hasNext(); ) {
            String key = (String) k.next();
            String vl = obj.optString(key);
            map.put(key, vl);
        }

        return map;
    }


    private static String currentActivityName() {
        if (BaseActivity.activityList != null && BaseActivity.activityList.size() > 0) {
            return BaseActivity.activityList.get(BaseActivity.activityList.size() - 1).getClass().getName();
        }
        else
            return null;
    }

    /**
     * Walks bottom to top so an upper entry's value wins for a shared key, while the LinkedHashMap
     * keeps each key where it first appeared: {a=1} then {b=2, a=3} gives a=3, b=2 in that order.
     */
    public static synchronized HashMap<String, String> mergedParams() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < entries.size(); i++) {
            ContextEntry entry = entries.get(i);
            for (HashMap.Entry<String, String> e : entry.getParams().entrySet()) {
                map.put(e.getKey(), e.getValue());
            }
        }
        return map;
    }

    /**
     * @return 栈顶是否为登录列表页或加载页
     */
    private static boolean isLoginOrLoadingTop() {
        if (BaseActivity.activityList != null && BaseActivity.activityList.size() > 0) {
            if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof LoginListActivity
                || BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof LoadingActivity) {
                return true;
            }
        }
        return false;
    }

    private static ContextEntry peekTop() {
        int count = entries.size();
        if (count > 0) {
            return entries.get(count - 1);
        }
        else
            return null;
    }

    /**
     * Removes the top only when its page equals page; otherwise the stack is left as it is.
     */
    public static synchronized void popIfMatches(String page) {
        if (entries.size() > 0) {
            ContextEntry entry = peekTop();
            if (entry.getPage().equals(page))
                entries.remove(entries.size() - 1);
        }
    }
}
