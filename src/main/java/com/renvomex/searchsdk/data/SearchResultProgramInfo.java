/*
 * A SearchResultProgram with its own item view type. clone(data) fills it field by field from
 * another program and keeps a link back to that source. Its CREATOR rebuilds
 * SearchResultProgramInfo instances through the parent's Parcel constructor. It also carries
 * series and variety objects, which the code here leaves untouched.
 */
package com.renvomex.searchsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchResultProgramInfo extends SearchResultProgram {

    /**
     * Typed as a creator of SearchResultProgram, but both the single object and the array it
     * produces are SearchResultProgramInfo.
     */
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
            return new SearchResultProgramInfo(source);
        }

        public SearchResultProgram[] newProgramArray(int size) {
            return new SearchResultProgramInfo[size];
        }
    };

    public SearchResultProgramInfo() {
        //设置finalViewType
        mItemViewType = 200001;
    }

    /**
     * The view type is assigned after super(source), so this value is the one that remains.
     */
    public SearchResultProgramInfo(Parcel source) {
        super(source);
        //设置finalViewType
        mItemViewType = 200001;
    }

    /**
     * clone(data) does not assign these two fields, so they keep their previous values.
     */
    public SearchResultProgramSeries mSearchResultProgramSeries;
    public SearchResultProgramVariety mSearchResultProgramVariety;


    /**
     * 赋值
     */
    @Override
    public void clone(SearchResultProgram data) {
        // SearchResultDataInfo
        this.mUTEntity = data.mUTEntity.clone();
        // data and data.mUTEntity must be non-null, since the line above dereferences both. Apart
        // from mUTEntity, every field here is assigned by reference, so lists such as episodesList
        // and languages are shared with data.
        this.mViewType = data.mViewType;

        // SearchResultProgram
        this.doc_source = data.doc_source;
        this.mHighlightWords = data.mHighlightWords;
        this.mCateId = data.mCateId;
        this.title = data.title;
        this.title_layout = data.title_layout;
        this.showid_valid = data.showid_valid;
        this.showid = data.showid;
        this.uid = data.uid;
        this.cats = data.cats;
        this.hasSeries = data.hasSeries;
        this.sale_point = data.sale_point;
        this.ugc_supply = data.ugc_supply;
        this.source_id = data.source_id;
        this.cate_icon_display_name = data.cate_icon_display_name;
        this.cate_icon_font_color = data.cate_icon_font_color;
        this.cate_icon_background_color = data.cate_icon_background_color;
        this.icon_upper_right = data.icon_upper_right;
        this.play_btn = data.play_btn;
        this.vthumburl = data.vthumburl;
        this.thumburl = data.thumburl;
        this.update_notice = data.update_notice;
        this.show_thumburl = data.show_thumburl;
        this.stripe_bottom = data.stripe_bottom;
        this.douban_reputation = data.douban_reputation;
        this.reputation = data.reputation;
        this.desc = data.desc;
        this.info = data.info;
        this.playlistid = data.playlistid;
        this.feed_url = data.feed_url;
        this.pl_type = data.pl_type;
        this.videoid = data.videoid;
        this.feature = data.feature;
        this.publish = data.publish;
        this.publish_hilights = data.publish_hilights;
        // Span objects are shared as well, not rebuilt from the copied publish text.
        this.mPublishSpan = data.mPublishSpan;
        this.notice = data.notice;
        this.animeEdition = data.animeEdition;
        this.episodeCollected = data.episodeCollected;
        this.collect = data.collect;
        this.subscribe = data.subscribe;
        this.total_vv = data.total_vv;
        this.is_trailer = data.is_trailer;
        this.source_name = data.source_name;
        this.mSourceNameSpan = data.mSourceNameSpan;

        this.source_img = data.source_img;
        this.completed = data.completed;
        this.allVipEpisode = data.allVipEpisode;
        this.real_showid = data.real_showid;
        this.tag_type = data.tag_type;
        this.is_youku = data.is_youku;
        this.tag_type = data.tag_type;
        // These collections come along with the program, so changing an episode list through this
        // object changes what data sees.
        this.episodesList = data.episodesList;
        this.currentSelectSite = data.currentSelectSite;
        this.youkuSeriesList = data.youkuSeriesList;
        this.languages = data.languages;
        this.newPageData = data.newPageData;

        // Keeps the source program, so code holding this copy can get back to the object it was
        // filled from.
        this.mRelativeSearchResultDataInfo = data;
    }

}
