/*
 * Loads a post's detail and its replies page by page and hands the items to the paging view. Page
 * 1 resets the paging state, then fetches the post detail and the first reply page on io threads
 * and zips them into one list: header card items, then replies, with a title item put in front on
 * the main thread. Later pages fetch only replies, continuing from the floor and last reply id
 * that the previous response stored. The mapping functions update these shared counters off the
 * main thread; a trailing DetailPlaceholder together with mNoMoreReplies marks that no replies
 * remain.
 */
package com.youku.pad.planet.detail;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.youku.pad.framework.fragment.PagingPresenter;
import com.youku.pad.planet.detail.model.CommentMapper;
import com.youku.pad.planet.detail.model2.DetailPlaceholder;
import com.youku.pad.planet.detail.model.json.PostDetail;
import com.youku.pad.planet.detail.model.json.ReplyPage;
import com.youku.pad.planet.list.data.CommentService;
import com.youku.pad.planet.list.data.CommentServiceFactory;
import com.youku.pad.planet.list.data.vo.HeaderCommentCardVO;
import com.youku.pad.planet.list.data.vo.PlanetCommentVO;
import com.youku.pad.planet.list.data.vo.TitleVO;
import com.youku.pad.planet.utils.CollectionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostDetailPresenter extends PagingPresenter<IPostDetailView> {
    /**
     * Filled from the detail response; null until page 1 has been parsed, and read by the fragment
     * when replying to the post.
     */
    private String mAuthorNickName;
    private long mAuthorId;
    //位置标记，以后翻页时的起始位置
    private long mLastReplyId = 0;
    //楼层，下次翻页的起点，第一层是0
    private int mStartFloor = 0;
    private long mReplyCount = 0;//回复的总个数
    //已装载的回复个数
    private long mLoadedReplyCount = 0;
    /**
     * Created in loadPostDetail, which therefore has to run before loadMoreReplies issues its
     * first request.
     */
    CommentService mCommentService;
    private long mPostId;
    private String mVideoId;
    private int mSourchType;
    private boolean mNoMoreReplies = false;//是否是最后一页？

    protected PostDetailPresenter(IPostDetailView view, long postId, String videoId, int sourceType) {
        super(view);

        mPostId = postId;
        mVideoId = videoId;
        mSourchType = sourceType;
    }

    public long getAuthorId() {
        return mAuthorId;
    }

    public String getAuthorNickName() {
        return mAuthorNickName;
    }

    @Override
    protected void requestPage(int pageCursor, boolean firstLoad) {
        if (pageCursor == 1) {
            loadPostDetail();
        } else {
            loadMoreReplies();
        }
    }

    void loadPostDetail() {
        if (mCommentService == null)
            mCommentService = CommentServiceFactory.createCommentService();

        Map<String, Object> params = new HashMap<>();
        params.put("id", mPostId);
        //source type
        params.put("postSourceType", mSourchType);
        params.put("extJson", "{videoId: " + mVideoId + "}");

        // Reset before requestReplyList() is called below, because that call builds its params map
        // right away from these fields; a refresh therefore starts again from floor 0 and last id
        // 0.
        mLastReplyId = 0;
        mStartFloor = 0;
        mLoadedReplyCount = 0;
        mNoMoreReplies = false;

        mCommentService.getPostDetail(params).map(new Function<String, List>() {
            @Override
            public List apply(String response) throws Exception {
                PostDetail detail = JSON.parseObject(response, PostDetail.class);
                //回复个数，用来控制翻页
                if (detail != null && detail.mCount != null) {
                    // The total that the zip step later compares with mLoadedReplyCount.
                    mReplyCount = detail.mCount.mReplyCount;
                    mAuthorId = detail.mUserDetail.mUserId;
                    mAuthorNickName = detail.mUserDetail.mNickName;
                }
                List items = CommentMapper.toItems(detail);
                // The post's header card sends these when the post is liked from here.
                if (detail != null) {
                    // CommentMapper's first item is taken as the header card and given the post
                    // id, video id and source type.
                    HeaderCommentCardVO header = (HeaderCommentCardVO) items.get(0);
                    header.mTargetId = mPostId;
                    header.mVideoId = mVideoId;
                    header.mSourceType = mSourchType;
                }
                return items;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).zipWith(requestReplyList(), new BiFunction<List, List, List>() {
            @Override
            public List apply(List items, List items2) throws Exception {
                List mergedData = new ArrayList();
                if (items != null)
                    mergedData.addAll(items);
                if (items2 != null)
                    mergedData.addAll(items2);

                // Adds the end marker when every reply came in the first page, e.g. 20 counted and
                // 20 loaded. The !mNoMoreReplies check stops a second placeholder when
                // requestReplyList already added one for an empty page, e.g. 0 counted and an
                // empty response.
                if (!mNoMoreReplies && isAllRepliesLoaded()) {
                    mNoMoreReplies = true;
                    mergedData.add(new DetailPlaceholder());
                }
                return mergedData;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<List>() {
            @Override
            public void onNext(List value) {
                handleItems(value);
            }

            void handleItems(List value) {
                // The title goes to index 0, ahead of the header card, after the merge.
                value.add(0, new TitleVO("全部回复"));
                // One result code is passed when no more replies remain and another otherwise.
                handleResult(value, mNoMoreReplies ? 1 : 2, 1);

            }


            @Override
            public void onError(Throwable e) {
                handleFailure(e);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    public boolean isAllRepliesLoaded() {
        // Exact equality of the counted total and the replies loaded so far; only the page-1 zip
        // step uses it, while later pages detect the end through an empty response.
        return mReplyCount == mLoadedReplyCount;
    }

    io.reactivex.Observable<List> requestReplyList() {
        Map<String, Object> params = new HashMap<>();
        //post id
        params.put("postId", mPostId);
        //source type
        params.put("replySourceType", mSourchType);

        // lastId carries the last reply id of the previous page; it is read when the params are
        // built, not when the request runs.
        params.put("extJson", "{videoId: " + mVideoId + ",lastId:" + mLastReplyId + "}");
        //降序
        params.put("isDesc", true);
        //要查询的楼层
        params.put("startFloor", mStartFloor);
        //只看楼主
        params.put("isOnlyHost", false);
        //页大小
        params.put("pageSize", 30);

        return mCommentService.getReplyList(params).map(new Function<String, List>() {
            @Override
            public List apply(String s) throws Exception {
                List items = new ArrayList();
                if (!TextUtils.isEmpty(s)) {
                    ReplyPage page = JSON.parseObject(s, ReplyPage.class);
                    List<PlanetCommentVO> commentList = CommentMapper.toComments(page);
                    items = commentList;
                    // Reads mStartFloor before it is overwritten below, so only the first comment
                    // of the floor-0 page is flagged.
                    if (mStartFloor == 0 && !items.isEmpty()) {
                        commentList.get(0).isFirstRemark = true;
                    }

                    //更新已进载个数
                    if (page != null && page.mReplies != null)
                        mLoadedReplyCount = mLoadedReplyCount + page.mReplies.size();
                    //记录下次翻页的楼层和最后一条回复的 id
                    if (page != null)
                        mStartFloor = page.mFloor;
                    // The next page continues after this id; for a 30-reply page it is the 30th
                    // reply's id, and 0 when the mapped list is empty.
                    mLastReplyId = commentList.isEmpty() ? 0 : page.mReplies.get(page.mReplies.size() - 1).mReplyId;

                    // An empty or unparseable page ends paging: mNoMoreReplies is set and the
                    // placeholder is appended after any mapped comments.
                    if (page == null || CollectionUtils.isEmpty(page.mReplies)) {
                        mNoMoreReplies = true;
                        items.add(new DetailPlaceholder());
                    }
                } else {
                    // An empty response body also ends paging, giving a list that holds only the
                    // placeholder.
                    mNoMoreReplies = true;
                    items.add(new DetailPlaceholder());
                }

                return items;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    void loadMoreReplies() {
        // Sends the reply request with whatever floor and last id the previous page left, so each
        // call has to follow the previous page's completion.
        requestReplyList().observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<List>() {
            @Override
            public void onNext(List value) {
                handleItems(value);
            }

            void handleItems(List value) {
                // Same end-of-replies choice as page 1 but with its own pair of codes; no title
                // item is added here.
                handleResult(value, mNoMoreReplies ? 4 : 5, 4);
            }


            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                handleFailure(e);
            }
        });
    }
}
