// Stand-in for the danmaku renderer: danmaku data as a JSON array (the "result" of a JSON object, or the array itself).
package master.flame.danmaku.danmaku.parser.android;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import master.flame.danmaku.danmaku.parser.a;

public class JSONSource implements a<JSONArray> {
    private JSONArray mData;

    public JSONSource(String json) throws JSONException {
        String text = json.trim();
        if (text.startsWith("[")) {
            mData = new JSONArray(text);
        } else {
            JSONObject object = new JSONObject(text);
            mData = object.optJSONArray("result");
            if (mData == null) {
                mData = new JSONArray();
            }
        }
    }

    @Override
    public JSONArray data() {
        return mData;
    }
}
