/*
 * Reads JSON text from the app's assets and uses Gson to turn a whitelist document into typed
 * objects. parseJsonToWhiteListInfo builds a WhiteListInfo from a string. getListInfoByType then
 * parses that object's mtk or qcom field into a list of SocInfo. getAssetJson can supply the text
 * from an asset file.
 */
package com.garreza.st.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.garreza.st.entity.SocInfo;
import com.garreza.st.entity.WhiteListInfo;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    public static String getAssetJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try {
            // Lines are joined without separators and decoded with the platform default charset.
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            while (true) {
                String line = bf.readLine();
                if (line == null) {
                    break;
                }
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure gives an empty string rather than partial text.
            stringBuilder.delete(0, stringBuilder.length());
        }
        return stringBuilder.toString().trim();
    }

    public static List<SocInfo> getListInfoByType(WhiteListInfo dataEntity, String type) {
        if (dataEntity == null) {
            return null;
        }
        List<SocInfo> list = new ArrayList<>();
        // type must be non-null because equals is called on it. Any value other than "mtk" or
        // "qcom" returns null, as does a null entity or a null field.
        if (type.equals("mtk")) {
            if (dataEntity.getMtk() == null) {
                return null;
            }
            // The anonymous TypeToken subclass keeps the generic List<SocInfo> type, which a plain
            // class literal would lose to erasure.
            Type collection = new TypeToken<List<SocInfo>>() {
            }.getType();
            list = new Gson().fromJson(dataEntity.getMtk(), collection);
        } else if (type.equals("qcom")) {
            if (dataEntity.getQcom() == null) {
                return null;
            }
            Type collection = new TypeToken<List<SocInfo>>() {
            }.getType();
            list = new Gson().fromJson(dataEntity.getQcom(), collection);
        } else {
            return null;
        }
        return list;
    }

    public static WhiteListInfo parseJsonToWhiteListInfo(String json) {
        // A null string returns null before reaching GsonUtils.
        if (json == null) {
            return null;
        }
        return GsonUtils.fromJson(json, WhiteListInfo.class);
    }
}
