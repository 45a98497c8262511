/*
 * Adds an on/off flag to the base action, which starts false until it is set.
 */
package com.youku.pad.home.domain.model.action;

public class ToggleAction extends BaseAction {
    public boolean enabled = false;
}
