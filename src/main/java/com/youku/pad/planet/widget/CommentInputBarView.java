/*
 * A comment bar showing a text line and the user's avatar. Every constructor inflates the layout
 * into this bar. updateCommentCount then sets the text and, only while UserSession reports a
 * login, loads that session's icon into the avatar. updateVideoId stores a video id on the bar.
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

import com.youku.pad.R;
import com.youku.pad.planet.utils.UserSession;
import com.youku.pad.widget.image.NetworkImageView;

public class CommentInputBarView extends LinearLayout {

    private View mRootView;

    private View mEditLayout;

    private TextView mTextEdit;

    private NetworkImageView mUserAvatar;

    private String mVideoId;

    public void updateCommentCount(String totalCount) {
        // The given string replaces the text as it is, with no formatting.
        mTextEdit.setText(totalCount);
        // When no one is logged in, the avatar is left untouched, so any image loaded earlier
        // stays shown.
        if (UserSession.isLogin()) {
            mUserAvatar.setUrl(UserSession.getUserIcon());
        }
    }

    public void updateVideoId(String videoId) {
        this.mVideoId = videoId;
    }

    private void initView(Context context) {
        // With a parent given and no attach flag, inflate attaches the layout to this bar and
        // returns the bar.
        mRootView = LayoutInflater.from(context).inflate(R.layout.comment_input_layout, this);
        mEditLayout = mRootView.findViewById(R.id.text_edit_layout);
        mTextEdit = (TextView) mRootView.findViewById(R.id.text_edit);
        mUserAvatar = (NetworkImageView) mRootView.findViewById(R.id.user_avatar);
    }

    public CommentInputBarView(Context context) {
        super(context);
        initView(context);
    }

    public CommentInputBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentInputBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CommentInputBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
}
