// Stand-in for the app's servers: the openapi HTTP paths of the older pad screens, answered from the catalogue.
package com.youku.pad.stub.content;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import android.net.Uri;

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
 * Lists page with pg and pz and are sorted by ob (1 newest, 2 most played, 3 best rated); a show's
 * area and plays come from the catalogue. The old category ids map to catalogue channels: 96, 电影
 * or movie to the channel titled 电影, 97, 电视剧 or tv to the channel whose cateId is 97, any other
 * id to the channel with that cateId; the video category 0 is all of them.
 */
final class OpenApis {
    private static final String MOVIE = "电影";
    private static final String MOVIE_ID = "96";
    /** The video category id of all categories (全部, and the Videos tab). */
    private static final String ALL = "0";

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
            return shows(c, ordered(c, filter(showsOf(c, channelOf(c, p.optString("cid"))), p.optString("filter")), p), p);
        } else if (op.equals("searchShows")) {
            return shows(c, ordered(c, c.search("shows", p.optString("keyword"), "title", "desc"), p), p);
        } else if (op.equals("videos")) {
            List<JSONObject> shows = ALL.equals(p.optString("cid")) ? c.list("shows") : showsOf(c, channelOf(c, p.optString("cid")));
            return videos(c, ordered(c, episodesOf(c, shows), p), p);
        } else if (op.equals("searchVideos")) {
            return videos(c, ordered(c, searchEpisodes(c, p.optString("keyword")), p), p);
        } else if (op.equals("getRelated")) {
            return relatedShows(c, p.optString("id"), p);
        } else if (op.startsWith("getShowFilter/")) {
            return filters(c, op, p);
        } else if (op.equals("getVideoFilter")) {
            JSONArray results = new JSONArray();
            for (JSONObject ch : c.list("channels")) {
                if (!ch.optBoolean("featured")) {
                    String id = MOVIE.equals(ch.optString("title")) ? MOVIE_ID : ch.optString("cateId", ch.optString("channelId"));
                    results.put(new JSONObject().put("id", id).put("name", ch.optString("title")));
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
            return videos(c, related(c, videoIdOf(op), false), p);
        } else if (op.startsWith("videos/") && op.endsWith("/playurl")) {
            return playUrl(c, videoIdOf(op));
        } else if (op.equals("user/login")) {
            return login(p);
        } else if (op.equals("user/register")) {
            return register(c, p);
        } else if (op.startsWith("user/favorites") || op.startsWith("user/history")) {
            return mine(c, op, p);
        } else if (op.startsWith("user/uploads")) {
            return UploadApis.userUploads(c, op, p);
        }
        throw new ContentStandIn.ApiError("404", "no such openapi path: " + op);
    }

    /** Any non-empty name signs in, as the sign-in stand-in does: the session and the name (u) come back as cookies. */
    private static JSONObject login(JSONObject p) throws ContentStandIn.ApiError, JSONException {
        String name = p.optString("uname").trim();
        if (name.isEmpty()) {
            throw new ContentStandIn.ApiError("0", "no name");
        }
        return new JSONObject().put("status", "success").put("Set-Cookie", new JSONArray()
                .put("YOUKUSESSID=" + Long.toHexString(System.nanoTime()) + "; path=/").put("u=" + Uri.encode(name) + "; path=/"));
    }

    /** Keeps the new user; refuses (400) an empty field with code 0, a taken name with 1, a taken email with 2. */
    private static JSONObject register(Catalogue c, JSONObject p) throws ContentStandIn.ApiError, JSONException {
        String name = p.optString("puid").trim();
        String email = p.optString("email").trim();
        if (name.isEmpty() || email.isEmpty() || p.optString("pwd").isEmpty()) {
            throw new ContentStandIn.ApiError("0", "name, email and password are needed");
        } else if (!c.where("users", "name", name).isEmpty()) {
            throw new ContentStandIn.ApiError("1", "the name is taken");
        } else if (!c.where("users", "email", email).isEmpty()) {
            throw new ContentStandIn.ApiError("2", "the email is taken");
        }
        c.add("users", new JSONObject().put("name", name).put("email", email));
        return new JSONObject().put("status", "success");
    }

    /**
     * The signed-in user's favourites and play history, newest first, and their add and del (vid):
     * code 1 is done; refused (400) with -2 (history: 0) when no one is signed in, -3 for an unknown
     * video or one that is not there to delete, -4 for one that is already a favourite. Adding to
     * the history again moves the video to the front with its new point.
     */
    private static JSONObject mine(Catalogue c, String op, JSONObject p) throws ContentStandIn.ApiError, JSONException {
        boolean history = op.startsWith("user/history");
        String list = history ? "history" : "userFavourites";
        String user = null;
        for (String part : p.optString("cookie").split(";")) {
            user = part.trim().startsWith("u=") ? Uri.decode(part.trim().substring(2)) : user;
        }
        if (user == null) {
            throw new ContentStandIn.ApiError(history ? "0" : "-2", "no one is signed in");
        }
        JSONObject kept = null;
        for (JSONObject item : c.where(list, "user", user)) {
            kept = item.optString("videoId").equals(p.optString("vid")) ? item : kept;
        }
        if (op.endsWith("/add") || op.endsWith("/del")) {
            if (c.episode(p.optString("vid")) == null || op.endsWith("/del") && kept == null) {
                throw new ContentStandIn.ApiError("-3", "no video " + p.optString("vid"));
            } else if (kept != null && !history) {
                throw new ContentStandIn.ApiError("-4", "already a favourite");
            }
            c.remove(list, kept);
            if (op.endsWith("/add")) {
                JSONObject ep = episode(c, p.optString("vid"));
                c.add(list, new JSONObject().put("user", user).put("videoId", p.optString("vid")).put("point", p.optString("point"))
                        .put("showId", ep.getJSONObject("show").optString("showId")).put("index", index(ep)));
            }
            return new JSONObject().put("code", "1");
        }
        List<JSONObject> items = c.where(list, "user", user);
        Collections.reverse(items);
        JSONArray results = new JSONArray();
        for (JSONObject item : items) {
            JSONObject video = videoJson(c, episode(c, item.optString("videoId")));
            results.put(history ? video.put("point", item.optString("point")) : video);
        }
        return ok(results);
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
            if ((category.equals(MOVIE_ID) || category.equals(MOVIE) || category.equals("movie")) && title.equals(MOVIE)) {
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

    /** filter is "area:A" and/or "genre:G" joined with "|", matched against the show's area and genre. */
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
                keep &= show.optString(part.startsWith("area") ? "area" : "genre").equals(value);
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

    /** The episodes of the video's show (itself too when asked), then the first episodes of the other shows of its channel. */
    static List<JSONObject> related(Catalogue c, String id, boolean withItself) throws ContentStandIn.ApiError, JSONException {
        JSONObject ep = episode(c, id);
        String showId = ep.getJSONObject("show").optString("showId");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject other : episodesOf(c, c.where("shows", "channelId", ep.getJSONObject("show").optString("channelId")))) {
            boolean sameShow = other.getJSONObject("show").optString("showId").equals(showId);
            if (sameShow ? withItself || !other.optString("videoId").equals(ep.optString("videoId")) : index(other) == 0) {
                out.add(other);
            }
        }
        return out;
    }

    /**
     * getRelated: the related episodes with the video itself, each as a show (the detail page reads
     * them so) whose name and first episode are the episode's; vid is the video that the id names
     * (a show's first episode).
     */
    private static JSONObject relatedShows(Catalogue c, String id, JSONObject p) throws ContentStandIn.ApiError, JSONException {
        List<JSONObject> all = related(c, id, true);
        JSONArray results = new JSONArray();
        for (JSONObject other : ContentStandIn.page(all, p.optInt("pg", 1), p.optInt("pz", 30))) {
            JSONObject video = videoJson(c, other);
            int seconds = other.optInt("seconds");
            results.put(showJson(c, other.getJSONObject("show")).put("showname", video.getString("title"))
                    .put("firstepisode_videoid", video.getString("videoid")).put("show_thumburl", video.getString("img"))
                    .put("duration", String.format("%02d:%02d", seconds / 60, seconds % 60)));
        }
        return ok(results).put("total", String.valueOf(all.size())).put("vid", episode(c, id).optString("videoId"));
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
        o.put("area", new JSONArray().put(show.optString("area")));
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
        o.put("showtotal_vv", String.valueOf(plays(c, show, -1)));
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
        o.put("total_pv", String.valueOf(plays(c, show, index(ep))));
        o.put("total_up", String.valueOf(Math.round(show.optDouble("score", 0) * 10)));
        o.put("total_down", "0");
        o.put("reputation", String.valueOf(show.optDouble("score", 0)));
        o.put("pubdate", show.optInt("year") + "-01-01");
        o.put("cats", category(c, show));
        o.put("total_comment", String.valueOf(c.where("comments", "videoId", vid).size()));
        return o;
    }

    /** getShowFilter/TYPE/area or /genre: 全部地区 and the channel's areas, or 全部类型 and its genres. */
    private static JSONObject filters(Catalogue c, String op, JSONObject p) throws JSONException {
        String[] parts = op.split("/");
        boolean area = parts[parts.length - 1].equals("area");
        Set<String> values = new LinkedHashSet<>();
        values.add(area ? "全部地区" : "全部类型");
        for (JSONObject show : showsOf(c, channelOf(c, parts[1]))) {
            values.add(show.optString(area ? "area" : "genre"));
        }
        return ok(new JSONArray(values));
    }

    /**
     * The list in the order ob asks for: 1 newest (year, then later episodes), 2 most played,
     * 3 best rated; any other keeps the catalogue's order.
     */
    private static List<JSONObject> ordered(final Catalogue c, List<JSONObject> items, JSONObject p) {
        final int ob = p.optInt("ob");
        List<JSONObject> out = new ArrayList<>(items);
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(key(b), key(a));
            }

            private double key(JSONObject item) {
                JSONObject show = item.has("show") ? item.optJSONObject("show") : item;
                int index = item.has("show") ? index(item) : -1;
                return ob == 1 ? show.optInt("year") * 1000 + index : ob == 2 ? plays(c, show, index) : ob == 3 ? show.optDouble("score", 0) : 0;
            }
        });
        return out;
    }

    /**
     * Plays of a show (index -1) or of its episode at index: the catalogue's plays of the show,
     * fewer for each later episode, and one for each user whose history holds it.
     */
    private static int plays(Catalogue c, JSONObject show, int index) {
        int played = 0;
        for (JSONObject h : c.where("history", "showId", show.optString("showId"))) {
            played += index < 0 || h.optInt("index") == index ? 1 : 0;
        }
        return show.optInt("plays") / (index < 0 ? 1 : index + 1) + played;
    }

    /** The position of an episode in its show. */
    private static int index(JSONObject ep) {
        JSONArray eps = ep.optJSONObject("show").optJSONArray("episodes");
        for (int i = 0; i < eps.length(); i++) {
            if (eps.optJSONObject(i).optString("videoId").equals(ep.optString("videoId"))) {
                return i;
            }
        }
        return 0;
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

    /** One segment that covers the whole episode, the media file that the listener serves, under each format's key. */
    private static JSONObject playUrl(Catalogue c, String vid) throws ContentStandIn.ApiError, JSONException {
        JSONObject ep = episode(c, vid);
        JSONObject seg = new JSONObject().put("id", "0").put("url", ContentStandIn.host() + "/media/" + vid + "/mp4hd.mp4")
                .put("seconds", String.valueOf(ep.optInt("seconds"))).put("size", ep.optInt("seconds") * 50000);
        JSONArray segs = new JSONArray().put(seg);
        JSONObject results = new JSONObject().put("mp4", segs).put("flv", new JSONObject().put("segs", segs))
                .put("3gphd", seg.getString("url")).put("3gp", seg.getString("url")).put("m3u8", seg.getString("url"));
        return new JSONObject().put("status", "success").put("totalseconds", String.valueOf(ep.optInt("seconds"))).put("results", results);
    }
}
