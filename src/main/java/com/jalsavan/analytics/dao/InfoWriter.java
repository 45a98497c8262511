package com.jalsavan.analytics.dao;

import android.content.Context;

import com.jalsavan.analytics.common.CommonUtils;
import com.jalsavan.analytics.data.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Saves records to the record store. The object maps each record type to an array of records.
 */
public class InfoWriter {
    private static final Object LOCK = new Object();

    public static void saveInfo(Context context, JSONObject object, String tableName) {
        if (context == null || object == null) {
            return;
        }
        synchronized (LOCK) {
            HttpUtil store = new HttpUtil(context);
            Iterator<String> types = object.keys();
            while (types.hasNext()) {
                String type = types.next();
                JSONArray records = object.optJSONArray(type);
                if (records == null) {
                    continue;
                }
                for (int i = 0; i < records.length(); i++) {
                    JSONObject record = records.optJSONObject(i);
                    if (record != null) {
                        store.insertRecord(tableName, type, record.toString());
                    } else {
                        CommonUtils.log("InfoWriter", "record " + i + " of " + type + " is no object");
                    }
                }
            }
            store.closeTable(tableName);
        }
    }
}
