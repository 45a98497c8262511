// Stand-in for the app's servers: the phone detail page's data (video detail, episodes, comments, series card, pre-cache list).
package com.youku.pad.stub.content;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mtop.youku.haixing.common.episodes.get (id: a video id or show id): the show's episodes as the
 * series card lists them, in order, each with its stage. mtop.youku.leibao.predownflag.load (id: a
 * show id): the next stage of a show of several episodes, which is not out yet, with preDownFlag:
 * it may be cached ahead (the app keeps the download subscriptions, see DownloadApis,
 * subscribe.cache.*).
 * The phone detail page's HTTP paths: /detail/layout (id: a video or show id) the video's detail (tag_type: its old category name),
 * /shows/series (id, pg, pz) and /albums/SHOW_ID/videos/v3 (pg, pz) a page of its show's episodes
 * with hasNext (/shows/series/desc the same, with each episode's desc),
 * /shows/next (showid, vid) the episode after vid ("" after the last), /videos/related (id, type) the
 * video's related videos for the video cards and its channel's other shows for the others, /videos/points
 * (vid) where the episode's opening credits end and its ending credits begin, /comments/captcha (and the phone
 * sign-in's /user/captcha) a session
 * and a plain picture (no check is rebuilt), /comments (vid, pg) the video's comments, newest
 * last, and /comments/add (vid, content) adds one (400 for an empty text).
 */
final class PhoneDetailApis {
    private PhoneDetailApis() {
    }

    static void register(final ContentStandIn s) {
        s.register("mtop.youku.haixing.common.episodes.get", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                String id = p.optString("id");
                JSONObject show = c.episode(id) != null ? c.episode(id)[0] : c.find("shows", "showId", id);
                List<JSONObject> episodes = PadPlayerApis.episodes(show);
                JSONArray items = new JSONArray();
                for (int i = 0; i < episodes.size(); i++) {
                    JSONObject e = episodes.get(i);
                    items.put(new JSONObject().put("videoid", e.optString("videoId")).put("title", e.optString("title"))
                            .put("img", s.picture(e.optString("videoId"))).put("stage", String.valueOf(i + 1))
                            .put("subtitle", show.optString("title")));
                }
                return new JSONObject().put("totalEpisode", episodes.size()).put("order", "1").put("items", items);
            }
        });
        s.registerHttp("/detail/layout", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                JSONObject[] found = found(c, p.optString("id"));
                JSONObject show = found[0], ep = found[1];
                JSONArray performers = new JSONArray();
                JSONArray directors = new JSONArray();
                for (JSONObject person : PadPlayerApis.people(c, show)) {
                    (person.optString("role").contains("导演") ? directors : performers).put(person.optString("name"));
                }
                int episodes = PadPlayerApis.episodes(show).size();
                JSONObject detail = new JSONObject().put("videoid", ep.optString("videoId")).put("showid", show.optString("showId"))
                        .put("title", episodes == 1 ? show.optString("title") : show.optString("title") + " " + ep.optString("title"))
                        .put("desc", show.optString("desc")).put("episode_total", episodes).put("completed", 1)
                        .put("tag_type", OpenApis.category(c, show))
                        .put("total_comment", c.where("comments", "videoId", ep.optString("videoId")).size())
                        .put("total_fav", c.where("favourites", "showId", show.optString("showId")).size())
                        .put("total_vv", PhoneApis.views(show))
                        .put("img_default", s.picture(ep.optString("videoId"))).put("reputation", show.optDouble("score", 0))
                        .put("douban_rating", show.optDouble("score", 0)).put("limit", 0).put("showlength", ep.optInt("seconds"))
                        .put("director", directors).put("performer", performers).put("area", new JSONArray().put("中国"))
                        .put("genre", new JSONArray().put(show.optString("genre")));
                return new JSONObject().put("status", "success").put("detail", detail);
            }
        });
        ContentStandIn.Api episodePage = new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                String id = p.has("id") ? p.optString("id") : p.optString("path").split("/")[2];
                List<JSONObject> episodes = PadPlayerApis.episodes(found(c, id)[0]);
                int pz = Math.max(1, p.optInt("pz", 30));
                int from = Math.max(0, (p.optInt("pg", 1) - 1) * pz);
                JSONArray results = new JSONArray();
                for (int i = from; i < Math.min(from + pz, episodes.size()); i++) {
                    JSONObject e = episodes.get(i);
                    results.put(new JSONObject().put("videoid", e.optString("videoId")).put("title", e.optString("title"))
                            .put("img", s.picture(e.optString("videoId")))
                            .put("show_videoseq", i + 1).put("show_videostage", String.valueOf(i + 1))
                            .put("is_new", i == episodes.size() - 1 && episodes.size() > 1).put("limit", 0).put("desc", e.optString("desc")));
                }
                return new JSONObject().put("status", "success").put("total", episodes.size()).put("results", results)
                        .put("hasNext", from + pz < episodes.size());
            }
        };
        s.registerHttp("/shows/series", episodePage);
        s.registerHttp("/shows/series/desc", episodePage);
        s.registerHttp("/albums/", episodePage);
        s.registerHttp("/shows/next", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                List<JSONObject> episodes = PadPlayerApis.episodes(c.find("shows", "showId", p.optString("showid")));
                JSONObject next = new JSONObject().put("next_videoid", "").put("next_title", "");
                for (int i = 0; i + 1 < episodes.size(); i++) {
                    if (episodes.get(i).optString("videoId").equals(p.optString("vid"))) {
                        next.put("next_videoid", episodes.get(i + 1).optString("videoId")).put("next_title", episodes.get(i + 1).optString("title"));
                    }
                }
                return new JSONObject().put("status", "success").put("result", next);
            }
        });
        s.registerHttp("/videos/related", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                JSONObject[] found = found(c, p.optString("id"));
                JSONObject show = found[0];
                JSONArray results = new JSONArray();
                if (VIDEO_CARDS.contains(p.optString("type"))) {
                    for (JSONObject other : OpenApis.related(c, found[1].optString("videoId"), false)) {
                        results.put(new JSONObject().put("videoid", other.optString("videoId"))
                                .put("title", other.getJSONObject("show").optString("title") + " " + other.optString("title")));
                    }
                } else {
                    for (JSONObject other : c.where("shows", "channelId", show.optString("channelId"))) {
                        if (other != show) {
                            results.put(new JSONObject().put("showid", other.optString("showId")).put("showname", other.optString("title")));
                        }
                    }
                }
                return new JSONObject().put("status", "success").put("results", results);
            }
        });
        s.registerHttp("/videos/points", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                JSONObject ep = found(c, p.optString("vid"))[1];
                JSONArray results = new JSONArray();
                if (ep.has("head")) {
                    results.put(new JSONObject().put("title", "正片开始").put("start", ep.optInt("head") / 1000));
                }
                if (ep.has("tail")) {
                    results.put(new JSONObject().put("title", "片尾").put("start", ep.optInt("tail") / 1000));
                }
                return new JSONObject().put("status", "success").put("results", results);
            }
        });
        ContentStandIn.Api captcha = new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                // no check is rebuilt: a session and a plain picture; a comment is taken with any code
                String session = "captcha" + System.nanoTime();
                try {
                    return new JSONObject().put("results", new JSONObject().put("sessionid", session)
                            .put("img_base64", java.util.Base64.getEncoder().encodeToString(LoopbackServer.placeholder(session))));
                } catch (java.io.IOException e) {
                    throw new JSONException(e.toString());
                }
            }
        };
        s.registerHttp("/comments/captcha", captcha);
        s.registerHttp("/user/captcha", captcha);
        s.registerHttp("/comments/add", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                String vid = p.optString("vid"), text = p.optString("content").trim();
                JSONObject show = found(c, vid)[0];
                if (text.isEmpty()) {
                    throw new ContentStandIn.ApiError("EMPTY_CONTENT", "the comment is empty");
                }
                c.add("comments", new JSONObject().put("commentId", "c" + System.nanoTime()).put("videoId", vid)
                        .put("showId", show.optString("showId")).put("user", "我").put("text", text)
                        .put("time", System.currentTimeMillis()).put("likes", 0));
                return new JSONObject().put("status", "success");
            }
        });
        s.registerHttp("/comments", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                List<JSONObject> all = c.where("comments", "videoId", p.optString("vid"));
                JSONArray results = new JSONArray();
                for (JSONObject comment : ContentStandIn.page(all, p.optInt("pg", 1), p.optInt("pz", 30))) {
                    results.put(new JSONObject().put("id", comment.optString("commentId")).put("vid", comment.optString("videoId"))
                            .put("name", comment.optString("user")).put("content", comment.optString("text"))
                            .put("create_at", comment.optLong("time"))
                            .put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(comment.optLong("time")))));
                }
                return new JSONObject().put("status", "success").put("total", all.size()).put("results", results);
            }
        });
        s.register("mtop.youku.leibao.predownflag.load", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                JSONObject show = c.find("shows", "showId", p.optString("id"));
                int out = PadPlayerApis.episodes(show).size();
                JSONArray videos = new JSONArray();
                if (out > 1) {
                    String stage = String.valueOf(out + 1);
                    videos.put(new JSONObject().put("showId", show.optString("showId")).put("showName", show.optString("title"))
                            .put("stage", stage).put("title", "第" + stage + "集").put("thumb", s.picture(show.optString("showId")))
                            .put("type", "正片").put("category", show.optString("genre")).put("releaseDate", "").put("playVV", "0")
                            .put("preDownFlag", true));
                }
                return new JSONObject().put("model", new JSONObject().put("preDownFlagTitle", "预缓存")
                        .put("total", String.valueOf(videos.length()))
                        .put("updateNotice", videos.length() == 0 ? "" : "下一集上线后自动缓存").put("videoList", videos));
            }
        });
    }

    /** The detail cards whose related items are videos (the others list shows). */
    private static final List<String> VIDEO_CARDS = java.util.Arrays.asList("404", "309", "406", "405");

    /** The show and episode of a video id, or a show id's first episode. */
    private static JSONObject[] found(Catalogue c, String id) throws ContentStandIn.ApiError {
        JSONObject[] found = c.episode(id);
        if (found != null) {
            return found;
        }
        JSONObject show = c.find("shows", "showId", id);
        return new JSONObject[]{show, PadPlayerApis.episode(show, "")};
    }
}
