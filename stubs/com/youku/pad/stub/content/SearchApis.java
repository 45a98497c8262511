// Stand-in for the app's servers: the search APIs of the content stand-in (search, suggestions, hot words, rank, person).
package com.youku.pad.stub.content;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search answers computed from the catalogue. A keyword matches a show by its title or genre and a
 * person by name; a matching person brings their shows too. Results page by "pg" (PAGE_SIZE
 * shows a page); the answer's rows carry the view_type that the search parser registers: 1000 a
 * program card, 1011 a person card, and the groups that lead to the result screens (see
 * resultGroups). Hot words and rank lists are the shows of a channel by score.
 */
final class SearchApis {
    static final int PAGE_SIZE = 10;
    static final int VIEW_TYPE_PROGRAM = 1000;
    static final int VIEW_TYPE_PERSON = 1011;
    static final int VIEW_TYPE_GROUP = 1004;
    static final int VIEW_TYPE_SHOW_LIST = 1002;
    static final int VIEW_TYPE_MORE = 1007;
    static final String ALL_CATE = "0";
    static final int VIEW_TYPE_AREA = 1003;
    static final int VIEW_TYPE_VIDEO = 1005;
    static final int VIEW_TYPE_POSTERS = 1006;
    static final int VIEW_TYPE_UGC = 1015;
    static final int VIEW_TYPE_PROGRAM_LIST = 35;
    static final int VIEW_TYPE_VIDEO_GROUP = 54;
    static final int VIEW_TYPE_VIDEO_CELL = 2;
    /** The "type" of a result screen's search: a show's periphery, a big word's shows, a tag's videos. */
    static final String TYPE_PERIPHERY = "1";
    static final String TYPE_SHOW_BIG = "4";
    static final String TYPE_TAG = "5";
    static final String ORDER_FIRST = "1";
    static final String TAG_HOT = "hot";

    static void register(final ContentStandIn s) {
        s.register("mtop.youku.soku.sdk.isearch", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                String keyword = decode(p.optString("keyword"));
                int pg = Math.max(1, p.optInt("pg", 1));
                String cateId = p.optString("cateId");
                boolean all = cateId.isEmpty() || ALL_CATE.equals(cateId);
                List<JSONObject> people = c.search("people", keyword, "name");
                List<JSONObject> matched = matchingShows(c, keyword, people);
                // The result screens ask the same API: "type" names the screen, a show id as the
                // category asks for that show's episodes (the series page).
                String type = p.optString("type");
                if (TYPE_PERIPHERY.equals(type)) {
                    return periphery(s, c, c.find("shows", "showId", cateId), p.optString("ob"), pg);
                } else if (TYPE_SHOW_BIG.equals(type)) {
                    return showBig(s, c, matched, decode(p.optString("showbig_select")), cateId, pg);
                } else if (TYPE_TAG.equals(type)) {
                    return tagSearch(s, c, matched, decode(p.optString("tagvalue")), pg);
                } else if (!c.where("shows", "showId", cateId).isEmpty()) {
                    return series(s, c, c.find("shows", "showId", cateId));
                }
                // The categories: all, then each channel that holds a match; a chosen one narrows the shows.
                JSONArray cate = new JSONArray().put(new JSONObject().put("name", "全部").put("id", ALL_CATE));
                List<JSONObject> shows = new ArrayList<>();
                for (JSONObject ch : rankChannels(c)) {
                    String id = ch.optString("cateId");
                    List<JSONObject> inChannel = new ArrayList<>();
                    for (JSONObject show : matched) {
                        if (show.optString("channelId").equals(ch.optString("channelId"))) {
                            inChannel.add(show);
                        }
                    }
                    if (!inChannel.isEmpty()) {
                        cate.put(new JSONObject().put("name", ch.optString("title")).put("id", id));
                    }
                    if (all || id.equals(cateId)) {
                        shows.addAll(inChannel);
                    }
                }
                if (!all) {
                    people = new ArrayList<>();
                }
                JSONArray results = new JSONArray();
                if (pg == 1) {
                    for (JSONObject person : people) {
                        results.put(personGroup(s, c, person));
                    }
                }
                for (JSONObject show : ContentStandIn.page(shows, pg, PAGE_SIZE)) {
                    results.put(programCard(s, c, show));
                }
                if (pg == 1 && all) {
                    resultGroups(s, c, keyword, matched, results);
                }
                JSONObject a = new JSONObject();
                a.put("status", "success");
                a.put("total", shows.size() + people.size());
                a.put("pg", pg);
                a.put("isEnd", pg * PAGE_SIZE >= shows.size() ? 1 : 0);
                a.put("highlightword", keyword);
                a.put("engine", "catalogue");
                a.put("sver", "1");
                a.put("results", results);
                a.put("filter", new JSONObject().put("cate", cate));
                return a;
            }
        });
        s.register("mtop.youku.soku.suggest.appSearch", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                String query = decode(p.optString("query")).trim();
                JSONObject a = new JSONObject().put("engine", "catalogue");
                if (query.isEmpty()) {
                    return a;
                }
                List<JSONObject> shows = c.search("shows", query, "title");
                if (!shows.isEmpty()) {
                    JSONObject show = shows.get(0);
                    JSONObject channel = channelOf(c, show);
                    a.put("d", new JSONArray().put(new JSONObject()
                            .put("k", 1)
                            .put("n", show.optString("title"))
                            .put("i", s.picture(show.optString("showId")))
                            .put("c", channel == null ? "" : channel.optString("title"))
                            .put("y", show.optString("year"))
                            .put("s", show.optString("showId"))
                            .put("si", String.valueOf(show.optJSONArray("episodes") == null ? 0 : show.optJSONArray("episodes").length()))
                            .put("kq", "1").put("kct", "1")));
                }
                // Words that start with the query come first, then words that contain it.
                Set<String> words = new LinkedHashSet<>();
                for (boolean prefix : new boolean[]{true, false}) {
                    for (JSONObject o : c.list("shows")) {
                        addWord(words, o.optString("title"), query, prefix);
                    }
                    for (JSONObject o : c.list("people")) {
                        addWord(words, o.optString("name"), query, prefix);
                    }
                }
                JSONArray r = new JSONArray();
                for (String w : words) {
                    r.put(new JSONObject().put("w", w).put("kq", "1").put("kct", "1"));
                }
                return a.put("r", r);
            }
        });
        s.register("mtop.youku.soku.sdk.irank.rc", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                JSONArray results = new JSONArray();
                for (JSONObject ch : rankChannels(c)) {
                    results.put(new JSONObject().put("name", ch.optString("title")));
                }
                return new JSONObject().put("status", "success").put("results", results);
            }
        });
        s.register("mtop.youku.soku.sdk.irank.rrv2", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                String cates = decode(p.optString("cates"));
                int limit = p.optInt("limit", PAGE_SIZE);
                JSONArray results = new JSONArray();
                for (JSONObject ch : rankChannels(c)) {
                    if (!cates.isEmpty() && !cates.equals(ch.optString("title"))) {
                        continue;
                    }
                    List<JSONObject> ranked = byScore(c.where("shows", "channelId", ch.optString("channelId")));
                    JSONArray rank = new JSONArray();
                    for (int i = 0; i < ranked.size() && (limit <= 0 || i < limit); i++) {
                        JSONObject show = ranked.get(i);
                        JSONArray episodes = show.optJSONArray("episodes");
                        rank.put(new JSONObject()
                                .put("keyword", show.optString("title"))
                                .put("showid", show.optString("showId"))
                                .put("vid", episodes != null && episodes.length() > 0 ? episodes.getJSONObject(0).optString("videoId") : "")
                                .put("show_thumburl", s.picture(show.optString("showId")))
                                .put("total_sv", String.valueOf(Math.round(show.optDouble("score", 0) * 1000)))
                                .put("total_pv", String.valueOf(Math.round(show.optDouble("score", 0) * 10000)))
                                .put("trend", 0));
                    }
                    results.put(new JSONObject().put("cate_name", ch.optString("title")).put("rank", rank));
                }
                return new JSONObject().put("status", "success").put("results", results);
            }
        });
        s.register("mtop.youku.soku.sdk.iperson", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                JSONObject person = c.find("people", "personId", p.optString("person_id"));
                JSONArray tabs = new JSONArray();
                for (JSONObject ch : rankChannels(c)) {
                    int count = 0;
                    for (JSONObject show : matchingShows(c, "", java.util.Collections.singletonList(person))) {
                        if (show.optString("channelId").equals(ch.optString("channelId"))) {
                            count++;
                        }
                    }
                    if (count > 0) {
                        tabs.put(new JSONObject().put("title", ch.optString("title")).put("key", ch.optString("title")).put("count", count));
                    }
                }
                JSONObject result = new JSONObject()
                        .put("star_name", person.optString("name"))
                        .put("detail_brief", person.optString("desc"))
                        .put("thumburl", s.picture(person.optString("personId")))
                        .put("user_desc", new JSONArray().put(new JSONObject().put("职业", person.optString("role"))))
                        .put("tabs", tabs);
                return new JSONObject().put("status", "success").put("result", result);
            }
        });
        s.registerHttp("/person/more", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                // A person's shows in the channel of the page's tab ("cats", a channel title).
                JSONObject person = c.find("people", "personId", p.optString("person_id"));
                String cats = decode(p.optString("cats"));
                List<JSONObject> shows = new ArrayList<>();
                for (JSONObject show : matchingShows(c, "", Collections.singletonList(person))) {
                    JSONObject channel = channelOf(c, show);
                    if (cats.isEmpty() || channel != null && cats.equals(channel.optString("title"))) {
                        shows.add(show);
                    }
                }
                int pg = Math.max(1, p.optInt("pg", 1));
                int pz = Math.max(1, p.optInt("pz", PAGE_SIZE));
                JSONArray results = new JSONArray();
                for (JSONObject show : ContentStandIn.page(shows, pg, pz)) {
                    String showId = show.optString("showId");
                    results.put(new JSONObject()
                            .put("showid", showId)
                            .put("showname", show.optString("title"))
                            .put("show_thumburl", s.picture(showId))
                            .put("show_vthumburl", s.picture(showId))
                            .put("stripe_bottom", show.optString("subtitle"))
                            .put("summary", show.optString("desc"))
                            .put("reputation", show.optDouble("score", 0))
                            .put("is_youku", 1));
                }
                return new JSONObject().put("status", "success").put("total", shows.size())
                        .put("isEnd", pg * pz >= shows.size() ? 1 : 0).put("results", results);
            }
        });
        s.register("mtop.youku.soku.sdk.iseries", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                JSONObject card = programCard(s, c, c.find("shows", "showId", p.optString("showId")));
                return new JSONObject().put("status", "success")
                        .put("serisesDic", card.has("serises") ? card.getJSONArray("serises") : new JSONArray());
            }
        });
        s.register("mtop.youku.soku.sdk.isuggest", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                // After a result is opened: the other shows of its channel, best first.
                JSONObject show = c.find("shows", "showId", p.optString("showid"));
                JSONArray results = new JSONArray();
                for (JSONObject other : byScore(c.where("shows", "channelId", show.optString("channelId")))) {
                    if (other != show && results.length() < 3) {
                        results.put(programCard(s, c, other));
                    }
                }
                return new JSONObject().put("status", "success").put("results", results);
            }
        });
        s.register("mtop.com.youku.aplatform.weakGet", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                // A share code of the search page's pop layer: the page it opens ("shareCodes" of the catalogue).
                String bizParam = p.optString("bizParam");
                String code = bizParam.startsWith("{") ? new JSONObject(bizParam).optString("shareCode") : "";
                JSONObject share = c.find("shareCodes", "shareCode", code);
                return new JSONObject().put("data", new JSONObject().put("conf",
                        new JSONObject().put("url-back", share.optString("url"))));
            }
        });
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Shows whose title or genre holds the keyword, then the shows of the matching people. */
    static List<JSONObject> matchingShows(Catalogue c, String keyword, List<JSONObject> people) {
        Set<JSONObject> out = new LinkedHashSet<>(c.search("shows", keyword, "title", "genre"));
        for (JSONObject person : people) {
            String id = person.optString("personId");
            for (JSONObject show : c.list("shows")) {
                JSONArray ids = show.optJSONArray("people");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    if (id.equals(ids.optString(i))) {
                        out.add(show);
                    }
                }
            }
        }
        return new ArrayList<>(out);
    }

    static JSONObject channelOf(Catalogue c, JSONObject show) {
        List<JSONObject> ch = c.where("channels", "channelId", show.optString("channelId"));
        return ch.isEmpty() ? null : ch.get(0);
    }

    static List<JSONObject> rankChannels(Catalogue c) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject ch : c.list("channels")) {
            if (!ch.optBoolean("featured")) {
                out.add(ch);
            }
        }
        return out;
    }

    static List<JSONObject> byScore(List<JSONObject> shows) {
        return byDescending(shows, "score");
    }

    /** The shows ordered by a numeric field, highest first. */
    static List<JSONObject> byDescending(List<JSONObject> shows, final String field) {
        List<JSONObject> ranked = new ArrayList<>(shows);
        Collections.sort(ranked, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(b.optDouble(field, 0), a.optDouble(field, 0));
            }
        });
        return ranked;
    }

    static void addWord(Set<String> words, String word, String query, boolean prefix) {
        String w = word.toLowerCase();
        String q = query.toLowerCase();
        if (prefix ? w.startsWith(q) : w.contains(q)) {
            words.add(word);
        }
    }

    /** A program card: the show with its episodes as its series list. */
    static JSONObject programCard(ContentStandIn s, Catalogue c, JSONObject show) throws JSONException {
        JSONObject channel = channelOf(c, show);
        String showId = show.optString("showId");
        JSONArray episodes = show.optJSONArray("episodes");
        JSONArray serises = new JSONArray();
        for (int i = 0; episodes != null && i < episodes.length(); i++) {
            JSONObject e = episodes.getJSONObject(i);
            serises.put(new JSONObject()
                    .put("videoid", e.optString("videoId"))
                    .put("title", e.optString("title"))
                    .put("thumburl", s.picture(e.optString("videoId")))
                    .put("show_videostage", String.valueOf(i + 1))
                    .put("show_videoseq", String.valueOf(i + 1)));
        }
        JSONObject card = new JSONObject();
        card.put("view_type", VIEW_TYPE_PROGRAM);
        card.put("cate_id", channel == null ? 0 : channel.optInt("cateId"));
        card.put("showid", showId);
        card.put("real_showid", showId);
        card.put("title", show.optString("title"));
        card.put("desc", show.optString("desc"));
        card.put("feature", show.optString("genre"));
        card.put("release_date", show.optString("year"));
        card.put("thumburl", s.picture(showId));
        card.put("vthumburl", s.picture(showId));
        card.put("show_thumburl", s.picture(showId));
        card.put("update_notice", show.optString("subtitle"));
        card.put("notice", show.optString("subtitle"));
        card.put("publish", show.optString("year") + " · " + show.optString("genre"));
        // How many episode cells the card shows.
        card.put("episodeCollected", serises.length());
        card.put("is_youku", 1);
        card.put("completed", show.optString("subtitle").startsWith("全") || serises.length() == 1 ? 1 : 0);
        if (serises.length() > 0) {
            card.put("videoid", serises.getJSONObject(0).optString("videoid"));
            card.put("serises", serises);
        }
        if (show.has("score")) {
            card.put("reputation", show.optDouble("score"));
        }
        return card;
    }

    /**
     * The groups under the cards that lead to the result screens: the first show whose title
     * matches gets its own group (its title with "全部N集" opens its episodes as a series, the
     * "more" row its periphery); the matching shows' episodes as videos under a tag query (the
     * videos page); a keyword that names a genre gets that genre's shows as a big word (the big
     * word page).
     */
    static void resultGroups(ContentStandIn s, Catalogue c, String keyword, List<JSONObject> matched, JSONArray results) throws JSONException {
        List<JSONObject> titled = c.search("shows", keyword, "title");
        if (!titled.isEmpty()) {
            JSONObject show = titled.get(0);
            JSONArray episodes = show.optJSONArray("episodes");
            results.put(new JSONObject().put("view_type", VIEW_TYPE_GROUP).put("shows", new JSONArray()
                    .put(new JSONObject().put("view_type", VIEW_TYPE_AREA).put("area_title", show.optString("title"))
                            .put("area_right_title", "全部" + (episodes == null ? 0 : episodes.length()) + "集")
                            .put("cate_ids", show.optString("showId")).put("type", Integer.parseInt(TYPE_PERIPHERY)))
                    .put(new JSONObject().put("view_type", VIEW_TYPE_MORE).put("title", "查看周边视频"))));
        }
        List<JSONObject> videos = episodeVideos(s, c, matched, ALL_CATE, "new");
        if (!videos.isEmpty()) {
            JSONArray dims = new JSONArray().put(new JSONObject().put("tagName", "全部").put("cli_value", ALL_CATE).put("select", 1));
            for (JSONObject ch : rankChannels(c)) {
                if (!episodeVideos(s, c, matched, ch.optString("cateId"), "new").isEmpty()) {
                    dims.put(new JSONObject().put("tagName", ch.optString("title")).put("cli_value", ch.optString("cateId")));
                }
            }
            JSONArray tags = new JSONArray()
                    .put(new JSONObject().put("tagName", "最新").put("cli_value", "new").put("select", 1))
                    .put(new JSONObject().put("tagName", "最热").put("cli_value", TAG_HOT));
            JSONArray shows = new JSONArray().put(new JSONObject().put("view_type", VIEW_TYPE_AREA)
                    .put("area_title", "相关视频").put("area_right_title", "更多视频"));
            for (JSONObject video : videos.subList(0, Math.min(2, videos.size()))) {
                shows.put(new JSONObject(video.toString()).put("view_type", VIEW_TYPE_VIDEO));
            }
            results.put(new JSONObject().put("view_type", VIEW_TYPE_UGC).put("query", keyword)
                    .put("upgcInfo", new JSONArray().put(new JSONObject().put("tag_unit", dims)).put(new JSONObject().put("tag_unit", tags)))
                    .put("shows", shows));
        }
        List<JSONObject> genre = c.search("shows", keyword, "genre");
        if (!genre.isEmpty()) {
            results.put(new JSONObject().put("view_type", VIEW_TYPE_GROUP).put("shows", new JSONArray()
                    .put(new JSONObject().put("view_type", VIEW_TYPE_AREA).put("area_title", keyword))
                    .put(new JSONObject().put("view_type", VIEW_TYPE_POSTERS).put("shows", posters(s, c, genre)))
                    .put(new JSONObject().put("view_type", VIEW_TYPE_MORE).put("title", "查看全部"))));
        }
    }

    /** Shows as the poster cells of a big word or program list. */
    static JSONArray posters(ContentStandIn s, Catalogue c, List<JSONObject> shows) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject show : shows) {
            JSONObject channel = channelOf(c, show);
            out.put(new JSONObject().put("showid", show.optString("showId")).put("title", show.optString("title"))
                    .put("subtitle", show.optString("subtitle")).put("vthumburl", s.picture(show.optString("showId")))
                    .put("reputation", show.optDouble("score", 0)).put("is_youku", 1)
                    .put("cate_id", channel == null ? 0 : channel.optInt("cateId")));
        }
        return out;
    }

    /**
     * The episodes of the shows in a channel ("0": all) as videos, newest shows first, or the best
     * shows first for the tag "hot".
     */
    static List<JSONObject> episodeVideos(ContentStandIn s, Catalogue c, List<JSONObject> shows, String cateId, String tag) throws JSONException {
        List<JSONObject> ordered;
        if (TAG_HOT.equals(tag)) {
            ordered = byScore(shows);
        } else {
            ordered = new ArrayList<>(shows);
            Collections.sort(ordered, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return b.optInt("year") - a.optInt("year");
                }
            });
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject show : ordered) {
            JSONObject channel = channelOf(c, show);
            if (!ALL_CATE.equals(cateId) && (channel == null || !cateId.equals(channel.optString("cateId")))) {
                continue;
            }
            JSONArray episodes = show.optJSONArray("episodes");
            for (int i = 0; episodes != null && i < episodes.length(); i++) {
                out.add(video(s, show, episodes.getJSONObject(i)));
            }
        }
        return out;
    }

    /** One episode as a video row: played by its id (category -21, a site video). */
    static JSONObject video(ContentStandIn s, JSONObject show, JSONObject episode) throws JSONException {
        int seconds = episode.optInt("seconds");
        return new JSONObject().put("view_type", VIEW_TYPE_VIDEO_CELL).put("cate_id", -21)
                .put("videoid", episode.optString("videoId")).put("showid", show.optString("showId"))
                .put("title", show.optString("title") + " " + episode.optString("title"))
                .put("thumburl", s.picture(show.optString("showId")))
                .put("duration", String.format(java.util.Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60))
                .put("publish_time", show.optString("year"));
    }

    /** A screen's page of rows in the search answer's envelope. */
    static JSONObject page(JSONArray results, int total, int pg, int pageSize) throws JSONException {
        return new JSONObject().put("status", "success").put("total", total).put("pg", pg)
                .put("isEnd", pg * pageSize >= total ? 1 : 0).put("engine", "catalogue").put("sver", "1")
                .put("results", results);
    }

    /** The series page: a show's episodes as posters, each opening its episode. */
    static JSONObject series(ContentStandIn s, Catalogue c, JSONObject show) throws JSONException {
        JSONArray episodes = show.optJSONArray("episodes");
        JSONArray cells = new JSONArray();
        for (int i = 0; episodes != null && i < episodes.length(); i++) {
            JSONObject e = episodes.getJSONObject(i);
            cells.put(new JSONObject().put("showid", e.optString("videoId")).put("showid_valid", -1)
                    .put("title", show.optString("title") + " " + e.optString("title"))
                    .put("vthumburl", s.picture(show.optString("showId"))).put("is_youku", 1));
        }
        return page(new JSONArray().put(new JSONObject().put("view_type", VIEW_TYPE_PROGRAM_LIST).put("shows", cells)),
                cells.length(), 1, Math.max(1, cells.length()));
    }

    /** The periphery page: a show's episodes as video rows, first episode first or ("2") last first. */
    static JSONObject periphery(ContentStandIn s, Catalogue c, JSONObject show, String order, int pg) throws JSONException {
        List<JSONObject> videos = episodeVideos(s, c, Collections.singletonList(show), ALL_CATE, "new");
        if (!ORDER_FIRST.equals(order)) {
            Collections.reverse(videos);
        }
        JSONArray results = new JSONArray();
        for (JSONObject video : ContentStandIn.page(videos, pg, PAGE_SIZE)) {
            results.put(video.put("view_type", VIEW_TYPE_VIDEO));
        }
        // The page selects the order filter's second entry at first, the order it asked for.
        JSONArray orders = new JSONArray().put(new JSONObject().put("title", "倒序").put("value", "2"))
                .put(new JSONObject().put("title", "正序").put("value", ORDER_FIRST));
        return page(results, videos.size(), pg, PAGE_SIZE).put("filter", new JSONObject().put("order", orders));
    }

    /** The big word page: the keyword's shows as posters, narrowed by the chosen channel ("cate~ID"). */
    static JSONObject showBig(ContentStandIn s, Catalogue c, List<JSONObject> matched, String select, String cateId, int pg) throws JSONException {
        String cate = select.startsWith("cate~") ? select.substring("cate~".length()) : cateId;
        JSONArray list = new JSONArray().put(new JSONObject().put("name", "全部").put("id", ALL_CATE));
        List<JSONObject> shows = new ArrayList<>();
        for (JSONObject ch : rankChannels(c)) {
            List<JSONObject> inChannel = new ArrayList<>();
            for (JSONObject show : matched) {
                if (show.optString("channelId").equals(ch.optString("channelId"))) {
                    inChannel.add(show);
                }
            }
            if (!inChannel.isEmpty()) {
                list.put(new JSONObject().put("name", ch.optString("title")).put("id", ch.optString("cateId")));
            }
            if (cate.isEmpty() || ALL_CATE.equals(cate) || cate.equals(ch.optString("cateId"))) {
                shows.addAll(inChannel);
            }
        }
        JSONArray results = new JSONArray().put(new JSONObject().put("view_type", VIEW_TYPE_PROGRAM_LIST)
                .put("shows", posters(s, c, ContentStandIn.page(shows, pg, PAGE_SIZE))));
        return page(results, shows.size(), pg, PAGE_SIZE)
                .put("showbig_filter", new JSONArray().put(new JSONObject().put("type", "cate").put("list", list)));
    }

    /** The videos page: the keyword's episodes as videos for the tag value "CHANNEL;ORDER". */
    static JSONObject tagSearch(ContentStandIn s, Catalogue c, List<JSONObject> matched, String tagValue, int pg) throws JSONException {
        String[] parts = tagValue.split(";", -1);
        List<JSONObject> videos = episodeVideos(s, c, matched, parts[0].isEmpty() ? ALL_CATE : parts[0],
                parts.length > 1 ? parts[1] : "new");
        JSONArray cells = new JSONArray();
        for (JSONObject video : ContentStandIn.page(videos, pg, PAGE_SIZE)) {
            cells.put(video);
        }
        return page(new JSONArray().put(new JSONObject().put("view_type", VIEW_TYPE_VIDEO_GROUP).put("shows", cells)),
                videos.size(), pg, PAGE_SIZE);
    }

    /**
     * A person's group (view_type 1004): the person card (1011), their shows as posters (1002) and
     * the row that opens the person page (1007).
     */
    static JSONObject personGroup(ContentStandIn s, Catalogue c, JSONObject person) throws JSONException {
        String id = person.optString("personId");
        JSONArray shows = new JSONArray();
        for (JSONObject show : matchingShows(c, "", Collections.singletonList(person))) {
            shows.put(programCard(s, c, show));
        }
        JSONObject card = new JSONObject()
                .put("view_type", VIEW_TYPE_PERSON)
                .put("user_name", person.optString("name"))
                .put("user_face", s.picture(id))
                .put("feature", person.optString("role"))
                .put("desc", person.optString("desc"))
                .put("user_id", id);
        return new JSONObject().put("view_type", VIEW_TYPE_GROUP).put("shows", new JSONArray()
                .put(card)
                .put(new JSONObject().put("view_type", VIEW_TYPE_SHOW_LIST).put("shows", shows))
                .put(new JSONObject().put("view_type", VIEW_TYPE_MORE).put("title", "查看全部作品")));
    }
}
