/*
 * Handles the finish callback of an mtop request for per-episode download permissions and merges
 * the result into series data kept in static stores. onFinished calls parseJson; on the
 * single-video detail path parseJson writes the first entry straight onto the now-playing video,
 * and otherwise its list goes to fillDataInfo. fillDataInfo copies metadata into
 * DetailDataStore.flagDataInfo, adds the permissions, and calls sliceSeriesVideos and
 * applyDownloadFlags to copy one page of episodes with their flags. parseJson updates
 * SeriesVideoManager.isHasNext and total, which fillDataInfo reads, so parsing must come first,
 * and the static pageParam must be set before the response arrives. Outcomes are reported as
 * Handler messages.
 */
package com.youku.phone.detail.http.listener;

import android.os.Handler;
import android.text.TextUtils;

import com.draralor.utils.Logger2;
import com.youku.phone.detail.DetailUtil;
import com.youku.phone.detail.dao.SeriesVideoManager;
import com.youku.phone.detail.data.CardData;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.data.SeriesVideo;
import com.youku.phone.detail.data.SeriesVideoDataInfo;
import com.youku.phone.detail.util.DetailHelper;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MTOPDownloadFlagListener implements MtopCallback.MtopFinishListener {
    private Handler mHandler;

    private boolean fromDetailPage;
    /**
     * Last parsed list. It is null after an API failure, on the single-video path, or when the
     * response has no usable videoList, and fillDataInfo reads it, so it must be assigned before
     * fillDataInfo runs.
     */
    private List<SeriesVideo.SeriesVideoPermission> permissionList;

    /**
     * Static, so every instance shares it. "1" means the first page and clears the accumulated
     * data. Any other value is parsed with Integer.valueOf in fillDataInfo, where a non-numeric
     * value throws NumberFormatException.
     */
    public static String pageParam;//当前请求的页码

    public MTOPDownloadFlagListener(Handler mHandler, boolean fromDetailPage){
        this.mHandler = mHandler;
        this.fromDetailPage = fromDetailPage;
    }

    @Override
    public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
        MtopResponse response = mtopFinishEvent.getMtopResponse();

        if(response.isApiSuccess()){
            if(mHandler != null){
                // Parsing runs only when a Handler exists, so without one neither the stores nor
                // SeriesVideoManager.isHasNext and total are updated.
                permissionList = parseJson(response.getDataJsonObject().toString());

                // On this path parseJson has already written the permissions onto nowPlayingVideo
                // and returned null, so only the notification is left to do.
                if (fromDetailPage && isSigleVideo()) {
                    mHandler.sendEmptyMessage(2008);
                } else if(permissionList != null) {
                    // The parsed entry count becomes realCount in fillDataInfo, the page size used
                    // to pick the slice. Entries that were not JSON objects are already left out
                    // of it.
                    int len = permissionList.size();
                    String str = "--zk:MTOPDownloadFlagListener size=" + permissionList.size();

                    if(fromDetailPage) {
                        // The collection branch fills the collection data without sending 2068;
                        // only the series branch sends it.
                        if (DetailHelper.containsVideoId(39)) {
                            fillDataInfo(DetailDataStore.collectionDataInfo, len);
                        }else if(DetailDataStore.mSeriesVideoDataInfo != null) {
                            fillDataInfo(DetailDataStore.mSeriesVideoDataInfo, len);
                            mHandler.obtainMessage(2068).sendToTarget();
                        }
                    }else{
                        if (SeriesVideoManager.mSeriesVideoDataInfoForOut != null) {
                            fillDataInfo(SeriesVideoManager.mSeriesVideoDataInfoForOut, len);
                        }
                    }
                }else{
                    // Reached when parsing gave no list: a missing or empty videoList, a JSON
                    // error, or null content.
                    if(mHandler != null){
                        mHandler.obtainMessage(20032004).sendToTarget();
                    }
                }
            }
        }else{
            permissionList = null;

            if(mHandler != null){
                mHandler.obtainMessage(20032003).sendToTarget();
            }
        }

        // Cleared on every path, whether the request succeeded or failed.
        SeriesVideoManager.isRequestFlag = false;
    }

    /**
     * Returns a list only for the multi-video case. It returns null for null content, a missing
     * model or videoList, an empty array, the single-video path, or a JSON error thrown before the
     * list is created.
     */
    private List<SeriesVideo.SeriesVideoPermission> parseJson(String content) {
        List<SeriesVideo.SeriesVideoPermission> listSeries = null;
        if (content == null) {
            return listSeries;
        }

        try {
            JSONObject obj = new JSONObject(content);
            if (obj.has("model")) {
                JSONObject mObj = obj.optJSONObject("model");
                if (mObj.has("hasNext")) {
                    try {
                        // Boolean.valueOf yields true only for "true" in any letter case, so a
                        // missing key, read as "" by optString, sets false.
                        SeriesVideoManager.isHasNext = Boolean.valueOf(mObj.optString("hasNext"));
                    } catch (Exception e) {
                        Logger2.e("MTOPDownloadFlagListener", e);
                    }
                }

                if (mObj.has("total")) {
                    try {
                        // A non-numeric total throws here and is caught locally, so the previous
                        // SeriesVideoManager.total stays and parsing goes on.
                        SeriesVideoManager.total = Integer.valueOf(mObj.optString("total"));
                    } catch (Exception e) {
                        Logger2.e("MTOPDownloadFlagListener", e);
                    }
                }

                if (mObj.has("videoList")) {
                    JSONArray videoList = mObj.optJSONArray("videoList");
                    if (videoList != null && videoList.length() > 0) {
                        // Same test as onFinished, so both methods take the single-video branch
                        // together.
                        if (fromDetailPage && isSigleVideo()) {
                            JSONObject nObj = videoList.optJSONObject(0);

                            DetailDataStore.nowPlayingVideo.permissions.vid = nObj.optString("vid");
                            // Integer.valueOf on "" (a missing key) throws NumberFormatException.
                            // The outer catch takes it, so limit and every field written after it
                            // stay unset.
                            DetailDataStore.nowPlayingVideo.permissions.limit = Integer.valueOf(nObj.optString("limit"));
                            String strT = "parseJson DetailDataSource.nowPlayingVideo.permissions.limit =" + DetailDataStore.nowPlayingVideo.permissions.limit;
                            DetailDataStore.nowPlayingVideo.permissions.vip_down_flag = Integer.valueOf(nObj.optString("vipDownloadFlag"));
                            DetailDataStore.nowPlayingVideo.newPermissions.description = nObj.optString("description");
                            DetailDataStore.nowPlayingVideo.newPermissions.limit = nObj.optString("limit");
                            DetailDataStore.nowPlayingVideo.newPermissions.passwordDownloadFlag = nObj.optString("passwordDownloadFlag");
                            DetailDataStore.nowPlayingVideo.newPermissions.privateDownloadFlag = nObj.optString("privateDownloadFlag");
                            DetailDataStore.nowPlayingVideo.newPermissions.subScribeDownloadFlag = nObj.optString("subScribeDownloadFlag");
                            DetailDataStore.nowPlayingVideo.newPermissions.vid = nObj.optString("vid");
                            DetailDataStore.nowPlayingVideo.newPermissions.vipDownloadFlag = nObj.optString("vipDownloadFlag");
                            DetailDataStore.nowPlayingVideo.newPermissions.vipMark = nObj.optString("vipMark");
                            DetailDataStore.nowPlayingVideo.newPermissions.title = nObj.optString("title");
                            DetailDataStore.nowPlayingVideo.newPermissions.vid = nObj.optString("vid");

                        } else{
                            listSeries = new ArrayList<SeriesVideo.SeriesVideoPermission>();
                            JSONObject nObj;
                            SeriesVideo.SeriesVideoPermission seriesPermission;
                            final int len = videoList.length();
                            for (int i=0; i<len; i++) {
                                // Elements that are not objects are skipped, so the list can be
                                // shorter than videoList.
                                nObj = videoList.optJSONObject(i);
                                if (nObj != null) {
                                    seriesPermission = new SeriesVideo.SeriesVideoPermission();
                                    seriesPermission.description = nObj.optString("description");
                                    seriesPermission.limit = nObj.optString("limit");
                                    seriesPermission.passwordDownloadFlag = nObj.optString("passwordDownloadFlag");
                                    seriesPermission.privateDownloadFlag = nObj.optString("privateDownloadFlag");
                                    seriesPermission.subScribeDownloadFlag = nObj.optString("subScribeDownloadFlag");
                                    seriesPermission.vid = nObj.optString("vid");
                                    seriesPermission.vipDownloadFlag = nObj.optString("vipDownloadFlag");
                                    seriesPermission.vipMark = nObj.optString("vipMark");
                                    seriesPermission.title = nObj.optString("title");

                                    listSeries.add(seriesPermission);
                                }
                            }

                        }
                    }
                }
            }
        } catch (JSONException | NumberFormatException e) {
            Logger2.e("MTOPDownloadFlagListener", e);
        }

        return listSeries;
    }

    /**
     * 截取 [beginIndex, endIndex) 范围内的剧集，补全下载标志后加入 flagDataInfo。
     */
    private synchronized SeriesVideoDataInfo sliceSeriesVideos(SeriesVideoDataInfo videoDataInfo, int beginIndex, int endIndex) {
        String str = "SeriesVideoManager--getSeriesVideos>>"+videoDataInfo.getSeriesVideos().size()+" / permissions>"+videoDataInfo.newFlagPermissions.size();
        // Empty only when the parsed permission list was empty, because fillDataInfo adds it just
        // before calling here. fillDataInfo ignores the return value.
        if (videoDataInfo.newFlagPermissions.isEmpty()) {
            return null;
        }

        SeriesVideoDataInfo tmpList = null;
        try {
            // Only endIndex is clamped. A beginIndex at or past the end makes the loop run zero
            // times, and a negative one throws and returns null. Example: endIndex 40 with 33
            // episodes becomes 33.
            if (endIndex > videoDataInfo.getSeriesVideos().size()) {
                endIndex = videoDataInfo.getSeriesVideos().size();
            }

            SeriesVideo item;
            for (int i = beginIndex; i < endIndex; i++) {
                item = videoDataInfo.getSeriesVideos().get(i);
                if (item != null) {
                    // The flags come from flagDataInfo's permissions, which fillDataInfo has just
                    // filled from the same permissionList. The item is changed in place and the
                    // same object is added below, so the source list and the copy share it.
                    applyDownloadFlags(item, DetailDataStore.flagDataInfo.newFlagPermissions);

                    DetailDataStore.flagDataInfo.seriesVideos.add(item);
                }
            }
            tmpList = DetailDataStore.flagDataInfo;

        } catch (Exception e) {
            // Episodes added before the exception stay in flagDataInfo.
            Logger2.e("MTOPDownloadFlagListener", e);
            return null;
        }

        return tmpList;
    }
    /**
     * Linear search where the first entry whose vid matches wins. TextUtils.equals counts two
     * nulls as equal. Videos with no match are left untouched, with isDownloadFlagAssigned
     * unchanged.
     */
    private void applyDownloadFlags(SeriesVideo seriesVideo, ArrayList<SeriesVideo.SeriesVideoPermission> permissions){
        for(SeriesVideo.SeriesVideoPermission item : permissions){
            if(item==null){
                continue;
            }
            if(TextUtils.equals(item.vid, seriesVideo.videoId)){
                seriesVideo.newLimit = item.limit;
                seriesVideo.vipDownloadFlag = item.vipDownloadFlag;
                seriesVideo.description = item.description;
                seriesVideo.privateDownloadFlag = item.privateDownloadFlag;
                seriesVideo.passwordDownloadFlag = item.passwordDownloadFlag;
                seriesVideo.subScribeDownloadFlag = item.subScribeDownloadFlag;
                seriesVideo.vipMark = item.vipMark;
                seriesVideo.vid = item.vid;
                seriesVideo.videoId = item.vid;
                seriesVideo.isDownloadFlagAssigned = true;
                break;
            }
        }
    }


    /**
     * realCount is the number of permissions parsed from this response and serves as the page size
     * for the slice bounds.
     */
    private void fillDataInfo(SeriesVideoDataInfo dataInfo, int realCount) {
        // A first page restarts both the shared copy and the source's permission list, so earlier
        // pages are not appended again.
        if("1".equals(pageParam)){
            if(DetailDataStore.flagDataInfo != null){
                DetailDataStore.flagDataInfo.clear();
            }

            dataInfo.newFlagPermissions.clear();
        }

        DetailDataStore.flagDataInfo.total = dataInfo.total;
        // On the detail page showcats comes from seriesInfo. If that is null, flagDataInfo keeps
        // its earlier showcats.
        if(fromDetailPage) {
            if(DetailDataStore.seriesInfo != null) {
                DetailDataStore.flagDataInfo.showcats = DetailDataStore.seriesInfo.showcats;
            }
        }else{
            DetailDataStore.flagDataInfo.showcats = dataInfo.showcats;
        }
        DetailDataStore.flagDataInfo.show_update = dataInfo.show_update;
        DetailDataStore.flagDataInfo.collectionName = dataInfo.collectionName;
        DetailDataStore.flagDataInfo.asyncLoad = dataInfo.asyncLoad;
        DetailDataStore.flagDataInfo.backgroundImg = dataInfo.backgroundImg;
        DetailDataStore.flagDataInfo.componentId = dataInfo.componentId;
        DetailDataStore.flagDataInfo.embedded = dataInfo.embedded;
        DetailDataStore.flagDataInfo.line = dataInfo.line;
        DetailDataStore.flagDataInfo.source = dataInfo.source;
        DetailDataStore.flagDataInfo.tag = dataInfo.tag;
        DetailDataStore.flagDataInfo.title = dataInfo.title;
        DetailDataStore.flagDataInfo.stripe_bottom = dataInfo.stripe_bottom;

        DetailDataStore.flagDataInfo.arg1 = dataInfo.arg1;
        DetailDataStore.flagDataInfo.extra = dataInfo.extra;
        DetailDataStore.flagDataInfo.scm = dataInfo.scm;
        DetailDataStore.flagDataInfo.spm = dataInfo.spm;
        DetailDataStore.flagDataInfo.text = dataInfo.text;
        DetailDataStore.flagDataInfo.trackInfo = dataInfo.trackInfo;
        DetailDataStore.flagDataInfo.type = dataInfo.type;


        DetailDataStore.flagDataInfo.show_id = dataInfo.show_id;
        DetailDataStore.flagDataInfo.module_id = dataInfo.module_id;
        DetailDataStore.flagDataInfo.currentPage = dataInfo.currentPage;
        DetailDataStore.flagDataInfo.downloadStatus = dataInfo.downloadStatus;
        DetailDataStore.flagDataInfo.isSubscribed = dataInfo.isSubscribed;
        DetailDataStore.flagDataInfo.isExternal = dataInfo.isExternal;

        if(DetailDataStore.flagDataInfo!= null && DetailDataStore.flagDataInfo.newFlagPermissions!= null){
            // flagDataInfo holds only this response's permissions, while dataInfo's list grows
            // across pages until the next page "1".
            DetailDataStore.flagDataInfo.newFlagPermissions.clear();//每次获取再清空，否则会重复添加。
        }
        dataInfo.newFlagPermissions.addAll(permissionList);
        DetailDataStore.flagDataInfo.newFlagPermissions.addAll(permissionList);

        final int len = dataInfo.seriesVideos.size();
        // A single page of data: the whole episode list is copied.
        if("1".equals(pageParam) && !SeriesVideoManager.isHasNext){//当前页是1, 且SeriesVideoManager.isHasNext=false【说明只有一页数据】
            sliceSeriesVideos(dataInfo, 0, len);
        }else if(!"1".equals(pageParam) && !SeriesVideoManager.isHasNext){//当前不是第一页，且SeriesVideoManager.isHasNext=false【最后一页】
            // Last of several pages. Example: total 45, realCount 5, pageParam "3" gives
            // (45-5)/2*2 = 40, so episodes from index 40 to the end are copied. "1" never reaches
            // here, so the divisor is at least 1 for page values of 2 or more.
            sliceSeriesVideos(dataInfo, (SeriesVideoManager.total-realCount)/((Integer.valueOf(pageParam)-1))*((Integer.valueOf(pageParam)-1)), len);
        }else{
            // More pages follow: copy [(p-1)*realCount, p*realCount). Example: p 2 and realCount
            // 20 copy indexes 20 to 39.
            sliceSeriesVideos(dataInfo, (Integer.valueOf(pageParam)-1)*realCount, Integer.valueOf(pageParam)*realCount);
        }

        if(DetailDataStore.flagDataInfo!=null){
            if(!SeriesVideoManager.isHasNext){//没有更多的可加载的数据
                // On the last page the sliced copy is sent if it holds at least as many episodes
                // as the source. Otherwise the full source is sent, so a short copy is never the
                // final result.
                if(DetailDataStore.flagDataInfo.seriesVideos.size() >= dataInfo.seriesVideos.size()) {//截取后的集数不少于总集数，发送截取的数据
                    mHandler.obtainMessage(20022002, DetailDataStore.flagDataInfo).sendToTarget();
                }else{//截取的集数小于总集数，那么返回完全的数据
                    mHandler.obtainMessage(20022002, dataInfo).sendToTarget();
                }
            }else{//还有更多的数据
                // While more pages remain, the partial accumulated copy is sent. Each branch uses
                // message 20022002.
                mHandler.obtainMessage(20022002, DetailDataStore.flagDataInfo).sendToTarget();
            }
        }
    }



    public boolean isSigleVideo() {
        // True only when none of the list, grid, collection or video-id 39 conditions holds.
        return !DetailUtil.isVideoList2() && !DetailUtil.canShowGridSeries() && !isCollection() && !DetailHelper.containsVideoId(39);
    }

    public boolean isCollection(){
        if(DetailDataStore.cardDataList != null){
            for(CardData card : DetailDataStore.cardDataList){
                // Any card of type 15 counts. A null card list gives false.
                if(card.cardType == 15){
                    return true;
                }
            }
        }
        return false;
    }
}
