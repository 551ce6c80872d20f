/*
 * Collects settings for a ConfigProvider and turns them into a Session. The mode starts as
 * Mode.NONE, and the params map and interceptor list start empty. setStream returns the builder so
 * calls can chain before build.
 */
package app.config2;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import session.Session;
import interceptor.Interceptor;

public final class ConfigBuilder {
    private String key;
    private Mode mode = Mode.NONE;
    private InputStream stream;
    private final Map<String, String> params = new HashMap<>();
    private final List<Interceptor> interceptors = new ArrayList<>();

    public ConfigProvider build(Context ctx) {
        // Each call makes a new Session from the fields as they stand at that moment, passing null
        // as its last argument.
        return new Session(ctx, key, mode, stream, params, interceptors, null);
    }
    public ConfigBuilder setStream(InputStream IS) {
        stream = IS;
        return this;
    }
}
