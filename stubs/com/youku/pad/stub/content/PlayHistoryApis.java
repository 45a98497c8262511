// Stand-in for the app's servers: the play-history server (playlog) of the content stand-in.
package com.youku.pad.stub.content;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's plays, kept in the catalogue's "playlog" (uid, v, shid, fid, po, tp, cg, stg,
 * lt in seconds, title, du), one a video: push.json (one play in the query) and batch_push.json (a
 * "data" array of them) keep each play in place of that video's earlier one; get.json lists the
 * first pz newest first, get_show_videolist.json those of the show shid, as "results" in the fields
 * of the app's PlayHistoryInfo; batch_delete.json removes the videos (v) named in "data". Signed out,
 * each path refuses.
 */
final class PlayHistoryApis {
    private static final String[] FIELDS = {"v", "shid", "fid", "po", "tp", "cg", "stg", "lt", "title", "du"};

    static void register(final ContentStandIn s) {
        ContentStandIn.Api playlog = new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                String uid = DownloadApis.owner(), path = p.optString("path");
                if (uid.isEmpty()) {
                    throw new ContentStandIn.ApiError("-1", "no one is signed in");
                }
                if (path.endsWith("/get.json") || path.endsWith("/get_show_videolist.json")) {
                    JSONArray results = new JSONArray();
                    for (JSONObject r : plays(c, uid)) {
                        if (path.endsWith("/get.json") ? results.length() < p.optInt("pz", 20) : r.optString("shid").equals(p.optString("shid"))) {
                            JSONObject[] found = c.episode(r.optString("v"));
                            results.put(new JSONObject().put("videoId", r.optString("v")).put("showId", r.optString("shid"))
                                    .put("folderId", r.optString("fid")).put("point", r.optLong("po")).put("tp", r.optInt("tp"))
                                    .put("category", r.optString("cg")).put("stage", r.optInt("stg")).put("lastUpdate", r.optLong("lt"))
                                    .put("title", found != null ? found[1].optString("title") : r.optString("title"))
                                    .put("duration", found != null ? found[1].optLong("seconds") : r.optLong("du"))
                                    .put("img", s.picture(r.optString("v"))));
                        }
                    }
                    return new JSONObject().put("total", results.length()).put("results", results);
                }
                JSONArray data = p.has("data") ? new JSONArray(p.getString("data")) : new JSONArray().put(p);
                for (int i = 0; i < data.length(); i++) {
                    JSONObject named = data.getJSONObject(i);
                    for (JSONObject r : c.where("playlog", "uid", uid)) {
                        if (r.optString("v").equals(named.optString("v"))) {
                            c.remove("playlog", r);
                        }
                    }
                    if (path.endsWith("push.json")) {
                        JSONObject play = new JSONObject().put("uid", uid);
                        for (String f : FIELDS) {
                            play.put(f, named.opt(f));
                        }
                        c.add("playlog", play.put("lt", named.optLong("lt") > 0 ? named.optLong("lt") : System.currentTimeMillis() / 1000));
                    }
                }
                return new JSONObject().put("status", "success");
            }
        };
        for (String path : new String[]{"get", "get_show_videolist", "push", "batch_push", "batch_delete"}) {
            s.registerHttp("/playlog/open/" + path + ".json", playlog);
        }
    }

    /** The user's plays, newest first (of two in the same second, the later kept). */
    private static List<JSONObject> plays(Catalogue c, String uid) {
        List<JSONObject> plays = c.where("playlog", "uid", uid);
        Collections.reverse(plays);
        plays.sort(Comparator.comparingLong((JSONObject r) -> r.optLong("lt")).reversed());
        return plays;
    }
}
