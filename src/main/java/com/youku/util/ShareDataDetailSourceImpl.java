/*
 * Supplies the share screen, through IShareDataDetailSource, with values read from
 * DetailDataStore's static fields for the video on the detail page. Each method reads the store at
 * call time and keeps no state of its own. Several methods fall back to null, "" or false when
 * data is missing, and the fallback differs from method to method.
 */
package com.youku.util;

import android.text.TextUtils;

import com.youku.phone.detail.data.CardData;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.data.DetailVideoInfo;
import com.youku.service.share.IShareDataDetailSource;

import java.util.ArrayList;
import java.util.Map;

public class ShareDataDetailSourceImpl implements IShareDataDetailSource {

    /**
     * Returns null when no detail info is loaded, while the id getters below return "" in that
     * case.
     */
    @Override
    public String getDetailVideoImg() {
        return DetailDataStore.mDetailVideoInfo == null ? null : DetailDataStore.mDetailVideoInfo.getImageString();
    }
    
    
    
    @Override
    public String getVideoInfoVideoId() {
        return DetailDataStore.mDetailVideoInfo == null ? "" : DetailDataStore.mDetailVideoInfo.videoId;
    }

    @Override
    public String getVideoInfoPlayListId() {
       return DetailDataStore.mDetailVideoInfo == null ? "" : DetailDataStore.mDetailVideoInfo.playlistId;
    }

    @Override
    public DetailVideoInfo getDetailVideoInfoBean() {
        return DetailDataStore.mDetailVideoInfo;
    }
    
    
    /**
     * True only when the current series index points inside a non-empty series list and that
     * entry's total_pv_fmt has text. With 3 videos, index 3 gives false.
     */
    @Override
    public boolean isShowDetailSourceShareIntro() { //  是否有简介字段可用
        return DetailDataStore.mSeriesVideoDataInfo == null ? false : 
            DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos().size() > 0 && DetailDataStore.mCurrentSeriesIndex < DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos().size() && !TextUtils.isEmpty(DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos().get(DetailDataStore.mCurrentSeriesIndex).total_pv_fmt);
    }
    
    
    /**
     * Returns the same total_pv_fmt that isShowDetailSourceShareIntro checks, or "" when series
     * data is missing or the index is out of range.
     */
    @Override
    public String getNeedRelpaceShareIntro() {
        return DetailDataStore.mSeriesVideoDataInfo == null || DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos() == null || DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos().size() <= 0 || DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos().size() <= DetailDataStore.mCurrentSeriesIndex ? "" : DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos().get(DetailDataStore.mCurrentSeriesIndex).total_pv_fmt;
    }



    /**
     * 作为分享界面小标题的当前第几期的标题
     */
    @Override
    public String getShareSeriesTitle() {
        // Requires series data to be loaded and mCurrentSeriesIndex to be a valid index into its
        // series list.
        return DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos().get(DetailDataStore.mCurrentSeriesIndex).getTitle();
    }


    @Override
    public boolean isUgcShareType() {
        return DetailDataStore.mDetailVideoInfo != null && "ugc".equals(DetailDataStore.mDetailVideoInfo.tag_type) ;
    }

    /**
     * True when tag_type has text; requires mDetailVideoInfo to be non-null.
     */
    @Override
    public boolean isEmptyShareType() {
        return !TextUtils.isEmpty(DetailDataStore.mDetailVideoInfo.tag_type);
    }
    
	@Override
	public String getHuatiNameStr() {
		return "";
	}

	/**
	 * Always returns false.
	 */
	@Override
	public boolean isCollectionType() {
		ArrayList<CardData> list = DetailDataStore.mCardList;

        return false;
	}

	@Override
	public String getCollectionTitle() {
		if(DetailDataStore.mSeriesVideoDataInfo != null) {
			String str = DetailDataStore.mSeriesVideoDataInfo.collectionName;

            if(str != null)
            	return str;
            else {
            	return  "";
            }
		}
		return "";
	}

	@Override
	public String getWeiboVideoTopic() {
		return null;
	}

	/**
	 * Returns the video id only when both the detail info and the Weibo check map are present, and
	 * null otherwise.
	 */
	@Override
	public String getWeiboVideoId() {
		if((DetailDataStore.mDetailVideoInfo != null) && (DetailDataStore.mWeiboCheckMap != null) ) {
			return DetailDataStore.mDetailVideoInfo.videoId;
		}
		return null;
	}

	@Override
	public Map<String, Boolean> getWeiboCheck() {
		return DetailDataStore.mWeiboCheckMap == null ? null : DetailDataStore.mWeiboCheckMap;
	}

	/**
	 * True when the detail info's cats_id is 85.
	 */
	@Override
	public boolean isVartetyMany() {
		return DetailDataStore.mDetailVideoInfo != null && DetailDataStore.mDetailVideoInfo.cats_id ==85;
	}
}
