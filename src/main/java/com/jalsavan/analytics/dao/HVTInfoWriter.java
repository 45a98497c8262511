package com.jalsavan.analytics.dao;

import android.content.Context;

import com.jalsavan.analytics.common.HvtConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Saves HVT records to the record store, each stamped with the data version ("sv") that the
 * upload reads.
 */
public class HVTInfoWriter {
    public static void saveInfo(Context context, JSONObject object, String tableName) {
        if (object == null) {
            return;
        }
        Iterator<String> types = object.keys();
        while (types.hasNext()) {
            JSONArray records = object.optJSONArray(types.next());
            for (int i = 0; records != null && i < records.length(); i++) {
                JSONObject record = records.optJSONObject(i);
                if (record != null && !record.has("sv")) {
                    try {
                        record.put("sv", HvtConstants.dataVersion);
                    } catch (JSONException ignored) {
                    }
                }
            }
        }
        InfoWriter.saveInfo(context, object, tableName);
    }
}
