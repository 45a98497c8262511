// Stand-in for the app's servers: answers each API by computing from the catalogue (see README "Content stand-in").
package com.youku.pad.stub.content;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One handler per API, registered by name. mtop calls arrive through the mtop stand-in
 * (MtopBuilder), HTTP calls through the loopback listener; both end in {@link #answer}.
 * Settings: -Dpad.content.catalogue=FILE (the catalogue, default the shipped catalogue.json),
 * -Dpad.content.host=HOST:PORT (where the app's hosts point; unset, this loopback listener, whose
 * address {@link #host()} publishes there, with the upload socket server's port as pad.upload.port).
 */
public final class ContentStandIn {
    /** Answers one API from the request's parameters; throws ApiError for the error answer. */
    public interface Api {
        JSONObject answer(JSONObject params, Catalogue catalogue) throws ApiError, JSONException;
    }

    /** An error answer: the code becomes the mtop retCode or the HTTP status line's reason. */
    public static class ApiError extends Exception {
        public final String code;

        public ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static final String NOT_FOUND = "FAIL_BIZ_NOT_FOUND";

    private static ContentStandIn instance;
    /** The address that a stand-in published as pad.content.host (not one given by the user). */
    private static final String PUBLISHED = "pad.content.host.published";

    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, Api> httpApis = new LinkedHashMap<>();
    private final Catalogue catalogue;
    private LoopbackServer server;
    private final UploadServer upload;

    private ContentStandIn(Catalogue catalogue) {
        this.catalogue = catalogue;
        // Each part adds its own handlers here, one line per group.
        HomeApis.register(this);
        SearchApis.register(this);
        AdApis.register(this);
        OpenApis.register(this);
        DownloadApis.register(this);
        FreeFlowApis.register(this);
        UpsApis.register(this);
        DanmakuApis.register(this);
        PhoneApis.register(this);
        PadPlayerApis.register(this);
        PlayerPluginApis.register(this);
        UploadApis.register(this);
        PhoneDetailApis.register(this);
        CommunityApis.register(this);
        VipApis.register(this);
        PlayHistoryApis.register(this);
        upload = UploadServer.register(this);
    }

    public static synchronized ContentStandIn get() {
        if (instance == null) {
            instance = new ContentStandIn(Catalogue.load(System.getProperty("pad.content.catalogue")));
        }
        return instance;
    }

    Catalogue catalogue() {
        return catalogue;
    }

    public void register(String api, Api handler) {
        apis.put(api, handler);
    }

    /**
     * An HTTP API answers its path whole (the query aside), e.g. "/comments"; a path that ends
     * in "/" is a prefix and answers every path under it, e.g. "/openapi-cms/".
     */
    public void registerHttp(String path, Api handler) {
        httpApis.put(path, handler);
    }

    public synchronized JSONObject answer(String api, JSONObject params) throws ApiError, JSONException {
        Api handler = apis.get(api);
        if (handler == null) {
            throw new ApiError("FAIL_SYS_API_NOT_FOUNDED", "no such api: " + api);
        }
        return handler.answer(params, catalogue);
    }

    synchronized JSONObject answerHttp(String path, JSONObject params) throws ApiError, JSONException {
        Api handler = httpApis.get(path);
        if (handler == null) {
            for (Map.Entry<String, Api> e : httpApis.entrySet()) {
                if (e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
                    handler = e.getValue();
                    break;
                }
            }
        }
        if (handler != null) {
            params.put("path", path);
            return handler.answer(params, catalogue);
        }
        throw new ApiError("404", "no such path: " + path);
    }

    /** The gateway's envelope: api, v, ret ["CODE::message"], data. */
    public MtopResponse callMtop(MtopRequest request) {
        MtopResponse response = new MtopResponse(request.getApiName(), request.getVersion());
        JSONObject data;
        try {
            JSONObject params = request.getData() == null || request.getData().isEmpty()
                    ? new JSONObject() : new JSONObject(request.getData());
            data = answer(request.getApiName(), params);
            response.setRetCode(MtopResponse.SUCCESS);
            response.setRetMsg("ok");
        } catch (ApiError e) {
            data = new JSONObject();
            response.setRetCode(e.code);
            response.setRetMsg(e.getMessage());
        } catch (JSONException e) {
            data = new JSONObject();
            response.setRetCode("FAIL_SYS_PARAM_FORMAT_ERROR");
            response.setRetMsg(String.valueOf(e.getMessage()));
        }
        response.setResponseCode(200);
        response.setDataJsonObject(data);
        try {
            JSONObject body = new JSONObject();
            body.put("api", request.getApiName());
            body.put("v", request.getVersion());
            body.put("ret", new org.json.JSONArray().put(response.getRetCode() + "::" + response.getRetMsg()));
            body.put("data", data);
            response.setBytedata(body.toString().getBytes("UTF-8"));
        } catch (Exception ignored) {
        }
        return response;
    }

    /**
     * The content host: the setting pad.content.host ("HOST:PORT" or a URL) when it is given;
     * otherwise this stand-in's loopback listener, started on first use and published under that
     * setting, where the app reads it (a later stand-in, as each Robolectric sandbox has its own,
     * publishes its listener in place of an earlier one's).
     */
    public static String host() {
        String h = System.getProperty("pad.content.host", "");
        if (h.isEmpty() || h.equals(System.getProperty(PUBLISHED))) {
            h = get().baseUrl();
            System.setProperty("pad.content.host", h);
            System.setProperty(PUBLISHED, h);
            System.setProperty(UploadServer.PORT, String.valueOf(get().upload.port()));
        }
        return h.contains("://") ? h : "http://" + h;
    }

    synchronized String baseUrl() {
        if (server == null) {
            server = new LoopbackServer(this);
        }
        return server.baseUrl();
    }

    /** The placeholder picture of a catalogue entry, served by the loopback listener. */
    public String picture(String id) {
        return host() + "/pic/" + id + ".png";
    }

    static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        return all.subList(Math.min(from, all.size()), Math.min(from + pageSize, all.size()));
    }
}
