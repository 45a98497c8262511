// Stand-in for the app's servers: the upload categories, video uploads and each install's upload list, and the video up votes.
package com.youku.pad.stub.content;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * /upload/categories and /api_ptcategory/...: the catalogue's channels that have a cateId, as the
 * XML that the upload pages parse (&lt;category id name/&gt;). /upload/video (title, desc, tags, category, username,
 * filename, md5, file in Base64): keeps the video in the catalogue's uploads, refusing an empty
 * file or one whose MD5 does not match; answers its new vid. The openapi user/uploads lists the
 * uploads, newest first, and user/uploads/del (vid, comma-separated) removes them.
 * /videos/up (vid): counts one up vote of the video in the catalogue's ups.
 */
final class UploadApis {
    private UploadApis() {
    }

    static void register(ContentStandIn s) {
        ContentStandIn.Api categories = new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><categories>");
                for (JSONObject ch : c.list("channels")) {
                    if (ch.has("cateId")) {
                        xml.append("<category id=\"").append(ch.optInt("cateId")).append("\" name=\"")
                                .append(ch.optString("title").replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;"))
                                .append("\"/>");
                    }
                }
                return new JSONObject().put("xml", xml.append("</categories>").toString());
            }
        };
        s.registerHttp("/upload/categories", categories);
        // the older pad's upload asks its category page
        s.registerHttp("/api_ptcategory/", categories);
        s.registerHttp("/upload/video", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                byte[] file = Base64.getDecoder().decode(p.optString("file"));
                if (file.length == 0 || p.optString("title").isEmpty()) {
                    throw new ContentStandIn.ApiError("FAIL_BIZ_EMPTY_UPLOAD", "no file or no title");
                }
                if (!p.optString("md5").isEmpty() && !p.optString("md5").equals(md5(file))) {
                    throw new ContentStandIn.ApiError("FAIL_BIZ_MD5_MISMATCH", "the file does not match its md5");
                }
                String vid = keep(c, new JSONObject().put("title", p.optString("title"))
                        .put("desc", p.optString("desc")).put("tags", p.optString("tags"))
                        .put("category", p.optString("category")).put("username", p.optString("username"))
                        .put("filename", p.optString("filename")).put("size", file.length));
                return new JSONObject().put("status", "success").put("vid", vid);
            }
        });
        s.registerHttp("/videos/up", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                String vid = p.optString("vid");
                if (c.episode(vid) == null && c.where("uploads", "videoId", vid).isEmpty()) {
                    throw new ContentStandIn.ApiError(ContentStandIn.NOT_FOUND, "no video " + vid);
                }
                c.add("ups", new JSONObject().put("videoId", vid));
                return new JSONObject().put("status", "success").put("total_up", c.where("ups", "videoId", vid).size());
            }
        });
    }

    /** The openapi user/uploads and user/uploads/del, in the shape of the other openapi video lists. */
    static JSONObject userUploads(Catalogue c, String op, JSONObject p) throws JSONException {
        List<JSONObject> uploads = c.list("uploads");
        if (op.equals("user/uploads/del")) {
            for (String vid : p.optString("vid").split(",")) {
                for (JSONObject u : c.where("uploads", "videoId", vid)) {
                    c.remove("uploads", u);
                }
            }
            return new JSONObject().put("status", "success");
        }
        JSONArray results = new JSONArray();
        for (int i = uploads.size() - 1; i >= 0; i--) {
            JSONObject u = uploads.get(i);
            results.put(new JSONObject().put("videoid", u.optString("videoId")).put("title", u.optString("title"))
                    .put("desc", u.optString("desc")).put("duration", "0").put("reputation", "0")
                    .put("img", ContentStandIn.get().picture(u.optString("videoId"))));
        }
        return new JSONObject().put("status", "success").put("total", String.valueOf(results.length())).put("results", results);
    }

    /** Keeps an upload in the catalogue's uploads under a new vid, which it answers. */
    static String keep(Catalogue c, JSONObject upload) throws JSONException {
        String vid = "u" + (c.list("uploads").size() + 1) + "_" + Long.toString(System.currentTimeMillis(), 36);
        c.add("uploads", upload.put("videoId", vid));
        return vid;
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            return "";
        }
    }
}
