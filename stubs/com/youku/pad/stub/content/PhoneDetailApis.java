// Stand-in for the app's servers: the phone detail page's episode card and pre-cache list.
package com.youku.pad.stub.content;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mtop.youku.haixing.common.episodes.get (id: a video id or show id): the show's episodes as the
 * series card lists them, in order, each with its stage. mtop.youku.leibao.predownflag.load (id: a
 * show id): the next stage of a show of several episodes, which is not out yet, marked preDownFlag
 * when a download subscription holds it (see DownloadApis, subscribe.cache.*).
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
                            .put("preDownFlag", DownloadApis.subscription(c, show.optString("showId"), stage) != null));
                }
                return new JSONObject().put("model", new JSONObject().put("preDownFlagTitle", "预缓存")
                        .put("total", String.valueOf(videos.length()))
                        .put("updateNotice", videos.length() == 0 ? "" : "下一集上线后自动缓存").put("videoList", videos));
            }
        });
    }
}
