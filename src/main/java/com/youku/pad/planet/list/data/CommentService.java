package com.youku.pad.planet.list.data;

import com.youku.retrofit.http.API;
import com.youku.retrofit.http.QueryMap;
import com.youku.retrofit.http.VERSION;

import java.util.Map;

/**
 * 剧集讨论相关接口
 */
public interface CommentService {

    /**
     * 获取视频的剧集讨论详情接口
     * @param params videoId,platform,from,sortId,tabId
     * @return 信息详情
     */
    @API("mtop.youku.community.vppageservice.finddiscussdetail")
    @VERSION("1.0")
    io.reactivex.Observable<String> getPlayerCommentDetail(@QueryMap Map<String,Object> params);

    /**
     * 获取改视频最新评论列表接口
     * @param params videoId,lastPostId,tabId,paging
     * @return 视频最新评论列表
     */
    @API("mtop.youku.community.vppageservice.listcardbytype")
    @VERSION("1.0")
    io.reactivex.Observable<String> getNewCardListByTag(@QueryMap Map<String, Object> params);

    /**
     * 获取该视频加载下一页的接口
     * @param params videoId,lastPostId,tabId,paging
     * @return 视频评论列表
     */
    @API("mtop.youku.community.vppageservice.listcardbytype")
    @VERSION("1.0")
    io.reactivex.Observable<String> getNextCardListByTag(@QueryMap Map<String, Object> params);

    /**
     * 获取改视频评论总数
     * @param params videoId
     * @return 评论总数
     */
    @API("mtop.youku.community.vppageservice.findcommentcount")
    @VERSION("1.0")
    io.reactivex.Observable<String> findcommentcount(@QueryMap Map<String, Object> params);




    /**
     * 实名认证检查
     * @return 检查结果
     */
    @API("mtop.youku.community.sensitiveservice.checkrealname")
    @VERSION("1.0")
    io.reactivex.Observable<String> CheckRealName();

    /**
     * 获取帖子详情
     * @return 详情
     */
    @API("mtop.youku.community.postservice.getpostdetailtransfter")
    @VERSION("1.0")
    io.reactivex.Observable<String> getPostDetail(@QueryMap Map<String, Object> params);

    /**
     * 点赞接口
     */
    @API("mtop.youku.community.praiseservice.addlike")
    @VERSION("1.0")
    io.reactivex.Observable<String> addLikc(@QueryMap Map<String,Object> params);

    /**
     * 获取回复列表
     */
    @API("mtop.youku.community.postreplyservice.getrepliestransfer")
    @VERSION("1.0")
    io.reactivex.Observable<String> getReplyList(@QueryMap Map<String,Object> params);
}
