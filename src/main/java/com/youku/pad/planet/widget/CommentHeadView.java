/*
 * Shows a header line with the total comment count taken from a CommentHeaderVO. Each constructor
 * inflates the layout and gives the view a fixed id. bindData must follow before the count text
 * appears.
 */
package com.youku.pad.planet.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.planet.list.data.vo.CommentHeaderVO;

public class CommentHeadView extends FrameLayout {
    /**
     * 根布局
     */
    private View mRootView;
    /**
     * 评论数
     */
    private TextView mCommentCountView;

    CommentHeaderVO mCommentHeaderVO;

    public CommentHeadView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * 填充数据
     */
    public void bindData(CommentHeaderVO commentHeaderVO){
        mCommentHeaderVO = commentHeaderVO;
        // The count is inserted through %s, so it prints in its string form. A count of 25 shows
        // 全部评论（25）, and a null count prints as null.
        mCommentCountView.setText(String.format("全部评论（%s）", mCommentHeaderVO.count));
    }

    public CommentHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化
     */
    private void initView(){
        // Every instance gets this same id, so a parent can find the header by it.
        setId(R.id.post_comment_head_layout);
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.comment_head_view, this, true);
        mCommentCountView = (TextView) findViewById(R.id.comment_count);
    }
}
