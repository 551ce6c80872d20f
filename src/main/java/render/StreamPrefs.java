package render;

import android.content.Context;
import android.content.SharedPreferences;

/** Remembers how the last stream was rendered (the render mode), across launches. */
public final class StreamPrefs {
    private static final String FILE = "stream_prefs";
    private static final String KEY_RENDER_MODE = "render_mode";

    private StreamPrefs() {
    }

    public static void saveStreamId(Context context, int mode) {
        SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        sp.edit().putInt(KEY_RENDER_MODE, mode).apply();
    }
}
