/*
 * A SearchResultProgram with its own item view type, filled from another program by clone(data).
 * It copies fewer fields than SearchResultProgramInfo's clone and adds trailers. Its CREATOR
 * builds plain SearchResultProgram objects.
 */
package com.renvomex.searchsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchResultProgramSeries extends SearchResultProgram {

    public static final Parcelable.Creator<SearchResultProgram> CREATOR = new Parcelable.Creator<SearchResultProgram>() {

        @Override
        public SearchResultProgram createFromParcel(Parcel source) {
            return newProgram(source);
        }

        @Override
        public SearchResultProgram[] newArray(int size) {
            return newProgramArray(size);
        }

        public SearchResultProgram newProgram(Parcel source) {
            // Objects read through this creator are plain SearchResultProgram instances, not
            // SearchResultProgramSeries, so they don't get this class's view type.
            return new SearchResultProgram(source);
        }

        public SearchResultProgram[] newProgramArray(int size) {
            return new SearchResultProgram[size];
        }
    };

    public SearchResultProgramSeries() {
        //设置finalViewType
        mItemViewType = 200002;
    }

    /**
     * 赋值
     */
    @Override
    public void clone(SearchResultProgram data) {
        // SearchResultDataInfo
        this.mViewType = data.mViewType;

        // SearchResultProgram
        this.doc_source = data.doc_source;
        // mUTEntity gets its value from mUTEntity.clone(), while the other fields are assigned by
        // reference, so lists are shared with data. data must be non-null with a non-null
        // mUTEntity.
        this.mUTEntity = data.mUTEntity.clone();
        this.mHighlightWords = data.mHighlightWords;
        this.mCateId = data.mCateId;
        this.title = data.title;
        this.sale_point = data.sale_point;
        this.showid = data.showid;
        this.ugc_supply = data.ugc_supply;
        this.source_id = data.source_id;
        this.desc = data.desc;
        this.info = data.info;
        this.playlistid = data.playlistid;
        this.feed_url = data.feed_url;
        this.pl_type = data.pl_type;
        this.videoid = data.videoid;
        this.feature = data.feature;
        this.publish = data.publish;
        this.thumburl = data.thumburl;
        this.update_notice = data.update_notice;
        this.completed = data.completed;
        this.allVipEpisode = data.allVipEpisode;
        this.real_showid = data.real_showid;
        this.tag_type = data.tag_type;
        this.is_youku = data.is_youku;
        this.is_trailer = data.is_trailer;

        this.collect = data.collect;
        this.subscribe = data.subscribe;
        this.episodeCollected = data.episodeCollected;
        this.completed = data.completed;

        this.episodesList = data.episodesList;
        this.currentSelectSite = data.currentSelectSite;
        this.youkuSeriesList = data.youkuSeriesList;
        // trailers is copied here but not by SearchResultProgramInfo's clone.
        this.trailers = data.trailers;
        this.languages = data.languages;
        this.newPageData = data.newPageData;

        // Keeps a link to the source program, the same way SearchResultProgramInfo's clone does.
        this.mRelativeSearchResultDataInfo = data;
    }

}
