/*
 * Parses a "shows" array into child items and then appends the group itself to the caller's list.
 * Two static helpers reshape result lists. mergeShowGroups folds every show group into one new
 * group and leaves that group as the list's only entry. groupIntoPages batches the video items of
 * a list into fixed-size VideoListInfo2 pages, and appendVideo adds one entry to a page.
 */
package com.renvomex.searchsdk.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;

import java.util.ArrayList;
import java.util.List;

public class ShowGroupInfo extends SearchResultDataInfo {

    public List<SearchResultDataInfo> shows;

    public ShowGroupInfo() {
        super();
        this.mItemViewType = 54;
    }

    @Override
    public void parse(JSONObject responseObj, String keyWord, SearchResultDataInfo parent, SearchResultUTEntity utEntity, List<SearchResultDataInfo> list) {
        super.parse(responseObj, keyWord, parent, utEntity, list);
        JSONArray array;
        // Children are parsed only when "shows" exists, is non-null and is non-empty, with this
        // group as their parent; otherwise shows stays null.
        if (responseObj.containsKey("shows") && (array = responseObj.getJSONArray("shows")) != null && array.size() > 0) {
            shows = parseJson(array, keyWord, this, utEntity); // 子节点数据
        }
        // The group is appended after its children are parsed, even when no shows were found.
        list.add(this);
    }

    /**
     * 把多个show_group, 合并成一个
     *
     * @param list
     */
    public static void mergeShowGroups(List<SearchResultDataInfo> list) {
        // A null or empty list is left untouched.
        if (list != null && list.size() > 0) {
            final int size = list.size();
            List<SearchResultDataInfo> elseList = new ArrayList<>();
            List<ShowGroupInfo> showGroupList = new ArrayList<>();
            SearchResultDataInfo resultDataInfo;
            for (int i = 0; i < size; i++) {
                resultDataInfo = list.get(i);
                if (resultDataInfo instanceof ShowGroupInfo) {
                    showGroupList.add((ShowGroupInfo) resultDataInfo);
                } else {
                    elseList.add(resultDataInfo);
                }
            }
            // 新建一个,
            ShowGroupInfo showGroupInfo = new ShowGroupInfo();
            // Children are concatenated in list order; groups with null or empty shows add
            // nothing. Two groups with 2 and 3 shows give one group with 5.
            showGroupInfo.shows = new ArrayList<>();
            List<SearchResultDataInfo> subList;
            for (int i = 0; i < showGroupList.size(); i++) {
                subList = showGroupList.get(i).shows;
                if (subList != null && subList.size() > 0) {
                    // 切记 全复制过去, 不是复制前一条的结构
                    showGroupInfo.shows.addAll(subList);
                }
            }
            // Every element falls into one of the two partitions, so after these removals the list
            // holds only the merged group. Non-group items are dropped too, and a list with no
            // show groups ends up holding one empty group.
            list.removeAll(elseList);
            list.removeAll(showGroupList);
            list.add(showGroupInfo);
        }
    }


    public static List<SearchResultDataInfo> groupIntoPages(List<SearchResultDataInfo> list, final int size) {
        if (list != null && list.size() > 0) {
            List<SearchResultDataInfo> newList = null;
            int total = list.size();
            // Ceiling division gives the page count. For 7 items and size 3 this is 3 pages; a
            // size of 0 throws ArithmeticException here.
            int groupSize = (total % size == 0) ? (total / size) : (total / size + 1);
            newList = new ArrayList<>(groupSize);
            VideoListInfo2 groupItemInfo;
            int index;
            for (int i = 0; i < groupSize; i++) {
                groupItemInfo = new VideoListInfo2();
                groupItemInfo.position = i;
                // The index runs over the full page range even past the end of the list, because
                // appendVideo skips indices that are out of range. For the last page of 7/3, j is
                // 6, 7 and 8, and only item 6 is added.
                for (int j = i * size; j < (i + 1) * size; j++) {
                    index = j;
                    appendVideo(groupItemInfo, list, index);
                    // This runs on every iteration, so the value kept is the last index + 1, which
                    // is (i + 1) * size even for a short last page (page 2 of 7/3 gives "9"). If
                    // appendVideo set the page's entity to a video's entity, these writes land on
                    // that same object.
                    groupItemInfo.mUTEntity.group_num = String.valueOf(index + 1);
                    groupItemInfo.mUTEntity.object_num = String.valueOf(1);
                }
                newList.add(groupItemInfo);
            }
            // For non-empty input groupSize is at least 1, so null is returned only for null or
            // empty input.
            return newList.size() > 0 ? newList : null;
        }
        return null;
    }


    /**
     * Only an in-range, non-null VideoInfo2 is added; any other entry is skipped without error.
     */
    public static void appendVideo(VideoListInfo2 videoListInfo, List<SearchResultDataInfo> list, int position) {
        final int size = list.size();
        if (position < size) {
            SearchResultDataInfo dataInfo = list.get(position);
            if (dataInfo != null) {
                if (dataInfo instanceof VideoInfo2) {
                    VideoInfo2 videoInfo2 = (VideoInfo2) dataInfo;
                    // The page shares the UT entity of the last video appended to it, so later
                    // writes to the page's entity change that video's entity.
                    videoListInfo.mUTEntity = videoInfo2.mUTEntity;
                    videoListInfo.videos.add(videoInfo2);
                }
            }
        }
    }
}
