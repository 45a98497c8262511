/*
 * Paged comment list fragment that reads video and show ids and analytics page names from its
 * arguments, and builds a NuwaAdapter of card binders that the PlanetCommentFragment presenter
 * fills through flushData and appendData. onCreatePresenter passes the presenter whatever ids
 * onCreate stored. The first page is requested from onViewCreated while mIsFirstLoad holds, and
 * again from setUserVisibleHint the first time the fragment becomes visible, which is the only
 * place that clears the flag. Two receivers are registered in onViewCreated and removed in
 * onDestroyView: one reloads on login, and one splices newly published posts or replies into the
 * adapter's items. Taps on the input bar, cards and remark lines open CommentInputHelper for a new
 * comment or a reply.
 */
package com.youku.pad.planet.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.analytics.utils.StringUtils;
import com.youku.pad.R;
import com.youku.pad.framework.fragment.PagingPresenter;
import com.youku.pad.framework.fragment.PagingRecyclerViewFragment;
import com.youku.pad.planet.VideoShowInfo;
import com.youku.pad.planet.detail.widget.RemarkView;
import com.youku.pad.planet.list.binder.AssistBinder;
import com.youku.pad.planet.list.binder.CommentHeaderBinder;
import com.youku.pad.planet.list.binder.CommentListBinder;
import com.youku.pad.planet.list.binder.CommentMoreBinder;
import com.youku.pad.planet.list.binder.HeaderCommentCardBinder;
import com.youku.pad.planet.list.binder.ImageCardBinder;
import com.youku.pad.planet.list.binder.TextCardBinder;
import com.youku.pad.planet.list.binder.TitleBarBinder;
import com.youku.pad.planet.list.data.vo.BaseCardContentVO;
import com.youku.pad.planet.list.data.vo.PlanetCommentVO;
import com.youku.pad.planet.list.data.vo.PlanetCommentsVO;
import com.youku.pad.planet.nuwa.NuwaAdapter;
import com.youku.pad.planet.utils.CollectionUtils;
import com.youku.pad.planet.widget.CommentInputBarView;
import com.youku.pad.planet.widget.CommentInputHelper;
import com.youku.pad.planet.widget.DividerCell;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlayerCommentFragment extends PagingRecyclerViewFragment implements View.OnClickListener, IPlayerComment {

    private static final String TAG = "Comment_c130";
    /**
     * These keys are shared by the argument Bundle and the origin_url query string. getBundle
     * writes the id and flag keys, while the URL branch of onCreate also reads pageName, spmA and
     * spmB.
     */
    private static final String SHOW_ID = "showId";
    private static final String VIDEO_ID = "videoId";
    private static final String PAGE_NAME = "pageName";
    private static final String SPM_A = "spmA";
    private static final String SPM_B = "spmB";
    private static final String NEED_ANALYTICS = "needAnalytics";
    private static final String SHOW_FOR_HALF = "showForHalf";
    private static final String ORIGIN_URL = "origin_url";

    /**
     * Defaults to half-screen display with analytics turned on.
     */
    @NonNull
    public static Bundle getBundle(VideoShowInfo videoShowInfo) {
        return PlayerCommentFragment.getBundle(videoShowInfo, true, true);
    }

    @NonNull
    public static Bundle getBundle(VideoShowInfo videoShowInfo, boolean showForHalf, boolean needAnalytics) {
        Bundle arguments = new Bundle();
        // A null info yields an empty Bundle. onCreate then takes the no-URL branch and reads null
        // ids and false flags.
        if (videoShowInfo != null) {
            arguments.putString(SHOW_ID, videoShowInfo.mShowId);
            arguments.putString(VIDEO_ID, videoShowInfo.mVideoId);
            arguments.putBoolean(SHOW_FOR_HALF, showForHalf);
            arguments.putBoolean(NEED_ANALYTICS, needAnalytics);
        }

        return arguments;
    }

    /**
     * Both ids can become null when the Bundle or URL lacks them, because getString and
     * getQueryParameter return null for missing keys.
     */
    private String mVideoId = "";
    private String mShowId = "";
    private NuwaAdapter mRecyclerViewAdapter;
    private BroadcastReceiver mLoginReceiver;
    private BroadcastReceiver sendPostReceiver;
    private CommentInputHelper mCommentInputPresenter;
    private int mTagId = 0;
    private CommentInputBarView mChatInputBarView;
    private int mCommentCount;
    /**
     * Cleared only by setUserVisibleHint; onViewCreated reads it but leaves it set.
     */
    private boolean mIsFirstLoad = true;
    /**
     * Paging presenter that onCreatePresenter creates once. requestData, the login callback and
     * onDestroy reach it only through this field, and each skips its work while the field is null.
     */
    private PlanetCommentFragment mPlayerCommentPresenter;
    private boolean mNeedAnalytics = false;
    private boolean mShowForHalf; //是否在半屏展示
    /**
     * Target position for scrollToFandomBottom; it is reset to 0 once the move runs.
     */
    private int mFirstLoadPosition = 0;

    public PlayerCommentFragment() {
    }

    public void onVideoChanged(VideoShowInfo videoInfo) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // PlanetListConstants fields are static, so these defaults and any overrides below apply
        // to every reader, and the most recently created fragment wins.
        PlanetListConstants.PAGE_NAME = "page_playpage";
        PlanetListConstants.PAGE_PREFIX = "a2h08.8165823";
        getActivity().getApplicationContext();

        if (getArguments() != null) {

            // An origin_url argument takes priority. When it is present, the ids and page settings
            // come from its query string, the plain Bundle keys are ignored, and mNeedAnalytics
            // stays false.
            String originUrl = getArguments().getString(ORIGIN_URL);
            if (!TextUtils.isEmpty(originUrl)) {
                Uri uri = Uri.parse(originUrl);
                mVideoId = uri.getQueryParameter(VIDEO_ID);
                mShowId = uri.getQueryParameter(SHOW_ID);
                String showForHalf = uri.getQueryParameter(SHOW_FOR_HALF);
                if (!TextUtils.isEmpty(showForHalf)) {
                    try {
                        // Boolean.valueOf gives true only for "true" in any letter case; any other
                        // text gives false instead of throwing.
                        mShowForHalf = Boolean.valueOf(showForHalf);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                String pageName = uri.getQueryParameter(PAGE_NAME);
                if (!TextUtils.isEmpty(pageName)) {
                    PlanetListConstants.PAGE_NAME = pageName;
                }

                // A missing spm part falls back to its default; for example, a URL with only
                // spmB=123 gives the PAGE_PREFIX "a2h08.123".
                String spm_A = uri.getQueryParameter(SPM_A);
                if (StringUtils.isEmpty(spm_A)) {
                    spm_A = "a2h08";
                }

                String spm_B = uri.getQueryParameter(SPM_B);
                if (StringUtils.isEmpty(spm_B)) {
                    spm_B = "8165823";
                }
                PlanetListConstants.PAGE_PREFIX = spm_A + "." + spm_B;

            } else {

                mVideoId = getArguments().getString(VIDEO_ID);
                mShowId = getArguments().getString(SHOW_ID);
                mShowForHalf = getArguments().getBoolean(SHOW_FOR_HALF);
                mNeedAnalytics = getArguments().getBoolean(NEED_ANALYTICS);
                // Analytics mode swaps in the half-comment page name and its own prefix; otherwise
                // the defaults set above stay.
                if (mNeedAnalytics) {
                    PlanetListConstants.PAGE_NAME = getAliPage();
                    PlanetListConstants.PAGE_PREFIX = "a2h3t" + "." + "11666506";
                }

            }
        }
    }

    @Override
    protected RecyclerView.Adapter onCreateAdapter() {

        // Each registered binder class lets the adapter render its matching item type. The
        // fragment is set as the adapter's click listener, and onClick then dispatches by view id
        // or view type.
        NuwaAdapter nuwaAdapter = new NuwaAdapter();
        nuwaAdapter.register(TitleBarBinder.class);
        nuwaAdapter.register(CommentHeaderBinder.class);
        nuwaAdapter.register(CommentMoreBinder.class);
        nuwaAdapter.register(HeaderCommentCardBinder.class);
        nuwaAdapter.register(CommentListBinder.class);
        nuwaAdapter.register(TextCardBinder.class);
        nuwaAdapter.register(ImageCardBinder.class);
        nuwaAdapter.register(DividerCell.class);
        nuwaAdapter.register(AssistBinder.class);
        // Kept so that flushData, appendData and CommentReceiver can change the list directly.
        mRecyclerViewAdapter = nuwaAdapter;
        nuwaAdapter.setOnClickListener(this);
        return nuwaAdapter;
    }

    @Override
    protected View onContentViewInflated(View view) {
        view.setBackgroundResource(R.color.ykcard_c50);
        // Runs after onCreate in the fragment lifecycle, so the bar receives the video id already
        // parsed from the arguments.
        onInitChatBar(view);
        return super.onContentViewInflated(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With nested scrolling off, the list does not dispatch its scroll deltas to a
        // nested-scrolling parent.
        initPlayerScroll();

        // A login broadcast jumps the list to the top and reloads the cards. This callback fires
        // at most once, because the receiver clears it after its first call.
        mLoginReceiver = LoginBroadcastReceiver.register(getActivity(), new BRCallBack<Object>() {
            @Override
            public void call(Object data) {
                if (mPlayerCommentPresenter != null) {
                    getRecyclerView().scrollToPosition(0);
                    mPlayerCommentPresenter.loadVideoCards();
                }
            }
        });

        // Actions for a published post, reply and comment, all handled by CommentReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.youku.pad.publish.poast");
        filter.addAction("com.youku.pad.publish.reply");
        filter.addAction("com.youku.pad.publish.comment");
        sendPostReceiver = new CommentReceiver();

        // Registered on the application context's LocalBroadcastManager. onDestroyView must
        // unregister with the same manager.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .registerReceiver(sendPostReceiver, filter);

        // This path requests page 1 without clearing mIsFirstLoad.
        if (mIsFirstLoad) {
            requestData();
        }
    }

    /**
     * Requests page 1, and does nothing until onCreatePresenter has created the presenter.
     */
    private void requestData() {
        if (mPlayerCommentPresenter != null) {
            mPlayerCommentPresenter.requestPage(1, false);
        }
    }

    private void initPlayerScroll() {
        setNestedScrollingEnabled(false);
    }

    /**
     * 设置嵌套滚动
     */
    public void setNestedScrollingEnabled(boolean enabled) {
        // Returns null before the view exists, in which case the call is ignored.
        RecyclerView view = getRecyclerView();
        if (view != null) {
            view.setNestedScrollingEnabled(enabled);
        }
    }

    @Override
    protected PagingPresenter onCreatePresenter() {

        // Reuses an existing presenter but pushes the current ids into it on every call.
        if (mPlayerCommentPresenter == null) {
            mPlayerCommentPresenter = new PlanetCommentFragment(getActivity(), this);
        }
        mPlayerCommentPresenter.setIds(mVideoId, mShowId);
        return mPlayerCommentPresenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_player_comment_fragment;
    }

    @Override
    public void setTagId(int tagId) {
        mTagId = tagId;
    }

    @Override
    public boolean isFragmentVisible() {
        return getUserVisibleHint();
    }

    @Override
    protected boolean enterAutoLoading() {
        return false;
    }

    @Override
    public void flushData(List data) {
        // Both methods need onCreateAdapter to have run, since mRecyclerViewAdapter is assigned
        // only there.
        mRecyclerViewAdapter.flushData(data);
    }

    @Override
    public void appendData(List data) {
        mRecyclerViewAdapter.appendData(data);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The login receiver is removed from the activity it was registered on. Each field is
        // nulled so a repeated call skips it, and any exception is printed rather than rethrown.
        try {
            if (sendPostReceiver != null) {
                LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                        .unregisterReceiver(sendPostReceiver);
                sendPostReceiver = null;
            }

            if (mLoginReceiver != null) {
                getActivity().unregisterReceiver(mLoginReceiver);
                mLoginReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Presenter teardown runs after the fragment's own onDestroy.
        if (mPlayerCommentPresenter != null) {
            mPlayerCommentPresenter.onDestroy();
        }
    }

    protected void onInitChatBar(View view) {

        // The bar starts with a hint that has no count; updateCommentCunt later replaces it with a
        // hint that includes the count.
        mChatInputBarView = view.findViewById(R.id.fandom_bottom_view);
        mChatInputBarView.updateCommentCount(getString(R.string.fandom_say_something2));
        mChatInputBarView.updateVideoId(mVideoId);
        mChatInputBarView.setOnClickListener(this);
    }

    @Override
    public void scrollToFandomBottom() {
        if (getRecyclerView() != null) {
            // Waits 1000 ms, then moves only if a target above 0 is set and the adapter holds more
            // items than that index; for example, target 5 needs at least 6 items. The target is
            // reset so the move runs once.
            getRecyclerView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mFirstLoadPosition > 0 && getRecyclerView() != null && getRecyclerView().getAdapter().getItemCount() > mFirstLoadPosition) {
                        moveToPosition(mFirstLoadPosition);
                        mFirstLoadPosition = 0;
                    }
                }
            }, 1000);

        }
    }

    @Override
    public void updateCommentCunt(int commentCount) {
        // The stored count also feeds the hint text that sendPost shows.
        mCommentCount = commentCount;
        mChatInputBarView.updateCommentCount(getResources().getString(R.string.fandom_say_something, String.valueOf(commentCount)));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first visible hint loads page 1 and clears the flag, and every visible hint also
        // attempts the deferred scroll.
        if (isVisibleToUser && mIsFirstLoad) {
            mIsFirstLoad = false;
            requestData();
        }
        if (isVisibleToUser) {
            scrollToFandomBottom();
        }
    }

    /**
     * Reads the positions of the first and last attached children. A target above the visible
     * range jumps there with scrollToPosition. A target inside the range smooth-scrolls by that
     * child's top so it reaches the list top; for example, first 3 and target 5 give offset 2 and
     * scroll by child 2's top. A target below the last visible item is left alone.
     */
    private void moveToPosition(int n) {
        //获取第一个item的position
        int firstItem = getRecyclerView().getChildLayoutPosition(getRecyclerView().getChildAt(0));
        //获取最后一个item的position
        int lastItem = getRecyclerView().getChildLayoutPosition(getRecyclerView().getChildAt(getRecyclerView().getChildCount() - 1));
        //判断所滑位置是否在显示的item当中
        if (n < firstItem) {
            //所滑位置如果小于第一个item，直接滚动到该位置
            getRecyclerView().scrollToPosition(n);
        } else if (n <= lastItem) {
            //如果所滑位置在显示的item 中，则获取相对于当前position的偏移量
            int offset = n - firstItem;
            if (offset >= 0 && offset < getRecyclerView().getChildCount()) {
                int top = getRecyclerView().getChildAt(offset).getTop();
                getRecyclerView().smoothScrollBy(0, top);
            }
        }
    }

    @Override
    public boolean needAnalytics() {
        return mNeedAnalytics;
    }

    @Override
    public String getAliPage() {
        return "page_yksq_halfcomment";
    }

    @Override
    public String getSpmB() {
        return "11666506";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The input bar and the comment header open a new comment. A card opens a reply to itself,
        // passing its own target id as both the comment id and the remark id. A remark line opens
        // a reply to that remark's author.
        if (R.id.fandom_bottom_view == id || R.id.post_comment_head_layout == id) {         //底部评论
            sendPost();
        } else if (id == R.id.planet_car_layout) {
            Object holderObj = v.getTag(R.id.post_tag_holder);
            if (holderObj instanceof BaseCardContentVO) {
                BaseCardContentVO postData = (BaseCardContentVO) holderObj;
                sendRemark(postData.mTargetId, postData.mTargetId, postData.mRefUserName, postData.mRefUserId);
            }
        } else if (v instanceof RemarkView) {   //回复
            Object holderObj = v.getTag(R.id.post_tag_holder);
            if (holderObj instanceof PlanetCommentsVO) {
                PlanetCommentsVO remarks = (PlanetCommentsVO) holderObj;
                PlanetCommentVO PlanetCommentVO = (PlanetCommentVO) v.getTag(R.id.post_remark);
                // A remark id of 0 is replaced by the thread's target id, which is the same pair a
                // card tap sends.
                long refId = PlanetCommentVO.mId;
                sendRemark(remarks.mTargetId, refId == 0 ? remarks.mTargetId : refId, PlanetCommentVO.mUser.mName, PlanetCommentVO.mUser.mUserId);
            }
        }
    }

    /**
     * Creates the input helper lazily and shares it with sendPost. The reply carries both ids, the
     * video id and the user being answered.
     */
    void sendRemark(long commentId, long remarkId, String refUserName, long refUserId) {
        if (mCommentInputPresenter == null) {
            mCommentInputPresenter = new CommentInputHelper();
        }
        mCommentInputPresenter.showReplyInput(getContext(), commentId, remarkId, mVideoId, refUserName, refUserId);


    }

    void sendPost() {
        if (mCommentInputPresenter == null) {
            mCommentInputPresenter = new CommentInputHelper();
        }

        // The hint is formatted with mCommentCount, which stays 0 until updateCommentCunt runs.
        mCommentInputPresenter.showVideoCommentInput(getContext(), mVideoId, String.format("已有%s条评论，快来说说你的想法吧", mCommentCount));
    }

    /**
     * Inner class, so it reads mRecyclerViewAdapter directly. Post broadcasts flush a copy of the
     * items, while reply broadcasts edit the list from getItems in place and notify a single row.
     */
    class CommentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {

                String action = intent.getAction();

                if ("com.youku.pad.publish.poast".equals(action)) {

                    List postList = (List) intent.getSerializableExtra("data");

                    // New posts go after the first item, or at index 0 when the list is empty. For
                    // example, items [x, a, b] with one post p become [x, p, a, b], and flushData
                    // replaces the whole list.
                    if (CollectionUtils.isNotEmpty(postList)) {


                        List items = mRecyclerViewAdapter.getItems();
                        List newDatas = new ArrayList(items);
                        newDatas.addAll(Math.min(1, newDatas.size()), postList);
                        mRecyclerViewAdapter.flushData(newDatas);
                    }

                } else if ("com.youku.pad.publish.reply".equals(action) || "com.youku.pad.publish.comment".equals(action)) {
                    PlanetCommentVO commentModel = (PlanetCommentVO) intent.getSerializableExtra("data");
                    Serializable serializableExtra = intent.getSerializableExtra("target");
                    // The target is located with indexOf, so it must equal an item in the
                    // adapter's list; if it is not found, nothing changes.
                    if (serializableExtra != null) {

                        List items = mRecyclerViewAdapter.getItems();

                        int index = items.indexOf(serializableExtra);
                        if (index != -1) {

                            //评论回复操作时，针对不同的item类型采取不同的更新策略
                            if (serializableExtra instanceof BaseCardContentVO) {
                                PlanetCommentsVO targetReplyModel = null;
                                boolean inserted = false;

                                if (index == items.size() - 1) {
                                    targetReplyModel = new PlanetCommentsVO();
                                    items.add(targetReplyModel);
                                    inserted = true;
                                } else {
                                    Object obj = items.get(index + 1);
                                    if (obj instanceof PlanetCommentsVO) {
                                        targetReplyModel = (PlanetCommentsVO) obj;
                                    } else {
                                        targetReplyModel = new PlanetCommentsVO();
                                        items.add(index + 1, targetReplyModel);
                                        inserted = true;
                                    }
                                }

                                BaseCardContentVO targetCommentModel = (BaseCardContentVO) items.get(index);
                                // 刷新本地数据
                                targetReplyModel.mReplyCount++;
                                targetReplyModel.mTargetId = targetCommentModel.mTargetId;
                                // A null or empty reply list is replaced with a fresh list before
                                // the new reply is added.
                                if (CollectionUtils.isEmpty(targetReplyModel.mCommentModelList)) {

                                    targetReplyModel.mCommentModelList = new ArrayList<>();

                                }
                                targetReplyModel.mCommentModelList.add(commentModel);
                                targetReplyModel.mUserIdentity = targetCommentModel.mUserIdentity;
                                // Uses an insert or a change notification depending on whether a
                                // holder row was just added at index + 1.
                                if (inserted) {
                                    mRecyclerViewAdapter.notifyItemInserted(index + 1);
                                } else {
                                    mRecyclerViewAdapter.notifyItemChanged(index + 1);
                                }
                            } else if (serializableExtra instanceof PlanetCommentsVO) {
                                // A reply to an existing thread appends to its list and bumps its
                                // count. This branch needs mCommentModelList to be non-null,
                                // because it does not create one.
                                PlanetCommentsVO targetReplyModel = (PlanetCommentsVO) items.get(index);
                                targetReplyModel.mReplyCount++;

                                targetReplyModel.mCommentModelList.add(commentModel);
                                mRecyclerViewAdapter.notifyItemChanged(index);
                            }
                        }
                    }
                }
            }
        }
    }
}
