// Stand-in for the ad server: answers the player's ad requests from the catalogue's "ads".
package com.youku.pad.stub.content;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET /adv, /adv/m, /adv/sd with p (the ad position) and v (the video): the catalogue's ads of
 * that position's type as an ad answer {P, REQID, VAL: [ad...]}, each ad under the names that
 * the app's ad model reads (RS, RST, AL, AT, TI, CU, CUF, CUU, IE, VID, SUS, SUE, CUM, ...).
 * GET /adv/startpage: the catalogue's start-page ads (type startpage) as the welcome screen reads them,
 * {adv_page: {VAL: [ad...]}}, or no adv_page when there is none. GET /dot: no scene points.
 * GET /ad/ID: the ad's landing page. GET /adtrack: a tracking hit.
 * A catalogue ad: {adId, type (preroll, midroll, postroll, pause, corner, scene, custom,
 * bottom, startpage), title, seconds, clickUrl, optional cuf (how a click is forwarded, default 10: the
 * landing page), optional deepLink (cuf 12: the app link tried first, the landing page after) and
 * optional shows (the shows whose videos get it; without it, every video)}.
 */
final class AdApis {
    private static final String[] POSITION_TYPES = {
        "7", "preroll", "8", "midroll", "9", "postroll", "10", "pause", "11", "corner",
        "23", "scene", "24", "custom", "25", "bottom"};

    private AdApis() {
    }

    static void register(final ContentStandIn s) {
        ContentStandIn.Api adv = new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject params, Catalogue catalogue) throws JSONException {
                return adv(catalogue, params.optString("p", "7"), params.optString("v"));
            }
        };
        s.registerHttp("/adv", adv);
        s.registerHttp("/adv/", adv);
        s.registerHttp("/adv/startpage", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject params, Catalogue catalogue) throws JSONException {
                JSONArray val = new JSONArray();
                for (JSONObject ad : catalogue.where("ads", "type", "startpage")) {
                    val.put(toAdv(ad, "", "", ContentStandIn.host()));
                }
                return val.length() == 0 ? new JSONObject() : new JSONObject().put("adv_page", new JSONObject().put("VAL", val));
            }
        });
        s.registerHttp("/dot", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject params, Catalogue catalogue) throws JSONException {
                return new JSONObject().put("ITEM", new JSONArray());
            }
        });
        s.registerHttp("/ad/", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject params, Catalogue catalogue) throws ContentStandIn.ApiError, JSONException {
                String id = params.getString("path").substring("/ad/".length());
                return catalogue.find("ads", "adId", id);
            }
        });
        s.registerHttp("/adtrack", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject params, Catalogue catalogue) throws JSONException {
                params.remove("method");
                catalogue.add("adTracks", params);
                return new JSONObject().put("ok", true);
            }
        });
    }

    /**
     * The ads of that position for the video: {P, REQID, VAL}, as /adv answers them and as the play
     * info carries its pre-roll ("ad"). An ad with "shows" is for those shows' videos alone.
     */
    static JSONObject adv(Catalogue catalogue, String p, String vid) throws JSONException {
        String host = ContentStandIn.host();
        JSONObject[] found = catalogue.episode(vid);
        JSONArray val = new JSONArray();
        for (JSONObject ad : catalogue.where("ads", "type", typeOf(p))) {
            JSONArray shows = ad.optJSONArray("shows");
            boolean forVideo = shows == null;
            for (int i = 0; shows != null && found != null && i < shows.length(); i++) {
                forVideo |= shows.optString(i).equals(found[0].optString("showId"));
            }
            if (forVideo) {
                val.put(toAdv(ad, p, vid, host));
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("P", p);
        answer.put("REQID", "req-" + p + "-" + vid + "-" + System.currentTimeMillis());
        answer.put("VAL", val);
        return answer;
    }

    private static String typeOf(String position) {
        for (int i = 0; i < POSITION_TYPES.length; i += 2) {
            if (POSITION_TYPES[i].equals(position)) {
                return POSITION_TYPES[i + 1];
            }
        }
        return "";
    }

    private static JSONObject toAdv(JSONObject ad, String p, String vid, String host) throws JSONException {
        String id = ad.getString("adId");
        boolean video = ad.optInt("seconds") > 0;
        String click = host + ad.optString("clickUrl", "/ad/" + id);
        JSONObject adv = new JSONObject();
        adv.put("IE", id);
        // the ad type: 76 is a pre-roll picture (the player shows it before the video), else the position
        adv.put("AT", !video && "7".equals(p) ? "76" : p);
        adv.put("IMPID", id + "-" + vid);
        adv.put("VID", video ? id : "");
        adv.put("RST", video ? "video" : "img");
        adv.put("RS", video ? host + "/ad/" + id + ".mp4" : host + "/pic/" + id + ".png");
        adv.put("AL", ad.optInt("seconds"));
        adv.put("TI", ad.optString("title"));
        adv.put("CUF", ad.optInt("cuf", 10));
        adv.put("CU", click);
        adv.put("CUU", ad.has("deepLink") ? ad.getString("deepLink") : click);
        adv.put("SUS", track(host, id, "sus", 1));
        adv.put("SUE", track(host, id, "sue", 0));
        adv.put("CUM", track(host, id, "cum", 1));
        return adv;
    }

    /** One tracking URL; sdk 1 goes to the MMA monitor, 0 is sent as a plain HTTP hit. */
    private static JSONArray track(String host, String id, String type, int sdk) throws JSONException {
        JSONObject stat = new JSONObject();
        stat.put("U", host + "/adtrack?ad=" + id + "&t=" + type);
        stat.put("SDK", sdk);
        return new JSONArray().put(stat);
    }
}
