/*
 * Shows one post and its replies in a paged list and lets the user reply to the post or to a
 * single reply. onCreate reads the post id, source type and video id, which the lazily created
 * presenter receives; the presenter pushes pages back through flushData and appendData into the
 * adapter. Clicks on the bottom input bar, the post's title, content or image, and the reply cards
 * all arrive at onClick, which opens the reply input. Before the input opens, a local broadcast
 * receiver is registered; the first publish broadcast it gets unregisters it and inserts the new
 * comment into the list, ahead of the end-of-list placeholder.
 */
package com.youku.pad.planet.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youku.pad.R;
import com.youku.pad.framework.fragment.PagingPresenter;
import com.youku.pad.framework.fragment.PagingRecyclerViewFragment;
import com.youku.pad.framework.params.Params;
import com.youku.pad.planet.detail.model2.DetailPlaceholder;
import com.youku.pad.planet.detail.remark.NoRemarkCell;
import com.youku.pad.planet.detail.remark.RemarkCell;
import com.youku.pad.planet.detail.remark.RemarkContentCell;
import com.youku.pad.planet.detail.remark.RemarkImageCell;
import com.youku.pad.planet.detail.remark.RemarkTitleCell;
import com.youku.pad.planet.list.binder.HeaderCommentCardBinder;
import com.youku.pad.planet.list.binder.TitleBarBinder;
import com.youku.pad.planet.list.data.vo.PlanetCommentVO;
import com.youku.pad.planet.nuwa.NuwaAdapter;
import com.youku.pad.planet.widget.CommentInputBarView;
import com.youku.pad.planet.widget.CommentInputHelper;

import java.util.ArrayList;
import java.util.List;

public class PostDetailFragment extends PagingRecyclerViewFragment implements View.OnClickListener, IPostDetailView {
    /**
     * Created once in onCreatePresenter; onClick reads the post author's id and nickname from it.
     */
    PostDetailPresenter mDetailPresenter;
    NuwaAdapter mRecyclerViewAdapter;
    private long mPostId;
    /**
     * Source type from the launch params, handed to the presenter, which sends it with its
     * requests.
     */
    private int mSourchType;
    private String mVideoId;
    private CommentInputBarView mChatInputBarView;
    private CommentInputHelper mCommentInputPresenter;
    /**
     * One instance reused by every registration; it stays null until the first reply is started.
     */
    CreateCommentReceiver mCreateCommentReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Params params = getParams();

        // The typed params are used unless they give no id (0); only then does the string-argument
        // fallback run.
        mPostId = params.getLong("id", 0);
        mSourchType = params.getInt("sourceType", 0);
        mVideoId = params.getString("videoId", "");

        if (mPostId == 0) {
            //params missing, fall back to the string arguments
            Bundle bundle = getArguments();
            // These arguments carry numbers as strings; a missing id becomes "0", and a
            // non-numeric one makes parseLong throw NumberFormatException.
            mPostId = Long.parseLong(bundle.getString("id", "0"));
            mSourchType = Integer.parseInt(bundle.getString("sourceType", "0"));
            mVideoId = bundle.getString("videoId", "");

        }

    }

    @Override
    protected View onContentViewInflated(View contentView) {
        //bg
        contentView.setBackgroundResource(R.color.ykcard_c50);
        //chat bar
        onInitChatBar(contentView);

        return super.onContentViewInflated(contentView);
    }

    protected void onInitChatBar(View contentView) {
        // The bar must exist in the layout from getLayoutId; it is the click target for replying
        // to the post itself.
        mChatInputBarView = (CommentInputBarView) contentView.findViewById(R.id.fandom_bottom_view);
        //文案
        mChatInputBarView.updateCommentCount("回复");
        mChatInputBarView.updateVideoId(mVideoId);
        // onClick recognises the bar by its view id and opens a reply to the post.
        mChatInputBarView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_player_comment_fragment;
    }

    @Override
    protected RecyclerView.Adapter onCreateAdapter() {
        // Every item type the presenter or the receiver can put in the list is registered here:
        // title bar, post header card, the remark cells and the no-remark cell.
        mRecyclerViewAdapter = new NuwaAdapter();
        mRecyclerViewAdapter.register(TitleBarBinder.class);
        mRecyclerViewAdapter.register(HeaderCommentCardBinder.class);
        mRecyclerViewAdapter.register(RemarkContentCell.class);
        mRecyclerViewAdapter.register(RemarkTitleCell.class);
        mRecyclerViewAdapter.register(RemarkImageCell.class);
        mRecyclerViewAdapter.register(RemarkCell.class);
        mRecyclerViewAdapter.register(NoRemarkCell.class);
        // Clicks on item views inside the list also come to onClick, which tells them apart by
        // view id.
        mRecyclerViewAdapter.setOnClickListener(this);
        return mRecyclerViewAdapter;
    }

    @Override
    protected PagingPresenter onCreatePresenter() {
        // Lazy, so repeated calls return the same presenter; it relies on onCreate having already
        // filled the post id, video id and source type.
        if (mDetailPresenter == null)
            mDetailPresenter = new PostDetailPresenter(this, mPostId, mVideoId, mSourchType);
        return mDetailPresenter;
    }

    @Override
    public void flushData(List items) {
        mRecyclerViewAdapter.flushData(items);
    }

    @Override
    public void appendData(List items) {
        mRecyclerViewAdapter.appendData(items);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.fandom_bottom_view || id == R.id.tv_post_title || id == R.id.tv_mixed_content
                || id == R.id.tv_post_image) {//reply post
            // Replying to the post: postId and replyId are both the post id, and the reply is
            // addressed to the author the presenter parsed from the post detail.
            sendReply(mPostId, mPostId, mDetailPresenter.getAuthorId(), mDetailPresenter.getAuthorNickName());
        } else if (id == R.id.post_remark) {//reply remark
            // Reply cards keep their PlanetCommentVO as a tag under this key; a tag of any other
            // type is ignored and nothing opens.
            Object tagData = v.getTag(R.id.post_remark);
            if (tagData instanceof PlanetCommentVO) {
                PlanetCommentVO vo = (PlanetCommentVO) tagData;
                long replyId = vo.mId;
                // An id of 0 falls back to the post id, so the reply is sent against the post
                // instead.
                if (replyId == 0) {
                    replyId = mPostId;
                }
                sendReply(mPostId, replyId, vo.mUser.mUserId, vo.mUser.mName);
            }
        }

    }

    void sendReply(long postId, long replyId, long toUserId, String anchorName) {
        if (mCommentInputPresenter == null) {
            mCommentInputPresenter = new CommentInputHelper();
        }
        // Registering before the input is shown means the publish broadcast that follows is not
        // missed.
        registerReciver();
        mCommentInputPresenter.showReplyInput(getContext(), postId, replyId, mVideoId, anchorName, toUserId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any receiver still waiting for a publish broadcast so it does not outlive the
        // fragment.
        unRegisterReciver();
    }

    void registerReciver() {
        if (mCreateCommentReceiver == null) {
            mCreateCommentReceiver = new CreateCommentReceiver();
        }
        IntentFilter filter = new IntentFilter();
        // Both actions carry the published PlanetCommentVO under "data" and are handled alike in
        // onReceive.
        filter.addAction("com.youku.pad.publish.reply");
        filter.addAction("com.youku.pad.publish.comment");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mCreateCommentReceiver, filter);
    }

    void unRegisterReciver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mCreateCommentReceiver);
    }


    class CreateCommentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // One-shot: unregistering first means each sendReply leads to at most one insertion.
            unRegisterReciver();

            String action = intent.getAction();
            if ("com.youku.pad.publish.reply".equals(action) || "com.youku.pad.publish.comment".equals(action)) {
                PlanetCommentVO commentVO = (PlanetCommentVO) intent.getSerializableExtra("data");
                if (commentVO != null) {
                    List list = mRecyclerViewAdapter.getItems();
                    // The adapter's list is copied and the copy flushed, rather than editing the
                    // adapter's items in place.
                    List newItems = new ArrayList(list);
                    int last = mRecyclerViewAdapter.getItemCount();
                    //insert before the trailing placeholder, if there is one
                    if (mRecyclerViewAdapter.getItem(last - 1) instanceof DetailPlaceholder) {
                        newItems.add(last - 1, commentVO);
                    } else {
                        newItems.add(commentVO);
                    }

                    mRecyclerViewAdapter.flushData(newItems);
                    // In the placeholder case position last is the placeholder right after the new
                    // comment; otherwise it is the new comment itself, e.g. index 10 of 11 items.
                    getRecyclerView().scrollToPosition(last);
                }
            }
        }
    }
}
