/*
 * Extends the base action with an item type string and a raw JSON object, so extra data can ride
 * along without being parsed.
 */
package com.youku.pad.home.domain.model;

import com.youku.pad.home.domain.model.action.BaseAction;

import org.json.JSONObject;

public class JsonAction extends BaseAction {
    public String itemType;
    public JSONObject extraJson;
}
