/*
 * Models a variety-show search result as a SearchResultProgram whose item view type is 200003.
 * clone copies another program's fields into this instance and keeps a link back to the source
 * through mRelativeSearchResultDataInfo, and CREATOR rebuilds parcelled data as the base program
 * type.
 */
package com.renvomex.searchsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 综艺,Model
 */
public class SearchResultProgramVariety extends SearchResultProgram {

    /**
     * The view type is set after super(), so it replaces whatever the base constructor assigns.
     */
    public SearchResultProgramVariety() {
        super();
        mItemViewType = 200003;
    }

    @Override
    public void clone(SearchResultProgram d) {
        mViewType = d.mViewType;
        doc_source = d.doc_source;
        // mUTEntity is the only field copied through its own clone(); every other object field is
        // assigned by reference, so lists such as episodesList and youkuSeriesList stay shared
        // with d. A null d or a null d.mUTEntity throws here.
        mUTEntity = d.mUTEntity.clone();
        mHighlightWords = d.mHighlightWords;
        mCateId = d.mCateId;

        title = d.title;
        sale_point = d.sale_point;
        showid = d.showid;
        ugc_supply = d.ugc_supply;
        source_id = d.source_id;
        desc = d.desc;
        info = d.info;
        playlistid = d.playlistid;
        feed_url = d.feed_url;
        pl_type = d.pl_type;
        videoid = d.videoid;
        feature = d.feature;
        publish = d.publish;

        is_trailer = d.is_trailer;

        thumburl = d.thumburl;
        update_notice = d.update_notice;
        completed = d.completed;
        allVipEpisode = d.allVipEpisode;
        real_showid = d.real_showid;
        tag_type = d.tag_type;
        is_youku = d.is_youku;

        //是否播放完毕
        completed = d.completed;

        //收藏,订阅
        collect = d.collect;
        subscribe = d.subscribe;

        episodeCollected = d.episodeCollected;

        episodesList = d.episodesList;
        languages = d.languages;
        currentSelectSite = d.currentSelectSite;

        //综艺
        youkuSeriesList = d.youkuSeriesList;

        //新节目单
        newPageData = d.newPageData;

        mRelativeSearchResultDataInfo = d;
    }

    // Unparcels into the base program type
    public static final Parcelable.Creator<SearchResultProgram> CREATOR = new Parcelable.Creator<SearchResultProgram>() {
        @Override
        public SearchResultProgram createFromParcel(Parcel source) {
            return new SearchResultProgram(source);
        }

        @Override
        public SearchResultProgram[] newArray(int size) {
            return new SearchResultProgram[size];
        }
    };
}
