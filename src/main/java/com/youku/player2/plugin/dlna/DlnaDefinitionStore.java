/*
 * Stores two projection definition strings in the forever shared preferences, one for the chosen
 * definition and one for the current one, each under its own key. A getter returns an empty string
 * when its key was never set.
 */
package com.youku.player2.plugin.dlna;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.yunos.tvhelper.utils.sharedpreference.SpMgr;

public class DlnaDefinitionStore {
    public static String getProjDefinition() {
        return SpMgr.getInst().foreverSp().getString("proj_definition", "");
    }

    public static void setProjDefinition(String definition) {
        // Strings that fail StrUtil.isValidStr are never written, and an equal value is not
        // rewritten, so an invalid value cannot replace a stored one. apply() commits the change
        // asynchronously.
        if (StrUtil.isValidStr(definition)) {
            if (!definition.equals(getProjDefinition())) {
                SpMgr.getInst().foreverSp().edit().putString("proj_definition", definition).apply();
            }
        }
    }

    public static String getProjCurrentDefinition() {
        return SpMgr.getInst().foreverSp().getString("proj_current_definition", "");
    }

    public static void setProjCurrentDefinition(String definition) {
        if (StrUtil.isValidStr(definition)) {
            if (!definition.equals(getProjCurrentDefinition())) {
                SpMgr.getInst().foreverSp().edit().putString("proj_current_definition", definition).apply();
            }
        }
    }
}
