/*
 * Keeps an ordered stack of ContextEntry records built from the "context" object of JSON payloads,
 * with pages identified by AppContext's base URL. On the login or loading page, the stack is reset
 * to a single "ShowselfApp" entry. Elsewhere, the values are merged into the top entry if it
 * belongs to the current page; otherwise a new entry is pushed. getAllValues flattens the stack
 * from bottom to top, so later pages override earlier keys. All three public methods synchronize
 * on the class.
 */
package tracking;

import android.text.TextUtils;

import app.config.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * App的context数据处理类
 */

public class ContextTracker {


    /**
     * Oldest entry first; the last element belongs to the most recent page.
     */
    private static ArrayList<ContextEntry> entries = new ArrayList<ContextEntry>();

    /**
     * 解析数据中的context部分
     *
     * @param data
     */
    public static synchronized void track(String data) {

        try {
            JSONObject json = new JSONObject(data);
            JSONObject context = json.optJSONObject("context");
            if (null != context) {

                ContextEntry contextEntry = null;

                if (isOnLoginPage()) {
                    entries.clear();
                    contextEntry = new ContextEntry();
                    contextEntry.setName("ShowselfApp");
                    HashMap<String, String> values = new HashMap<String, String>();
                    Iterator<String> keys = context.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Keys containing "CT-E" are skipped in both branches.
                        if (key.contains("CT-E")) {
                            continue;
                        }
                        values.put(key, context.optString(key));
                    }
                    contextEntry.setValues(values);

                } else {
                    String pageName = currentPage();
                    if (TextUtils.isEmpty(pageName)) {
                        // Without a current page, the payload's context is dropped.
                        return;
                    }
                    ContextEntry latest = peekLast();
                    // The matching top entry is popped and then re-added at the end. Its position
                    // is unchanged, so the net effect is a merge into it.
                    if (null != latest && latest.getName().equals(pageName)) {
                        popIfNamed(pageName);
                        contextEntry = latest;
                    }
                    if (null == contextEntry) {
                        contextEntry = new ContextEntry();
                    }
                    // The existing map is updated in place, so a repeated key on the same page
                    // takes the newer value.
                    HashMap<String, String> values = contextEntry.getValues();
                    if (null == values) {
                        values = new HashMap<String, String>();
                    }
                    Iterator<String> keys = context.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (key.contains("CT-E")) {
                            continue;
                        }
                        values.put(key, context.optString(key));
                    }
                    contextEntry.setName(pageName);
                    contextEntry.setValues(values);
                }

                if (null != contextEntry) {
                    entries.add(contextEntry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new LinkedHashMap on each call by walking the entries from oldest to newest. A key
     * found again in a later entry takes the later value but keeps its first position. For
     * example, {k:1} followed by {k:2} yields {k:2}.
     */
    public static synchronized HashMap<String, String> getAllValues() {

        HashMap<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < entries.size(); i++) {
            ContextEntry entry = entries.get(i);
            HashMap<String, String> contexts = entry.getValues();
            Iterator keys = contexts.entrySet().iterator();
            while (keys.hasNext()) {
                Map.Entry<String, String> pairs = (Map.Entry) keys.next();
                values.put(pairs.getKey(), pairs.getValue());
            }
        }
        return values;
    }

    /**
     * True when the base URL contains either activity name; a null URL counts as not on those
     * pages.
     */
    private static boolean isOnLoginPage() {

        return AppContext.getInstance().getBaseUrl() != null && (AppContext.getInstance().getBaseUrl()
                .contains("LoginListActivity") || AppContext.getInstance().getBaseUrl().contains("LoadingActivity"));
    }


    private static ContextEntry peekLast() {

        int size = entries.size();
        if (size > 0) {
            return entries.get(size - 1);
        } else {
            return null;
        }
    }

    /**
     * Removes the top entry only when its name matches; otherwise the stack is left unchanged.
     */
    public static synchronized void popIfNamed(String name) {

        if (entries.size() > 0) {
            if (peekLast().getName().equals(name)) {
                entries.remove(entries.size() - 1);
            }
        }
    }

    /**
     * The base URL string serves as the page's identity for matching entries.
     */
    private static String currentPage() {

        return AppContext.getInstance().getBaseUrl();
    }
}
