/*
 * Gives every YoukuJSBridge method a do-nothing default that returns "{}", the text of an empty
 * JSON object. A subclass overrides only the calls it supports, and every other call still answers
 * the page with valid JSON. It also offers parseJson so subclasses share one way of turning a raw
 * parameter string into a JSONObject.
 */
package com.youku.interaction.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridgeBase implements YoukuJSBridge {

    @Override
    public String loadUrl(String url) {
        return "{}";
    }

    @Override
    public String showLoginView(String param) {
        return "{}";
    }

    @Override
    public String showShareView(String param) {
        return "{}";
    }

    @Override
    public String doPay(String param) {
        return "{}";
    }

    @Override
    public String notifyVipChanged(String param) {
        return "{}";
    }

    @Override
    public String checkAPK(String param) {
        return "{}";
    }


    @Override
    public String showOrderWithSKU(String param) {
        return "{}";
    }

    @Override
    public String addCollectionVideo(String param) {
        return "{}";
    }

    @Override
    public String showUploadVideoPage(String param) {
        return "{}";
    }

    /**
     * Malformed input yields an empty JSONObject instead of an exception, so callers can read with
     * opt* methods and get their defaults. For example, parseJson("oops").optString("topic", "")
     * returns "".
     */
    protected JSONObject parseJson(String arg) {
        JSONObject json;
        try {
            json = new JSONObject(arg);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        return json;
    }

    @Override
    public String showTaoKeOrderWithSKU(String param) {
        return "{}";
    }

    @Override
    public String addItem2Cart(String param) {
        return "{}";
    }

    @Override
    public String addTaoKeItem2Cart(String param) {
        return "{}";
    }

    @Override
    public String getAliCoupon(String param) {
        return "{}";
    }

    @Override
    public String oneKeyAddCart(String param) {
        return "{}";
    }

    @Override
    public String closeActivity(String param) {
        return "{}";
    }

    @Override
    public String setShareInfo(String param) {

        return "{}";
    }

    @Override
    public String setTitleBar(String param) {

        return "{}";
    }

    @Override
    public String getGeolocation(String param) {
        return "{}";
    }

    /**
     * Like the other stubs, this ignores its parameter, so a page calling it gets "{}" and nothing
     * else happens.
     */
    @Override
    public String startDiagnose(String param) {
        return "{}";
    }

}
