/*
 * Holds a text string and a height together with the action that belongs to the card.
 */
package com.youku.pad.home.domain.model;

import com.youku.pad.home.domain.model.action.BaseAction;

public class ItemCard {
    public BaseAction mActionVO;
    public String mText;
    public int mHeight;
}
