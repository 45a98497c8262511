/*
 * Parsed tab response: the channel list, or failed set when unusable.
 */
package com.youku.pad.home.bizs.basehome.model;

import java.util.List;

public class HomeTabsData {
    public boolean failed;
    public List<ChannelInfo> channels;

}
