/*
 * Loads and parses one playlist's episode list for the series view. showView stores the ids, view
 * type, category and tracking entity, and requestData picks the URL by whether scg_id is nonzero
 * before handing off to the parent's request. The parent calls onParseData with the response JSON.
 * It parses the first entry of "resultList" into a playlist info, then copies that info's area
 * title and item list into the inherited fields the view displays from. The seven-argument
 * showView only adds jump_type, which only the playlist-id URL path reads.
 */
package com.renvomex.searchsdk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultPlaylistInfo;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.url.SearchUrlBuilder;

import java.util.LinkedList;

//专辑剧集列表View
public class BodanSeriesView extends SeriesView {

    /**
     * Shared tracking entity; it must be set by showView before a response is parsed, because
     * onParseData clones and dereferences it.
     */
    public SearchResultUTEntity mUTEntity;

    private long scg_id;
    private String playlistid;

    private int mViewType;
    private int mCateId;
    private String pl_type;

    /**
     * Only the seven-argument showView sets this, so a later six-argument call reuses the previous
     * value.
     */
    private String jump_type;

    public BodanSeriesView(Context context) {
        super(context);
        this.setOnRequestLinstener(mOnRequestLinstener);
    }

    public BodanSeriesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnRequestLinstener(mOnRequestLinstener);
    }

    public void showView(long scg_id, int viewType, int cate_id, String pl_type, String playlistid, String jump_type, SearchResultUTEntity info) {
        this.jump_type = jump_type;
        showView(scg_id, viewType, cate_id, pl_type, playlistid, info);
    }

    public void showView(long scg_id, int viewType, int cate_id, String pl_type, String playlistid, SearchResultUTEntity info) {
        this.scg_id = scg_id;
        this.mViewType = viewType;
        this.mCateId = cate_id;
        this.pl_type = pl_type;
        this.playlistid = playlistid;
        this.mUTEntity = info;
        requestData();
    }

    /**
     * The field initializer runs before the constructor bodies, so the listener is already
     * non-null when the constructors register it.
     */
    OnRequestLinstener mOnRequestLinstener = new OnRequestLinstener() {

        @Override
        public void onParseData(JSONObject json) {
            if (json != null) {
                SearchResultPlaylistInfo playlistInfo = new SearchResultPlaylistInfo();
                playlistInfo.mUTEntity = mUTEntity.clone();
                // Only the clone's object_num is reset to "0"; the shared mUTEntity keeps its own
                // value.
                playlistInfo.mUTEntity.object_num = "0";
                // Each parsed item gets this view's view type and category and no highlight words,
                // and takes its tracking fields from the shared entity rather than from the
                // response.
                playlistInfo.setOnParseListener(new SearchResultDataInfo.OnParseListener() {
                    @Override
                    public boolean onParse(SearchResultDataInfo info) {
                        info.mViewType = mViewType;
                        info.mHighlightWords = null;
                        info.mCateId = mCateId;
                        info.mUTEntity.mLogCate = mUTEntity.mLogCate;
                        info.mUTEntity.item_log = mUTEntity.item_log;
                        info.mUTEntity.view_type = mUTEntity.view_type;
                        info.mUTEntity.cate_id = mUTEntity.cate_id;
                        return true;
                    }
                });
                // The playlist id is written into the shared entity before it is used as both the
                // parent's entity and the parse argument, so every item sees it.
                mUTEntity.playlistId = playlistid;
                JSONArray jsonArray = json.getJSONArray("resultList");
                SearchResultPlaylistInfo parant = new SearchResultPlaylistInfo();
                parant.mUTEntity = mUTEntity;
                // Only index 0 of resultList is read, so the response needs at least one entry; a
                // new empty list is passed as the last argument on every parse.
                playlistInfo.parse(jsonArray.getJSONObject(0), null, parant, mUTEntity, new LinkedList<>());
                area_title = playlistInfo.area_title;
                mSearchResultDataInfos = playlistInfo.mSearchResultDataInfos;
            }
        }

    };

    @Override
    protected void requestData() {
        // A scg_id of 0 means there is none. For example, scg_id 0 with playlistid "p1" builds the
        // playlist URL from "p1", jump_type and pl_type.
        if (scg_id != 0) {
            url = SearchUrlBuilder.buildScgPlaylistUrl(scg_id, pl_type);
        } else {
            url = SearchUrlBuilder.buildPlaylistUrl(playlistid, jump_type, pl_type);
        }
        super.requestData();
    }

}
