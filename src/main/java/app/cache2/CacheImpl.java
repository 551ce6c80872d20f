package app.cache2;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import network.Response;

/**
 * Keeps the responses in memory, by key, for as long as the cache lives; the context is not needed
 * for that.
 */
class CacheImpl implements Cache {
    private final Map<String, Response> responses = Collections.synchronizedMap(new HashMap<>());

    CacheImpl(Context ctx) {
    }

    @Override
    public void put(String k, Response v) {
        responses.put(k, v);
    }

    @Override
    public Response get(String k) {
        return responses.get(k);
    }
}
