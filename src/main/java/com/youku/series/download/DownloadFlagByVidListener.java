/*
 * Handles the MTOP reply to a download-flag request: it parses the per-video permission entries
 * from the response data, copies them onto the matching series items and reports the outcome
 * through handler messages. Where the result goes depends on the request's origin: the detail
 * page's single-video permission record, one of two DetailDataStore series lists, or
 * SeriesVideoManager's list for the outer page. Parsing also updates SeriesVideoManager.isHasNext
 * and total as shared state. Each reply that reaches the end of onFinished clears
 * SeriesVideoManager.isRequestFlag, which lets the scroll listener send its next request.
 */
package com.youku.series.download;

import android.os.Handler;

import com.draralor.utils.Logger2;
import com.youku.phone.detail.DetailHelper;
import com.youku.phone.detail.dao.SeriesVideoManager;
import com.youku.phone.detail.data.CardData;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.data.SeriesVideo;
import com.youku.phone.detail.data.SeriesVideoDataInfo;
import com.youku.phone.detail.util.DetailUtil;
import com.youku.series.util.SeriesUtils;

import java.util.ArrayList;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频列表页获取下载flag
 * 
 */
public class DownloadFlagByVidListener implements MtopCallback.MtopFinishListener {

    /**
     * Receives the result messages; when it is null a successful reply is not parsed at all.
     */
    private Handler mHandler;
    /**
     * True when the request came from the detail page, which selects the single-video path and the
     * DetailDataStore targets.
     */
    private boolean fromDetail;
    private int mEndPos;
    /**
     * Inclusive item range of the request; applyFlags updates only the positions in this range.
     */
    private int mStartPos;
    /**
     * Result of the last parse, read by applyToInfo; it is null after a failure or in the
     * single-video case.
     */
    private ArrayList<SeriesVideo.SeriesVideoPermission> flagList;

    public DownloadFlagByVidListener(Handler mHandler, boolean fromDetail, int startPos, int endPos) {
        this.mHandler = mHandler;
        this.fromDetail = fromDetail;
        this.mStartPos = startPos;
        this.mEndPos = endPos;
    }

    @Override
    public void onFinished(MtopFinishEvent event, Object arg1) {
        MtopResponse response = event.getMtopResponse();
        // A failed reply sends 20032003 and drops any earlier parse result.
        if (response.isApiSuccess()) {
            if (null != mHandler) {
                flagList = parseVideoList(response.getDataJsonObject().toString());
                // In the single-video case the parse has already stored the result in
                // DetailDataStore.videoPermissionInfo, so only a 2008 notification is sent here.
                if (fromDetail && isSigleVideo()) {
                    mHandler.sendEmptyMessage(2008);
                } else if (null != flagList) {
                    int fullSize = flagList.size();
                    if (fromDetail) {
                        // containsVideoId(39) picks between the two detail-page targets, and only
                        // the mSeriesVideoDataInfo target also gets a 2068 message after the
                        // 20022002 that applyToInfo sends.
                        if (DetailUtil.containsVideoId(39)) {
                            applyToInfo(DetailDataStore.seriesDataInfo, fullSize);
                        } else if (DetailDataStore.mSeriesVideoDataInfo != null) {
                            applyToInfo(DetailDataStore.mSeriesVideoDataInfo, fullSize);
                            mHandler.obtainMessage(2068)
                                    .sendToTarget();
                        }
                    } else {
                        // Outside the detail page the flags go to the list shared through
                        // SeriesVideoManager; when that list is null the reply is dropped without
                        // any message.
                        if (null != SeriesVideoManager.mSeriesVideoDataInfoForOut) {
                            applyToInfo(SeriesVideoManager.mSeriesVideoDataInfoForOut, fullSize);
                        }
                    }
                } else {
                    // A null list means the data had no usable videoList or failed to parse, and
                    // the handler is told with 20032004.
                    if (null != mHandler) {
                        mHandler.obtainMessage(20032004)
                                .sendToTarget();
                    }
                }
            }
        } else {
            flagList = null;
            if (null != mHandler) {
                mHandler.obtainMessage(20032003).sendToTarget();
            }
        }
        // Reached after both success and failure, so the next scroll can request again; an
        // exception thrown above would skip it.
        SeriesVideoManager.isRequestFlag = false;
    }

    private ArrayList<SeriesVideo.SeriesVideoPermission> parseVideoList(String dataString) {
        // Stays null unless the multi-video branch runs, so null covers a null string, no model,
        // an empty videoList, a parse error and the single-video case.
        ArrayList<SeriesVideo.SeriesVideoPermission> flagList = null;
        if (null != dataString) {
            try {
                JSONObject object = new JSONObject(dataString);
                if (object.has("model")) {
                    JSONObject m = object.optJSONObject("model");
                    // Boolean.valueOf gives true only for "true" in any letter case, so any other
                    // text sets isHasNext to false.
                    if (m.has("hasNext")) {
                        try {
                            SeriesVideoManager.isHasNext = Boolean.valueOf(m.optString("hasNext"));
                        } catch (Exception e) {
                            Logger2.e("MtopDownloadFlagByVidListener", e);
                        }
                    }
                    // A non-numeric total throws NumberFormatException, which is logged and leaves
                    // the previous total in place.
                    if (m.has("total")) {
                        try {
                            SeriesVideoManager.total = Integer.valueOf(m.optString("total"));
                        } catch (Exception e) {
                            Logger2.e("MtopDownloadFlagByVidListener", e);
                        }
                    }
                    if (m.has("videoList")) {
                        JSONArray array = m.optJSONArray("videoList");
                        if (array != null && array.length() > 0) {
                            // Single video: only the first array entry is read, into both the old
                            // and the new permission records of
                            // DetailDataStore.videoPermissionInfo.
                            if (fromDetail && isSigleVideo()) {
                                JSONObject videoObj = array.optJSONObject(0);
                                DetailDataStore.videoPermissionInfo.permissions.vid = videoObj
                                        .optString("vid");
                                // Integer.valueOf throws on a missing or non-numeric limit or
                                // vipDownloadFlag, because optString returns an empty string; the
                                // outer catch logs it and the fields after that point keep their
                                // old values.
                                DetailDataStore.videoPermissionInfo.permissions.limit = Integer
                                        .valueOf(videoObj.optString("limit"));
                                DetailDataStore.videoPermissionInfo.permissions.vip_down_flag = Integer
                                        .valueOf(videoObj.optString("vipDownloadFlag"));
                                DetailDataStore.videoPermissionInfo.newPermissions.description = videoObj
                                        .optString("description");
                                DetailDataStore.videoPermissionInfo.newPermissions.limit = videoObj
                                        .optString("limit");
                                DetailDataStore.videoPermissionInfo.newPermissions.passwordDownloadFlag = videoObj
                                        .optString("passwordDownloadFlag");
                                DetailDataStore.videoPermissionInfo.newPermissions.privateDownloadFlag = videoObj
                                        .optString("privateDownloadFlag");
                                DetailDataStore.videoPermissionInfo.newPermissions.subScribeDownloadFlag = videoObj
                                        .optString("subScribeDownloadFlag");
                                DetailDataStore.videoPermissionInfo.newPermissions.vid = videoObj
                                        .optString("vid");
                                DetailDataStore.videoPermissionInfo.newPermissions.vipDownloadFlag = videoObj
                                        .optString("vipDownloadFlag");
                                DetailDataStore.videoPermissionInfo.newPermissions.vipMark = videoObj
                                        .optString("vipMark");
                                DetailDataStore.videoPermissionInfo.newPermissions.title = videoObj
                                        .optString("title");
                                DetailDataStore.videoPermissionInfo.newPermissions.vid = videoObj
                                        .optString("vid");
                            } else {
                                flagList = new ArrayList<SeriesVideo.SeriesVideoPermission>();
                                int size = array.length();
                                for (int i = 0; i < size; i++) {
                                    // Entries that are not JSON objects are skipped, and optString
                                    // fills missing keys with an empty string.
                                    JSONObject videoObj = array.optJSONObject(i);
                                    if (null != videoObj) {
                                        SeriesVideo.SeriesVideoPermission permission = new SeriesVideo.SeriesVideoPermission();
                                        permission.description = videoObj.optString("description");
                                        permission.limit = videoObj.optString("limit");
                                        permission.passwordDownloadFlag = videoObj
                                                .optString("passwordDownloadFlag");
                                        permission.privateDownloadFlag = videoObj
                                                .optString("privateDownloadFlag");
                                        permission.subScribeDownloadFlag = videoObj
                                                .optString("subScribeDownloadFlag");
                                        permission.vid = videoObj.optString("vid");
                                        permission.vipDownloadFlag = videoObj
                                                .optString("vipDownloadFlag");
                                        permission.vipMark = videoObj.optString("vipMark");
                                        permission.title = videoObj.optString("title");
                                        flagList.add(permission);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException | NumberFormatException e) {
                // Malformed JSON, or a bad number in the single-video branch, is logged, and the
                // method returns whatever flagList holds at that point.
                Logger2.e("MtopDownloadFlagByVidListener", e);
            }
        }
        return flagList;
    }

    private void applyToInfo(SeriesVideoDataInfo seriesDataInfo, int fullSize) {
        // Permissions are appended, not replaced, so newFlagPermissions grows with every reply
        // applied to the same info; the series items are then updated in place and the info object
        // goes to the handler as 20022002.
        seriesDataInfo.newFlagPermissions.addAll(flagList);
        SeriesUtils.applyFlags(seriesDataInfo.seriesVideos, flagList, mStartPos, mEndPos);
        mHandler.obtainMessage(20022002, seriesDataInfo).sendToTarget();
    }

    public boolean isSigleVideo() {
        // True only when the page is not a video list, cannot show a grid series and is not a
        // collection, and containsVideoId(39) is false.
        return !DetailHelper.isVideoList() && !DetailHelper.canShowGridSeries() && !isCollection()
                && !DetailUtil.containsVideoId(39);
    }

    public boolean isCollection() {
        // Returns false when the card list is null or holds no card of that type.
        if (null != DetailDataStore.cardDataList) {
            for (CardData cardData : DetailDataStore.cardDataList) {
                // card type 15 marks a collection
                if (cardData.cardType == 15) {
                    return true;
                }
            }
        }
        return false;
    }
}
