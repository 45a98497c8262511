/*
 * Sends praise or unpraise requests for one comment card and, when the reply reports success,
 * pushes the new counts and flags to the view. setCommentCardVO must be called before praise or
 * unPraise, because both read the card while building the request and again when the reply
 * arrives. sendLikeRequest runs the service call on the io scheduler, parses the reply into a
 * JSONObject and delivers it on the Android main thread. There each observer builds a PraiseState
 * from the card's stored numbers; the card object itself is not changed here.
 */
package com.youku.pad.planet.widget;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.pad.planet.list.data.CommentService;
import com.youku.pad.planet.list.data.CommentServiceFactory;
import com.youku.pad.planet.list.data.vo.HeaderCommentCardVO;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

public class PraisePresenter {

    IPraiseView mView;

    HeaderCommentCardVO mCommentCardVO;

    public PraisePresenter(IPraiseView view) {
        this.mView = view;
    }

    public PraisePresenter setCommentCardVO(HeaderCommentCardVO cardVO) {
        mCommentCardVO = cardVO;
        return this;
    }

    /**
     * Errors and replies without success leave the view unchanged.
     */
    public void praise() {
        sendLikeRequest(LikeType.PRAISE)
                .subscribe(new Observer<Object>() {

                    // Praise sets praised and adds one to the count, and undoes a current
                    // unpraise. Example: praiseNum 10, unPraiseNum 3 and isUnPraiseed true give
                    // count 11, unPraiseCount 2 and unPraised false.
                    void applyPraiseResult() {
                        PraiseState state = new PraiseState();
                        state.mPostId = mCommentCardVO.mTargetId;
                        state.praised = true;
                        state.mCount = mCommentCardVO.praiseNum + 1;

                        if (mCommentCardVO.isUnPraiseed) {
                            state.unPraiseCount = mCommentCardVO.unPraiseNum - 1;
                            state.unPraised = false;
                        } else {
                            state.unPraiseCount = mCommentCardVO.unPraiseNum;
                            state.unPraised = mCommentCardVO.isUnPraiseed;
                        }

                        mView.updatePraise(state);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((JSONObject) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Only a true value under the reply's flag key leads to a view update.
                    public void handleResponse(JSONObject result) {
                        if (result.getBoolean("suceess")) {
                            applyPraiseResult();
                        }
                    }
                });
    }

    public void unPraise() {

        sendLikeRequest(LikeType.UNPRAISE)
                .subscribe(new Observer<Object>() {

                    // Mirrors the praise case: unPraised is set, unPraiseCount gains one and a
                    // current praise is withdrawn. Example: praiseNum 5, isPraiseed true and
                    // unPraiseNum 0 give count 4, praised false and unPraiseCount 1.
                    void applyUnPraiseResult() {
                        PraiseState state = new PraiseState();
                        state.mPostId = mCommentCardVO.mTargetId;
                        state.unPraised = true;
                        state.unPraiseCount = mCommentCardVO.unPraiseNum + 1;

                        if (mCommentCardVO.isPraiseed) {
                            state.mCount = mCommentCardVO.praiseNum - 1;
                            state.praised = false;
                        } else {
                            state.mCount = mCommentCardVO.praiseNum;
                            state.praised = mCommentCardVO.isPraiseed;
                        }

                        mView.updatePraise(state);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((JSONObject) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleResponse(JSONObject result) {
                        if (result.getBoolean("suceess")) {
                            applyUnPraiseResult();
                        }
                    }
                });
    }


    /**
     * Builds the request map from the card and returns an Observable; nothing is sent until a
     * caller subscribes.
     */
    private Observable<JSONObject> sendLikeRequest(int type) {
        CommentService cs = CommentServiceFactory.createCommentService();

        // The video id is sent inside a small JSON object string, with "0" when the card has none.
        String videoID = "0";
        if (!TextUtils.isEmpty(mCommentCardVO.mVideoId)) {
            videoID = mCommentCardVO.mVideoId;
        }

        // Cards from the comment source target comments; every other source is sent as a community
        // post.
        int targetType = mCommentCardVO.mSourceType == HeaderCommentCardVO.SOURCE_YOUKU_COMMENT ? TargetType.TARGET_TYPE_COMMENT : TargetType.TARGET_TYPE_COMMUNITY_POST;


        Map<String, Object> map = new HashMap<>();
        map.put("", "{\"videoId\":\"" + videoID + "\"}");
        //点赞or踩
        map.put("LikeType", type);
        map.put("targetId", mCommentCardVO.mTargetId);
        map.put("sourceType", mCommentCardVO.mSourceType);
        map.put("targetType", targetType);

        return cs.addLikc(map).map(new Function<String, JSONObject>() {
            @Override
            public JSONObject apply(String s) throws Exception {
                return parseResponse(s);
            }

            // An empty reply gives null, which RxJava 2's map does not allow, so it ends in
            // onError and the view is left alone.
            public JSONObject parseResponse(String result) throws Exception {
                JSONObject jsonObject = null;
                if (!TextUtils.isEmpty(result)) {
                    jsonObject = JSON.parseObject(result);
                }
                return jsonObject;
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Values sent under "LikeType" to choose praise or unpraise.
     */
    public interface LikeType {
        int PRAISE = 1;
        int UNPRAISE = 2;
    }

    /**
     * Values sent as targetType, chosen from the card's source type.
     */
    public interface TargetType {
        int TARGET_TYPE_COMMENT = 1;
        int TARGET_TYPE_COMMUNITY_POST = 6;
    }


}
