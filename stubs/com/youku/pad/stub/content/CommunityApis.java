// Stand-in for the app's servers: the player page's comments (posts per video, replies, likes, counts, the real-name check, publishing).
package com.youku.pad.stub.content;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.youku.usercenter.passport.api.Passport;
import com.youku.usercenter.passport.result.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A post is an entry of the catalogue's "comments" (videoId, user, text, time, likes); its id is its
 * place in that list, from 1. Replies are kept in "replies" (postId, user, text, time), their id
 * likewise. User ids are made from the name as the sign-in stand-in makes them. The community APIs
 * read their parameters from requestStr's model and the user from its header's openId, and answer
 * under "data": mtop.youku.community.vppageservice.finddiscussdetail (videoId) the first page of
 * the video's posts, newest first, and their count; .listcardbytype (videoId, lastPostId, paging)
 * the posts older than lastPostId; .findcommentcount (videoId) the count;
 * postservice.getpostdetailtransfter (id) a post; postreplyservice.getrepliestransfer (postId) its
 * replies, newest first; praiseservice.addlike (targetId, LikeType 1 like, 2 tramp) counts the
 * user once; sensitiveservice.checkrealname: certified when the signed-in account has a mobile
 * number. mtop.youku.ycp.mobile.comment.add (objectCode: the video, content, sourceCommentId: the
 * post replied to, commentId: the reply replied to) adds a post or a reply by the signed-in user.
 */
final class CommunityApis {
    static final int PAGE = 20;

    private CommunityApis() {
    }

    static void register(final ContentStandIn s) {
        s.register("mtop.youku.community.vppageservice.finddiscussdetail", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                JSONObject m = model(p);
                List<JSONObject> posts = posts(c, m.optString("videoId"), Long.MAX_VALUE);
                return data(new JSONObject().put("post", page(c, posts, 1, userId(p)))
                        .put("fandom", new JSONObject().put("contentCount", posts.size())));
            }
        });
        s.register("mtop.youku.community.vppageservice.listcardbytype", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                JSONObject m = model(p);
                long last = m.optLong("lastPostId");
                List<JSONObject> posts = posts(c, m.optString("videoId"), last == 0 ? Long.MAX_VALUE : last);
                JSONObject paging = m.optJSONObject("paging");
                return data(page(c, posts, paging == null ? 1 : Math.max(1, paging.optInt("page")), userId(p)));
            }
        });
        s.register("mtop.youku.community.vppageservice.findcommentcount", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                return data(new JSONObject().put("commentCount", c.where("comments", "videoId", model(p).optString("videoId")).size()));
            }
        });
        s.register("mtop.youku.community.postservice.getpostdetailtransfter", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                JSONObject post = post(c, model(p).optLong("id"));
                return data(new JSONObject().put("title", "").put("gmtCreate", post.optLong("time"))
                        .put("mixedContents", new JSONArray().put(text(post.optString("text"))))
                        .put("userDetail", new JSONObject().put("userId", userId(post.optString("user")))
                                .put("nickName", post.optString("user")))
                        .put("count", new JSONObject().put("likeCount", post.optInt("likes")).put("trampCount", post.optInt("tramps"))
                                .put("replyCount", replies(c, post).size()))
                        .put("viewer", new JSONObject().put("isLike", by(post, "likedBy", userId(p)))
                                .put("isStramp", by(post, "trampedBy", userId(p)))));
            }
        });
        s.register("mtop.youku.community.postreplyservice.getrepliestransfer", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                JSONObject m = model(p);
                long postId = m.optLong("postId");
                List<JSONObject> all = replies(c, post(c, postId));
                Collections.reverse(all);
                int floor = m.optInt("startFloor");
                int size = Math.max(1, m.optInt("pageSize", 30));
                JSONArray replies = new JSONArray();
                for (JSONObject r : all.subList(Math.min(floor, all.size()), Math.min(floor + size, all.size()))) {
                    replies.put(new JSONObject().put("postId", postId).put("replyId", c.list("replies").indexOf(r) + 1)
                            .put("contents", new JSONArray().put(text(r.optString("text"))))
                            .put("user", new JSONObject().put("userId", userId(r.optString("user"))).put("nickName", r.optString("user"))));
                }
                return data(new JSONObject().put("floor", floor + replies.length()).put("replies", replies));
            }
        });
        s.register("mtop.youku.community.praiseservice.addlike", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                JSONObject m = model(p);
                long user = userId(p);
                if (user == 0) {
                    throw new ContentStandIn.ApiError("FAIL_SYS_SESSION_EXPIRED", "not signed in");
                }
                JSONObject post = post(c, m.optLong("targetId"));
                boolean like = m.optInt("LikeType") == 1;
                mark(post, like ? "likedBy" : "trampedBy", like ? "likes" : "tramps", user, true);
                mark(post, like ? "trampedBy" : "likedBy", like ? "tramps" : "likes", user, false);
                return data(new JSONObject().put("suceess", true).put("likeCount", post.optInt("likes")));
            }
        });
        s.register("mtop.youku.community.sensitiveservice.checkrealname", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                UserInfo user = Passport.getUserInfo();
                boolean certified = user != null && user.mMobile != null && !user.mMobile.isEmpty();
                return data(new JSONObject().put("certified", certified)
                        .put("message", certified ? "" : "发表评论前请先绑定手机号").put("targetUrl", ContentStandIn.host() + "/bindmobile"));
            }
        });
        s.register("mtop.youku.ycp.mobile.comment.add", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                UserInfo user = Passport.getUserInfo();
                String text = p.optString("content").trim();
                if (user == null || user.mNickName == null || user.mNickName.isEmpty()) {
                    return new JSONObject().put("code", -1).put("message", "请先登录");
                }
                if (text.isEmpty()) {
                    return new JSONObject().put("code", -2).put("message", "正文必填");
                }
                long postId = p.optLong("sourceCommentId");
                if (postId == 0) {
                    String vid = p.optString("objectCode");
                    JSONObject[] found = c.episode(vid);
                    if (found == null) {
                        throw new ContentStandIn.ApiError(ContentStandIn.NOT_FOUND, "no video " + vid);
                    }
                    c.add("comments", new JSONObject().put("commentId", "c" + System.nanoTime()).put("videoId", vid)
                            .put("showId", found[0].optString("showId")).put("user", user.mNickName).put("text", text)
                            .put("time", System.currentTimeMillis()).put("likes", 0));
                } else {
                    post(c, postId);
                    long to = p.optLong("commentId");
                    String name = user.mNickName;
                    if (to != postId && to > 0 && to <= c.list("replies").size()) {
                        name += " 回复 " + c.list("replies").get((int) to - 1).optString("user");
                    }
                    c.add("replies", new JSONObject().put("postId", postId).put("user", name).put("text", text)
                            .put("time", System.currentTimeMillis()));
                }
                return new JSONObject().put("code", 0).put("message", "");
            }
        });
    }

    private static JSONObject model(JSONObject p) throws JSONException {
        String requestStr = p.optString("requestStr");
        JSONObject model = requestStr.startsWith("{") ? new JSONObject(requestStr).optJSONObject("model") : null;
        return model == null ? p : model;
    }

    /** The requesting user: the openId of requestStr's header, 0 when nobody is signed in. */
    private static long userId(JSONObject p) throws JSONException {
        String requestStr = p.optString("requestStr");
        JSONObject header = requestStr.startsWith("{") ? new JSONObject(requestStr).optJSONObject("header") : null;
        return header == null ? 0 : header.optLong("openId");
    }

    static long userId(String name) {
        return name.hashCode() & 0x7fffffffL;
    }

    private static JSONObject data(JSONObject data) throws JSONException {
        return new JSONObject().put("data", data);
    }

    private static JSONObject text(String text) throws JSONException {
        return new JSONObject().put("type", 1).put("content", text);
    }

    private static JSONObject post(Catalogue c, long id) throws ContentStandIn.ApiError {
        List<JSONObject> all = c.list("comments");
        if (id < 1 || id > all.size()) {
            throw new ContentStandIn.ApiError(ContentStandIn.NOT_FOUND, "no post " + id);
        }
        return all.get((int) id - 1);
    }

    /** The video's posts whose id is below before, newest first. */
    private static List<JSONObject> posts(Catalogue c, String videoId, long before) {
        List<JSONObject> all = c.list("comments");
        List<JSONObject> out = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (i + 1 < before && all.get(i).optString("videoId").equals(videoId)) {
                out.add(all.get(i));
            }
        }
        return out;
    }

    private static List<JSONObject> replies(Catalogue c, JSONObject post) {
        return c.where("replies", "postId", String.valueOf(c.list("comments").indexOf(post) + 1));
    }

    /** A page of posts as cards of type 4, each with its first two replies. */
    private static JSONObject page(Catalogue c, List<JSONObject> posts, int pageNo, long user) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject post : posts.subList(0, Math.min(PAGE, posts.size()))) {
            long id = c.list("comments").indexOf(post) + 1;
            List<JSONObject> replies = replies(c, post);
            JSONArray replyVO = new JSONArray();
            for (JSONObject r : replies.subList(0, Math.min(2, replies.size()))) {
                replyVO.put(new JSONObject().put("replyId", c.list("replies").indexOf(r) + 1).put("userId", userId(r.optString("user")))
                        .put("userNickName", r.optString("user")).put("contents", new JSONArray().put(text(r.optString("text")))));
            }
            items.put(new JSONObject().put("cursor", new JSONObject().put("postId", id).put("gmtCreate", post.optLong("time")))
                    .put("content", new JSONObject().put("type", 4).put("targetId", id).put("text", post.optString("text"))
                            .put("gmtCreate", post.optLong("time")).put("postSourceType", 103)
                            .put("jumpUrlHalf", "youkuhd://player/video_half_post_detail?id=" + id + "&videoId="
                                    + post.optString("videoId") + "&type=103"))
                    .put("publisherVO", new JSONObject().put("userId", userId(post.optString("user"))).put("nickName", post.optString("user")))
                    .put("interactionVO", new JSONObject().put("likeCount", post.optInt("likes")).put("trampCount", post.optInt("tramps"))
                            .put("replyCount", replies.size()).put("isLike", by(post, "likedBy", user))
                            .put("isStramp", by(post, "trampedBy", user)))
                    .put("replyVO", replyVO));
        }
        return new JSONObject().put("reqId", "r" + System.nanoTime()).put("page", pageNo)
                .put("hasMore", posts.size() > PAGE).put("items", items);
    }

    private static boolean by(JSONObject post, String list, long user) {
        JSONArray users = post.optJSONArray(list);
        for (int i = 0; users != null && i < users.length(); i++) {
            if (users.optLong(i) == user) {
                return true;
            }
        }
        return false;
    }

    /** Adds the user to (or takes them from) a post's list, keeping its count in step. */
    private static void mark(JSONObject post, String list, String count, long user, boolean add) throws JSONException {
        if (by(post, list, user) == add) {
            return;
        }
        JSONArray users = post.optJSONArray(list);
        if (add) {
            post.put(list, (users == null ? new JSONArray() : users).put(user));
        } else {
            for (int i = users.length() - 1; i >= 0; i--) {
                if (users.optLong(i) == user) {
                    users.remove(i);
                }
            }
        }
        post.put(count, post.optInt(count) + (add ? 1 : -1));
    }
}
