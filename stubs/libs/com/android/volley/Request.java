// Stand-in for the app's modified Volley (com.android.volley.Request): only the HTTP method codes that the app
// passes to its own request classes.
package com.android.volley;

public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }
}
