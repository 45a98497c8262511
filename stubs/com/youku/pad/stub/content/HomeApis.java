// Stand-in for the app's servers: the start and home-tab APIs of the content stand-in.
package com.youku.pad.stub.content;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel pages: a banner of the channel's first shows with its sub channels as keywords, a rank
 * card, then one grid module per genre, three modules a page. A sub channel ("subChannels") is a
 * page of its own with the genre of its title. A channel marked "featured" holds every show and
 * shows the collections (scg), each with a link to its own page.
 */
final class HomeApis {
    static final int MODULES_PAGE = 3;
    static final int ITEMS_PAGE = 8;

    static void register(final ContentStandIn s) {
        s.register("mtop.youku.haibao.home.load", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                JSONObject model = new JSONObject();
                if (p.optBoolean("show_channel_list")) {
                    JSONArray channels = new JSONArray();
                    for (JSONObject ch : c.list("channels")) {
                        channels.put(channelEntry(ch, false));
                    }
                    model.put("channels", channels);
                }
                if (p.optBoolean("show_modules")) {
                    JSONObject channel = channel(c, p.optString("channel_id"));
                    model.put("channel", channelEntry(channel, true));
                    List<JSONObject> modules = modules(s, c, channel);
                    int pageNo = Math.max(1, p.optInt("modules_page_no", 1));
                    JSONObject moduleResult = new JSONObject();
                    moduleResult.put("modules", new JSONArray(ContentStandIn.page(modules, pageNo, MODULES_PAGE)));
                    moduleResult.put("hasNext", pageNo * MODULES_PAGE < modules.size());
                    model.put("moduleResult", moduleResult);
                }
                return new JSONObject().put("model", model);
            }
        });
        s.register("mtop.youku.haibao.items.load", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                String scgId = p.optString("scg_id");
                List<JSONObject> shows = scgId.isEmpty() || scgId.equals("0")
                        ? shows(c, channel(c, p.optString("channel_id"))) : collectionShows(c, scgId);
                int pageNo = Math.max(1, p.optInt("items_page_no", 1));
                JSONObject model = new JSONObject();
                model.put("item", items(s, ContentStandIn.page(shows, pageNo, ITEMS_PAGE), "GENERAL"));
                model.put("hasNext", pageNo * ITEMS_PAGE < shows.size());
                return new JSONObject().put("model", model);
            }
        });
        s.register("mtop.youku.haibao.scg.detail", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                JSONObject collection = c.find("collections", "scgId", p.optString("scg_id"));
                List<JSONObject> shows = collectionShows(c, p.optString("scg_id"));
                JSONObject model = new JSONObject();
                model.put("title", collection.optString("title"));
                model.put("moduleResult", new JSONObject().put("hasNext", false).put("modules", new JSONArray().put(
                        module("", "PAD_BASE_A", items(s, ContentStandIn.page(shows, 1, ITEMS_PAGE), "GENERAL"), shows.size() > ITEMS_PAGE))));
                return new JSONObject().put("model", model);
            }
        });
        s.register("mtop.youku.haibao.landing.page.home.load", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                String param = p.optString("param");
                String id = param.startsWith("{") ? new JSONObject(param).optString("channelId") : "";
                JSONObject current = channel(c, id);
                JSONArray channels = new JSONArray();
                for (JSONObject ch : c.list("channels")) {
                    JSONObject e = new JSONObject().put("title", ch.optString("title"))
                            .put("isChecked", ch == current)
                            .put("action", new JSONObject().put("type", "JUMP_TO_RANK_PAGE")
                                    .put("extra", new JSONObject().put("channelId", ch.optString("channelId"))));
                    channels.put(e);
                }
                List<JSONObject> ranked = SearchApis.byScore(shows(c, current));
                // The rank cells show the subtitle as a play count: each show's plays.
                JSONObject item = items(s, ranked, "GENERAL");
                for (int i = 0; i < ranked.size(); i++) {
                    item.getJSONObject(String.valueOf(i + 1)).put("subtitle", ranked.get(i).optString("plays")).put("subtitleType", "PLAY_VV");
                }
                JSONObject model = new JSONObject();
                model.put("parentChannel", new JSONObject().put("title", current.optString("title")));
                model.put("channels", channels);
                model.put("moduleResult", new JSONObject().put("hasNext", false).put("modules", new JSONArray()
                        .put(module("", "PAD_MOVIE_RANK", item, false))));
                return new JSONObject().put("model", model);
            }
        });
        s.register("mtop.youku.haibao.appconfig.load", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                JSONObject all = c.object("appconfig");
                String type = p.optString("type");
                if (type.isEmpty()) {
                    return all;
                }
                return new JSONObject().put(type, all.has(type) ? all.get(type) : new JSONObject());
            }
        });
    }

    /** The channel or sub channel with this id; the first channel when no id is given; the error answer for an unknown id. */
    static JSONObject channel(Catalogue c, String id) throws ContentStandIn.ApiError {
        if (id.isEmpty() || id.equals("0")) {
            List<JSONObject> all = c.list("channels");
            if (all.isEmpty()) {
                throw new ContentStandIn.ApiError(ContentStandIn.NOT_FOUND, "the catalogue has no channels");
            }
            return all.get(0);
        }
        List<JSONObject> sub = c.where("subChannels", "channelId", id);
        return sub.isEmpty() ? c.find("channels", "channelId", id) : sub.get(0);
    }

    /** A sub channel holds the shows of its parent channel whose genre is its title. */
    static List<JSONObject> shows(Catalogue c, JSONObject channel) {
        if (!channel.has("parentChannelId")) {
            return channel.optBoolean("featured") ? c.list("shows") : c.where("shows", "channelId", channel.optString("channelId"));
        }
        List<JSONObject> shows = new ArrayList<>();
        for (JSONObject show : c.where("shows", "channelId", channel.optString("parentChannelId"))) {
            if (show.optString("genre").equals(channel.optString("title"))) {
                shows.add(show);
            }
        }
        return shows;
    }

    /** The shows of a collection, in its order; the error answer for an unknown collection. */
    static List<JSONObject> collectionShows(Catalogue c, String scgId) throws ContentStandIn.ApiError {
        JSONArray ids = c.find("collections", "scgId", scgId).optJSONArray("shows");
        List<JSONObject> shows = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            shows.addAll(c.where("shows", "showId", ids.optString(i)));
        }
        return shows;
    }

    static JSONObject channelEntry(JSONObject ch, boolean withRanks) throws JSONException {
        JSONObject e = new JSONObject();
        e.put("channelId", ch.optLong("channelId"));
        e.put("parentChannelId", ch.optLong("parentChannelId"));
        e.put("title", ch.optString("title"));
        e.put("searchKey", ch.optString("searchKey", ch.optString("title")));
        e.put("action", new JSONObject().put("type", "JUMP_TO_CHANNEL")
                .put("extra", new JSONObject().put("value", ch.optString("channelId"))));
        if (withRanks && ch.has("rankNames")) {
            e.put("rankNames", ch.getJSONArray("rankNames"));
        }
        return e;
    }

    static List<JSONObject> modules(ContentStandIn s, Catalogue c, JSONObject channel) throws ContentStandIn.ApiError, JSONException {
        List<JSONObject> shows = shows(c, channel);
        List<JSONObject> modules = new ArrayList<>();
        if (shows.isEmpty()) {
            return modules;
        }
        // The banner's keyword column links the channel's sub channels (layout B); without any, the banner stands alone (D).
        JSONObject banner = items(s, shows.subList(0, Math.min(5, shows.size())), "IPAD_BANNER");
        for (JSONObject sub : c.where("subChannels", "parentChannelId", channel.optString("channelId"))) {
            banner.put(String.valueOf(banner.length() + 1), new JSONObject().put("type", "KEY_WORDS").put("text", sub.optString("title"))
                    .put("action", new JSONObject().put("type", "JUMP_TO_SUB_CHANNEL").put("extra", new JSONObject()
                            .put("value", sub.optString("channelId")).put("parentChannelId", channel.optString("channelId"))
                            .put("parentChannelTitle", channel.optString("title")))));
        }
        modules.add(module("", banner.length() > Math.min(5, shows.size()) ? "PAD_BANNER_B" : "PAD_BANNER_D", banner, false));
        // The rank card: a tab of each ranked channel (every other channel on the featured one), its shows by score, opening its rank page.
        JSONObject ranks = new JSONObject();
        for (JSONObject ch : channel.optBoolean("featured") ? c.list("channels") : Collections.singletonList(channel)) {
            if (!ch.optBoolean("featured")) {
                List<JSONObject> ranked = SearchApis.byScore(shows(c, ch));
                ranks.put(String.valueOf(ranks.length() + 1), new JSONObject().put("businessKey", ch.optString("title"))
                        .put("itemData", items(s, ranked.subList(0, Math.min(ITEMS_PAGE, ranked.size())), "GENERAL"))
                        .put("action", new JSONObject().put("type", "JUMP_TO_RANK_PAGE").put("extra", new JSONObject()
                                .put("itemId", ch.optString("channelId")).put("channelId", ch.optString("channelId")))));
            }
        }
        modules.add(module("排行榜", "PAD_RANK_A", ranks, false));
        if (channel.optBoolean("featured")) {
            for (JSONObject collection : c.list("collections")) {
                List<JSONObject> own = collectionShows(c, collection.optString("scgId"));
                JSONObject m = module(collection.optString("title"), "PAD_BASE_A", items(s, own.subList(0, Math.min(4, own.size())), "GENERAL"), false);
                m.put("enterText", new JSONObject().put("text", "更多").put("action", new JSONObject().put("type", "JUMP_TO_SCG")
                        .put("extra", new JSONObject().put("value", collection.optString("scgId")))));
                modules.add(m);
            }
        }
        Map<String, List<JSONObject>> byGenre = new LinkedHashMap<>();
        for (JSONObject show : shows) {
            String genre = show.optString("genre", channel.optString("title"));
            if (!byGenre.containsKey(genre)) {
                byGenre.put(genre, new ArrayList<JSONObject>());
            }
            byGenre.get(genre).add(show);
        }
        for (Map.Entry<String, List<JSONObject>> e : byGenre.entrySet()) {
            List<JSONObject> g = e.getValue();
            modules.add(module(e.getKey(), "PAD_BASE_A", items(s, g.subList(0, Math.min(ITEMS_PAGE, g.size())), "GENERAL"), g.size() > ITEMS_PAGE));
        }
        return modules;
    }

    static JSONObject module(String title, String tag, JSONObject item, boolean hasNext) throws JSONException {
        JSONObject component = new JSONObject();
        component.put("template", new JSONObject().put("tag", tag));
        component.put("itemResult", new JSONObject().put("item", item).put("hasNext", hasNext));
        JSONObject module = new JSONObject();
        module.put("title", title);
        module.put("isHiddenHeader", title.isEmpty());
        module.put("type", "NORMAL");
        module.put("components", new JSONArray().put(component));
        return module;
    }

    /** Shows as the numbered item map that the app's card builders sort by key. */
    static JSONObject items(ContentStandIn s, List<JSONObject> shows, String type) throws JSONException {
        JSONObject item = new JSONObject();
        for (int i = 0; i < shows.size(); i++) {
            JSONObject show = shows.get(i);
            JSONObject e = new JSONObject();
            e.put("type", type);
            e.put("title", show.optString("title"));
            e.put("subtitle", show.optString("subtitle"));
            e.put("desc", show.optString("desc"));
            e.put("img", s.picture(show.optString("showId")));
            if (show.has("score")) {
                e.put("summary", show.optString("score"));
                e.put("summaryType", "SCORE");
            }
            e.put("action", new JSONObject().put("type", "JUMP_TO_SHOW")
                    .put("extra", new JSONObject().put("value", show.optString("showId"))));
            item.put(String.valueOf(i + 1), e);
        }
        return item;
    }
}
