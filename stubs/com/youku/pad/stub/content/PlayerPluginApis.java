// Stand-in for the app's servers: the answers of the player plugins' APIs (watch-someone snippets, cache stream types).
package com.youku.pad.stub.content;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mtop.youku.haixing.play.snippet.get (video_id): the parts of a video in which each of its
 * people appears, from the catalogue's "snippets" ({videoId, personId, sections: [[startSec,
 * endSec], ...]}), as {snippets: [{persons: [{personId, personName, img}], sections:
 * [{startMilleSec, endMilleSec}]}], cpSnippets: []}.
 * mtop.youku.haidai.downloadstreams.get (id: a video or show id): the definitions a catalogue
 * video can be cached in, as {data: {streamTypes: [...]}}, best first; an episode shorter than
 * ten minutes has no 1080P.
 * mtop.youku.videodb.hsf.open.video.show (id): a catalogue video's picture, as {data: [{snippet:
 * {thumbnail}}]}.
 * mtop.youku.player.cutvideo.upload (videoId, fromVideoId): keeps the clip in the catalogue's
 * "cutVideos" and answers {extend: {shareUrl, shareState}}: SHARED once it was posted, else
 * NOT_SHARE. mtop.youku.player.cutvideo.post (videoId, postId): marks the clip posted.
 * mtop.youku.feed.service.promotion.getGoldBoxList (uid): the watch-time promotion of that user,
 * counted from the user's first ask (kept in the catalogue's "goldBoxUsers"): BOXES boxes, box i
 * opening after (i + 1) * BOX_MINUTES minutes; {boxList: [{boxIdx, pickTime, state (0 closed, 1
 * openable)}], configNum, openNum, pickedNum, watchedTime (minutes), nextCallTime (minutes to the
 * next box, 0 when all are open)}.
 */
final class PlayerPluginApis {
    static final String[] DEFINITIONS = {"1080p", "超清", "高清", "标清"};
    static final int BOXES = 3;
    static final int BOX_MINUTES = 5;

    private PlayerPluginApis() {
    }

    static void register(final ContentStandIn s) {
        s.register("mtop.youku.haixing.play.snippet.get", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                String videoId = p.optString("video_id");
                episode(c, videoId);
                JSONArray snippets = new JSONArray();
                for (JSONObject snippet : c.where("snippets", "videoId", videoId)) {
                    JSONObject person = c.find("people", "personId", snippet.getString("personId"));
                    JSONArray sections = new JSONArray();
                    JSONArray spans = snippet.optJSONArray("sections");
                    for (int i = 0; spans != null && i < spans.length(); i++) {
                        JSONArray span = spans.getJSONArray(i);
                        sections.put(new JSONObject()
                                .put("startMilleSec", String.valueOf(span.getLong(0) * 1000))
                                .put("endMilleSec", String.valueOf(span.getLong(1) * 1000)));
                    }
                    snippets.put(new JSONObject()
                            .put("persons", new JSONArray().put(new JSONObject()
                                    .put("personId", person.optString("personId"))
                                    .put("personName", person.optString("name"))
                                    .put("img", s.picture(person.optString("personId")))))
                            .put("sections", sections));
                }
                return new JSONObject().put("snippets", snippets).put("cpSnippets", new JSONArray());
            }
        });
        s.register("mtop.youku.haidai.downloadstreams.get", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                String id = p.optString("id");
                JSONArray episodes;
                if (c.where("shows", "showId", id).isEmpty()) {
                    episodes = new JSONArray().put(episode(c, id));
                } else {
                    episodes = c.find("shows", "showId", id).optJSONArray("episodes");
                }
                boolean longEnough = false;
                for (int i = 0; episodes != null && i < episodes.length(); i++) {
                    longEnough |= episodes.getJSONObject(i).optInt("seconds") >= 600;
                }
                JSONArray types = new JSONArray();
                for (int i = longEnough ? 0 : 1; i < DEFINITIONS.length; i++) {
                    types.put(DEFINITIONS[i]);
                }
                return new JSONObject().put("data", new JSONObject().put("streamTypes", types));
            }
        });
        s.register("mtop.youku.videodb.hsf.open.video.show", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                String id = p.optString("id");
                episode(c, id);
                return new JSONObject().put("data", new JSONArray().put(new JSONObject()
                        .put("snippet", new JSONObject().put("thumbnail", s.picture(id)))));
            }
        });
        s.register("mtop.youku.player.cutvideo.upload", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                String videoId = p.optString("videoId");
                if (videoId.isEmpty()) {
                    throw new ContentStandIn.ApiError("FAIL_BIZ_PARAM_ERROR", "no videoId");
                }
                JSONObject clip = clip(c, videoId);
                if (clip == null) {
                    clip = new JSONObject().put("videoId", videoId).put("fromVideoId", p.optString("fromVideoId"));
                    c.add("cutVideos", clip);
                }
                return new JSONObject().put("extend", new JSONObject()
                        .put("shareUrl", ContentStandIn.host() + "/v/" + videoId)
                        .put("shareState", clip.has("postId") ? "SHARED" : "NOT_SHARE"));
            }
        });
        s.register("mtop.youku.player.cutvideo.post", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                JSONObject clip = clip(c, p.optString("videoId"));
                if (clip == null) {
                    throw new ContentStandIn.ApiError(ContentStandIn.NOT_FOUND, "no such clip: " + p.optString("videoId"));
                }
                clip.put("postId", p.optString("postId"));
                return new JSONObject().put("videoId", clip.getString("videoId")).put("postId", clip.getString("postId"));
            }
        });
        s.register("mtop.youku.feed.service.promotion.getGoldBoxList", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                String uid = p.optString("uid");
                List<JSONObject> users = c.where("goldBoxUsers", "uid", uid);
                JSONObject user;
                if (users.isEmpty()) {
                    user = new JSONObject().put("uid", uid).put("since", System.currentTimeMillis());
                    c.add("goldBoxUsers", user);
                } else {
                    user = users.get(0);
                }
                int watched = (int) ((System.currentTimeMillis() - user.getLong("since")) / 60000);
                JSONArray boxes = new JSONArray();
                int open = 0;
                int next = 0;
                for (int i = 0; i < BOXES; i++) {
                    int pickTime = (i + 1) * BOX_MINUTES;
                    boolean openable = watched >= pickTime;
                    if (openable) {
                        open++;
                    } else if (next == 0) {
                        next = pickTime - watched;
                    }
                    boxes.put(new JSONObject().put("boxIdx", i).put("pickTime", pickTime).put("state", openable ? 1 : 0));
                }
                return new JSONObject().put("boxList", boxes).put("configNum", BOXES).put("openNum", open)
                        .put("pickedNum", open).put("watchedTime", watched).put("nextCallTime", next);
            }
        });
    }

    static JSONObject clip(Catalogue c, String videoId) {
        List<JSONObject> clips = c.where("cutVideos", "videoId", videoId);
        return clips.isEmpty() ? null : clips.get(0);
    }

    /** The catalogue episode with this video id; FAIL_BIZ_NOT_FOUND when there is none. */
    static JSONObject episode(Catalogue c, String videoId) throws ContentStandIn.ApiError, JSONException {
        JSONObject[] found = c.episode(videoId);
        if (found == null) {
            throw new ContentStandIn.ApiError("FAIL_BIZ_NOT_FOUND", "no such video: " + videoId);
        }
        return found[1];
    }
}
