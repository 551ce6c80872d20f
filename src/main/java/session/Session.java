/*
 * Parses the stream once, in the constructor, into UTF-8 JSON and closes it. A stream that is
 * missing or cannot be parsed leaves no JSON step, so lookups go straight from the parameters to
 * the fallback. resolve() stops at the first non-null value in its lookup order. The result then
 * always passes through every interceptor in list order, even when it is null.
 */
package session;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import app.config2.ConfigProvider;
import app.config2.Mode;
import interceptor.Interceptor;

/**
 * A configuration built by ConfigBuilder: a key is looked up in the given parameters, then in the
 * JSON of the stream ("a/b/c" walks nested objects), then in the fallback provider; each
 * interceptor may then rewrite the value.
 */
public class Session implements ConfigProvider {
    private final Context context;
    private final String name;
    private final Mode mode;
    private final Map<String, String> params;
    private final List<Interceptor> interceptors;
    private final ConfigProvider fallback;
    private final JSONObject json;

    public Session(Context context, String name, Mode mode, InputStream stream, Map<String, String> params,
                   List<Interceptor> interceptors, ConfigProvider fallback) {
        this.context = context;
        this.name = name;
        this.mode = mode;
        this.params = params;
        this.interceptors = interceptors;
        this.fallback = fallback;
        this.json = readJson(stream);
    }

    /**
     * Any read or JSON failure becomes null rather than an exception, and the finally block closes
     * the stream either way, so the stream is used up once a Session is built.
     */
    private static JSONObject readJson(InputStream stream) {
        if (stream == null) return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // The loop ends when read returns -1 at end of stream; the 4096-byte buffer is only a
            // chunk size, not a limit on the input.
            for (int n; (n = stream.read(buf)) > 0; ) out.write(buf, 0, n);
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String resolve(String k) {
        // A parameter wins even when it is empty, because only null falls through; params must not
        // be null.
        String value = params.get(k);
        if (value == null && json != null) {
            Object node = json;
            // The walk goes one key per segment: for "video/fps" over {"video":{"fps":30}} the
            // node goes object, then 30, giving "30"; if a middle segment is not an object, every
            // later node becomes null.
            for (String part : k.split("/")) {
                node = node instanceof JSONObject ? ((JSONObject) node).opt(part) : null;
            }
            // A path that ends on an object yields nothing, while an array or number ends up as
            // its text.
            if (node != null && !(node instanceof JSONObject)) value = String.valueOf(node);
        }
        if (value == null && fallback != null) value = fallback.resolve(k);
        // Each interceptor gets the previous one's output, so order matters; interceptors must not
        // be null.
        for (Interceptor interceptor : interceptors) value = interceptor.intercept(k, value);
        return value;
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
