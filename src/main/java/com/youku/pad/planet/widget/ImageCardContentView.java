/*
 * Shows the body of an image post card: an optional title, a text summary and an image grid filled
 * by ImageGridBinder. The title and content pass through TopicSpanHelper and TagSpanBuilder. Tags
 * are attached to the title when there is one and to the content otherwise. Every click registered
 * here lands in onClick. A view tagged Boolean true under post_tag_holder opens a half-screen post
 * detail through Nav, and any other click goes to the listener set with setCardOnClickListener.
 */
package com.youku.pad.planet.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.taobao.android.nav.Nav;
import com.taobao.android.nav.NavUri;
import com.youku.pad.R;
import com.youku.pad.planet.list.data.vo.ImageCardContentVO;
import com.youku.pad.planet.utils.IContentSpanClickCallBack;
import com.youku.pad.planet.utils.TagSpanBuilder;
import com.youku.pad.planet.utils.TopicSpanHelper;

public class ImageCardContentView extends FrameLayout implements View.OnClickListener {

    private View mRootView;
    private View mCardViw;
    private PostCardTextView mTitleView;
    private PostCardTextView mContentView;
    private RecyclerView mImageListView;
    /**
     * External card listener. It may be null, in which case ordinary card clicks are dropped.
     */
    private OnClickListener mOnClickListener;

    private ImageCardContentVO mImageCardContentVO;
    /**
     * Set to true here only when a link span is clicked.
     */
    private boolean mHasClickTopic = false;

    public ImageCardContentView(Context context) {
        this(context, null);
    }

    public ImageCardContentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCardContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // Default params fill the parent's width and wrap the content height. A parent that adds
        // this view with its own params replaces them.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
    }

    /**
     * Of these span callbacks only onLinkClick records anything. Topic and content taps do nothing
     * here.
     */
    private IContentSpanClickCallBack mContentCallBack = new IContentSpanClickCallBack() {
        @Override
        public void onTopicClick(String topId) {
        }

        @Override
        public void onTopicClick(long videoId) {
        }

        @Override
        public void onLinkClick() {
            mHasClickTopic = true;
        }
        @Override
        public void onContentClick() {
        }

    };

    public void setCardOnClickListener(@Nullable OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    private void initView(Context context) {
        // With attachToRoot true the return value is this view, so lookups through mRootView
        // search this view's own children.
        mRootView = LayoutInflater.from(context).inflate(R.layout.planet_card_image_content_layout, this, true);
        mCardViw = mRootView.findViewById(R.id.planet_car_layout);

        mTitleView = (PostCardTextView) mRootView.findViewById(R.id.id_title);
        mTitleView.setOnClickListener(this);

        mContentView = (PostCardTextView) mRootView.findViewById(R.id.id_content);

        mImageListView = (RecyclerView) mRootView.findViewById(R.id.rv_post_images);
        mImageListView.addItemDecoration(new ItemSpaceDecoration(0));
        mImageListView.setOnClickListener(this);
        mContentView.setOnClickListener(this);
    }

    /**
     * Rounds half away from zero. At density 1.5, 3 dp gives 4.5 + 0.5 = 5.0, so 5 px, and -3 dp
     * gives -4.5 - 0.5 = -5.
     */
    private int dp2px(int dpValue){
        float density = getResources().getDisplayMetrics().density;
        return (int)(dpValue * density+ (dpValue>0?0.5f:-0.5f));
    }

    public void bindData(ImageCardContentVO cardVO) {
        // The VO is stored on the card view, so the listener, which receives mCardViw from
        // onClick, can read which card was tapped.
        mCardViw.setTag(R.id.post_tag_holder, cardVO);
        mImageCardContentVO = cardVO;

        // Padding is set only when the VO asks for it. Otherwise the padding from an earlier bind
        // stays in place.
        if (cardVO.isHavePading()) {
            View planetCarLayout = findViewById(R.id.planet_car_layout);
            planetCarLayout.setPadding(dp2px(cardVO.mPadLeft), dp2px(cardVO.mPadTop), dp2px(cardVO.mPadRight), dp2px(cardVO.mPadBottom));
        }
        if (!TextUtils.isEmpty(cardVO.mTitle)) {
            mTitleView.setVisibility(VISIBLE);

            CharSequence mTitleSpan = TopicSpanHelper.applyTopicSpans(getContext(), cardVO.mTitle, cardVO, mContentCallBack);
            CharSequence mTitleTagSpan = TagSpanBuilder.buildTags(getContext(), mTitleSpan, cardVO.mTags, cardVO.mCardFromScene);
            mTitleView.setSpanText(mTitleTagSpan);
        } else {
            mTitleView.setVisibility(GONE);
        }

        // The content is hidden only when its text is empty and header topics exist. In every
        // other case it is shown.
        if (TextUtils.isEmpty(cardVO.mText)
                && (cardVO.mCardContentHeaderTopicVOList != null && !cardVO.mCardContentHeaderTopicVOList.isEmpty())) {//如果简介内容为空，且有标签，则不显示内容
            mContentView.setVisibility(View.GONE);
        } else {// 存在内容
            mContentView.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(cardVO.mTitle)){
                // Line breaks are stripped before spans are applied, so "a\nb" becomes "ab" and
                // the summary carries no hard breaks.
                CharSequence mContentSpan = TopicSpanHelper.applyHeaderTopicSpans(getContext(), cardVO.mText.replaceAll("[\n\r]", ""), cardVO, mContentCallBack);
                CharSequence mContentTagSpan = TagSpanBuilder.buildTags(getContext(),mContentSpan, cardVO.mTags, cardVO.mCardFromScene);
                mContentView.setSpanText(mContentTagSpan);//过滤回车
            }else{
                CharSequence mContentSpan = TopicSpanHelper.applyHeaderTopicSpans(getContext(), cardVO.mText.replaceAll("[\n\r]", ""), cardVO, mContentCallBack);
                mContentView.setSpanText(mContentSpan);//过滤回车
            }

        }
        // This view is passed as the click listener, so image clicks reach onClick too.
        ImageGridBinder.bindImages(cardVO, mContentView.getContext(), mImageListView, this);
    }

    @Override
    public void onClick(View view) {
        Object o = view.getTag(R.id.post_tag_holder);
        // The half-detail route reads id, videoId and type from mJumpUrlHalf and passes them on as
        // id, videoId and sourceType. A missing query parameter comes back as null.
        if (o instanceof Boolean && (Boolean) o) {
            Uri uri = Uri.parse(mImageCardContentVO.mJumpUrlHalf);
            String postId = uri.getQueryParameter("id");
            String videoId = uri.getQueryParameter("videoId");
            String sourceType = uri.getQueryParameter("type");
            Nav.from(getContext()).toUri(NavUri.scheme("youkuhd").host("player").path("video_half_post_detail").param("id", postId).param("videoId", videoId).param("sourceType", sourceType));
        } else {
            if (mOnClickListener != null) {
                // The card view is passed on, not the clicked view, so the listener always gets
                // the view that carries the VO tag.
                mOnClickListener.onClick(mCardViw);
            }
        }
    }

    private boolean isPending() {
        if (mImageCardContentVO.mIsPending) {
            Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return false;
        }
    }


}
