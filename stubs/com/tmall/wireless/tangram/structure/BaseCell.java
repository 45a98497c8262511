// Stand-in for the Tangram SDK: one cell of a card; its JSON object is its data.
package com.tmall.wireless.tangram.structure;

import android.view.View;

import com.tmall.wireless.tangram.core.service.ServiceManager;
import com.tmall.wireless.tangram.dataparser.concrete.Card;
import com.tmall.wireless.tangram.dataparser.concrete.Style;
import com.tmall.wireless.tangram.support.h;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseCell implements View.OnClickListener {
    public String id;
    public String stringType;
    /** Position in the page's list, set when the cell is bound. */
    public int pos;
    public Card parent;
    public Style style;
    /** The cell's JSON object: every key of it is a param of the cell. */
    public JSONObject extras = new JSONObject();
    public ServiceManager serviceManager;

    public Object optParam(String key) {
        return extras.opt(key);
    }

    public String optStringParam(String key) {
        return extras.optString(key);
    }

    public int optIntParam(String key) {
        return extras.optInt(key);
    }

    public boolean optBoolParam(String key) {
        return extras.optBoolean(key);
    }

    public JSONObject optJsonObjectParam(String key) {
        return extras.optJSONObject(key);
    }

    public JSONArray optJsonArrayParam(String key) {
        return extras.optJSONArray(key);
    }

    /** Hands the click to the page's click support. */
    @Override
    public void onClick(View v) {
        h click = serviceManager != null ? serviceManager.getService(h.class) : null;
        if (click != null) {
            click.c(v, this, pos);
        }
    }
}
