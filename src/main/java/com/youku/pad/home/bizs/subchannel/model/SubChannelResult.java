/*
 * Carries one sub-channel page load as plain public fields. The fragment reads only cards and
 * title from it.
 */
package com.youku.pad.home.bizs.subchannel.model;

import com.youku.pad.widget.StateView;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubChannelResult {
    public JSONArray cards;
    public JSONArray extraArray;
    public boolean hasMore;
    public JSONObject headerJson;
    public boolean isFirstPage;
    public StateView.State state;
    public String title;
    public JSONObject footerJson;
}
