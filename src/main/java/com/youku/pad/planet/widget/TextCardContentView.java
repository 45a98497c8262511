/*
 * Card body view with a title and a content PostCardTextView. bindData fills both from a
 * TextCardContentVO, adds topic and tag spans, and hides a view that has nothing to show. Taps on
 * the root, the title or the content all reach onClick. It hands the card layout, tagged with the
 * bound VO, to the listener from setCardOnClickListener and then sends a tracking hit. bindData
 * must run before any tap, because onClick reads the stored VO.
 */
package com.youku.pad.planet.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.analytics.utils.StringUtils;
import com.youku.pad.R;
import com.youku.pad.planet.list.data.vo.TextCardContentVO;
import com.youku.pad.planet.stat.ControlHitSender;
import com.youku.pad.planet.stat.UtSpmBuilder;
import com.youku.pad.planet.utils.CollectionUtils;
import com.youku.pad.planet.utils.IContentSpanClickCallBack;
import com.youku.pad.planet.utils.TagSpanBuilder;
import com.youku.pad.planet.utils.TopicSpanHelper;

public class TextCardContentView extends FrameLayout implements View.OnClickListener {

    private View mRootView;

    private PostCardTextView mTitleView;
    private PostCardTextView mContentView;
    private View mCardViw;
    private TextCardContentVO mTextCardContentVO;

    private View.OnClickListener mOnClickListener;
    /**
     * Set to true by the span callback when a link inside the text is clicked.
     */
    private boolean mHasClickTopic = false;


    /**
     * Callback passed to the span helpers; only link clicks change anything.
     */
    private IContentSpanClickCallBack mContentCallBack = new IContentSpanClickCallBack() {

        @Override
        public void onContentClick() {
        }

        @Override
        public void onTopicClick(String id) {
        }

        @Override
        public void onTopicClick(long id) {
        }

        @Override
        public void onLinkClick() {
            mHasClickTopic = true;
        }
    };


    public TextCardContentView(Context context) {
        this(context, null);
    }

    public TextCardContentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextCardContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // Default params, so an instance made in code fills the parent's width and wraps its
        // height.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void initView(Context context) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.planet_card_text_content_layout, this, true);
        mCardViw = mRootView.findViewById(R.id.planet_car_layout);
        mTitleView = (PostCardTextView) mRootView.findViewById(R.id.id_title);
        mContentView = (PostCardTextView) mRootView.findViewById(R.id.id_content);
        // The same listener sits on the root and on both text views, so a tap anywhere outside a
        // span counts as a card click.
        mRootView.setOnClickListener(this);
        mContentView.setOnClickListener(this);
        mTitleView.setOnClickListener(this);
    }

    private int dp2px(int dp) {
        float densityDpi = getResources().getDisplayMetrics().density;
        // Rounds half away from zero: with density 1.5, 3 dp gives 5 px and -3 dp gives -5 px; 0
        // dp gives 0.
        return (int) (dp > 0 ? (dp * densityDpi + 0.5f) : (dp * densityDpi - 0.5f));
    }

    public void setCardOnClickListener(@Nullable OnClickListener l) {
        mOnClickListener = l;
    }

    public void bindData(TextCardContentVO contentVO) {
        // The VO is kept as a tag on the card layout, so the card listener can read it from the
        // view it receives.
        mCardViw.setTag(R.id.post_tag_holder, contentVO);
        mTextCardContentVO = contentVO;
        // Padding is set only when the VO asks for it; otherwise the padding the layout already
        // has is left as it is.
        if (contentVO.isHavePading()) {
            findViewById(R.id.planet_car_layout).setPadding(dp2px(contentVO.mPadLeft),
                    dp2px(contentVO.mPadTop), dp2px(contentVO.mPadRight), dp2px(contentVO.mPadBottom));
        }
        if (StringUtils.isEmpty(contentVO.mTitle)) {
            mTitleView.setVisibility(GONE);
        } else {
            mTitleView.setVisibility(VISIBLE);
            // Topic spans are applied first and tag spans are built around the result; the
            // finished text goes through setSpanText so emoji and truncation apply.
            CharSequence title = TopicSpanHelper.applyTopicSpans(getContext(), contentVO.mTitle, contentVO, mContentCallBack);
            title = TagSpanBuilder.buildTags(getContext(), title, contentVO.mTags, contentVO.mCardFromScene);
            mTitleView.setSpanText(title);

        }
        // The content view is hidden only when there is neither text nor a header topic.
        if (StringUtils.isEmpty(contentVO.mText) && CollectionUtils.isEmpty(contentVO.mCardContentHeaderTopicVOList)) {
            mContentView.setVisibility(GONE);
        } else {
            mContentView.setVisibility(VISIBLE);
            // Line breaks are stripped so the content wraps as one paragraph. Tags are added to
            // the content only when there is no title, so they appear once, on whichever view
            // comes first.
            if (StringUtils.isEmpty(contentVO.mTitle)) {
                CharSequence content = TopicSpanHelper.applyHeaderTopicSpans(getContext(),
                        contentVO.mText.replaceAll("[\n\r]", ""), contentVO, mContentCallBack);
                content = TagSpanBuilder.buildTags(getContext(), content, contentVO.mTags, contentVO.mCardFromScene);
                mContentView.setSpanText(content);

            } else {
                CharSequence content = TopicSpanHelper.applyHeaderTopicSpans(getContext(),
                        contentVO.mText.replaceAll("[\n\r]", ""), contentVO, mContentCallBack);
                mContentView.setSpanText(content);

            }
        }

    }


    /**
     * 如果是审核中点击吐司提示
     */
    private boolean isPending() {
        if (mTextCardContentVO.mIsPending) {
            Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {

        if (mOnClickListener != null) {
            // The card layout is passed instead of the tapped view, so the listener always gets
            // the view that carries the VO tag.
            mOnClickListener.onClick(mCardViw);
            //UT埋点
            String spm = UtSpmBuilder.buildSpm(mTextCardContentVO.mUtPageAB, "card", "body");
            // The tracking hit is sent only when a card listener is set. It carries the VO's
            // tracking params, fan identity, post id and request id, plus an spm built from the
            // page AB id with "card" and "body".
            new ControlHitSender(mTextCardContentVO.mUtPageName, "")
                    .addProperties(mTextCardContentVO.mUtParams)
                    //粉丝身份
                    .addProperty("fansidentity", String.valueOf(mTextCardContentVO.mUserIdentity))
                    .addProperty("post_id", String.valueOf(mTextCardContentVO.mTargetId))
                    .addProperty("", spm)
                    .addProperty("", mTextCardContentVO.mScm)
                    .addProperty("reqid", mTextCardContentVO.mCommentReqId)
                    .send();

        }
    }


}
