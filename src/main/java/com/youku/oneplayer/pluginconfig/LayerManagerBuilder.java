package com.youku.oneplayer.pluginconfig;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayer;
import com.alibaba.layermanager.ILMLayerManager;
import com.alibaba.layermanager.LMLayerManager;
import com.alibaba.layermanager.bean.LMLayerInfo;
import com.youku.oneplayer.layer.DefaultViewWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Constructor;

/**
 * Builds the player's stack of layers from a layer configuration: a JSON array of
 * {"id", "class"} from bottom to top, where the class (default DefaultViewWrapper) is made with
 * (Context, LMLayerInfo). Without a uri the raw resource player_layers of the app is read.
 */
public class LayerManagerBuilder {
    private static final String TAG = "LayerManagerBuilder";
    private final Context mContext;

    public LayerManagerBuilder(Context context) {
        mContext = context;
    }

    public ILMLayerManager<ViewGroup> build(Uri layerConfigUri) {
        Uri uri = layerConfigUri != null ? layerConfigUri
                : Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/raw/player_layers");
        LMLayerManager layerManager = new LMLayerManager(mContext);
        try {
            JSONArray layers = new JSONArray(new PluginConfigLoader(mContext).read(uri));
            for (int i = 0; i < layers.length(); i++) {
                JSONObject item = layers.getJSONObject(i);
                LMLayerInfo info = new LMLayerInfo(item.getString("id"), item.optString("class", DefaultViewWrapper.class.getName()));
                layerManager.addLayer(info.id, createLayer(info));
            }
        } catch (IOException | JSONException | ReflectiveOperationException | RuntimeException e) {
            Log.e(TAG, "cannot build the layers of " + uri, e);
        }
        return layerManager;
    }

    @SuppressWarnings("unchecked")
    private ILMLayer<ViewGroup> createLayer(LMLayerInfo info) throws ReflectiveOperationException {
        Constructor<?> constructor = Class.forName(info.className).getConstructor(Context.class, LMLayerInfo.class);
        return (ILMLayer<ViewGroup>) constructor.newInstance(mContext, info);
    }
}
