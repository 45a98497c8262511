package com.youku.detail.util;

import com.youku.detail.vo.Pit;
import com.youku.phone.detail.cms.dto.ActionDTO;

/**
 * Turns the action of a detail-page item into what a tap on its slot opens.
 */
public class DetailActionUtils {

    /** The slot's action with the action's text as its title; null when the item has none. */
    public static Pit.ActionInfo buildActionInfo(ActionDTO action) {
        if (action == null) {
            return null;
        }
        Pit.ActionInfo info = new Pit.ActionInfo();
        info.title = action.getText();
        return info;
    }
}
