/*
 * Lists a post's comments as RemarkView rows from a PlanetCommentsVO, with a link to more.
 * bindData rebuilds the rows on each call, skipping comments without a user, and shows the link
 * only when mReplyCount exceeds 2. A click on a row carries the comments data in a tag to the
 * listener set by setCardClickListener. A click on the link opens the post detail page, built from
 * the query parameters of mJumpUrlHalf.
 */
package com.youku.pad.planet.widget;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.android.nav.NavUri;
import com.youku.pad.R;
import com.youku.pad.planet.detail.widget.RemarkView;
import com.youku.pad.planet.list.data.vo.PlanetCommentVO;
import com.youku.pad.planet.list.data.vo.PlanetCommentsVO;
import com.youku.pad.planet.utils.CollectionUtils;
import com.youku.pad.planet.utils.DisplayFormatter;
import com.draralor.utils.AppContextHolder;

import java.util.List;

public class CommentListView extends LinearLayout implements View.OnClickListener {
    private View mRootView;

    private LinearLayout mLlPostCommentContent;
    private TextView mMoreTextView;

    /**
     * Receives row clicks. If it is null, those clicks do nothing.
     */
    View.OnClickListener mOnClickListener;

    private PlanetCommentsVO mPlanetCommentsVO;

    public void setCardClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    private void initView() {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.comments_layout, this, true);

        mLlPostCommentContent = (LinearLayout) mRootView.findViewById(R.id.ll_post_comment_content);

        mMoreTextView = (TextView) mRootView.findViewById(R.id.remark_comment_more);
        // One onClick serves both the link and the rows, told apart by the clicked view.
        mMoreTextView.setOnClickListener(this);

        setOrientation(VERTICAL);
    }

    public void bindData(PlanetCommentsVO commentsVO) {
        mPlanetCommentsVO = commentsVO;
        // An empty list only hides the content. Rows from an earlier bind stay inside the hidden
        // view.
        if (CollectionUtils.isEmpty(mPlanetCommentsVO.mCommentModelList)) {
            mRootView.setVisibility(View.GONE);
        } else {

            mRootView.setVisibility(View.VISIBLE);

            // Old rows are cleared first, so binding again does not stack rows.
            mLlPostCommentContent.removeAllViews();
    
            List<PlanetCommentVO> commentModelList = mPlanetCommentsVO.mCommentModelList;
    
            LayoutParams cellLayoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    
            final int size = commentModelList.size();
            RemarkView cell = null;
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < size; i++) {
                PlanetCommentVO planetCommentVO = commentModelList.get(i);
                if (planetCommentVO.mUser != null) {
                    // Only index 0 is flagged, and the flag is written into the VO itself. If that
                    // comment has no user, no row carries the flag.
                    if (i == 0) {
                        planetCommentVO.isFirstRemark = true;
                    }
                    // The view is inflated without a parent, so the root of cell_remark must be a
                    // RemarkView. The single comment is kept in the post_remark tag for click
                    // handlers.
                    cell = (RemarkView) inflater.inflate(R.layout.cell_remark, null);
                    cell.setTag(R.id.post_remark, planetCommentVO);
                    cell.setOnClickListener(this);
                    cell.bindData(planetCommentVO);
                    mLlPostCommentContent.addView(cell, cellLayoutParams);
                }
            }
    
            // With 35 replies, the link shows 35 in DisplayFormatter's form. With 2 or fewer, the
            // link is hidden.
            if (mPlanetCommentsVO.mReplyCount > 2) {
                Resources res = AppContextHolder.mContext.getResources();
                String countText = res.getString(R.string.publish_comment_count, DisplayFormatter.formatCount(mPlanetCommentsVO.mReplyCount));
                mMoreTextView.setText(countText);
                mMoreTextView.setVisibility(View.VISIBLE);
            } else {
                mMoreTextView.setVisibility(View.GONE);
            }
        }
    }

    public CommentListView(Context context) {
        super(context);
        initView();
    }

    public CommentListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CommentListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v == mMoreTextView) {
            // Only id, videoId and type are read from the jump URL, and type is passed on as
            // sourceType. A missing parameter comes back as null.
            Uri uri = Uri.parse(mPlanetCommentsVO.mJumpUrlHalf);
            String id = uri.getQueryParameter("id");
            String videoId = uri.getQueryParameter("videoId");
            String sourceType = uri.getQueryParameter("type");
            Nav.from(getContext()).toUri(NavUri.scheme("youkuhd").host("player").path("video_half_post_detail")
                    .param("id", id).param("videoId", videoId).param("sourceType", sourceType));
        } else {
            // The whole comments data is attached to the clicked row, beside the single comment
            // already in post_remark, before the click is forwarded.
            v.setTag(R.id.post_tag_holder, mPlanetCommentsVO);
            if (mOnClickListener != null) {
                mOnClickListener.onClick(v);
            }
        }
    }
}
