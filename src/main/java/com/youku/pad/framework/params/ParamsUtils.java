/*
 * Returns a query parameter map with the key "spm" renamed to "spm-url".
 */
package com.youku.pad.framework.params;

import java.util.HashMap;
import java.util.Map;

public class ParamsUtils {

    public static Map<String,String> normalizeParameters(Params params){
        Map<String,String> parameters;
        // A null Params gives a new empty map, but a null map from getParameters is returned as
        // null.
        if(params != null){
            parameters = params.getParameters();
            // Renames in place on the map that getParameters returned; for example, spm=a.b
            // becomes spm-url=a.b.
            if(parameters != null && parameters.containsKey("spm")){
                parameters.put("spm-url", parameters.get("spm"));
                parameters.remove("spm");
            }
        }else{
            parameters = new HashMap<String,String>();
        }
        return parameters;
    }

}
