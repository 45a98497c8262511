/*
 * Loads a video's discussion into a flat row list and keeps that list in step with locally
 * broadcast publish events. loadComments fetches the discussion detail and the comment count in
 * parallel on the io scheduler and zips them. On the main thread it appends the rows to mComments
 * and passes them to CallBack.onSuccess. The receiver registered in the constructor then inserts
 * new posts or reply groups into mComments, giving RemarkCallBack the same index it uses on the
 * list. onDestory unregisters the receiver and cancels pending loads.
 */
package com.youku.pad.planet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;

import com.youku.pad.planet.list.data.CommentCardConverter;
import com.youku.pad.planet.list.data.PlanetCommentRepository;
import com.youku.pad.planet.list.data.po.DiscussDetailPO;
import com.youku.pad.planet.list.data.vo.BaseCardContentVO;
import com.youku.pad.planet.list.data.vo.CommentCountVO;
import com.youku.pad.planet.list.data.vo.CommentHeaderVO;
import com.youku.pad.planet.list.data.vo.PlanetCommentVO;
import com.youku.pad.planet.list.data.vo.PlanetCommentsVO;
import com.youku.pad.planet.utils.CollectionUtils;
import com.youku.pad.planet.widget.CommentInputHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PlanetCommentPresenter {

    private Context mContext;
    private CallBack mCallBack;
    PlanetCommentRepository mDataRepository;
    /**
     * Flat list of rows: the header, the comment cards, then the count card; the indexes passed to
     * RemarkCallBack are positions in this list.
     */
    List mComments = new ArrayList<Object>(20);
    private CommentReceiver mCommentReceiver;
    private CommentInputHelper mCommentInputPresenter;
    private RemarkCallBack mRemarkCallBack;
    /**
     * Holds the zipped load subscription so onDestory can cancel it; clear() leaves the container
     * usable for later loads.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public interface CallBack {
        /**
         * 数据加载失败
         *
         * @param errorMsg 错误信息
         */
        void onFail(int code, String errorMsg);

        /**
         * 数据加载成功
         *
         */
        void onSuccess(List<Object> tabs);

    }

    /**
     * The receiver is registered at once, so each presenter needs a matching onDestory call to
     * unregister it.
     */
    public PlanetCommentPresenter(Context context, CallBack callBack, RemarkCallBack remarkCallBack) {
        this.mCallBack = callBack;
        this.mRemarkCallBack = remarkCallBack;
        this.mContext = context;
        registerPublishReceiver();
    }

    /**
     * 弹出评论层，提示已有评论数量
     *
     */
    public void showCommentCountHint(String videoId, int commentCount) {
        // The input helper is created lazily and shared by both input methods; onDestory releases
        // it only if one was created.
        if (mCommentInputPresenter == null) {
            mCommentInputPresenter = new CommentInputHelper();
        }
        mCommentInputPresenter.showVideoCommentInput(mContext, videoId,
                "已有" + String.format("%s", commentCount) + "条评论，快来说说你的想法吧");
    }

    /**
     * 写评论功能，弹出评论层
     *
     */
    public void openCommentInput(String videoId, long showId, long targetId, String targetName,
                                 long targetIdentity) {
        if (mCommentInputPresenter == null) {
            mCommentInputPresenter = new CommentInputHelper();
        }
        mCommentInputPresenter.showReplyInput(mContext, showId, targetId, videoId, targetName, targetIdentity);
    }

    /**
     * Clears mComments, then requests the discussion detail and the count together; rows are
     * delivered only when both streams emit, so a failing detail request ends in onFail while a
     * failing count request only leaves the fandom count in place.
     */
    @SuppressWarnings("unchecked")
    public void loadComments(String videoId, Map<String, String> extraProperties) {
        // Clearing first makes a reload replace the rows rather than append to them.
        mComments.clear();
        if (mDataRepository == null) {
            mDataRepository = new PlanetCommentRepository();
        }

        // Count errors become an empty string, so zip still emits and the header keeps its fandom
        // count instead of failing the whole load.
        Observable<String> observableCommentCount = mDataRepository.fetchCommentCount(videoId)
                .onErrorReturn(new Function<Throwable, String>() {
                    @Override
                    public String apply(Throwable throwable) throws Exception {
                        return "";
                    }
                }).subscribeOn(Schedulers.io());

        // Maps the detail to a pair of the row list and the header; the header is null when there
        // are no comment cards, which tells the zip step not to set a count.
        mDisposables.add(mDataRepository.fetchDiscussDetail(videoId, 1, 0).map(new Function<DiscussDetailPO,
                Pair<List, CommentHeaderVO>>() {
            @Override
            public Pair<List, CommentHeaderVO> apply(DiscussDetailPO discussDetailPO) throws Exception {
                // A missing post or an empty item list yields an empty row list with no header,
                // which still reaches onSuccess.
                if (discussDetailPO == null || discussDetailPO.mPost == null || !CollectionUtils.isNotEmpty(discussDetailPO
                        .mPost.mItems)) {
                    return new Pair<>(new ArrayList(), null);
                }
                CommentHeaderVO headerVO = null;
                // Caller properties are copied first, so the fixed keys below override any caller
                // value with the same key.
                Map<String, String> properties = new HashMap<>();
                if (extraProperties != null) {
                    properties.putAll(extraProperties);
                }
                properties.put("video_id", videoId);
                properties.put("show_id", "0");
                properties.put("tag_id", "0");
                properties.put("from", "discuss");
                properties.put("style", "complete");
                // Row order is header, comment cards, count card; the count card is last so the
                // zip step can find it at size - 1.
                List<Object> data = new ArrayList();
                //组装评论部分
                List<Object> comments = CommentCardConverter.buildCommentCards(discussDetailPO.mPost.mItems, videoId, "",
                        properties,
                        discussDetailPO.mPost.mReqId);
                //有评论card才出评论header
                if (CollectionUtils.isNotEmpty(comments)) {
                    headerVO = new CommentHeaderVO();
                    headerVO.mVideoId = videoId;
                    if (discussDetailPO.mFandom != null) {
                        // If mFandom is null the count is not set here and can still be set from
                        // the count response.
                        headerVO.count = discussDetailPO.mFandom.mContentCount;
                    }
                    data.add(headerVO);
                    data.addAll(comments);
                    //组装评论数量card
                    CommentCountVO commentCountVO = new CommentCountVO();
                    commentCountVO.mVideoId = videoId;
                    commentCountVO.mCount = headerVO.count;
                    data.add(commentCountVO);
                }
                return new Pair(data, headerVO);
            }
        }).subscribeOn(Schedulers.io()).zipWith(observableCommentCount, new BiFunction<Pair<List, CommentHeaderVO>,
                String, List>() {
            @Override
            public List apply(Pair<List, CommentHeaderVO> listCommentHeaderVOPair, String count) throws Exception {
                int commentCount = 0;
                // The JSON count is applied only when a header exists and the string is non-empty;
                // for example {"commentCount":35} sets the header to 35 even if the fandom count
                // was 30. A malformed string or a missing key throws here and ends in onError.
                if (listCommentHeaderVOPair.second != null && !TextUtils.isEmpty(count)) {
                    JSONObject jsonObject = new JSONObject(count);
                    commentCount = jsonObject.getInt("commentCount");
                    listCommentHeaderVOPair.second.count = commentCount;
                }
                // The trailing count card always takes the header's count, which keeps its fandom
                // count when the count is empty.
                if (listCommentHeaderVOPair.first != null && listCommentHeaderVOPair.first.size() > 0) {
                    Object object = listCommentHeaderVOPair.first.get(listCommentHeaderVOPair.first.size() - 1);
                    if (object instanceof CommentCountVO) {
                        ((CommentCountVO) object).mCount = listCommentHeaderVOPair.second.count;
                    }
                }

                return listCommentHeaderVOPair.first;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<List>() {
            @Override
            public void onNext(List list) {
                addComments(list);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Every error reports code 0 with a fixed message, and mComments stays empty after
                // the earlier clear.
                mCallBack.onFail(0, "unknow");
            }

            @Override
            public void onComplete() {

            }

            // Appends rather than replaces, relying on the clear at the start of loadComments.
            public void addComments(List list) {
                mComments.addAll(list);
                mCallBack.onSuccess(list);
            }
        }));

    }

    /**
     * Listens for the three publish actions through LocalBroadcastManager, so only broadcasts sent
     * within this app's process arrive.
     */
    void registerPublishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.youku.pad.publish.poast");
        filter.addAction("com.youku.pad.publish.reply");
        filter.addAction("com.youku.pad.publish.comment");
        mCommentReceiver = new CommentReceiver();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mCommentReceiver, filter);
    }

    /**
     * Unregisters the receiver, cancels running loads, empties the row list and releases the
     * input helper.
     */
    public void onDestory() {
        // Disposing and unregistering first stops both sources of changes to mComments before it
        // is cleared.
        mDisposables.clear();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mCommentReceiver);
        mComments.clear();
        if (mCommentInputPresenter != null) {
            mCommentInputPresenter.onDestory();
        }
    }


    /**
     * Edits mComments in place for each publish broadcast and reports every change to
     * RemarkCallBack with the same index it uses on the list.
     */
    class CommentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {

            } else {
                String action = intent.getAction();
                if ("com.youku.pad.publish.poast".equals(action)) {
                    // The data extra holds a list of new rows; without a RemarkCallBack nothing is
                    // inserted, so the list never changes without the host being told.
                    List receivedComments = (List) intent.getSerializableExtra("data");
                    if (CollectionUtils.isNotEmpty(receivedComments) && mRemarkCallBack != null) {
                        // New posts go at index 1, after the first row, which is the header when
                        // comments were loaded, or at index 0 when the list is empty. The host is
                        // told before mComments changes, and both use the same index.
                        int index = mComments.isEmpty() ? 0 : 1;
                        mRemarkCallBack.inserCell(index, receivedComments);
                        mComments.addAll(index, receivedComments);
                    }
                } else if ("com.youku.pad.publish.reply".equals(action) ||
                        "com.youku.pad.publish.comment".equals(action)) {
                    // For replies and comments, data is the new comment and target is the row it
                    // answers; target is found with indexOf, so matching depends on the row's
                    // equals against the object held in mComments.
                    PlanetCommentVO commentVO = (PlanetCommentVO) intent.getSerializableExtra("data");
                    Serializable serializable = intent
                            .getSerializableExtra("target");
                    if (serializable == null) {
                        return;
                    }
                    List targetComments = mComments;
                    int position = targetComments.indexOf(serializable);
                    // A target that is not in the list causes the broadcast to be ignored.
                    if (position == -1) {
                        return;
                    }
                    // The target is a content card, and its reply group, if it has one, sits right
                    // after it.
                    if (serializable instanceof BaseCardContentVO) {
                        List remarks = new ArrayList();
                        PlanetCommentsVO planetCommentsVO = null;
                        boolean isInsert = false;
                        // When the card is last, or is followed by a row that is not a group, a
                        // new group is made and inserted at position + 1; otherwise the existing
                        // group is updated. For example, a card at 3 followed by a group at 4 gets
                        // the comment added to the group at 4, which is then replaced at 4.
                        if (position == targetComments.size() - 1) {
                            isInsert = true;
                            planetCommentsVO = new PlanetCommentsVO();
                        } else {
                            if (targetComments.get(position + 1) instanceof PlanetCommentsVO) {
                                planetCommentsVO = (PlanetCommentsVO) targetComments.get(position + 1);
                            }  else {
                                isInsert = true;
                                planetCommentsVO = new PlanetCommentsVO();
                            }
                        }

                        remarks.add(planetCommentsVO);
                        BaseCardContentVO postContentVO = (BaseCardContentVO) targetComments.get(position);
                        // Incremented for each added reply, whether the group is new or already in
                        // the list.
                        planetCommentsVO.mReplyCount++;
                        // The target id and user identity are copied from the card each time, so
                        // an existing group is brought into line with its card.
                        planetCommentsVO.mTargetId = postContentVO.mTargetId;
                        if (CollectionUtils.isEmpty(planetCommentsVO.mCommentModelList)) {
                            planetCommentsVO.mCommentModelList = new ArrayList<>();
                        }
                        planetCommentsVO.mCommentModelList.add(commentVO);
                        planetCommentsVO.mUserIdentity = postContentVO.mUserIdentity;
                        // Only an insert changes the size of mComments; a replace just reports the
                        // group object at position + 1, which was already changed above.
                        if (isInsert) {
                            mRemarkCallBack.inserCell(position + 1, remarks);
                            mComments.addAll(position + 1, remarks);
                        } else {
                            mRemarkCallBack.replaceCell(position + 1, remarks);
                        }

                    } else if (serializable instanceof PlanetCommentsVO) {
                        List remarks = new ArrayList();
                        PlanetCommentsVO planetCommentsVO = (PlanetCommentsVO) targetComments.get(position);
                        remarks.add(planetCommentsVO);
                        planetCommentsVO.mReplyCount++;
                        planetCommentsVO.mCommentModelList.add(commentVO);
                        mRemarkCallBack.replaceCell(position, remarks);
                    }

                }
            }
        }
    }

    /**
     * inserCell is called before the rows are added to mComments, and replaceCell after the row
     * object has been edited.
     */
    public interface RemarkCallBack {
        void inserCell(int localPosition, List data);
        void replaceCell(int localPosition, List data);
    }
}
