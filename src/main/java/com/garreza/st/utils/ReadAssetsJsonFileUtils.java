/*
 * Reads an asset file into one string, decoded as UTF-8. It takes the context from ContextHolder,
 * so that holder has to be set up before getJson runs.
 */
package com.garreza.st.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class ReadAssetsJsonFileUtils {
    public static String getJson(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = getContext().getAssets();
        try {
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName), StandardCharsets.UTF_8));
            while (true) {
                String line = bf.readLine();
                // Lines are joined without separators.
                if (line != null) {
                    stringBuilder.append(line);
                } else {
                    bf.close();
                    return stringBuilder.toString();
                }
            }
        } catch (IOException e) {
            // A read failure returns whatever was read so far, which may be partial text;
            // JsonUtils.getAssetJson returns an empty string instead.
            e.printStackTrace();
            return stringBuilder.toString();
        }
    }

    private static Context getContext() {
        return ContextHolder.getContext();
    }
}
