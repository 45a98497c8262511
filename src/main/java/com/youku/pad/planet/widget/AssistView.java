/*
 * Inflates a layout holding a text, an image and a button into this frame and fills them from an
 * AssistCardVO. All constructors chain to the three-argument one, which inflates the layout and
 * looks up the children once. bindData may then be called repeatedly: it chooses the image and
 * button state by mType, pushes the image down by a dp margin and forwards clicks on the root to
 * the card's callback.
 */
package com.youku.pad.planet.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.planet.list.data.vo.AssistCardVO;
import com.youku.pad.util.DisplayScaler;

public class AssistView extends FrameLayout {
    /**
     * 主体view
     */
    private View mRootView;
    /**
     * 按钮
     */
    private ImageView mAssistBtnView;
    /**
     * 图片
     */
    private ImageView mAssistImageView;
    /**
     * 文字内容
     */
    private TextView mAssistTextView;

    public AssistView(@NonNull Context context) {
        this(context, null);
    }

    public AssistView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AssistView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化的view
     */
    private void initView(Context context){
        // Attaching to this frame makes inflate return this view itself, so the click listener
        // later set on mRootView covers the whole widget.
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_comment_assist_view, this, true);
        mAssistTextView = (TextView) mRootView.findViewById(R.id.id_assist_textview);
        mAssistImageView = (ImageView) mRootView.findViewById(R.id.id_assist_imageview);
        mAssistBtnView = (ImageView) mRootView.findViewById(R.id.id_assist_btn);
    }

    /**
     * 填充数据
     */
    public void bindData(final AssistCardVO assistCardVO){
        mAssistTextView.setText(assistCardVO.assistText);
        // mType 1 shows the error image, with the button only when isShowAssist is set. mType 2
        // shows the no-data image with the button hidden. Any other value leaves whatever image,
        // button state and margin an earlier bind set.
        if (1 == assistCardVO.mType){
            mAssistImageView.setImageResource(R.drawable.player_comment_error);
            mAssistBtnView.setVisibility(assistCardVO.isShowAssist ? VISIBLE : GONE);
            bingImageMargin(assistCardVO);
        } else if (2 == assistCardVO.mType){
            mAssistImageView.setImageResource(R.drawable.player_comment_nodata);
            mAssistBtnView.setVisibility(GONE);
            bingImageMargin(assistCardVO);
        }

        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at click time, so a card with a null callback makes the
                // click do nothing.
                if(assistCardVO.clickCallback != null){
                    assistCardVO.clickCallback.onClick();
                }
            }
        });

    }

    private void bingImageMargin(AssistCardVO assistCardVO){
        if (mAssistImageView != null){
            // The cast requires the image to sit directly inside a RelativeLayout. mMarginTop is
            // in dp and is converted to pixels before it is set as the top margin.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAssistImageView.getLayoutParams();
            layoutParams.topMargin = DisplayScaler.dp2px(assistCardVO.mMarginTop);
            mAssistImageView.setLayoutParams(layoutParams);
        }
    }
}
