// Stand-in for the app's modified Volley (com.android.volley.VolleyError): the error handed to an
// ImageLoader.ImageListener when an image does not load.
package com.android.volley;

public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
