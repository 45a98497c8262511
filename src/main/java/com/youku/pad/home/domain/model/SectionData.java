/*
 * Holds one section's title, card type, more flag, footer and view state, together with the raw
 * card and item JSON arrays. The card type defaults to "scg_detail_item_card" until it is set.
 */
package com.youku.pad.home.domain.model;

import com.youku.pad.widget.StateView;

import org.json.JSONArray;

public class SectionData {
    public String title;
    public String cardType = "scg_detail_item_card";
    public boolean mHasMore;
    public String footer;
    public StateView.State state;

    public JSONArray cardsArray;
    public JSONArray itemsArray;
}
