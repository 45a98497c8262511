package com.youku.runtimepermission;

import android.content.pm.PackageManager;
import android.support.v4.util.ArrayMap;

/* package */ class GrantResultsHelper {
    /**
     * One result per permission, in the given order: the state in the map, or GRANTED when the
     * permission is not in the map.
     */
    static int[] toGrantResults(ArrayMap<String, Integer> states, String[] permissions) {
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            Integer state = states == null ? null : states.get(permissions[i]);
            results[i] = state == null ? PackageManager.PERMISSION_GRANTED : state;
        }
        return results;
    }
}
