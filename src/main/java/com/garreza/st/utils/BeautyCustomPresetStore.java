package com.garreza.st.utils;

import android.content.Context;

import com.garreza.st.entity.BeautyPresetResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Persists a custom preset to the app's private files directory:
 * {@code <filesDir>/beauty_presets/custom.json}.
 */
public final class BeautyCustomPresetStore {

    private static final String TAG = "BeautyCustomPresetStore";

    /** Reserved uid for the custom preset. */
    public static final String UID = "beauty_preset_custom";

    private static final String FILE_NAME = "custom.json";

    /** Subdirectory under filesDir. */
    private static final String DIR_NAME = "beauty_presets";

    private BeautyCustomPresetStore() {
    }

    /** Returns true if a persisted custom preset exists. */
    public static boolean exists() {
        File file = presetFile();
        return file != null && file.isFile();
    }

    /**
     * Loads the persisted custom preset, or null if none exists / the file is unreadable.
     */
    public static BeautyPresetResponse load() {
        File file = presetFile();
        if (file == null || !file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file);
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            String json = out.toString(StandardCharsets.UTF_8.name());
            if (json == null || json.isEmpty()) {
                return null;
            }
            return new Gson().fromJson(json, BeautyPresetResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Saves (overwrites) the custom preset.
     *
     * @return true on success
     */
    public static boolean save(BeautyPresetResponse preset) {
        if (preset == null) {
            return false;
        }

        File file = presetFile();
        if (file == null) {
            return false;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }

        // Write to a temp file, then replace the target with it.
        File tmp = new File(dir, FILE_NAME + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            String json = new GsonBuilder().setPrettyPrinting().create().toJson(preset);
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return false;
        }

        // The target is deleted before the rename, so for a short time no preset file exists. If
        // the rename then fails, the new data remains only in the .tmp file.
        if (file.exists() && !file.delete()) {
            return false;
        }
        if (!tmp.renameTo(file)) {
            return false;
        }
        return true;
    }

    /**
     * @return true if the given value is the custom preset uid
     */
    public static boolean isCustom(String presetType) {
        return UID.equals(presetType);
    }

    /**
     * Returns null until ContextHolder.initial has been called.
     */
    private static File presetFile() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return null;
        }
        return new File(new File(context.getFilesDir(), DIR_NAME), FILE_NAME);
    }
}
