/*
 * Makes a new CacheImpl for the given Context on each call; no instance is shared between calls.
 */
package app.cache2;

import android.content.Context;

public class CacheFactory {
    public static Cache create(Context ctx) {
        return new CacheImpl(ctx);
    }
}
