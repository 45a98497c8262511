/*
 * Adds an item id to the base action, for actions that point at a single item.
 */
package com.youku.pad.home.domain.model.action;

public class ItemAction extends BaseAction {
    public String itemId;
}
