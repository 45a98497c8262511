/*
 * Holds a text string together with the action that goes with it.
 */
package com.youku.pad.home.domain.model;

import com.youku.pad.home.domain.model.action.BaseAction;

public class TextLink {
    public String mText;
    public BaseAction mActionVO;
}
