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
 * program card, 1011 a person card. Hot words and rank lists are the shows of a channel by score.
 */
final class SearchApis {
    static final int PAGE_SIZE = 10;
    static final int VIEW_TYPE_PROGRAM = 1000;
    static final int VIEW_TYPE_PERSON = 1011;
    static final int VIEW_TYPE_GROUP = 1004;
    static final int VIEW_TYPE_SHOW_LIST = 1002;
    static final int VIEW_TYPE_MORE = 1007;
    static final String ALL_CATE = "0";

    static void register(final ContentStandIn s) {
        s.register("mtop.youku.soku.sdk.isearch", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                String keyword = decode(p.optString("keyword"));
                int pg = Math.max(1, p.optInt("pg", 1));
                String cateId = p.optString("cateId");
                boolean all = cateId.isEmpty() || ALL_CATE.equals(cateId);
                List<JSONObject> people = c.search("people", keyword, "name");
                List<JSONObject> matched = matchingShows(c, keyword, people);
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
