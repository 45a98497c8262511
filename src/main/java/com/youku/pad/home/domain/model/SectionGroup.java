/*
 * Holds a titled group of option items, the raw JSON array those items relate to, and the group's
 * view state.
 */
package com.youku.pad.home.domain.model;

import com.youku.pad.widget.StateView;

import java.util.List;

import org.json.JSONArray;

public class SectionGroup {
    public String title;
    public List<OptionItem> items;
    public JSONArray mJSONArray;
    public StateView.State state;
}
