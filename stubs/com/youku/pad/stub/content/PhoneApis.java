// Stand-in for the app's servers: the phone screens' APIs (collections, episode feeds, live subscriptions, search middle page, task reports).
package com.youku.pad.stub.content;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Episode feeds list a show's episodes (by show_id, or by the show that holds video_id), in
 * stages of STAGE_SIZE; live subscriptions are kept per live_id for this run; task reports are
 * counted per action. /user/tags: the channels, a tag per genre, and the user's own tags (userTags, added
 * by /user/tags/add with tag: code -6 when already there, -5 beyond MAX_TAGS; /user/tags/delete with tid);
 * /user/channels/add and /delete (cid) keep the favourite channels in userChannels.
 */
final class PhoneApis {
    static final int STAGE_SIZE = 10;

    private static final Set<String> subscribed = new HashSet<>();
    private static final JSONObject reported = new JSONObject();

    static final int SEARCH_PAGE = 30;
    static final int CHANNEL_PAGE = 30;
    /** The user's own tags: one more is refused as too many. */
    static final int MAX_TAGS = 10;

    /** A tag as the channel sort page reads it. */
    private static JSONObject tag(String tid, String title, int channelId) throws JSONException {
        return new JSONObject().put("tid", tid).put("title", title).put("type", 0).put("channelId", channelId);
    }

    /** The shows of a channel; the featured channel (or an unknown id) holds every show. */
    static List<JSONObject> channelShows(Catalogue c, String cid) {
        List<JSONObject> shows = c.where("shows", "channelId", cid);
        return shows.isEmpty() ? c.list("shows") : shows;
    }

    /** A show as the phone screens' VideoInfo: its first episode plays. */
    static JSONObject videoInfo(ContentStandIn s, JSONObject show) throws JSONException {
        JSONArray episodes = show.optJSONArray("episodes");
        String vid = episodes != null && episodes.length() > 0 ? episodes.optJSONObject(0).optString("videoId") : "";
        return new JSONObject().put("vid", vid).put("showid", show.optString("showId")).put("title", show.optString("title"))
                .put("imageURL", s.picture(show.optString("showId"))).put("imageVUrl", s.picture(show.optString("showId")))
                .put("stripe_middle", show.optString("subtitle")).put("stripe_bottom", String.valueOf(show.optDouble("score", 0)))
                .put("rating", show.optDouble("score", 0));
    }

    /** A show as a home page tile: a video tile (type 1) that opens its first episode. */
    static JSONObject homeBean(ContentStandIn s, JSONObject show) throws JSONException {
        JSONObject v = videoInfo(s, show);
        return new JSONObject().put("img", new JSONArray().put(v.optString("imageURL")))
                .put("title", new JSONArray().put(show.optString("title"))).put("tid", new JSONArray().put(v.optString("vid")))
                .put("remark", new JSONArray().put(show.optString("subtitle"))).put("type", new JSONArray().put(1))
                .put("img_size", 1);
    }

    static void register(final ContentStandIn s) {
        ContentStandIn.Api channelVideos = new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                List<JSONObject> shows = filtered(channelShows(c, p.has("cid") ? p.optString("cid") : p.optString("tid")),
                        p.optString("filter"));
                if ("1".equals(p.optString("ob"))) {
                    shows = SearchApis.byDescending(shows, "year");
                } else if ("2".equals(p.optString("ob"))) {
                    shows = SearchApis.byScore(shows);
                }
                int pg = Math.max(1, p.optInt("pg", 1));
                JSONArray results = new JSONArray();
                for (JSONObject show : ContentStandIn.page(shows, pg, CHANNEL_PAGE)) {
                    results.put(videoInfo(s, show));
                }
                return new JSONObject().put("total", shows.size()).put("results", results);
            }
        };
        s.registerHttp("/channels/videos", channelVideos);
        s.registerHttp("/channels/recommend", channelVideos);
        s.registerHttp("/channels/filters", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                List<JSONObject> shows = channelShows(c, p.optString("cid"));
                JSONArray filter = new JSONArray();
                for (String[] row : FILTER_ROWS) {
                    JSONArray items = new JSONArray().put(new JSONObject().put("title", "全部").put("value", ""));
                    for (String value : new TreeSet<>(values(shows, row[1]))) {
                        items.put(new JSONObject().put("title", value).put("value", value));
                    }
                    filter.put(new JSONObject().put("title", row[0]).put("cat", row[1]).put("items", items));
                }
                JSONArray sort = new JSONArray().put(new JSONObject().put("title", "最新").put("value", "1"))
                        .put(new JSONObject().put("title", "最热").put("value", "2"));
                return new JSONObject().put("filter", filter).put("sort", sort);
            }
        });
        s.registerHttp("/rank/categories", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                JSONArray results = new JSONArray();
                for (JSONObject ch : c.list("channels")) {
                    if (ch.has("cateId")) {
                        results.put(new JSONObject().put("cid", ch.optString("cateId")).put("title", ch.optString("title")));
                    }
                }
                return new JSONObject().put("results", results);
            }
        });
        s.registerHttp("/rank/videos", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                List<JSONObject> ranked = SearchApis.byScore(c.where("shows", "channelId", channelOfCate(c, p.optString("cid"))));
                ranked = ranked.subList(0, Math.min(ranked.size(), Math.max(1, p.optInt("pz", 50))));
                JSONArray results = new JSONArray();
                for (int i = 0; i < ranked.size(); i++) {
                    JSONObject show = ranked.get(i);
                    results.put(new JSONObject().put("name", show.optString("title")).put("type", show.optString("genre"))
                            .put("rank", String.valueOf(i + 1)).put("index", i + 1).put("trend", 0)
                            .put("show_thumburl", s.picture(show.optString("showId"))).put("total_vv", views(show))
                            .put("tid", videoInfo(s, show).optString("vid")));
                }
                return new JSONObject().put("total_count", results.length()).put("results", results);
            }
        });
        s.registerHttp("/user/favorites", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                List<JSONObject> all = c.where("favourites", "uid", DownloadApis.owner());
                Collections.reverse(all);
                JSONArray results = new JSONArray();
                for (JSONObject f : ContentStandIn.page(all, Math.max(1, p.optInt("pg", 1)), Math.max(1, p.optInt("pz", 30)))) {
                    JSONObject item = DownloadApis.favouriteItem(s, c, f);
                    results.put(new JSONObject().put("vid", item.optString("videoId")).put("showid", item.optString("showId"))
                            .put("title", item.optString("title")).put("imageURL", item.optString("img"))
                            .put("stripe_middle", item.optString("subTitle")));
                }
                return new JSONObject().put("total", all.size()).put("results", results);
            }
        });
        s.registerHttp("/user/favorites/add", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                String vid = p.optString("vid");
                JSONObject[] found = c.episode(vid);
                if (found == null) {
                    throw new ContentStandIn.ApiError(ContentStandIn.NOT_FOUND, "no video " + vid);
                }
                if (DownloadApis.favourite(c, "", vid) == null) {
                    c.add("favourites", new JSONObject().put("showId", found[0].optString("showId")).put("videoId", vid)
                            .put("time", System.currentTimeMillis()).put("uid", DownloadApis.owner()));
                }
                return new JSONObject().put("status", "success");
            }
        });
        s.registerHttp("/user/favorites/delete", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                JSONObject f = DownloadApis.favourite(c, "", p.optString("vid"));
                if (f == null) {
                    throw new ContentStandIn.ApiError(ContentStandIn.NOT_FOUND, "not a favourite");
                }
                c.remove("favourites", f);
                return new JSONObject().put("status", "success");
            }
        });
        s.registerHttp("/app/init", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                // the update check (com.taobao.update) offers none, so neither does the init answer
                return new JSONObject().put("status", "success").put("area_code", 86).put("soft_decoder", true);
            }
        });
        s.registerHttp("/push/settings", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                c.add("pushSettings", new JSONObject().put("type", p.optInt("type")).put("state", p.optString("state")));
                return new JSONObject().put("status", "success");
            }
        });
        s.registerHttp("/push/feedback", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                c.add("pushFeedback", new JSONObject().put("mid", p.optString("mid")).put("action", p.optString("action")));
                return new JSONObject().put("status", "success");
            }
        });
        s.registerHttp("/user/tags", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                JSONArray channels = new JSONArray();
                for (JSONObject ch : c.list("channels")) {
                    channels.put(new JSONObject().put("title", ch.optString("title")).put("cid", ch.optString("channelId"))
                            .put("icon", s.picture("channel" + ch.optString("channelId"))).put("url", "").put("type", 0));
                }
                JSONArray recommended = new JSONArray();
                Set<String> genres = new TreeSet<>();
                for (JSONObject show : c.list("shows")) {
                    if (genres.add(show.optString("genre"))) {
                        recommended.put(tag(show.optString("genre"), show.optString("genre"), show.optInt("channelId")));
                    }
                }
                JSONArray mine = new JSONArray();
                for (JSONObject t : c.list("userTags")) {
                    mine.put(tag(t.optString("tid"), t.optString("title"), 0));
                }
                return new JSONObject().put("status", "success")
                        .put("channels", new JSONObject().put("title", "频道").put("channels", channels))
                        .put("recommand", new JSONObject().put("title", "推荐标签").put("tags", recommended))
                        .put("tags", new JSONObject().put("title", "我的标签").put("tags", mine));
            }
        });
        s.registerHttp("/user/tags/add", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                String title = p.optString("tag").trim();
                if (title.isEmpty()) {
                    throw new ContentStandIn.ApiError("EMPTY_TAG", "the tag is empty");
                }
                if (!c.where("userTags", "title", title).isEmpty()) {
                    return new JSONObject().put("status", "failed").put("code", -6); // already added
                }
                if (c.list("userTags").size() >= MAX_TAGS) {
                    return new JSONObject().put("status", "failed").put("code", -5); // too many
                }
                c.add("userTags", new JSONObject().put("tid", "t" + System.nanoTime()).put("title", title));
                return new JSONObject().put("status", "success");
            }
        });
        s.registerHttp("/user/tags/delete", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                c.remove("userTags", c.find("userTags", "tid", p.optString("tid")));
                return new JSONObject().put("status", "success");
            }
        });
        s.registerHttp("/user/channels/add", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                c.find("channels", "channelId", p.optString("cid"));
                if (c.where("userChannels", "cid", p.optString("cid")).isEmpty()) {
                    c.add("userChannels", new JSONObject().put("cid", p.optString("cid")));
                }
                return new JSONObject().put("status", "success");
            }
        });
        s.registerHttp("/user/channels/delete", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                c.remove("userChannels", c.find("userChannels", "cid", p.optString("cid")));
                return new JSONObject().put("status", "success");
            }
        });
        s.registerHttp("/home/recommend", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                JSONArray groups = new JSONArray();
                for (JSONObject ch : c.list("channels")) {
                    if (ch.optBoolean("featured")) {
                        continue;
                    }
                    JSONArray cell = new JSONArray();
                    for (JSONObject show : channelShows(c, ch.optString("channelId"))) {
                        cell.put(homeBean(s, show));
                    }
                    if (cell.length() == 3) {
                        // a row of three leads with a wide tile
                        cell.getJSONObject(0).put("img_size", 2);
                    }
                    groups.put(new JSONObject().put("cid", ch.optString("channelId")).put("group", ch.optString("title"))
                            .put("cells", new JSONArray().put(cell)));
                }
                // the home page's tab titles: channels, home, mine
                return new JSONObject().put("status", "success").put("nav", new JSONObject().put("results", new JSONArray(c.list("homeNav"))))
                        .put("results", groups);
            }
        });
        s.registerHttp("/home/like", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                JSONArray results = new JSONArray();
                for (JSONObject show : SearchApis.byScore(c.list("shows"))) {
                    results.put(homeBean(s, show));
                }
                return new JSONObject().put("results", results);
            }
        });
        s.registerHttp("/search/videos", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                List<JSONObject> found = new ArrayList<>();
                String k = p.optString("keyword").trim().toLowerCase();
                for (JSONObject show : c.list("shows")) {
                    JSONArray episodes = show.optJSONArray("episodes");
                    for (int i = 0; !k.isEmpty() && episodes != null && i < episodes.length(); i++) {
                        JSONObject e = episodes.optJSONObject(i);
                        if ((show.optString("title") + " " + e.optString("title")).toLowerCase().contains(k)) {
                            found.add(new JSONObject().put("videoid", e.optString("videoId"))
                                    .put("title", show.optString("title") + " " + e.optString("title"))
                                    .put("duration", String.valueOf(e.optInt("seconds")))
                                    .put("img_hd", s.picture(e.optString("videoId"))));
                        }
                    }
                }
                int pg = Math.max(1, p.optInt("pg", 1));
                return new JSONObject().put("total", found.size())
                        .put("results", new JSONArray(ContentStandIn.page(found, pg, SEARCH_PAGE)));
            }
        });
        s.registerHttp("/search/shows", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                JSONArray results = new JSONArray();
                for (JSONObject show : c.search("shows", p.optString("keyword"), "title", "genre", "desc")) {
                    JSONArray series = new JSONArray();
                    JSONArray episodes = show.optJSONArray("episodes");
                    for (int i = 0; episodes != null && i < episodes.length(); i++) {
                        JSONObject e = episodes.optJSONObject(i);
                        series.put(new JSONObject().put("videoid", e.optString("videoId")).put("title", e.optString("title"))
                                .put("show_videoseq", String.valueOf(i + 1)));
                    }
                    results.put(new JSONObject().put("showid", show.optString("showId")).put("showname", show.optString("title"))
                            .put("deschead", show.optString("desc")).put("reputation", String.valueOf(show.optDouble("score", 0)))
                            .put("showcategory", show.optString("genre")).put("show_thumburl_hd", s.picture(show.optString("showId")))
                            .put("episode_total", String.valueOf(series.length())).put("episode_last", series.length())
                            .put("videoid", series.length() > 0 ? series.getJSONObject(0).optString("videoid") : "")
                            .put("series", series));
                }
                return new JSONObject().put("total", results.length()).put("results", results);
            }
        });
        s.registerHttp("/search/hot", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                JSONArray results = new JSONArray();
                for (JSONObject show : c.list("shows")) {
                    JSONArray episodes = show.optJSONArray("episodes");
                    if (episodes != null && episodes.length() > 0) {
                        results.put(new JSONObject().put("vid", episodes.optJSONObject(0).optString("videoId"))
                                .put("showid", show.optString("showId")).put("title", show.optString("title"))
                                .put("imageURL", s.picture(show.optString("showId"))));
                    }
                }
                return new JSONObject().put("total", results.length()).put("results", results);
            }
        });
        s.registerHttp("/search/genres", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                JSONArray filter = new JSONArray();
                for (JSONObject ch : c.list("channels")) {
                    filter.put(new JSONObject().put("id", ch.optString("channelId")).put("name", ch.optString("title")));
                }
                JSONArray order = new JSONArray().put(new JSONObject().put("title", "最新").put("value", "1"))
                        .put(new JSONObject().put("title", "最多播放").put("value", "2"));
                JSONArray duration = new JSONArray().put(new JSONObject().put("title", "0-10分钟").put("value", "0-600"))
                        .put(new JSONObject().put("title", "10分钟以上").put("value", "600-"));
                return new JSONObject().put("results", new JSONObject().put("order", order).put("filter", filter).put("duration", duration));
            }
        });
        s.register("mtop.youku.haibao.scg.load", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                JSONObject collection = c.find("collections", "scgId", p.optString("scg_id"));
                JSONArray shows = new JSONArray();
                for (JSONObject show : HomeApis.collectionShows(c, p.optString("scg_id"))) {
                    shows.put(new JSONObject().put("showId", show.optString("showId")).put("title", show.optString("title"))
                            .put("subtitle", show.optString("subtitle")).put("img", s.picture(show.optString("showId"))));
                }
                return new JSONObject().put("title", collection.optString("title")).put("shows", shows);
            }
        });
        s.register("mtop.youku.haixing.play.feed.videolist.get", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                return episodes(show(c, p), 0);
            }
        });
        s.register("mtop.youku.haixing.play.videobystage.get", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                return episodes(show(c, p), Math.max(1, p.optInt("stage", 1)));
            }
        });
        ContentStandIn.Api live = new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                String id = p.optString("live_id");
                if (id.isEmpty()) {
                    throw new ContentStandIn.ApiError("FAIL_BIZ_PARAM_ERROR", "no live_id");
                }
                String action = p.optString("action");
                if ("subscribe".equals(action)) {
                    subscribed.add(id);
                } else if ("unsubscribe".equals(action)) {
                    subscribed.remove(id);
                }
                return new JSONObject().put("live_id", id).put("subscribed", subscribed.contains(id));
            }
        };
        s.register("mtop.youku.live.infoapi.checksubscribe", live);
        s.register("mtop.youku.live.infoapi.subscribe", withAction(live, "subscribe"));
        s.register("mtop.youku.live.infoapi.unsubscribe", withAction(live, "unsubscribe"));
        s.register("mtop.youku.sokudirect.imiddledata.get", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                String keyword = p.optString("keyword");
                JSONArray shows = new JSONArray();
                for (JSONObject show : c.search("shows", keyword, "title", "genre", "desc")) {
                    shows.put(new JSONObject().put("showId", show.optString("showId")).put("title", show.optString("title"))
                            .put("img", s.picture(show.optString("showId"))));
                }
                JSONArray people = new JSONArray();
                for (JSONObject person : c.search("people", keyword, "name")) {
                    people.put(new JSONObject().put("personId", person.optString("personId")).put("name", person.optString("name")));
                }
                return new JSONObject().put("keyword", keyword).put("shows", shows).put("people", people);
            }
        });
        s.register("mtop.youku.taskpage.taskpageservice.reportaction", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                String requestStr = p.optString("requestStr");
                JSONObject model = requestStr.startsWith("{") ? new JSONObject(requestStr).optJSONObject("model") : p;
                String action = model == null ? "" : model.optString("action");
                if (action.isEmpty()) {
                    throw new ContentStandIn.ApiError("FAIL_BIZ_PARAM_ERROR", "no action");
                }
                synchronized (reported) {
                    reported.put(action, reported.optInt(action) + 1);
                    return new JSONObject().put("action", action).put("count", reported.optInt(action));
                }
            }
        });
    }

    /** The channel filters' rows: title and the show field that they filter by. */
    private static final String[][] FILTER_ROWS = {{"地区", "area"}, {"类型", "genre"}, {"年份", "year"}};

    /** A show's value of a filter field; a show without an area is from 中国. */
    private static String value(JSONObject show, String field) {
        return "area".equals(field) ? show.optString("area", "中国") : show.optString(field);
    }

    private static List<String> values(List<JSONObject> shows, String field) {
        List<String> values = new ArrayList<>();
        for (JSONObject show : shows) {
            values.add(value(show, field));
        }
        return values;
    }

    /** The shows that match a channel filter "cat:value|cat:value" (an empty value matches all). */
    static List<JSONObject> filtered(List<JSONObject> shows, String filter) {
        List<JSONObject> kept = new ArrayList<>(shows);
        try {
            // the channel page encodes its filter once more than the query does
            filter = URLDecoder.decode(filter, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return kept;
        }
        for (String part : filter.split("\\|")) {
            String[] cv = part.split(":", 2);
            for (int i = kept.size() - 1; cv.length == 2 && !cv[1].isEmpty() && i >= 0; i--) {
                if (!cv[1].equals(value(kept.get(i), cv[0]))) {
                    kept.remove(i);
                }
            }
        }
        return kept;
    }

    /** The channel id of an old category id (a channel's cateId). */
    private static String channelOfCate(Catalogue c, String cateId) {
        List<JSONObject> channels = c.where("channels", "cateId", cateId);
        return channels.isEmpty() ? "" : channels.get(0).optString("channelId");
    }

    /** A show's play count as the phone screens show it, from its score. */
    static String views(JSONObject show) {
        return String.valueOf(1000 * (int) Math.round(show.optDouble("score", 0) * 10));
    }

    private static ContentStandIn.Api withAction(final ContentStandIn.Api api, final String action) {
        return new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                return api.answer(new JSONObject(p.toString()).put("action", action), c);
            }
        };
    }

    /** The show named by show_id, else the one that holds the episode video_id. */
    static JSONObject show(Catalogue c, JSONObject p) throws ContentStandIn.ApiError {
        return PadPlayerApis.show(c, p.optString("show_id"), p.optString("video_id"));
    }

    /** All episodes (stage 0) or one stage of STAGE_SIZE, numbered from 1. */
    static JSONObject episodes(JSONObject show, int stage) throws JSONException {
        JSONArray all = show.optJSONArray("episodes");
        int total = all == null ? 0 : all.length();
        int from = stage == 0 ? 0 : (stage - 1) * STAGE_SIZE;
        int to = stage == 0 ? total : Math.min(total, from + STAGE_SIZE);
        JSONArray videos = new JSONArray();
        for (int i = from; i < to; i++) {
            JSONObject e = all.optJSONObject(i);
            videos.put(new JSONObject().put("videoId", e.optString("videoId")).put("title", e.optString("title"))
                    .put("seconds", e.optInt("seconds")).put("stage", i + 1));
        }
        return new JSONObject().put("showId", show.optString("showId")).put("total", total)
                .put("stages", (total + STAGE_SIZE - 1) / STAGE_SIZE).put("videos", videos);
    }
}
