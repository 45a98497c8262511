/*
 * Presents a paged comment list for one video and tag to an IPlayerComment view, building the list
 * items from PlanetCommentRepository responses. requestPage picks the loader: a clean request runs
 * loadVideoCards and sends a load statistic, page 1 runs loadDiscussPage, and any other page runs
 * loadMoreCards. Each loader converts its response into a list of view items on the stream and
 * updates the shared paging fields mCurrentPage, mHasMore and lastTargetId, which the next
 * loadMoreCards uses as its cursor. Each loader hands its stream to execute with its own observer
 * class, and these inner observers pass the list to handleResult with flags chosen from mHasMore.
 */
package com.youku.pad.planet.list;

import android.content.Context;
import android.text.TextUtils;

import com.youku.pad.framework.fragment.PagingPresenter;
import com.youku.pad.planet.list.data.DefaultCommentSubscriber;
import com.youku.pad.planet.list.data.PlanetCommentRepository;
import com.youku.pad.planet.list.data.CommentCardConverter;
import com.youku.pad.planet.list.data.CommentPlaceholders;
import com.youku.pad.planet.list.data.po.DiscussDetailPO;
import com.youku.pad.planet.list.data.po.VideoCardListPO;
import com.youku.pad.planet.list.data.vo.AssistCardVO;
import com.youku.pad.planet.list.data.vo.TitleVO;
import com.youku.pad.planet.stat.ControlHitSender;
import com.youku.pad.planet.utils.CollectionUtils;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PlanetCommentFragment extends PagingPresenter<IPlayerComment> {

    private Context mContext;
    /**
     * Fixed at 1; it is given to the view in the constructor, sent with every request and
     * statistic, and compared against by PageObserver to drop results for another tag.
     */
    private int tagId = 1;
    private String mVideoId;
    /**
     * Paging cursor: the page number and the target id of the last item from the latest response,
     * both passed back to the server by loadMoreCards.
     */
    private int mCurrentPage = 0;
    private long lastTargetId = 0;
    private boolean mHasMore = true;
    /**
     * Guards only loadVideoCards against overlapping requests; only PageObserver resets it, on
     * success or error, and only while view is non-null.
     */
    private boolean loading = false;
    private String mShowId;
    /**
     * Shared parameter map handed to CommentCardConverter with each response; putUtParams fills it
     * after that page's conversion.
     */
    private Map<String, String> mUtParams = new HashMap<>(8);
    /**
     * Taken from the fandom content count and then replaced by the separate count request when
     * that returns text; CommentCountObserver pushes it to the view.
     */
    private int mCommentCount = 0;


    public PlanetCommentFragment(Context context, IPlayerComment view) {
        super(view);
        mContext = context;
        this.view.setTagId(tagId);
    }


    /**
     * Call before requesting pages, since every request and statistic reads mVideoId and mShowId
     * as they stand at that moment.
     */
    public void setIds(String vid, String showId) {
        this.mVideoId = vid;
        this.mShowId = showId;
    }

    @Override
    public void requestPage(int page, boolean clean) {

        // A clean request always reloads through loadVideoCards, whatever the page number, and
        // returns before the page checks.
        if (clean) {
            loadVideoCards();

            (new ControlHitSender(PlanetListConstants.PAGE_NAME, ""))
                    .addProperty("", PlanetListConstants.PAGE_PREFIX + ".discusslist.load")
                    .addProperty(PlanetListConstants.VIDEO_ID, mVideoId)
                    .addProperty(PlanetListConstants.SHOW_ID, mShowId)
                    .addProperty(PlanetListConstants.TAG_ID, String.valueOf(tagId))
                    .send();
            return;
        }
        if (page == 1) {
            loadDiscussPage();
            return;
        }
        // Pages after the first continue from lastTargetId and mCurrentPage left by the previous
        // load.
        loadMoreCards();
    }


    private void loadDiscussPage() {
        PlanetCommentRepository repository = new PlanetCommentRepository();
        // Errors in the count request become an empty string, so the zip below still emits the
        // comments and the stored count is kept; subscribeOn runs this request on the io
        // scheduler.
        Observable<String> commentCountFlow = repository.fetchCommentCount(mVideoId)
                .onErrorReturn(new Function<Throwable, String>() {
                    @Override
                    public String apply(Throwable throwable) throws Exception {
                        return "";
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());


        execute(repository
                .fetchDiscussDetail(mVideoId, tagId, 0)
                .map(new Function<DiscussDetailPO, List>() {
                    @Override
                    public List apply(DiscussDetailPO discussPO) throws Exception {
                        // Reset first so that a response without posts still reports more pages.
                        mHasMore = true;
                        List items = new ArrayList();
                        List commentModels = null;
                        // A title row and comment cards are built only when the post has items;
                        // otherwise a single empty placeholder sized by pageSize (20) is shown.
                        if (discussPO.mPost != null && CollectionUtils.isNotEmpty(discussPO.mPost.mItems)) {
                            if (discussPO.mFandom != null) {
                                mCommentCount = discussPO.mFandom.mContentCount;
                            }
                            items.add(new TitleVO(""));
                            // Paging state is updated on the stream before the observer runs, so
                            // RefreshObserver and CommentCountObserver read the new mHasMore.
                            mCurrentPage = discussPO.mPost.mPage;
                            mHasMore = discussPO.mPost.mHasMore;
                            lastTargetId = getLastTargetId(discussPO.mPost);
                            commentModels = CommentCardConverter.buildCommentCards(discussPO.mPost.mItems,
                                    mVideoId, mShowId, mUtParams, discussPO.mPost.mReqId);
                            if (CollectionUtils.isNotEmpty(commentModels)) {
                                items.addAll(commentModels);
                            }
                        } else {
                            items.add(CommentPlaceholders.createEmptyCommentItem(pageSize()));
                        }
                        putUtParams();

                        mUtParams.put(PlanetListConstants.VIDEO_ID, mVideoId);
                        mUtParams.put(PlanetListConstants.SHOW_ID, mShowId);
                        mUtParams.put(PlanetListConstants.TAG_ID, String.valueOf(tagId));
                        return items;
                    }
                }).zipWith(commentCountFlow, new BiFunction<List, String, List>() {
                    @Override
                    public List apply(List comments , String commentCountJson) throws Exception {
                        if (!TextUtils.isEmpty(commentCountJson)) {
                            JSONObject commentObj = new JSONObject(commentCountJson);
                            mCommentCount = commentObj.getInt("commentCount");
                        }
                        return comments;
                    }
                }), new CommentCountObserver());
    }


    private void putUtParams() {
        mUtParams.put("video_id", mVideoId);
        mUtParams.put("show_id", mShowId);
        mUtParams.put("tag_id", String.valueOf(tagId));
        mUtParams.put("from", "discuss");
        mUtParams.put("style", "complete");
    }

    public void loadVideoCards() {
        // Drops the call while a previous card load is still in flight; the no-network card's
        // retry also comes through here.
        if (loading) {
            return;
        }
        loading = true;
        execute(new PlanetCommentRepository().
                fetchNewCardList(mVideoId, getTagId(), 0, getOffset()).
                map(new Function<VideoCardListPO, List>() {
                    @Override
                    public List apply(VideoCardListPO cardPO) throws Exception {
                        mHasMore = true;
                        List items = new ArrayList();
                        List commentModels = null;
                        // A null response yields an empty list with mHasMore left true; a response
                        // without items yields one empty placeholder.
                        if (cardPO != null) {
                            mCurrentPage = cardPO.mPage;
                            mHasMore = cardPO.mHasMore;
                            if (CollectionUtils.isNotEmpty(cardPO.mItems)) {
                                lastTargetId = getLastTargetId(cardPO);
                                commentModels = CommentCardConverter.buildCommentCards(cardPO.mItems,
                                        mVideoId, mShowId, mUtParams, cardPO.mReqId);
                                if (CollectionUtils.isNotEmpty(commentModels)) {
                                    items.addAll(commentModels);
                                }
                            } else {
                                items.add(CommentPlaceholders.createEmptyCommentItem(pageSize()));
                            }
                        }
                        putUtParams();
                        return items;
                    }
                }), new PageObserver(tagId));

    }

    /**
     * Unlike the first-page loaders, an empty or null response adds no placeholder and returns an
     * empty list.
     */
    private void loadMoreCards() {
        execute(new PlanetCommentRepository().
                fetchNextCardList(mVideoId, lastTargetId, 0, getTagId(), mCurrentPage, getOffset()).
                map(new Function<VideoCardListPO, List>() {
                    @Override
                    public List apply(VideoCardListPO videoCardListPO) throws Exception {
                        List items = new ArrayList();
                        List commentModels = null;
                        mHasMore = true;
                        if (videoCardListPO != null) {
                            mCurrentPage = videoCardListPO.mPage;
                            mHasMore = videoCardListPO.mHasMore;
                            if (CollectionUtils.isNotEmpty(videoCardListPO.mItems)) {
                                lastTargetId = getLastTargetId(videoCardListPO);
                                commentModels = CommentCardConverter.buildCommentCards(videoCardListPO.mItems,
                                        mVideoId, mShowId, mUtParams, videoCardListPO.mReqId);
                                if (CollectionUtils.isNotEmpty(commentModels)) {
                                    items.addAll(commentModels);
                                }
                            }
                        }
                        putUtParams();
                        return items;
                    }
                }), new RefreshObserver());
    }


    private int pageSize() {
        return 20;
    }

    /**
     * Returns the target id of the last item, e.g. items with target ids 11, 12, 17 give 17; an
     * empty list (index -1), null list or null content throws and the result stays 0.
     */
    private long getLastTargetId(VideoCardListPO videoCardListPO) {
        long lastTargetId = 0;
        try {
            lastTargetId = videoCardListPO.mItems.get(videoCardListPO.mItems.size() - 1).mContent.mTargetId;
        } catch (Exception e) {

        }
        return lastTargetId;
    }


    private boolean showsFooter() {
        return false;
    }

    private int getTagId() {
        return tagId;
    }

    private int getOffset() {
        return 0;
    }

    /**
     * Observer for loadMoreCards; passes 3 to handleResult when more pages remain and 2 otherwise,
     * with 2 as the last argument.
     */
    private class RefreshObserver extends DefaultCommentSubscriber {

        @Override
        public void onNext(Object o) {
            showList((List) o);
        }

        public void showList(List list) {
            if (view != null) {
                handleResult(list, mHasMore ? 3 : 2, 2);
            }
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onError(Throwable e) {
            // The base error handling runs only while the fragment is visible, but handleFailure
            // runs whenever the view exists.
            if (view != null) {
                if (view.isFragmentVisible()) {
                    super.onError(e);
                }
                handleFailure(e);
            }
        }
    }

    /**
     * Observer for loadVideoCards; it clears the loading flag and shows either the list or a retry
     * card.
     */
    private class PageObserver extends DefaultCommentSubscriber {
        private int pageTagId = 0;

        @Override
        public void onNext(Object o) {
            showList((List) o);
        }

        public PageObserver(int tabId) {
            this.pageTagId = tabId;
        }

        @Override
        public void onError(Throwable e) {
            if (view != null) {
                loading = false;
                // A pageTagId of 0 or less matches any tag; otherwise the result is dropped unless
                // it belongs to the current tag.
                if (pageTagId <= 0 || pageTagId == tagId) {
                    if (view.isFragmentVisible()) {
                        super.onError(e);
                    }
                    // On failure the list is replaced by one no-network card whose click runs
                    // loadVideoCards again.
                    AssistCardVO assistCardModel = CommentPlaceholders.createNoNetworkItem(pageSize(), showsFooter());
                    assistCardModel.clickCallback = new IAssistClickCallBack() {
                        @Override
                        public void onClick() {
                            loadVideoCards();
                        }
                    };
                    List list = new ArrayList();
                    list.add(assistCardModel);
                    handleResult(list, 1, 1);
                }
            }
        }

        public void showList(List list) {
            if (view != null) {
                loading = false;
                if (pageTagId <= 0 || pageTagId == tagId) {
                    handleResult(list, mHasMore ? 2 : 1, 1);
                }
            }
        }
    }

    /**
     * Observer for loadDiscussPage; it pushes mCommentCount to the view before the list, so the
     * count from the zip step is shown.
     */
    private class CommentCountObserver extends DefaultCommentSubscriber {
        @Override
        public void onNext(Object o) {
            showList((List) o);
        }

        public void showList(List list) {
            if (view != null) {
                view.updateCommentCunt(mCommentCount);
                handleResult(list ,mHasMore ? 2 : 1 ,1);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (view.isFragmentVisible()) {
                super.onError(e);
            }
            handleFailure(e);
        }
    }
}
