package com.youku.oneplayer.pluginconfig;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a plugin configuration: a JSON array of entries
 * {"name", "layer", "level" ("major.minor"), "enable" (default true), "placeholder" (default
 * false)}, from a uri; an android.resource uri names a raw resource of a package.
 */
public class PluginConfigLoader {
    private static final String TAG = "PluginConfigLoader";
    private final Context mContext;

    public PluginConfigLoader(Context context) {
        mContext = context;
    }

    /**
     * Returns the entries by plugin name; an unreadable configuration gives an empty map.
     */
    public HashMap<String, PluginConfig> load(Uri uri) {
        HashMap<String, PluginConfig> configs = new HashMap<>();
        try {
            JSONArray array = new JSONArray(read(uri));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                PluginConfig config = new PluginConfig(item.getString("name"), item.optString("layer", null));
                String[] level = item.optString("level", "0").split("\\.");
                config.setLevel(Integer.parseInt(level[0]), level.length > 1 ? Integer.parseInt(level[1]) : 0);
                config.setEnable(item.optBoolean("enable", true));
                config.setPlaceholder(item.optBoolean("placeholder", false));
                configs.put(config.getName(), config);
            }
        } catch (IOException | JSONException | RuntimeException e) {
            Log.e(TAG, "cannot load plugin config " + uri, e);
        }
        return configs;
    }

    /**
     * The text of a configuration.
     */
    String read(Uri uri) throws IOException {
        InputStream in;
        if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(uri.getScheme())) {
            List<String> segments = uri.getPathSegments();
            String name = segments.get(segments.size() - 1);
            String type = segments.size() > 1 ? segments.get(segments.size() - 2) : "raw";
            int id = mContext.getResources().getIdentifier(name, type, uri.getAuthority());
            if (id == 0) {
                throw new IOException("no resource " + uri);
            }
            in = mContext.getResources().openRawResource(id);
        } else {
            in = mContext.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
