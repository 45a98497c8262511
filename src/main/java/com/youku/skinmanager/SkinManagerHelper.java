package com.youku.skinmanager;

import android.graphics.Color;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the resources of a skin folder. A skin names its colours in skin.json, for example
 * {"tabHomeTitleSelectColor": "#FF2692FF"}.
 */
public class SkinManagerHelper {
    private static final SkinManagerHelper INSTANCE = new SkinManagerHelper();

    private final ResourceManager mResourceManager = new ResourceManager();

    public static SkinManagerHelper getInstance() {
        return INSTANCE;
    }

    public ResourceManager getResourceManager() {
        return mResourceManager;
    }

    public static class ResourceManager {
        private final Map<String, JSONObject> mColors = new HashMap<>();

        /**
         * The colour of that name in the skin, or null when the skin has no such colour or cannot
         * be read.
         */
        public synchronized Integer getColor(String skinPath, String name) {
            if (TextUtils.isEmpty(skinPath) || TextUtils.isEmpty(name)) {
                return null;
            }
            JSONObject colors = mColors.get(skinPath);
            if (colors == null) {
                colors = readColors(skinPath);
                mColors.put(skinPath, colors);
            }
            String value = colors.optString(name, null);
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            try {
                return Color.parseColor(value);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        private static JSONObject readColors(String skinPath) {
            File file = new File(skinPath, "skin.json");
            if (!file.isFile()) {
                return new JSONObject();
            }
            try (InputStream in = new FileInputStream(file)) {
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) break;
                    read += n;
                }
                return new JSONObject(new String(data, 0, read, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                return new JSONObject();
            }
        }
    }
}
