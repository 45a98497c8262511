/*
 * Holds an icon URL and a label together with the action to run when the link is used.
 */
package com.youku.pad.home.domain.model;

import com.youku.pad.home.domain.model.action.BaseAction;

public class ActionLink {
    public String iconUrl;
    public String label;
    public BaseAction mActionVO;
}
