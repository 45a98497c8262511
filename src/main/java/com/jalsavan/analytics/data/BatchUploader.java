/*
 * Builds a JSON body from data records in the constructor, grouping them by record type, and posts
 * it in one call through NetworkHelper. The body and app id are fixed once the object is built, so
 * each call to start or upload sends the same content.
 */
package com.jalsavan.analytics.data;

import com.jalsavan.analytics.common.CommonUtils;
import com.jalsavan.analytics.common.Logger2;
import com.jalsavan.analytics.common.NetworkHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchUploader {
    private static final String TAG = BatchUploader.class.getSimpleName();
    private JSONObject payload;
    private String appId = "";

    public BatchUploader(List<DataRecord> records, String appId) {
        this.payload = new JSONObject();
        this.appId = appId;

        // Group record infos into one JSON array per record type
        for (int i = 0, size = records.size(); i < size; i++) {
            DataRecord record = records.get(i);

            try {
                // isNull is true for a missing key as well as a JSON null, so the first record of
                // each type creates its array; two "event" records and one "crash" record give
                // {"event":[{},{}],"crash":[{}]}.
                if (payload.isNull(record.getType())) {
                    payload.put(record.getType(), new JSONArray());
                }
                JSONArray jsonArray = payload.getJSONArray(record.getType());
                jsonArray.put(new JSONObject(record.getInfo()));

            } catch (JSONException e) {
                CommonUtils.log(TAG, e.getMessage());
            }
        }
    }

    public boolean start() {
        boolean sync = false;
        try {
            // The result is false when upload throws JSONException, otherwise whatever
            // NetworkHelper.post returns.
            sync = upload();
        } catch (JSONException e) {
            Logger2.log(TAG, e.getMessage());
        }
        return sync;
    }

    public boolean upload() throws JSONException {
        return NetworkHelper.post(appId,
                payload.toString(), "all_data");

    }

}
