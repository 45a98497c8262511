/*
 * Shows a line inviting the user to view all comments with a count, and opens the video's comment
 * list page when tapped anywhere. bindData sets the text and keeps the CommentCountVO whose
 * mVideoId the click handler reads, so it must run before the first click.
 */
package com.youku.pad.planet.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.youku.pad.R;
import com.youku.pad.planet.list.data.vo.CommentCountVO;

public class CommentMoreView extends LinearLayout implements View.OnClickListener {
    /**
     * 根视图
     */
    private View mRootView;
    /**
     * 查看全部评论文字
     */
    private TextView mCommentMore;

    CommentCountVO mCommentMoreVO;

    public CommentMoreView(Context context) {
        super(context);
        initView();
    }


    public void bindData(CommentCountVO commentCountVO){
        mCommentMoreVO = commentCountVO;
        // An mCount of 120 shows 查看全部（120）条评论.
        mCommentMore.setText(String.format("查看全部（%s）条评论", mCommentMoreVO.mCount));
    }

    public CommentMoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentMoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CommentMoreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView(){
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.comment_more_view, this, true);
        mCommentMore = (TextView) mRootView.findViewById(R.id.comment_more);

        // The listener is set on the whole view, not only on the text.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // mCommentMoreVO is read at click time. The id is appended to the query as it is, with no
        // URL encoding.
        Nav.from(getContext()).toUri("youkuhd://player/video_half_post_list?videoId=" + mCommentMoreVO.mVideoId);
    }
}
