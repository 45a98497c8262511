/*
 * Holds the program videos of a big-word detail result, parsed from "shows" through
 * SearchResultThreeProgram. merge2ProgramBigWordDetail folds every container in a list into one.
 * parse2ChannelBigs regroups a flat show list into fixed-size groups, with help from
 * parse2ChannelBig. Only shows is written to and read from a Parcel.
 */
package com.renvomex.searchsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 大词详情容器
 */
public class SearchResultProgramBigWordDetailContainer extends SearchResultDataInfo implements Parcelable {

    public List<SearchResultThreeProgram> shows; // 节目视频

    public SearchResultProgramBigWordDetailContainer() {
        //设置finalViewType
        mItemViewType = 35;
    }

    @Override
    public void parse(final JSONObject result, final String group_title, final SearchResultDataInfo mParent, final SearchResultUTEntity utentity, final List<SearchResultDataInfo> mSearchResultDataInfoList) {
        // The container is added to the shared list even when "shows" is missing or empty, in
        // which case shows stays null.
        super.parse(result, group_title, mParent, utentity, mSearchResultDataInfoList);
        if (result.containsKey("shows")) {
            JSONArray shows = result.getJSONArray("shows");
            if (shows != null && shows.size() > 0) {
                SearchResultThreeProgram threeProgram = new SearchResultThreeProgram();
                // The temporary SearchResultThreeProgram serves only as a parser; only its videos
                // list is kept.
                threeProgram.parseArray(shows, utentity, this);
                this.shows = threeProgram.videos;
            }
        }
        mSearchResultDataInfoList.add(this);
    }

    /**
     * 合并多个大词详情，生成一个
     */
    public static void merge2ProgramBigWordDetail(List<SearchResultDataInfo> mSearchResultDataInfos) {
        // Null or empty input is left unchanged. Otherwise the list ends up holding only one new
        // container whose shows join every container's shows in list order; non-container entries
        // are removed and not put back. Example: [A with 2 shows, X, B with 3 shows] becomes
        // [merged container with 5 shows]. A list with no containers becomes one container with
        // empty shows.
        if (mSearchResultDataInfos != null && mSearchResultDataInfos.size() > 0) {
            int length = mSearchResultDataInfos.size();
            List<SearchResultDataInfo> otherDatas = new ArrayList<SearchResultDataInfo>();
            List<SearchResultProgramBigWordDetailContainer> bigWordDetailDatas = new ArrayList<SearchResultProgramBigWordDetailContainer>();

            for (int i = 0; i < length; i++) {
                SearchResultDataInfo data = mSearchResultDataInfos.get(i);
                if (data instanceof SearchResultProgramBigWordDetailContainer) {
                    bigWordDetailDatas.add((SearchResultProgramBigWordDetailContainer) data);
                } else {
                    otherDatas.add(data);
                }
            }

            SearchResultProgramBigWordDetailContainer wordDetailContainer = new SearchResultProgramBigWordDetailContainer();
            wordDetailContainer.shows = new ArrayList<SearchResultThreeProgram>();
            for (int i = 0; i < bigWordDetailDatas.size(); i++) {
                List<SearchResultThreeProgram> list = bigWordDetailDatas.get(i).shows;
                if (list != null && list.size() > 0) {
                    wordDetailContainer.shows.addAll(list);
                }
            }
            // removeAll matches elements using equals.
            mSearchResultDataInfos.removeAll(otherDatas);
            mSearchResultDataInfos.removeAll(bigWordDetailDatas);
            mSearchResultDataInfos.add(wordDetailContainer);
        }
    }

    /**
     * 频道大集合，每 lengthPer 个为一组
     */
    public static List<SearchResultDataInfo> parse2ChannelBigs(List<SearchResultThreeProgram> shows, int lengthPer) {
        // Returns null for a null or empty shows list. lengthPer must be positive; zero makes the
        // % and / below throw ArithmeticException.
        List<SearchResultDataInfo> channelBigs = null;
        if (shows != null && shows.size() > 0) {
            int length = shows.size();
            // Rounds the number of groups up. Example: 7 shows with lengthPer 3 gives 7 / 3 + 1 =
            // 3 groups, holding 3, 3 and 1 shows.
            int newLenth = (length % lengthPer == 0) ? (length / lengthPer) : ((length / lengthPer) + 1);
            channelBigs = new ArrayList<SearchResultDataInfo>(newLenth);
            for (int i = 0; i < newLenth; i++) {
                SearchResultThreeProgram bigVideo = new SearchResultThreeProgram();
                bigVideo.position = i;
                // j covers the whole window even past the end of shows; parse2ChannelBig ignores
                // those indexes.
                for (int j = i * lengthPer; j < ((i + 1) * lengthPer); j++) {
                    parse2ChannelBig(bigVideo, shows, j);
                    // bigVideo.mUTEntity points to the entity of the last show added, so these
                    // writes change that show's own entity. When the loop ends, group_num holds
                    // (i+1)*lengthPer; for i = 2 and lengthPer 3 that is "9".
                    bigVideo.mUTEntity.group_num = String.valueOf((j + 1));
                    bigVideo.mUTEntity.object_num = String.valueOf(1);
                    bigVideo.mUTEntity.srgroup_title = null;
                }
                // 添加大集合
                channelBigs.add(bigVideo);
            }
            if (channelBigs.size() <= 0) {
                channelBigs = null;
            }
        }
        return channelBigs;
    }

    /**
     * Adds videos[j] to bigVideo.videos only when j is in range and the element is non-null, and
     * makes bigVideo share that show's UT entity.
     */
    public static void parse2ChannelBig(SearchResultThreeProgram bigVideo, List<SearchResultThreeProgram> videos, int j) {
        if (j < videos.size()) {
            SearchResultDataInfo data = videos.get(j);
            if (data != null && data instanceof SearchResultThreeProgram) {
                SearchResultThreeProgram threeProgram = (SearchResultThreeProgram) data;
                bigVideo.mUTEntity = threeProgram.mUTEntity;
                bigVideo.videos.add(threeProgram);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeTypedList(this.shows);
    }

    /**
     * This constructor does not call this(), so it sets the view type itself.
     */
    protected SearchResultProgramBigWordDetailContainer(final Parcel in) {
        //设置finalViewType
        mItemViewType = 35;
        this.shows = in.createTypedArrayList(SearchResultThreeProgram.CREATOR);
    }

    public static final Parcelable.Creator<SearchResultProgramBigWordDetailContainer> CREATOR = new Parcelable.Creator<SearchResultProgramBigWordDetailContainer>() {

        @Override
        public SearchResultProgramBigWordDetailContainer createFromParcel(final Parcel source) {
            return newContainer(source);
        }

        @Override
        public SearchResultProgramBigWordDetailContainer[] newArray(final int size) {
            return newContainerArray(size);
        }

        public SearchResultProgramBigWordDetailContainer newContainer(final Parcel source) {
            return new SearchResultProgramBigWordDetailContainer(source);
        }

        public SearchResultProgramBigWordDetailContainer[] newContainerArray(final int size) {
            return new SearchResultProgramBigWordDetailContainer[size];
        }
    };
}
