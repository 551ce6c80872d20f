/*
 * A mutable pair of a page name and its string parameters, holding one level of ContextStack.
 */
package app.stats;

import java.util.HashMap;

public class ContextEntry {
    private String page;
    private HashMap<String, String> params;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }
}
