// Stand-in for the Tangram SDK: the "style" object of a card or cell (given in dp, kept in pixels).
package com.tmall.wireless.tangram.dataparser.concrete;

import android.content.res.Resources;

import org.json.JSONArray;
import org.json.JSONObject;

public class Style {
    /** The whole style object as given, for the keys that the cell views read themselves. */
    public JSONObject extras;
    /** top, right, bottom, left */
    public int[] margin = new int[4];
    public int hGap;
    public int vGap;
    /** Height of the view, or -1 when the style sets none. */
    public int height = -1;
    /** Column widths in percent, or null for equal columns. */
    public float[] cols;

    public void parseWith(JSONObject data) {
        extras = data;
        if (data == null) {
            return;
        }
        JSONArray m = data.optJSONArray("margin");
        if (m != null) {
            for (int i = 0; i < 4 && i < m.length(); i++) {
                margin[i] = px(m.optInt(i));
            }
        }
        hGap = px(data.optInt("hGap"));
        vGap = px(data.optInt("vGap"));
        if (data.has("height")) {
            height = px(data.optInt("height"));
        }
        JSONArray c = data.optJSONArray("cols");
        if (c != null && c.length() > 0) {
            cols = new float[c.length()];
            for (int i = 0; i < cols.length; i++) {
                cols[i] = (float) c.optDouble(i);
            }
        }
    }

    private static int px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
