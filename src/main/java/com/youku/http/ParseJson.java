package com.youku.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.youku.phone.Youku;
import com.youku.vo.Channel;
import com.youku.vo.ChannelSortBean;
import com.youku.vo.Filter;
import com.youku.vo.HomeBean;
import com.youku.vo.HomeRecommend;
import com.youku.vo.Navigations;
import com.youku.vo.Order;
import com.youku.vo.Channels;
import com.youku.vo.Tags;
import com.youku.vo.VideoInfo;

import java.util.ArrayList;

/**
 * Reads the phone screens' server answers. A list answer is {"total": n, "results": [item...]},
 * with items named as VideoInfo's fields; a failed answer is {"status": "failed", "code": n}.
 * The constructor that takes a Channel fills that channel's video list.
 */
public class ParseJson {
    /** Codes of a failed add-tag answer. */
    public static final int CODE_TOO_MANY_TAGS = -5;
    public static final int CODE_ALREADY_ADDED = -6;

    private final String jsonString;
    private Channel channel;

    public ParseJson(String jsonString) {
        this.jsonString = jsonString;
    }

    public ParseJson(String jsonString, Channel channel) {
        this.jsonString = jsonString;
        this.channel = channel;
    }

    private JSONObject root() {
        try {
            JSONObject object = JSON.parseObject(jsonString);
            return object == null ? new JSONObject() : object;
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static ArrayList<VideoInfo> videos(JSONObject object) {
        ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
        JSONArray results = object.getJSONArray("results");
        if (results != null) {
            list.addAll(results.toJavaList(VideoInfo.class));
        }
        return list;
    }

    /** The code of a failed answer, 0 when it has none. */
    public int parseResponseFailCode() {
        return root().getIntValue("code");
    }

    public boolean isTooManyTags() {
        return parseResponseFailCode() == CODE_TOO_MANY_TAGS;
    }

    public boolean isAlreadyAdd() {
        return parseResponseFailCode() == CODE_ALREADY_ADDED;
    }

    public ArrayList<VideoInfo> parseRecommandList() {
        return videos(root());
    }

    public void parseSearchRecommendResult() {
        channel.videoList = videos(root());
    }

    /** One page of a channel: a fresh list when clear is true, else appended to the pages before. */
    public void parseChannel(boolean clear) {
        JSONObject object = root();
        if (object.containsKey("total")) {
            channel.totalVideo = object.getIntValue("total");
        }
        if (clear || channel.videoList == null) {
            channel.videoList = new ArrayList<VideoInfo>();
        }
        channel.videoList.addAll(videos(object));
    }

    public void parseFav(boolean clear) {
        parseChannel(clear);
    }

    /**
     * A channel's filter rows and orders into Youku.filters and Youku.orders:
     * {"filter": [{"title", "cat", "items": [{"title", "value"}]}], "sort": [{"title", "value"}]}.
     */
    public void parseFilterAndOrder() {
        JSONObject object = root();
        Youku.filters.clear();
        Youku.orders.clear();
        JSONArray filters = object.getJSONArray("filter");
        for (int i = 0; filters != null && i < filters.size(); i++) {
            JSONObject item = filters.getJSONObject(i);
            Filter filter = new Filter();
            filter.title = item.getString("title");
            filter.cat = item.getString("cat");
            JSONArray items = item.getJSONArray("items");
            if (items != null) {
                filter.orders.addAll(items.toJavaList(Order.class));
            }
            Youku.filters.add(filter);
        }
        JSONArray sort = object.getJSONArray("sort");
        if (sort != null) {
            Youku.orders.addAll(sort.toJavaList(Order.class));
        }
    }

    /** The "guess you like" page: {"results": [HomeBean...]}. */
    public HomeBean[] parseHomePage() {
        JSONArray results = root().getJSONArray("results");
        return results == null ? new HomeBean[0] : results.toJavaList(HomeBean.class).toArray(new HomeBean[0]);
    }

    /** The editors' page: {"status", "nav": {"results": [{"title"}]}, "results": [{"cid", "group", "cells": [[HomeBean...]...]}]}. */
    public HomeRecommend parseHomePageRemmend() {
        JSONObject object = root();
        HomeRecommend recommend = new HomeRecommend();
        recommend.status = object.getString("status");
        JSONObject nav = object.getJSONObject("nav");
        recommend.nav = nav == null ? null : nav.toJavaObject(Navigations.class);
        recommend.results = new ArrayList<HomeRecommend.HomeGroup>();
        JSONArray groups = object.getJSONArray("results");
        for (int g = 0; groups != null && g < groups.size(); g++) {
            JSONObject item = groups.getJSONObject(g);
            HomeRecommend.HomeGroup group = recommend.new HomeGroup();
            group.cid = item.getString("cid");
            group.group = item.getString("group");
            group.cells = new ArrayList<HomeRecommend.Cell>();
            JSONArray cells = item.getJSONArray("cells");
            for (int c = 0; cells != null && c < cells.size(); c++) {
                HomeRecommend.Cell cell = recommend.new Cell();
                cell.cell = cells.getJSONArray(c).toJavaList(HomeBean.class).toArray(new HomeBean[0]);
                group.cells.add(cell);
            }
            recommend.results.add(group);
        }
        return recommend;
    }

    /** {"channels": {"title", "channels": [...]}, "recommand": {"title", "tags"}, "tags": {...}} */
    public ChannelSortBean parseChannelSortData() {
        JSONObject object = root();
        ChannelSortBean bean = new ChannelSortBean();
        bean.channelBean = channels(object.getJSONObject("channels"));
        bean.recommandBean = tags(object.getJSONObject("recommand"));
        bean.tagBean = myTags(object.getJSONObject("tags"));
        return bean;
    }

    public Channels parseChannelData() {
        return channels(root().getJSONObject("channels"));
    }

    public ChannelSortBean.TagBean parseMyTagData() {
        return myTags(root().getJSONObject("tags"));
    }

    /** The user's tags behind an empty first entry, the slot of the grid's add cell. */
    private static ChannelSortBean.TagBean myTags(JSONObject object) {
        ChannelSortBean.TagBean bean = tags(object);
        bean.tags.add(0, new Tags());
        return bean;
    }

    private static Channels channels(JSONObject object) {
        Channels channels = new Channels();
        if (object != null) {
            channels.title = object.getString("title") == null ? "" : object.getString("title");
            JSONArray list = object.getJSONArray("channels");
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    Channel channel = new Channel(item.getString("title"));
                    channel.channelCid = item.getString("cid");
                    channel.icon = item.getString("icon");
                    channel.url = item.getString("url");
                    channel.type = item.getIntValue("type");
                    channels.channels.add(channel);
                }
            }
        }
        return channels;
    }

    private static ChannelSortBean.TagBean tags(JSONObject object) {
        ChannelSortBean.TagBean bean = new ChannelSortBean.TagBean();
        if (object != null) {
            bean.title = object.getString("title") == null ? "" : object.getString("title");
            JSONArray list = object.getJSONArray("tags");
            if (list != null) {
                bean.tags.addAll(list.toJavaList(Tags.class));
            }
        }
        return bean;
    }
}
