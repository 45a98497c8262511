// Stand-in for the app's servers: the openapi HTTP paths of the older pad screens, answered from the catalogue.
package com.youku.pad.stub.content;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The openapi paths that the older pad screens call (com.youku.pad.Youku builds them), in the
 * shapes that their tasks read ({status, total, results}):
 * /openapi-cms/ipad/getShowRecList (the banner, five shows) and getShowTopList (showcategory), /openapi-wireless/shows
 * (cid, filter area:/genre:), videos (cid), searchShows and searchVideos (keyword), getRelated (id),
 * getShowFilter/TYPE/area|genre, getVideoFilter, getSearchKeys (k), getVideoDetail (vid),
 * videos/VID/comments, videos/VID/comments/add (content, username), videos/VID/playurl.
 * Lists page with pg and pz. The old category ids map to catalogue channels: 96, 电影 or movie to
 * the channel titled 电影, 97, 电视剧 or tv to the channel whose cateId is 97, any other id to the
 * channel with that cateId.
 */
final class OpenApis {
    private static final String MOVIE = "电影";

    private OpenApis() {
    }

    static void register(final ContentStandIn s) {
        ContentStandIn.Api api = new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject params, Catalogue catalogue) throws ContentStandIn.ApiError, JSONException {
                String path = params.getString("path");
                String op = path.substring(path.indexOf('/', 1) + 1);
                if (op.startsWith("ipad/")) {
                    op = op.substring("ipad/".length());
                }
                return OpenApis.answer(op, params, catalogue);
            }
        };
        s.registerHttp("/openapi-cms/", api);
        s.registerHttp("/openapi-wireless/", api);
    }

    static JSONObject answer(String op, JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
        if (op.equals("getShowRecList")) {
            return shows(c, recommended(c, showsOf(c, channelOf(c, p.optString("showcategory")))), p);
        } else if (op.equals("getShowTopList")) {
            return shows(c, showsOf(c, channelOf(c, p.optString("showcategory"))), p);
        } else if (op.equals("shows")) {
            return shows(c, filter(showsOf(c, channelOf(c, p.optString("cid"))), p.optString("filter")), p);
        } else if (op.equals("searchShows")) {
            return shows(c, c.search("shows", p.optString("keyword"), "title", "desc"), p);
        } else if (op.equals("videos")) {
            return videos(c, episodesOf(c, showsOf(c, channelOf(c, p.optString("cid")))), p);
        } else if (op.equals("searchVideos")) {
            return videos(c, searchEpisodes(c, p.optString("keyword")), p);
        } else if (op.equals("getRelated")) {
            return videos(c, related(c, p.optString("id")), p);
        } else if (op.startsWith("getShowFilter/")) {
            return filters(c, op, p);
        } else if (op.equals("getVideoFilter")) {
            JSONArray results = new JSONArray();
            for (JSONObject ch : c.list("channels")) {
                if (!ch.optBoolean("featured")) {
                    results.put(new JSONObject().put("id", ch.optString("cateId", ch.optString("channelId"))).put("name", ch.optString("title")));
                }
            }
            return ok(results);
        } else if (op.equals("getSearchKeys")) {
            JSONArray result = new JSONArray();
            for (JSONObject show : c.search("shows", p.optString("k"), "title")) {
                result.put(new JSONObject().put("keyword", show.optString("title")).put("count", String.valueOf(show.optJSONArray("episodes").length())));
            }
            return new JSONObject().put("status", "success").put("result", result);
        } else if (op.equals("getVideoDetail")) {
            return new JSONObject().put("status", "success").put("results", detail(c, p.optString("vid")));
        } else if (op.startsWith("videos/") && op.endsWith("/comments")) {
            return comments(c, videoIdOf(op), p);
        } else if (op.startsWith("videos/") && op.endsWith("/comments/add")) {
            return addComment(c, videoIdOf(op), p);
        } else if (op.startsWith("videos/") && op.endsWith("/related")) {
            return videos(c, related(c, videoIdOf(op)), p);
        } else if (op.startsWith("videos/") && op.endsWith("/playurl")) {
            return playUrl(c, videoIdOf(op));
        } else if (op.startsWith("user/uploads")) {
            return UploadApis.userUploads(c, op, p);
        }
        throw new ContentStandIn.ApiError("404", "no such openapi path: " + op);
    }

    private static String videoIdOf(String op) {
        return op.split("/")[1];
    }

    private static JSONObject ok(JSONArray results) throws JSONException {
        return new JSONObject().put("status", "success").put("total", String.valueOf(results.length())).put("results", results);
    }

    /** The catalogue channel of an old category id or name; null when there is none. */
    static JSONObject channelOf(Catalogue c, String category) {
        for (JSONObject ch : c.list("channels")) {
            String title = ch.optString("title");
            if ((category.equals("96") || category.equals(MOVIE) || category.equals("movie")) && title.equals(MOVIE)) {
                return ch;
            }
            if ((category.equals("97") || category.equals("电视剧") || category.equals("tv")) && ch.optString("cateId").equals("97")) {
                return ch;
            }
            if (!category.isEmpty() && ch.optString("cateId").equals(category) && !title.equals(MOVIE)) {
                return ch;
            }
        }
        return null;
    }

    /** The banner: the category's shows, then the best rated other shows, five in all. */
    private static List<JSONObject> recommended(Catalogue c, List<JSONObject> shows) {
        List<JSONObject> others = new ArrayList<>(c.list("shows"));
        others.removeAll(shows);
        List<JSONObject> out = new ArrayList<>(shows);
        out.addAll(SearchApis.byScore(others));
        return out.subList(0, Math.min(5, out.size()));
    }

    private static List<JSONObject> showsOf(Catalogue c, JSONObject channel) {
        return channel == null ? new ArrayList<JSONObject>() : c.where("shows", "channelId", channel.optString("channelId"));
    }

    /** filter is "area:A" and/or "genre:G" joined with "|"; every show's area is 中国. */
    private static List<JSONObject> filter(List<JSONObject> shows, String filter) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject show : shows) {
            boolean keep = true;
            for (String part : filter.split("\\|")) {
                int colon = part.indexOf(':');
                if (colon < 0 || part.substring(colon + 1).isEmpty()) {
                    continue;
                }
                String value = part.substring(colon + 1);
                keep &= part.startsWith("area") ? value.equals("中国") : show.optString("genre").equals(value);
            }
            if (keep) {
                out.add(show);
            }
        }
        return out;
    }

    private static List<JSONObject> episodesOf(Catalogue c, List<JSONObject> shows) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject show : shows) {
            JSONArray eps = show.getJSONArray("episodes");
            for (int i = 0; i < eps.length(); i++) {
                out.add(new JSONObject(eps.getJSONObject(i).toString()).put("show", show));
            }
        }
        return out;
    }

    private static List<JSONObject> searchEpisodes(Catalogue c, String keyword) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        String k = keyword.trim().toLowerCase();
        for (JSONObject ep : episodesOf(c, c.list("shows"))) {
            String text = (ep.getJSONObject("show").optString("title") + " " + ep.optString("title")).toLowerCase();
            if (!k.isEmpty() && text.contains(k)) {
                out.add(ep);
            }
        }
        return out;
    }

    /** The episode with this id, or the first episode of the show with this id. */
    private static JSONObject episode(Catalogue c, String id) throws ContentStandIn.ApiError, JSONException {
        for (JSONObject ep : episodesOf(c, c.list("shows"))) {
            if (ep.optString("videoId").equals(id) || ep.getJSONObject("show").optString("showId").equals(id)) {
                return ep;
            }
        }
        throw new ContentStandIn.ApiError(ContentStandIn.NOT_FOUND, "no video " + id);
    }

    /** The other episodes of the video's show, then the first episodes of the other shows of its channel. */
    static List<JSONObject> related(Catalogue c, String id) throws ContentStandIn.ApiError, JSONException {
        JSONObject ep = episode(c, id);
        String showId = ep.getJSONObject("show").optString("showId");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject other : episodesOf(c, c.where("shows", "channelId", ep.getJSONObject("show").optString("channelId")))) {
            boolean sameShow = other.getJSONObject("show").optString("showId").equals(showId);
            boolean first = other.getJSONObject("show").getJSONArray("episodes").getJSONObject(0).optString("videoId").equals(other.optString("videoId"));
            if (sameShow ? !other.optString("videoId").equals(ep.optString("videoId")) : first) {
                out.add(other);
            }
        }
        return out;
    }

    private static JSONObject shows(Catalogue c, List<JSONObject> all, JSONObject p) throws JSONException {
        JSONArray results = new JSONArray();
        for (JSONObject show : ContentStandIn.page(all, p.optInt("pg", 1), p.optInt("pz", 30))) {
            results.put(showJson(c, show));
        }
        return ok(results).put("total", String.valueOf(all.size()));
    }

    static JSONObject showJson(Catalogue c, JSONObject show) throws JSONException {
        JSONArray eps = show.getJSONArray("episodes");
        String id = show.optString("showId");
        JSONObject o = new JSONObject();
        o.put("showid", id);
        o.put("showname", show.optString("title"));
        o.put("show_thumburl", ContentStandIn.get().picture(id));
        o.put("deschead", show.optString("desc"));
        o.put("desc", show.optString("desc"));
        o.put("area", new JSONArray().put("中国"));
        o.put("performer", names(c, show, "演员"));
        o.put("director", names(c, show, "导演"));
        o.put("showtotal_comment", String.valueOf(c.where("comments", "showId", id).size()));
        o.put("firstepisode_videoid", eps.getJSONObject(0).optString("videoId"));
        o.put("lastepisode_videoid", eps.getJSONObject(eps.length() - 1).optString("videoId"));
        o.put("episode_total", eps.length());
        o.put("episode_last", eps.length());
        o.put("reputation", String.valueOf(show.optDouble("score", 0)));
        o.put("showcreatetime", String.valueOf(show.optInt("year")));
        o.put("showcategory", category(c, show));
        o.put("showtotal_vv", String.valueOf(1000 * (int) Math.round(show.optDouble("score", 0) * 10)));
        o.put("showtotal_up", String.valueOf(Math.round(show.optDouble("score", 0) * 10)));
        o.put("showtotal_down", "0");
        o.put(MOVIE.equals(channelTitle(c, show)) ? "movie_genre" : "tv_genre", new JSONArray().put(show.optString("genre")));
        if (eps.length() == 1) {
            o.put("showlength", eps.getJSONObject(0).optInt("seconds"));
        }
        return o;
    }

    /** The old category name of a show: 电影, 电视剧 for the channel with cateId 97, else its channel's title. */
    static String category(Catalogue c, JSONObject show) {
        for (JSONObject ch : c.where("channels", "channelId", show.optString("channelId"))) {
            return ch.optString("cateId").equals("97") ? "电视剧" : ch.optString("title");
        }
        return "";
    }

    private static String channelTitle(Catalogue c, JSONObject show) {
        for (JSONObject ch : c.where("channels", "channelId", show.optString("channelId"))) {
            return ch.optString("title");
        }
        return "";
    }

    private static JSONArray names(Catalogue c, JSONObject show, String role) {
        JSONArray out = new JSONArray();
        for (JSONObject person : PadPlayerApis.people(c, show)) {
            if (person.optString("role").equals(role)) {
                out.put(person.optString("name"));
            }
        }
        return out;
    }

    private static JSONObject videos(Catalogue c, List<JSONObject> all, JSONObject p) throws JSONException {
        JSONArray results = new JSONArray();
        for (JSONObject ep : ContentStandIn.page(all, p.optInt("pg", 1), p.optInt("pz", 30))) {
            results.put(videoJson(c, ep));
        }
        return ok(results).put("total", String.valueOf(all.size()));
    }

    private static JSONObject videoJson(Catalogue c, JSONObject ep) throws JSONException {
        JSONObject show = ep.getJSONObject("show");
        String vid = ep.optString("videoId");
        JSONObject o = new JSONObject();
        o.put("videoid", vid);
        o.put("showid", show.optString("showId"));
        o.put("showname", show.optString("title"));
        o.put("title", ep.getJSONObject("show").getJSONArray("episodes").length() == 1
                ? show.optString("title") : show.optString("title") + " " + ep.optString("title"));
        o.put("img", ContentStandIn.get().picture(vid));
        o.put("desc", show.optString("desc"));
        o.put("duration", String.valueOf(ep.optInt("seconds")));
        o.put("username", channelTitle(c, show));
        o.put("total_pv", String.valueOf(1000 * (int) Math.round(show.optDouble("score", 0) * 10)));
        o.put("total_up", String.valueOf(Math.round(show.optDouble("score", 0) * 10)));
        o.put("total_down", "0");
        o.put("reputation", String.valueOf(show.optDouble("score", 0)));
        o.put("pubdate", show.optInt("year") + "-01-01");
        o.put("cats", category(c, show));
        o.put("total_comment", String.valueOf(c.where("comments", "videoId", vid).size()));
        return o;
    }

    /** getShowFilter/TYPE/area or /genre: 全部地区 and 中国, or 全部类型 and the channel's genres. */
    private static JSONObject filters(Catalogue c, String op, JSONObject p) throws JSONException {
        String[] parts = op.split("/");
        JSONArray results = new JSONArray();
        if (parts[parts.length - 1].equals("area")) {
            results.put("全部地区").put("中国");
        } else {
            Set<String> genres = new LinkedHashSet<>();
            genres.add("全部类型");
            for (JSONObject show : showsOf(c, channelOf(c, parts[1]))) {
                genres.add(show.optString("genre"));
            }
            for (String g : genres) {
                results.put(g);
            }
        }
        return ok(results);
    }

    private static JSONObject detail(Catalogue c, String vid) throws ContentStandIn.ApiError, JSONException {
        JSONObject ep = episode(c, vid);
        JSONObject o = videoJson(c, ep);
        JSONObject show = showJson(c, ep.getJSONObject("show"));
        show.put("showdesc", ep.getJSONObject("show").optString("desc"));
        o.put("show", show);
        return o;
    }

    private static JSONObject comments(Catalogue c, String vid, JSONObject p) throws JSONException {
        List<JSONObject> all = c.where("comments", "videoId", vid);
        JSONArray results = new JSONArray();
        for (JSONObject comment : ContentStandIn.page(all, p.optInt("pg", 1), p.optInt("pz", 30))) {
            results.put(new JSONObject().put("name", comment.optString("user")).put("content", comment.optString("text"))
                    .put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(comment.optLong("time")))));
        }
        return ok(results).put("total", String.valueOf(all.size()));
    }

    /** Adds the comment; code 0 is added, -102 an empty text. */
    private static JSONObject addComment(Catalogue c, String vid, JSONObject p) throws ContentStandIn.ApiError, JSONException {
        String text = p.optString("content").trim();
        if (text.isEmpty()) {
            return new JSONObject().put("code", "-102");
        }
        JSONObject show = episode(c, vid).getJSONObject("show");
        c.add("comments", new JSONObject().put("commentId", "c" + System.nanoTime()).put("videoId", vid)
                .put("showId", show.optString("showId")).put("user", p.optString("username", "")).put("text", text)
                .put("time", System.currentTimeMillis()).put("likes", 0));
        return new JSONObject().put("code", "0");
    }

    /** One segment that covers the whole episode, at the stand-in's address, under each format's key. */
    private static JSONObject playUrl(Catalogue c, String vid) throws ContentStandIn.ApiError, JSONException {
        JSONObject ep = episode(c, vid);
        JSONObject seg = new JSONObject().put("id", "0").put("url", ContentStandIn.host() + "/video/" + vid + ".mp4")
                .put("seconds", String.valueOf(ep.optInt("seconds"))).put("size", ep.optInt("seconds") * 50000);
        JSONArray segs = new JSONArray().put(seg);
        JSONObject results = new JSONObject().put("mp4", segs).put("flv", new JSONObject().put("segs", segs))
                .put("3gphd", seg.getString("url")).put("3gp", seg.getString("url")).put("m3u8", seg.getString("url"));
        return new JSONObject().put("status", "success").put("totalseconds", String.valueOf(ep.optInt("seconds"))).put("results", results);
    }
}
