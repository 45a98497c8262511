/*
 * Returns the stored TemplateCode for a type only when both the code and the version maps hold
 * that type. It sets the stored version on the returned object before handing it back. Otherwise
 * it logs which map lacked the type and returns null.
 */
package com.tmall.wireless.vaf.virtualview.registry;

import android.support.v4.util.ArrayMap;
import android.util.Log;

public class CodeLoader {
    private ArrayMap<String, Integer> versions = new ArrayMap<>();
    private ArrayMap<String, TemplateCode> codes = new ArrayMap<>();

    public TemplateCode getCode(String type) {
        if (codes.containsKey(type) && versions.containsKey(type)) {
            TemplateCode code = codes.get(type);
            code.setVersion(versions.get(type));
            return code;
        } else {
            Log.e("UiCodeLoader_TMTEST", "getCode type invalide type:" + type + codes.containsKey(type) + " " + versions.containsKey(type));
            return null;
        }
    }
}
