// Stand-in for the danmaku and interaction servers: answers the danmaku HTTP calls and the interaction/VIC mtop APIs from the catalogue's "danmaku", "interactions" and "vicScripts".
package com.youku.pad.stub.content;

import android.net.Uri;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * HTTP (answers {code: 1, message, data}): /danmu/list (vid, mat = first minute, mcount) the
 * video's danmaku in those minutes; /danmu/profile the minutes that hold danmaku
 * ("distribution") and the display settings; /danmu/hotwords the video's distinct danmaku texts;
 * /danmu/add (vid, playat, content, propertis) keeps a danmaku, which the next list shows;
 * /danmu/vote, /danmu/flop, /danmu/system/* and /danmu/task are kept as records; /danmu/cosplay,
 * /danmu/authority, /danmu/system and /danmu/star answer empty lists; /danmu/realtime (vid) the
 * video's live star activity ("starActivities": {activityId, videoId, name, state, members}).
 * mtop: mtop.youku.danmu.interactiveList and mtop.youku.danmu.interactive.record take the
 * danmaku envelope (msg = Base64 of the JSON params, sign); mtop.youku.pisp.video.scripts.get
 * (videoId) answers the video's interactive scripts, each stage an image entry (its picture) at its time for 10 s,
 * which opens the picture in the player page's half-screen web view.
 * A catalogue danmaku: {danmakuId, videoId, at (ms), text, color}; an interaction: {id, videoId,
 * iconTitle, interactivityTitle, timepoint (ms; answered in seconds, as the app reads it), posUrl}; a VIC script: {scriptId, videoId, stages:
 * [{stageId, title, at (ms), tag}]}.
 */
final class DanmakuApis {
    private static final long MINUTE = 60000L;
    /** How long a VIC stage's entry stays on the page after its time, in ms. */
    private static final long STAGE_SHOWN = 10000L;

    private DanmakuApis() {
    }

    static void register(final ContentStandIn s) {
        s.registerHttp("/danmu/list", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject params, Catalogue catalogue) throws JSONException {
                long from = params.optLong("mat") * MINUTE;
                long to = from + Math.max(1, params.optLong("mcount", 1)) * MINUTE;
                JSONArray result = new JSONArray();
                for (JSONObject d : catalogue.where("danmaku", "videoId", params.optString("vid"))) {
                    long at = d.optLong("at");
                    if (at >= from && at < to) {
                        result.put(toItem(d));
                    }
                }
                return ok(new JSONObject().put("count", result.length()).put("result", result));
            }
        });
        s.registerHttp("/danmu/profile", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject params, Catalogue catalogue) throws JSONException {
                StringBuilder distribution = new StringBuilder();
                for (JSONObject d : catalogue.where("danmaku", "videoId", params.optString("vid"))) {
                    int minute = (int) (d.optLong("at") / MINUTE);
                    while (distribution.length() <= minute) {
                        distribution.append('0');
                    }
                    distribution.setCharAt(minute, '1');
                }
                JSONObject props = new JSONObject().put("alpha", 0.85).put("speed", 1).put("securityArea", 1)
                        .put("fontSize", 2).put("density", 20).put("displayArea", 30).put("disableFlag", 0)
                        .put("lineSpacing", 8).put("strokeColor", 0).put("strokeWeight", 1).put("fontWeight", "normal");
                return ok(new JSONObject().put("distribution", distribution.toString()).put("hidden", false)
                        .put("userShutUp", false).put("props", props).put("stars", new JSONArray()));
            }
        });
        s.registerHttp("/danmu/hotwords", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject params, Catalogue catalogue) throws JSONException {
                Set<String> words = new LinkedHashSet<>();
                for (JSONObject d : catalogue.where("danmaku", "videoId", params.optString("vid"))) {
                    words.add(d.optString("text"));
                }
                return ok(new JSONArray(words));
            }
        });
        s.registerHttp("/danmu/add", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject params, Catalogue catalogue) throws ContentStandIn.ApiError, JSONException {
                String content = params.optString("content").trim();
                if (content.isEmpty() || params.optString("vid").isEmpty()) {
                    throw new ContentStandIn.ApiError("-101", "empty danmaku");
                }
                JSONObject props = new JSONObject(params.optString("propertis", "{}"));
                JSONObject d = new JSONObject()
                        .put("danmakuId", "d" + (catalogue.list("danmaku").size() + 1))
                        .put("videoId", params.optString("vid"))
                        .put("at", params.optLong("playat"))
                        .put("text", content)
                        .put("color", parseColor(props.opt("color")))
                        .put("uid", params.optString("guid", "u0"));
                catalogue.add("danmaku", d);
                return ok(new JSONObject().put("id", idOf(d)));
            }
        });
        for (final String path : new String[]{"/danmu/vote", "/danmu/flop", "/danmu/system/", "/danmu/task"}) {
            s.registerHttp(path, new ContentStandIn.Api() {
                @Override
                public JSONObject answer(JSONObject params, Catalogue catalogue) throws JSONException {
                    params.remove("method");
                    catalogue.add("danmakuRecords", params);
                    return ok(new JSONObject());
                }
            });
        }
        s.registerHttp("/danmu/realtime", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject params, Catalogue catalogue) throws JSONException {
                for (JSONObject a : catalogue.where("starActivities", "videoId", params.optString("vid"))) {
                    JSONObject data = new JSONObject().put("id", a.optString("activityId")).put("name", a.optString("name"))
                            .put("members", a.optJSONArray("members") == null ? new JSONArray() : a.optJSONArray("members"));
                    return ok(data).put("state", a.optInt("state", 1));
                }
                return ok(JSONObject.NULL).put("state", 0);
            }
        });
        s.registerHttp("/danmu/cosplay", emptyAnswer("{\"result\": {\"items\": []}}"));
        s.registerHttp("/danmu/authority", emptyAnswer("[]"));
        s.registerHttp("/danmu/system", emptyAnswer("{\"result\": []}"));
        s.registerHttp("/danmu/star", emptyAnswer("{\"items\": []}"));

        s.register("mtop.youku.danmu.interactiveList", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject params, Catalogue catalogue) throws JSONException {
                JSONArray pos = new JSONArray();
                for (JSONObject i : catalogue.where("interactions", "videoId", envelope(params).optString("vid"))) {
                    pos.put(new JSONObject().put("id", i.optInt("id")).put("iconTitle", i.optString("iconTitle"))
                            .put("interactivityTitle", i.optString("interactivityTitle"))
                            .put("timepoint", i.optLong("timepoint") / 1000).put("posUrl", i.optString("posUrl")).put("show", true));
                }
                JSONObject interactive = new JSONObject().put("size", pos.length()).put("posObject", pos);
                return ok(new JSONObject().put("interactive", interactive));
            }
        });
        s.register("mtop.youku.danmu.interactive.record", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject params, Catalogue catalogue) throws JSONException {
                catalogue.add("interactionRecords", envelope(params));
                return ok(new JSONObject());
            }
        });
        s.register("mtop.youku.pisp.video.scripts.get", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject params, Catalogue catalogue) throws JSONException {
                JSONArray scripts = new JSONArray();
                for (JSONObject script : catalogue.where("vicScripts", "videoId", params.optString("videoId"))) {
                    JSONArray stages = new JSONArray();
                    JSONArray given = script.optJSONArray("stages");
                    for (int i = 0; given != null && i < given.length(); i++) {
                        JSONObject st = given.getJSONObject(i);
                        String picture = ContentStandIn.get().picture(st.optString("stageId"));
                        stages.put(new JSONObject().put("scriptId", script.optLong("scriptId"))
                                .put("stageId", st.optLong("stageId")).put("title", st.optString("title"))
                                .put("enter", new JSONObject().put("mode", "time").put("time", st.optLong("at"))
                                        .put("stageId", st.optLong("stageId")))
                                .put("pluginTemplate", new JSONObject().put("tag", st.optString("tag")))
                                .put("exit", new JSONObject().put("exitMode", "after_enter").put("exitTime", STAGE_SHOWN).put("closeMode", "default"))
                                .put("path", new JSONObject().put("hasResponsePosition", false).put("initialPosition", new JSONObject()
                                        .put("x", 0.7).put("y", 0.15).put("width", 0.25).put("height", 0.25)))
                                .put("pluginRenderData", new JSONObject().put("resources", new JSONObject()
                                        .put("img", new JSONObject().put("url", picture))))
                                .put("handlerMap", new JSONObject().put("click", new JSONObject().put("actionResponseType", "jump_to_native")
                                        .put("removeHint", true).put("stopPlay", false).put("detailDTO", new JSONObject()
                                                .put("url", "youkuhd://player/video_half_web?isHalf=true&url=" + Uri.encode(picture))))));
                    }
                    scripts.put(new JSONObject().put("scriptId", script.optLong("scriptId"))
                            .put("activityId", script.optLong("scriptId")).put("stageList", stages)
                            .put("screenModeList", new JSONArray().put("small").put("landscape")));
                }
                return new JSONObject().put("data", new JSONObject()
                        .put("globalSetup", new JSONObject().put("minimumShowSeconds", "5").put("stageMutualityStrategy", "replace"))
                        .put("preloadResourceList", new JSONArray())
                        .put("scriptList", scripts));
            }
        });
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("code", 1).put("message", "ok").put("data", data);
    }

    private static ContentStandIn.Api emptyAnswer(final String data) {
        return new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject params, Catalogue catalogue) throws JSONException {
                return ok(data.startsWith("[") ? new JSONArray(data) : new JSONObject(data));
            }
        };
    }

    /** The params that the danmaku envelope carries Base64-encoded in "msg". */
    private static JSONObject envelope(JSONObject params) throws JSONException {
        String msg = params.optString("msg");
        return msg.isEmpty() ? new JSONObject()
                : new JSONObject(new String(Base64.decode(msg, Base64.NO_WRAP), StandardCharsets.UTF_8));
    }

    private static JSONObject toItem(JSONObject d) throws JSONException {
        JSONObject props = new JSONObject().put("pos", 3).put("size", 1).put("color", d.optInt("color", 0xFFFFFF));
        return new JSONObject().put("id", idOf(d)).put("playat", d.optLong("at")).put("uid", d.optString("uid", "u0"))
                .put("content", d.optString("text")).put("status", 2).put("type", 1).put("propertis", props.toString());
    }

    private static long idOf(JSONObject d) {
        String digits = d.optString("danmakuId").replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private static int parseColor(Object color) {
        if (color instanceof Number) {
            return ((Number) color).intValue() & 0xFFFFFF;
        }
        try {
            return Integer.parseInt(String.valueOf(color)) & 0xFFFFFF;
        } catch (NumberFormatException e) {
            return 0xFFFFFF;
        }
    }
}
