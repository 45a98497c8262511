// Stand-in for the app's servers: the download, favourite and subscription APIs of the content stand-in.
package com.youku.pad.stub.content;

import com.youku.usercenter.passport.api.Passport;
import com.youku.usercenter.passport.result.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers computed from the catalogue for the download engine and the user's lists. The download's
 * play info is the UPS answer (UpsApis), whose segments the loopback listener serves. Favourites and download subscriptions are kept in the catalogue's lists
 * "favourites" and "subscriptions", so that a created entry shows in the next list; a favourite
 * belongs to the user who was signed in when it was made (its uid) and shows to that user alone; a
 * sign-in merge (mtop.youku.feeds.interact) gives this install's favourites to the user. VIP download
 * rights answer unpaid: no rights left, and activate or consume refuse.
 */
final class DownloadApis {

    static void register(final ContentStandIn s) {
        s.register("mtop.youku.leibao.downloadflag.load", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                JSONObject[] found = c.episode(p.optString("id"));
                JSONObject show = found != null ? found[0] : c.find("shows", "showId", p.optString("id"));
                JSONArray videos = new JSONArray();
                JSONArray episodes = show.optJSONArray("episodes");
                for (int i = 0; episodes != null && i < episodes.length(); i++) {
                    JSONObject ep = episodes.getJSONObject(i);
                    if (found == null || found[1] == ep) {
                        // an episode for members downloads for members alone, one with a password not at all
                        String vip = UpsApis.paid(show, ep) ? "1" : "0", password = ep.has("password") ? "1" : "0";
                        videos.put(new JSONObject().put("vid", ep.optString("videoId")).put("title", ep.optString("title"))
                                .put("limit", vip.equals("1") || password.equals("1") ? "1" : "0").put("vipDownloadFlag", vip).put("vipMark", vip)
                                .put("passwordDownloadFlag", password).put("privateDownloadFlag", "0")
                                .put("subScribeDownloadFlag", "0").put("description", ""));
                    }
                }
                return new JSONObject().put("model", new JSONObject().put("hasNext", "false")
                        .put("total", String.valueOf(videos.length())).put("videoList", videos));
            }
        });
        s.register("mtop.tudou.subscribe.service.subscribe.favourite.create", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                String showId = p.optString("showid"), vid = p.optString("vid");
                if (showId.isEmpty() && vid.isEmpty()) {
                    throw new ContentStandIn.ApiError("FAIL_BIZ_PARAM_ERROR", "no show or video");
                }
                if (favourite(c, showId, vid) == null) {
                    c.add("favourites", new JSONObject().put("showId", showId).put("videoId", vid)
                            .put("time", System.currentTimeMillis()).put("uid", owner()));
                }
                return new JSONObject().put("result", true);
            }
        });
        s.register("mtop.tudou.subscribe.service.subscribe.favourite.remove", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                JSONObject f = favourite(c, p.optString("showid"), p.optString("vid"));
                if (f == null) {
                    throw new ContentStandIn.ApiError(ContentStandIn.NOT_FOUND, "not a favourite");
                }
                c.remove("favourites", f);
                return new JSONObject().put("result", true);
            }
        });
        // Merge at sign-in (actionType merge, targetId the user): this install's favourites become the
        // user's, so each one not yet owned takes the uid.
        s.register("mtop.youku.feeds.interact", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                String uid = p.optString("targetId");
                if (!"merge".equals(p.optString("actionType")) || uid.isEmpty()) {
                    throw new ContentStandIn.ApiError("FAIL_BIZ_PARAM_ERROR", "only a merge with a user is known");
                }
                for (JSONObject f : c.list("favourites")) {
                    if (f.optString("uid").isEmpty()) {
                        f.put("uid", uid);
                    }
                }
                return new JSONObject().put("result", true);
            }
        });
        // The list: one module whose components each hold one favourite as itemResult.item {"1": ...}.
        s.register("mtop.tudou.subscribe.service.subscribe.favourite.list", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                List<JSONObject> all = c.where("favourites", "uid", owner());
                int pz = Math.max(1, p.optInt("pz", 50));
                int offset = Math.max(0, p.optInt("offsetShow", 0));
                JSONArray components = new JSONArray();
                for (JSONObject f : all.subList(Math.min(offset, all.size()), Math.min(offset + pz, all.size()))) {
                    components.put(new JSONObject().put("itemResult",
                            new JSONObject().put("item", new JSONObject().put("1", favouriteItem(s, c, f)))));
                }
                return new JSONObject().put("modules", new JSONArray().put(new JSONObject().put("components", components)))
                        .put("hasNext", offset + pz < all.size());
            }
        });
        s.register("mtop.tudou.subscribe.service.subscribe.cache.create", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                JSONObject show = c.find("shows", "showId", p.optString("showId"));
                if (subscription(c, p.optString("showId"), p.optString("stage")) == null) {
                    c.add("subscriptions", new JSONObject().put("showId", show.optString("showId"))
                            .put("stage", p.optString("stage")));
                }
                return new JSONObject().put("result", true);
            }
        });
        s.register("mtop.tudou.subscribe.service.subscribe.cache.cancel", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                for (JSONObject item : items(p)) {
                    JSONObject sub = subscription(c, item.optString("showId"), item.optString("stage"));
                    if (sub != null) {
                        c.remove("subscriptions", sub);
                    }
                }
                return new JSONObject().put("result", true);
            }
        });
        s.register("mtop.tudou.subscribe.service.subscribe.cache.hassub", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                return new JSONObject().put("result", subscription(c, p.optString("showId"), p.optString("stage")) != null);
            }
        });
        s.register("mtop.tudou.subscribe.service.subscribe.cache.list", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                JSONArray result = new JSONArray();
                List<JSONObject> subs = c.list("subscriptions");
                int pz = Math.max(1, p.optInt("pz", subs.size()));
                for (JSONObject sub : subs.subList(0, Math.min(pz, subs.size()))) {
                    JSONObject show = c.find("shows", "showId", sub.optString("showId"));
                    result.put(new JSONObject().put("showId", sub.optString("showId")).put("stage", sub.optString("stage"))
                            .put("title", "第" + sub.optString("stage") + "集").put("showTitle", show.optString("title"))
                            .put("showImgV", s.picture(show.optString("showId"))));
                }
                return new JSONObject().put("result", result);
            }
        });
        // Merge: for each show, its items: status 2 with the episode's vid once the stage is out
        // (the subscription is then delivered and ends), else status 1 with the show's title and cover.
        s.register("mtop.tudou.subscribe.service.subscribe.cache.merge", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                JSONObject answer = new JSONObject();
                for (JSONObject item : items(p)) {
                    String showId = item.optString("showId");
                    List<JSONObject> shows = c.where("shows", "showId", showId);
                    JSONArray episodes = shows.isEmpty() ? null : shows.get(0).optJSONArray("episodes");
                    int stage = item.optInt("stage");
                    JSONObject merged = new JSONObject().put("showId", showId).put("stage", item.optString("stage"))
                            .put("showImgV", s.picture(showId));
                    if (episodes != null && stage >= 1 && stage <= episodes.length()) {
                        JSONObject ep = episodes.getJSONObject(stage - 1);
                        merged.put("status", 2).put("vid", ep.optString("videoId")).put("title", ep.optString("title"));
                        JSONObject delivered = subscription(c, showId, item.optString("stage"));
                        if (delivered != null) {
                            c.remove("subscriptions", delivered);
                        }
                    } else {
                        merged.put("status", 1).put("title", shows.isEmpty() ? "" : shows.get(0).optString("title"));
                    }
                    JSONArray list = answer.optJSONArray(showId);
                    answer.put(showId, (list == null ? new JSONArray() : list).put(merged));
                }
                return answer;
            }
        });
        s.register("mtop.youku.vip.download.legal.query", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                return new JSONObject().put("model", new JSONObject()
                        .put("legalInfos", new JSONObject().put("110001", new JSONObject().put("amount", "0")))
                        .put("qualifications", new JSONArray()));
            }
        });
        ContentStandIn.Api notVip = new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError {
                throw new ContentStandIn.ApiError("FAIL_BIZ_NOT_VIP", "no download rights");
            }
        };
        s.register("mtop.youku.vip.download.legal.activate", notVip);
        s.register("mtop.youku.vip.download.legal.consume", notVip);
    }


    /** Whose favourites a request reads: the signed-in user's uid; signed out, this install's (no uid). */
    static String owner() {
        UserInfo user = Passport.getUserInfo();
        return user == null ? "" : user.mUid;
    }

    static JSONObject favourite(Catalogue c, String showId, String vid) {
        for (JSONObject f : c.where("favourites", "uid", owner())) {
            if (!showId.isEmpty() ? showId.equals(f.optString("showId")) : vid.equals(f.optString("videoId"))) {
                return f;
            }
        }
        return null;
    }

    static JSONObject favouriteItem(ContentStandIn s, Catalogue c, JSONObject f) throws JSONException {
        String showId = f.optString("showId"), vid = f.optString("videoId");
        JSONObject[] found = c.episode(vid);
        List<JSONObject> shows = c.where("shows", "showId", showId);
        JSONObject show = !shows.isEmpty() ? shows.get(0) : found != null ? found[0] : new JSONObject();
        if (vid.isEmpty() && show.optJSONArray("episodes") != null && show.optJSONArray("episodes").length() > 0) {
            vid = show.optJSONArray("episodes").getJSONObject(0).optString("videoId");
        }
        return new JSONObject().put("showId", show.optString("showId", showId)).put("videoId", vid)
                .put("title", show.optString("title", found != null ? found[1].optString("title") : ""))
                .put("subTitle", show.optString("subtitle")).put("thirdTitle", show.optString("genre"))
                .put("img", s.picture(show.optString("showId", vid))).put("updatePoint", false);
    }

    /** Whether the user keeps the show or the video among the favourites (the detail answer's flag). */
    static boolean isFavourite(Catalogue c, String showId, String vid) {
        for (JSONObject f : c.where("favourites", "uid", owner())) {
            if (!showId.isEmpty() && showId.equals(f.optString("showId")) || !vid.isEmpty() && vid.equals(f.optString("videoId"))) {
                return true;
            }
        }
        return false;
    }

    static JSONObject subscription(Catalogue c, String showId, String stage) {
        for (JSONObject sub : c.list("subscriptions")) {
            if (sub.optString("showId").equals(showId) && sub.optString("stage").equals(stage)) {
                return sub;
            }
        }
        return null;
    }

    /** The items of a cancel or merge: the "items" JSON array, or the one showId and stage. */
    static List<JSONObject> items(JSONObject p) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        String items = p.optString("items");
        if (!items.isEmpty()) {
            JSONArray a = new JSONArray(items);
            for (int i = 0; i < a.length(); i++) {
                out.add(a.getJSONObject(i));
            }
        } else {
            out.add(new JSONObject().put("showId", p.optString("showId")).put("stage", p.optString("stage")));
        }
        return out;
    }
}
