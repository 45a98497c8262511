/*
 * Wraps CommentService calls for one video. Each fetch method puts its arguments into a parameter
 * map and calls the matching endpoint. Every fetch except the comment count parses the returned
 * JSON string into a PO with fastjson. An empty response string becomes a fresh, empty PO instead
 * of being parsed. All calls share one CommentService, created when the repository is constructed.
 */
package com.youku.pad.planet.list.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.youku.pad.planet.list.data.po.DiscussDetailPO;
import com.youku.pad.planet.list.data.po.RequestPagingPO;
import com.youku.pad.planet.list.data.po.VideoCardListPO;

import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

/**
 * 剧集评论数据请求仓库类
 */
public class PlanetCommentRepository {
    final CommentService commentService = CommentServiceFactory.createCommentService();

    /**
     * 获取视频的剧集讨论详情数据
     *
     * @param videoId 视频ID
     * @param commentType 评论类型
     * @param from 类型
     * @return Observable
     */
    public io.reactivex.Observable<DiscussDetailPO> fetchDiscussDetail(String videoId, int commentType, int from){
        Map map = new HashMap();
        map.put("videoId", videoId);
        // Platform is a fixed value sent with every discussion and card-list request.
        map.put("platform", 3002);
        map.put("from", from);
        map.put("sortId", 0);
        map.put("tabId", commentType);
        return commentService.getPlayerCommentDetail(map).map(new Function<String, DiscussDetailPO>() {
            @Override
            public DiscussDetailPO apply(String jsonString) throws Exception {
                // An exception thrown while parsing here reaches the subscriber through the
                // Observable's error path instead of being caught.
                return TextUtils.isEmpty(jsonString)?new DiscussDetailPO():JSON.parseObject(jsonString,DiscussDetailPO.class);
            }
        });
    }

    /**
     * 获取改视频最新评论列表数据
     *
     * @param videoId       视频ID
     * @param commentType   评论列表类型
     * @param from          来源
     * @param oldCommentId  排序ID（sortId）
     * @return Observable
     */

    public io.reactivex.Observable<VideoCardListPO> fetchNewCardList(String videoId, int commentType, int from, int oldCommentId){
        Map map = new HashMap();
        map.put("videoId", videoId);
        // lastPostId 0 and page 1 request the first page; oldCommentId is sent as sortId.
        map.put("lastPostId", 0);
        map.put("tabId", commentType);
        RequestPagingPO requestPaging = new RequestPagingPO();
        requestPaging.mPage = 1;
        map.put("paging", requestPaging);
        map.put("platform", 3002);
        map.put("from", from);
        map.put("sortId", oldCommentId);
        return commentService.getNewCardListByTag(map).map(new Function<String, VideoCardListPO>() {
            @Override
            public VideoCardListPO apply(String jsonString) throws Exception {
                return TextUtils.isEmpty(jsonString)?new VideoCardListPO():JSON.parseObject(jsonString,VideoCardListPO.class);
            }
        });
    }

    /**
     * 获取该视频加载下一页的数据
     *
     * @param videoId       视频ID
     * @param lastPostId    上一评论ID
     * @param from          来源
     * @param tabId         标签ID
     * @param pageIndex     加载页码
     * @param oldPostId     排序ID（sortId）
     * @return Observable
     */
    public io.reactivex.Observable<VideoCardListPO> fetchNextCardList(String videoId, long lastPostId, int from, int tabId, int pageIndex, int oldPostId){
        Map map = new HashMap();
        map.put("videoId", videoId);
        map.put("lastPostId", lastPostId);
        map.put("tabId", tabId);
        map.put("platform", 3002);
        RequestPagingPO requestPaging = new RequestPagingPO();
        // The requested page is one past the caller's index; example: pageIndex 1 requests page 2.
        requestPaging.mPage = (pageIndex + 1);
        map.put("paging", requestPaging);
        map.put("from", from);
        map.put("sortId", oldPostId);
        return commentService.getNextCardListByTag(map).map(new Function<String, VideoCardListPO>() {
            @Override
            public VideoCardListPO apply(String jsonString) throws Exception {
                return TextUtils.isEmpty(jsonString)?new VideoCardListPO():JSON.parseObject(jsonString,VideoCardListPO.class);
            }
        });
    }

    /**
     * 获取改视频评论总数
     *
     * @param videoId 视频ID
     * @return Observable
     */
    public io.reactivex.Observable<String> fetchCommentCount(String videoId){
        Map map = new HashMap();
        map.put("videoId", videoId);
        // The count is returned as the raw response string, so parsing is left to the subscriber.
        return commentService.findcommentcount(map);
    }
}
