/*
 * Holds a request payload; onResult gets the parsed reply or null.
 */
package openfire;

import org.json.JSONObject;

public class IqCallback {

    public Object payload;

    public IqCallback(Object payload) {
        this.payload = payload;
    }

    public void onResult(JSONObject result) {

    }
}
