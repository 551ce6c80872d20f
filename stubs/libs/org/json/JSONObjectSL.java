// Stand-in for org.json.JSONObjectSL, a JSONObject variant of an outside library that no registry
// serves; the app only makes one and writes it out as text.
package org.json;

public class JSONObjectSL extends JSONObject {
    public JSONObjectSL() {
        super();
    }
}
