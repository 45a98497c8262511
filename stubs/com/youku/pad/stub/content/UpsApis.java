// Stand-in for the play-info (UPS) server: answers a video's play info from the catalogue's episodes.
package com.youku.pad.stub.content;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET /ups/get.json with vid or showid: an episode's videoId (the app sends an id that is not of
 * its own video-id form as showid), or a show's showId (its first episode). The
 * play info {data: {video, show, ups, stream: [...]}} that the app's UPS parser reads, one stream
 * per quality (3gphd, flvhd, mp4hd, mp4hd2), each one segment at /media/VID/TYPE.mp4 of the
 * episode's length, served by the loopback listener (media); an episode's opening and ending
 * credits (head, tail: where the opening ends and the ending begins, in ms) as dvd. An episode with
 * a password answers -2002 when none is sent and -2003 when another one is. An unknown id answers
 * {data: {error: {code: -2002, note}}}.
 */
final class UpsApis {
    private static final String[] STREAM_TYPES = {"3gphd", "flvhd", "mp4hd", "mp4hd2"};
    /** Bytes a second of each stream type, for the sizes; small, so that a download fetches its files quickly. */
    private static final long[] BYTES_PER_SECOND = {16, 24, 48, 96};

    private UpsApis() {
    }

    static void register(ContentStandIn s) {
        s.registerHttp("/ups/", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject params, Catalogue catalogue) throws JSONException {
                String id = params.optString("vid");
                if (id.isEmpty()) {
                    id = params.optString("showid");
                }
                for (JSONObject show : catalogue.list("shows")) {
                    JSONArray episodes = show.optJSONArray("episodes");
                    for (int i = 0; episodes != null && i < episodes.length(); i++) {
                        JSONObject episode = episodes.getJSONObject(i);
                        boolean asked = episode.optString("videoId").equals(id)
                                || i == 0 && show.optString("showId").equals(id);
                        if (!asked) {
                            continue;
                        }
                        String password = episode.optString("password");
                        String sent = params.optString("password");
                        if (!password.isEmpty() && sent.isEmpty()) {
                            return error(-2002, "需要密码");
                        } else if (!password.isEmpty() && !password.equals(sent)) {
                            return error(-2003, "密码错误");
                        }
                        return new JSONObject().put("data", playInfo(show, episode, i + 1));
                    }
                }
                return error(-2002, "视频不存在");
            }
        });
    }

    private static JSONObject error(int code, String note) throws JSONException {
        JSONObject error = new JSONObject().put("code", code).put("note", note);
        return new JSONObject().put("data", new JSONObject().put("error", error));
    }

    private static JSONObject playInfo(JSONObject show, JSONObject episode, int seq) throws JSONException {
        String vid = episode.optString("videoId");
        long seconds = episode.optLong("seconds");
        JSONObject video = new JSONObject().put("id", Math.abs((long) vid.hashCode())).put("encodeid", vid)
                .put("title", episode.optString("title")).put("seconds", seconds)
                .put("logo", ContentStandIn.get().picture(vid));
        JSONObject showInfo = new JSONObject().put("encodeid", show.optString("showId"))
                .put("title", show.optString("title")).put("stage", seq).put("video_pay", "0");
        showInfo.put("episode_total", show.optJSONArray("episodes").length());
        JSONArray streams = new JSONArray();
        String host = ContentStandIn.host();
        for (int i = 0; i < STREAM_TYPES.length; i++) {
            long size = seconds * BYTES_PER_SECOND[i];
            JSONObject seg = new JSONObject().put("fileid", vid + "-" + STREAM_TYPES[i]).put("size", size)
                    .put("total_milliseconds_video", seconds * 1000)
                    .put("cdn_url", host + "/media/" + vid + "/" + STREAM_TYPES[i] + ".mp4");
            streams.put(new JSONObject().put("stream_type", STREAM_TYPES[i]).put("media_type", "standard")
                    .put("audio_lang", "default").put("milliseconds_video", seconds * 1000).put("size", size)
                    .put("segs", new JSONArray().put(seg)));
        }
        JSONObject info = new JSONObject().put("video", video).put("show", showInfo)
                .put("ups", new JSONObject().put("psid", "ps-" + vid + "-" + System.currentTimeMillis()))
                .put("stream", streams);
        if (episode.has("head")) {
            info.put("dvd", new JSONObject().put("head", episode.optString("head")).put("tail", episode.optString("tail")));
        }
        return info;
    }

    /** The media file at /media/VID/TYPE.mp4, or null for an unknown one; byte i is i mod 251. */
    static byte[] media(Catalogue catalogue, String vid, String type) {
        int t = java.util.Arrays.asList(STREAM_TYPES).indexOf(type);
        JSONObject[] found = catalogue.episode(vid);
        if (t < 0 || found == null) {
            return null;
        }
        byte[] b = new byte[(int) (found[1].optLong("seconds") * BYTES_PER_SECOND[t])];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (i % 251);
        }
        return b;
    }
}
