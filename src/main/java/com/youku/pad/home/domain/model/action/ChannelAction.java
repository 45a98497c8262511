/*
 * Adds a channel key and the title of the parent channel to the base action.
 */
package com.youku.pad.home.domain.model.action;

public class ChannelAction extends BaseAction {
    public String channelKey;
    public String mParentChannelTitle;
}
