// Stand-in for the app's servers: the player page's APIs of the content stand-in (detail, episodes, video info, tickets; favourites are DownloadApis').
package com.youku.pad.stub.content;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The detail page of a show, computed from the catalogue: the show is named by show_id, or found
 * by the episode that video_id names (the first episode when only the show is named). Its answer
 * holds "extra" (the playing video and show) and the modules the page draws: align 1 below the
 * player (info, episodes, people), align 2 beside it (other shows of the channel). Items are keyed
 * "1", "2", ... as the page's parsers read them.
 */
final class PadPlayerApis {
    static final String TAG_INFO = "pad_detail_info";
    static final String TAG_ANTHOLOGY = "pad_detail_anthology";
    static final String TAG_STARS = "pad_detail_stars";
    static final String TAG_RECOMMEND = "pad_detail_recommend";

    static void register(ContentStandIn s) {
        new PadPlayerApis().registerAll(s);
    }

    private void registerAll(final ContentStandIn s) {
        s.register("mtop.youku.haixing.play.detail", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                JSONObject show = show(c, p.optString("show_id"), p.optString("video_id"));
                JSONObject episode = episode(show, p.optString("video_id"));
                JSONObject channel = SearchApis.channelOf(c, show);
                String channelId = channel == null ? "" : channel.optString("channelId");
                JSONObject extra = new JSONObject()
                        .put("videoId", episode.optString("videoId"))
                        .put("videoTitle", show.optString("title") + " " + episode.optString("title"))
                        .put("showId", show.optString("showId"))
                        .put("showName", show.optString("title"))
                        .put("showCategoryId", channelId)
                        .put("showCategory", channel == null ? "" : channel.optString("category"))
                        .put("videoCategoryId", channelId)
                        .put("subCategories", new JSONArray().put(show.optString("genre")))
                        .put("isFavorite", DownloadApis.isFavourite(c, show.optString("showId"), episode.optString("videoId")));
                JSONArray modules = new JSONArray()
                        .put(module(1, "简介", 1, component(101, TAG_INFO, items(info(c, show)))))
                        .put(module(2, "选集", 1, anthology(show)))
                        .put(module(3, "相关人物", 1, component(103, TAG_STARS, items(people(s, c, show)))))
                        .put(module(4, "相关推荐", 2, component(104, TAG_RECOMMEND, items(recommend(s, c, show)))));
                return new JSONObject()
                        .put("channelId", channelId)
                        .put("extra", extra)
                        .put("moduleResult", new JSONObject().put("hasNext", false).put("modules", modules));
            }
        });
        s.register("mtop.youku.haixing.play.detail.single", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                return anthology(show(c, p.optString("show_id"), p.optString("video_id")));
            }
        });
        s.register("mtop.youku.haixing.play.episodes.get", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                JSONObject show = show(c, p.optString("show_id"), p.optString("video_id"));
                JSONArray episodes = new JSONArray();
                for (JSONObject e : episodes(show)) {
                    episodes.put(new JSONObject()
                            .put("videoId", e.optString("videoId"))
                            .put("title", e.optString("title"))
                            .put("desc", show.optString("desc")));
                }
                return new JSONObject().put("totalPage", 1).put("currentPage", 1).put("epidoes", episodes);
            }
        });
        s.register("mtop.youku.chorus.data.query", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                String vid = new JSONObject(p.optString("arguments", "{}")).optString("vid");
                JSONObject show = show(c, "", vid);
                JSONObject episode = episode(show, vid);
                return new JSONObject().put("baseInfo", new JSONObject()
                        .put("title", show.optString("title") + " " + episode.optString("title"))
                        .put("logo", s.picture(show.optString("showId"))));
            }
        });
        // The page that a star of the info and actors panels opens in the half-screen web view.
        s.registerHttp("/person", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                JSONObject person = c.find("people", "personId", p.optString("id"));
                StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                        .append(TextUtils.htmlEncode(person.optString("name"))).append("</title></head><body><h1>")
                        .append(TextUtils.htmlEncode(person.optString("name"))).append("</h1><p>")
                        .append(TextUtils.htmlEncode(person.optString("role"))).append("</p><p>")
                        .append(TextUtils.htmlEncode(person.optString("desc"))).append("</p><ul>");
                for (JSONObject show : SearchApis.matchingShows(c, "", Collections.singletonList(person))) {
                    html.append("<li>").append(TextUtils.htmlEncode(show.optString("title"))).append("</li>");
                }
                return new JSONObject().put("html", html.append("</ul></body></html>").toString());
            }
        });
        // Viewing tickets are sold by the pay service, which is not rebuilt: nobody holds one.
        s.register("mtop.alidme.vserve.ticket.exchange", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError {
                throw new ContentStandIn.ApiError("FAIL_BIZ_NO_TICKET", "no ticket to exchange");
            }
        });
    }

    /** The show named by showId, else the show holding the episode videoId. */
    static JSONObject show(Catalogue c, String showId, String videoId) throws ContentStandIn.ApiError {
        if (showId != null && !showId.isEmpty()) {
            return c.find("shows", "showId", showId);
        }
        JSONObject[] found = c.episode(videoId);
        if (found == null) {
            throw new ContentStandIn.ApiError(ContentStandIn.NOT_FOUND, "no show with video " + videoId);
        }
        return found[0];
    }

    static List<JSONObject> episodes(JSONObject show) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = show.optJSONArray("episodes");
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.optJSONObject(i));
        }
        return out;
    }

    /** The episode videoId of the show; its first episode when videoId is not one of them. */
    static JSONObject episode(JSONObject show, String videoId) throws ContentStandIn.ApiError {
        List<JSONObject> all = episodes(show);
        for (JSONObject e : all) {
            if (e.optString("videoId").equals(videoId)) {
                return e;
            }
        }
        if (all.isEmpty()) {
            throw new ContentStandIn.ApiError(ContentStandIn.NOT_FOUND, "show " + show.optString("showId") + " has no episode");
        }
        return all.get(0);
    }

    private static JSONObject module(int id, String title, int align, JSONObject component) throws JSONException {
        return new JSONObject().put("moduleId", id).put("title", title).put("align", align)
                .put("components", new JSONArray().put(component));
    }

    private static JSONObject component(int id, String tag, JSONObject item) throws JSONException {
        return new JSONObject().put("componentId", id).put("template", new JSONObject().put("tag", tag))
                .put("itemResult", new JSONObject().put("item", item));
    }

    /** A list as the "item" object: keys "1", "2", ... */
    private static JSONObject items(List<JSONObject> list) throws JSONException {
        JSONObject item = new JSONObject();
        for (int i = 0; i < list.size(); i++) {
            item.put(String.valueOf(i + 1), list.get(i));
        }
        return item;
    }

    private static List<JSONObject> info(Catalogue c, JSONObject show) throws JSONException {
        JSONArray performers = new JSONArray();
        for (JSONObject person : people(c, show)) {
            performers.put(person.optString("name"));
        }
        JSONArray subtitles = new JSONArray()
                .put(new JSONObject().put("subtitleType", "YOUKU_SCORE").put("subtitle", show.optString("score")))
                .put(new JSONObject().put("subtitleType", "YEAR").put("subtitle", show.optString("year")))
                .put(new JSONObject().put("subtitleType", "GENRE").put("subtitle", show.optString("genre")));
        List<JSONObject> out = new ArrayList<>();
        out.add(new JSONObject()
                .put("title", show.optString("title"))
                .put("desc", show.optString("desc"))
                .put("youkuRate", show.optString("score"))
                .put("updateNotice", show.optString("subtitle"))
                .put("totalUp", String.valueOf(c.where("favourites", "showId", show.optString("showId")).size()))
                .put("subtitles", subtitles)
                .put("performers", performers)
                .put("area", new JSONArray().put(show.optString("area")))
                .put("directors", new JSONArray())
                .put("releaseInfo", show.optString("year")));
        return out;
    }

    /** The show's episodes as the episode component: stage number, title and the video to play. */
    private static JSONObject anthology(JSONObject show) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        int stage = 1;
        for (JSONObject e : episodes(show)) {
            list.add(new JSONObject()
                    .put("stage", String.valueOf(stage++))
                    .put("title", e.optString("title"))
                    .put("videoId", e.optString("videoId"))
                    .put("showId", show.optString("showId"))
                    .put("action", action("JUMP_TO_VIDEO", e.optString("videoId"))));
        }
        return component(102, TAG_ANTHOLOGY, items(list));
    }

    static List<JSONObject> people(Catalogue c, JSONObject show) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray ids = show.optJSONArray("people");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            out.addAll(c.where("people", "personId", ids.optString(i)));
        }
        return out;
    }

    private static List<JSONObject> people(ContentStandIn s, Catalogue c, JSONObject show) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject person : people(c, show)) {
            out.add(new JSONObject()
                    .put("id", person.optString("personId"))
                    .put("title", person.optString("name"))
                    .put("subtitle", person.optString("role"))
                    .put("img", s.picture(person.optString("personId")))
                    .put("action", action("JUMP_TO_URL", ContentStandIn.host() + "/person?id=" + person.optString("personId"))));
        }
        return out;
    }

    /** The other shows of the show's channel, best score first. */
    private static List<JSONObject> recommend(ContentStandIn s, Catalogue c, JSONObject show) throws JSONException {
        List<JSONObject> others = new ArrayList<>();
        for (JSONObject o : c.where("shows", "channelId", show.optString("channelId"))) {
            if (!o.optString("showId").equals(show.optString("showId"))) {
                others.add(o);
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : SearchApis.byScore(others)) {
            out.add(new JSONObject()
                    .put("title", o.optString("title"))
                    .put("subtitle", o.optString("subtitle"))
                    .put("thumbImg", s.picture(o.optString("showId")))
                    .put("summary", o.optString("score"))
                    .put("reputation", o.optString("score"))
                    .put("totalVv", o.optString("plays"))
                    .put("action", action("JUMP_TO_SHOW", o.optString("showId"))));
        }
        return out;
    }

    private static JSONObject action(String type, String value) throws JSONException {
        return new JSONObject().put("type", type).put("extra", new JSONObject().put("value", value));
    }
}
