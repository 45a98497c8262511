package com.zalmefen.renderers.mraid.controller;

import android.content.Context;

import com.zalmefen.view.MraidView;

import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * A part of the MRAID bridge that a page calls through its view: it holds the view and the
 * context, and reads JSON arguments into objects.
 */
public abstract class MraidController {
    protected MraidView mraidView;
    protected Context mContext;

    public MraidController(MraidView mraidView, Context context) {
        this.mraidView = mraidView;
        this.mContext = context;
    }

    /** A new object of the class with each public field set from the JSON key of its name. */
    protected Object parseJson(JSONObject json, Class<?> klass) throws IllegalAccessException, InstantiationException {
        Object object = klass.newInstance();
        for (Field field : klass.getFields()) {
            String name = field.getName();
            if (!json.has(name)) {
                continue;
            }
            Class<?> type = field.getType();
            if (type == int.class) {
                field.setInt(object, json.optInt(name));
            } else if (type == float.class) {
                field.setFloat(object, (float) json.optDouble(name));
            } else if (type == boolean.class) {
                field.setBoolean(object, json.optBoolean(name));
            } else if (type == String.class) {
                field.set(object, json.optString(name));
            }
        }
        return object;
    }
}
