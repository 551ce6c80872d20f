package common;

import com.google.gson.Gson;

/**
 * Parses a JSON text into a bean of the given class; a text that is empty or not valid JSON for
 * that class gives null instead of an exception.
 */
public final class ProgressWeight {

    public static final ProgressWeight INSTANCE = new ProgressWeight();

    private final Gson gson = new Gson();

    private ProgressWeight() {
    }

    public <T> T parse(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
