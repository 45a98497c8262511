/*
 * Renders the header of a comment card: avatar, nickname, star and VIP badges, the publish time or
 * a recommend reason, the view count, level text and the up and down praise buttons. bindData
 * stores the HeaderCommentCardVO, drives every other setter from it and then sends an exposure
 * hit. Taps on the praise or down buttons go through onClick to requestPrasise. That method hands
 * the same VO to a lazily created PraisePresenter and sends a click hit. The presenter answers
 * through updatePraise, which copies the new counts into the VO and redraws only the praise
 * buttons.
 */
package com.youku.pad.planet.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.pad.R;
import com.youku.pad.planet.list.data.vo.HeaderCommentCardVO;
import com.youku.pad.planet.stat.ControlHitSender;
import com.youku.pad.planet.stat.EventIdHitSender;
import com.youku.pad.planet.stat.UtSpmBuilder;
import com.youku.pad.planet.utils.DisplayFormatter;
import com.youku.pad.widget.ToastUtils;
import com.youku.pad.widget.image.NetworkImageView;

public class HeaderCommentCardView extends RelativeLayout implements
		View.OnClickListener, IPraiseView {
	private NetworkImageView mHeadImageView;
	private TUrlImageView mVipView;
	private ImageView mStarIcon;
	private TextView mPostPublisher;
	private TUrlImageView mPostPublisherChannelIcon;
	private TextView mPostPublishTime;
	private TextView mPostRecommendReason;
	private TextView mPostViewCount;
	private TextView mPendingText;
	private RelativeLayout mRootView;
	// level info start
	private TextView mUGCLevel;
	// level info end
	private View mHeadOperationView;
	/**
	 * Card currently bound. It is set only by bindData, so clicks and updatePraise rely on
	 * bindData having run first. updatePraise changes the praise counts and flags stored in it.
	 */
	private HeaderCommentCardVO mHeaderCardVO;
	private View mPraiseLayout;
	private ImageView mPraiseImg;
	private TextView mPraiseNum;
	private View mUnPraiseLayout;
	private ImageView mUnPraiseImg;
	private TextView mUnPraiseNum;

	/**
	 * Created on the first praise or down tap and then reused. It receives this view as its
	 * IPraiseView.
	 */
	PraisePresenter mPraisePresenter;
	/**
	 * Resolved colors for the praise buttons. A value of 0 means they are not loaded yet, which is
	 * the lazy-load check in bindYKCommentPraise.
	 */
	int mUnUpColor;
	int mUpColor;
	int mDownColor;
	int mUnDownColor;

	private View mVipViewParnet;

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public HeaderCommentCardView(Context context) {
		this(context, null);
	}

	public HeaderCommentCardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Inflation happens here, so all child views exist before any bindData call.
	 */
	public HeaderCommentCardView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = LayoutInflater.from(context);
		initView(inflater);
	}

	private void initView(LayoutInflater inflater) {
		// With attachToRoot true, inflate returns the root passed in. mRootView is therefore this
		// view itself, and the layout's children become its children.
		mRootView = (RelativeLayout) inflater
				.inflate(R.layout.header_comment_card_layout, this, true);
		mHeadImageView = (NetworkImageView) this
				.findViewById(R.id.post_card_people_head);
		mPostPublisher = (TextView) this.findViewById(R.id.post_card_publisher);
		mPostPublisherChannelIcon = (TUrlImageView) this
				.findViewById(R.id.channel_icon);
		mPostPublishTime = (TextView) this
				.findViewById(R.id.post_card_publish_time);
		mPostRecommendReason = (TextView) this
				.findViewById(R.id.post_card_recommend_reason);
		mPendingText = (TextView) this
				.findViewById(R.id.post_card_pending_text);
		mPostViewCount = (TextView) this.findViewById(R.id.post_card_view_count);
		mStarIcon = (ImageView) findViewById(R.id.iv_star);
		mHeadOperationView = findViewById(R.id.id_post_praised);
		// onClick handles only the praise and down layouts. Clicks on the avatar, name and time
		// reach it but match neither id, so nothing happens.
		mHeadImageView.setOnClickListener(this);
		mPostPublisher.setOnClickListener(this);
		mPostPublishTime.setOnClickListener(this);

		mPraiseLayout = findViewById(R.id.layout_item_comment_praise);
		mPraiseImg = (ImageView) findViewById(R.id.iv_item_comment_praise);
		mPraiseNum = (TextView) findViewById(R.id.tv_item_comment_praise_num);

		mUnPraiseLayout = findViewById(R.id.layout_item_comment_down);
		mUnPraiseImg = (ImageView) findViewById(R.id.iv_item_comment_down);
		mUnPraiseNum = (TextView) findViewById(R.id.tv_item_comment_down_num);

		mPraiseLayout.setOnClickListener(this);
		mUnPraiseLayout.setOnClickListener(this);

		mVipViewParnet = findViewById(R.id.vip_layout);
		mVipView = (TUrlImageView) findViewById(R.id.niv_fans_vip);

		// Level info.
		mUGCLevel = (TextView) findViewById(R.id.tv_ugc_user_grade);
	}

	/**
	 * 赋值Hader 页面的头像，发布人、发布人频道、发布时间
	 */
	void setUserInfo() {
		Phenix.instance().load(mHeaderCardVO.mPublisherAvatar)
				.bitmapProcessors(new CropCircleBitmapProcessor())
				.into(mHeadImageView);
		// 设置头像
		mHeadImageView.setImageUrl(mHeaderCardVO.mPublisherAvatar);
		// 发布人
		mPostPublisher.setText(mHeaderCardVO.mPublisherName);
		// Nickname color precedence: a star identity wins, then VIP, otherwise the default color.
		// A star who is also VIP still gets the star color.
		int nikeNameColorId = R.color.ykcard_c7;
		if(isStar(mHeaderCardVO.mUserIdentity)){
			nikeNameColorId = R.color.star_nick_name;
		}else{
			if(mHeaderCardVO.isVip){
				nikeNameColorId = R.color.ykcard_c11;
			}
		}
		mPostPublisher.setTextColor(mRootView.getResources().getColor(nikeNameColorId));
		// Hidden first, so rebinding a card with no channel icon clears the icon left from the
		// previous card.
		mPostPublisherChannelIcon.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(mHeaderCardVO.mChannelMasterIcon)){
			mPostPublisherChannelIcon.setVisibility(View.VISIBLE);
			mPostPublisherChannelIcon.setImageUrl(mHeaderCardVO.mChannelMasterIcon);
		}
		// 判断是否为推荐理由卡片
		if (!TextUtils.isEmpty(mHeaderCardVO.mRecommendReason)) {
			setCardRecommendReason(mHeaderCardVO.mRecommendReason);
		} else {
			setCardPublishTime(mHeaderCardVO.mPublishTime);
			setCardViewCount(mHeaderCardVO.mViewCount);
		}
		setPublisherLevel(mHeaderCardVO);
	}
	
	private boolean isStar(int identity) {
		return identity == USER_ENTER_STAR;
	}
	
	/**
	 * Identity value that marks a star user. isStar and bindData compare mUserIdentity against it.
	 */
	public static final int USER_ENTER_STAR = 4;

	public void bindData(HeaderCommentCardVO headerCardVO) {
		mHeaderCardVO = headerCardVO;
		setUserInfo();
		setStarIcon(isStar(headerCardVO.mUserIdentity));
		// Must run after setUserInfo. For a pending card it hides the time, reason and view count
		// that setUserInfo just made visible, and shows the pending text instead.
		setPendingStatus(mHeaderCardVO.mIsPending);
		// Pending cards show neither praise button. Star cards show only the up button, and all
		// others show both.
		if (mHeaderCardVO.mIsPending) {
			// 审核状态
			mUnPraiseLayout.setVisibility(View.GONE);
			mPraiseLayout.setVisibility(View.GONE);
		} else {
			if(mHeaderCardVO.mUserIdentity == USER_ENTER_STAR){
				mUnPraiseLayout.setVisibility(View.GONE);
				mPraiseLayout.setVisibility(View.VISIBLE);
				bindYKCommentPraise();
			} else {
				mUnPraiseLayout.setVisibility(View.VISIBLE);
				mPraiseLayout.setVisibility(View.VISIBLE);
				bindYKCommentPraise();
			}
		}
		if(mHeaderCardVO.isVip){
			mVipViewParnet.setVisibility(View.VISIBLE);
			mVipView.setImageUrl(mHeaderCardVO.mVipIcon);
		} else{
			mVipViewParnet.setVisibility(View.GONE);
		}
		mHeadOperationView.setVisibility(mHeaderCardVO.mShowHeadOperation ? VISIBLE : GONE);
		// An exposure hit is sent on every bind, so rebinding the same card reports it again.
		new EventIdHitSender(mHeaderCardVO.mUtPageName+"_newcommentcardexpo")
		.eventPage(mHeaderCardVO.mUtPageName).addProperties(mHeaderCardVO.mUtParams)
		.addProperty("fansidentity", String.valueOf(mHeaderCardVO.mUserIdentity))
		.addProperty("post_id", mHeaderCardVO.mTargetId)
		.addProperty("", UtSpmBuilder.buildSpm(mHeaderCardVO.mUtPageAB,"newcommentcard", "expo"))
		.addProperty("reqid", mHeaderCardVO.mCommentReqId)
		.send();
	}

	private void bindYKCommentPraise() {
		// Colors are read from resources once. The inactive down color reuses the inactive up
		// color.
		if(mUnUpColor == 0){
			mUnUpColor = getResources().getColor(R.color.ykcard_c7);
			mUpColor = getResources().getColor(R.color.ykcard_c11);
			mDownColor = getResources().getColor(R.color.ykcard_c10);
			mUnDownColor = mUnUpColor;
		}

		// A zero count hides the number and leaves just the icon. A nonzero count such as 1200 is
		// shown through DisplayFormatter.formatCount.
		if (mHeaderCardVO.praiseNum == 0) {
			mPraiseNum.setVisibility(View.GONE);
		} else {
			mPraiseNum
					.setText(DisplayFormatter.formatCount(mHeaderCardVO.praiseNum));
			mPraiseNum.setVisibility(View.VISIBLE);
		}
		if (mHeaderCardVO.unPraiseNum == 0) {
			mUnPraiseNum.setVisibility(View.GONE);
		} else {
			mUnPraiseNum.setText(DisplayFormatter
					.formatCount(mHeaderCardVO.unPraiseNum));
			mUnPraiseNum.setVisibility(View.VISIBLE);
		}
		// The base icon is reset on each pass and only the tint shows the state, so one drawable
		// serves both the active and inactive look.
		mPraiseImg.setImageResource(R.drawable.icon_comment_praise_normal);
		if (mHeaderCardVO.isPraiseed) {
			mPraiseNum.setTextColor(mUpColor);
			mPraiseImg.setColorFilter(mUpColor);
		} else {
			mPraiseNum.setTextColor(mUnUpColor);
			mPraiseImg.setColorFilter(mUnUpColor);
		}
		mUnPraiseImg.setImageResource(R.drawable.icon_comment_down_normal);
		if (mHeaderCardVO.isUnPraiseed) {
			mUnPraiseNum.setTextColor(mDownColor);
			mUnPraiseImg.setColorFilter(mDownColor);
		} else {

			mUnPraiseNum.setTextColor(mUnDownColor);
			mUnPraiseImg.setColorFilter(mUnDownColor);
		}
	}

	/**
	 * Shows the time row and hides the pending text and the reason; setCardRecommendReason does
	 * the reverse.
	 */
	private void setCardPublishTime(String publishTime) {
		mPendingText.setVisibility(View.GONE);
		mPostPublishTime.setVisibility(View.VISIBLE);
		mPostPublishTime.setText(publishTime);
		mPostRecommendReason.setVisibility(View.GONE);
	}

	private void setCardRecommendReason(String reason) {
		mPendingText.setVisibility(View.GONE);
		mPostRecommendReason.setVisibility(View.VISIBLE);
		mPostRecommendReason.setText(reason);
		mPostPublishTime.setVisibility(View.GONE);
		mPostViewCount.setVisibility(View.GONE);
	}

	private void setCardViewCount(long viewCount) {
		// A count of zero or less hides the view-count label.
		if (viewCount <= 0) {
			mPostViewCount.setVisibility(View.GONE);
		} else {
			mPostViewCount.setVisibility(View.VISIBLE);
			String count = DisplayFormatter.formatCount(viewCount) + "";
			mPostViewCount.setText(count);
		}
	}

	// 设置头像下的级别展示
	private void setPublisherLevel(HeaderCommentCardVO cardDetailVO) {
		// Level text appears only for SOURCE_YOUKU_COMMENT cards with non-empty level text. For
		// every other source the label is hidden.
		if (cardDetailVO.mSourceType == HeaderCommentCardVO.SOURCE_YOUKU_COMMENT) {
			if (TextUtils.isEmpty(mHeaderCardVO.mLevelText)) {
				mUGCLevel.setVisibility(View.GONE);
			} else {
				// 有等级信息
				mUGCLevel.setVisibility(View.VISIBLE);
				mUGCLevel.setText(cardDetailVO.mLevelText);
			}
		} else {
			mUGCLevel.setVisibility(View.GONE);
			if (!isStar(cardDetailVO.mUserIdentity)) {
				String levelIcon = cardDetailVO.mLevelIcon;
				String levelText = cardDetailVO.mLevelText;
				if (!TextUtils.isEmpty(levelIcon)) {
					TextUtils.isEmpty(levelText);
				}
			}
		}
	}

	private void setStarIcon(boolean needShowStarIcon) {
		mStarIcon.setVisibility(needShowStarIcon ? View.VISIBLE : View.GONE);
	}

	/**
	 * A pending card removes the root click listener and leaves only the pending text in the time
	 * row. Otherwise a listener that does nothing is set, which makes the root clickable, so taps
	 * on empty card area are handled there.
	 */
	private void setPendingStatus(boolean isPending) {
		if (isPending) {
			mRootView.setOnClickListener(null);
			mPendingText.setVisibility(View.VISIBLE);
			mPostRecommendReason.setVisibility(View.GONE);
			mPostPublishTime.setVisibility(View.GONE);
			mPostViewCount.setVisibility(View.GONE);
		} else {
			mRootView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	/**
	 * Sends a like click hit with the page name, publisher identity, extra UT params, post id, spm
	 * and reqid. utUnPraise below differs only in the spm action.
	 */
	private void utPraise() {
		String spm = UtSpmBuilder.buildSpm(mHeaderCardVO.mUtPageAB,
				"newcommentcard", "like");
		new ControlHitSender(mHeaderCardVO.mUtPageName, "")
				.addProperty("fansidentity",
						String.valueOf(mHeaderCardVO.mUserIdentity))
				.addProperties(mHeaderCardVO.mUtParams)
				.addProperty("post_id", String.valueOf(mHeaderCardVO.mTargetId))
				.addProperty("", spm).addProperty("", mHeaderCardVO.mScm)
				.addProperty("reqid", mHeaderCardVO.mCommentReqId).send();
	}

	private void utUnPraise() {
		String spm = UtSpmBuilder.buildSpm(mHeaderCardVO.mUtPageAB,
				"newcommentcard", "diss");
		new ControlHitSender(mHeaderCardVO.mUtPageName, "")
				.addProperty("fansidentity",
						String.valueOf(mHeaderCardVO.mUserIdentity))
				.addProperties(mHeaderCardVO.mUtParams)
				.addProperty("post_id", String.valueOf(mHeaderCardVO.mTargetId))
				.addProperty("", spm).addProperty("", mHeaderCardVO.mScm)
				.addProperty("reqid", mHeaderCardVO.mCommentReqId).send();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layout_item_comment_praise) {
			requestPrasise(true);
		} else if (id == R.id.layout_item_comment_down) {
			requestPrasise(false);
		}
	}

	/**
	 * The VO is handed over on every tap because bindData may have replaced it since the presenter
	 * was created.
	 */
	private void requestPrasise(boolean isPraise) {
		if (mPraisePresenter == null) {
			mPraisePresenter = new PraisePresenter(this);
		}
		mPraisePresenter.setCommentCardVO(mHeaderCardVO);

		if (isPraise) {
			// A repeat tap on a button that is already active shows a toast and returns without a
			// request or a hit.
			if (mHeaderCardVO.isPraiseed) {
				ToastUtils.showToast("");
				return;
			} else {
				// The request is issued before the hit. The buttons are redrawn only later, when
				// the presenter calls updatePraise.
				mPraisePresenter.praise();
				utPraise();
			}
		} else {
			if (mHeaderCardVO.isUnPraiseed) {
				ToastUtils.showToast("");
				return;
			} else {
				mPraisePresenter.unPraise();
				utUnPraise();
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void updatePraise(PraiseState state) {
		// A state for a different post id is ignored, for example when this view has been bound to
		// another card in the meantime. A matching state overwrites all four praise fields and
		// redraws the buttons.
		if (state != null && state.mPostId == mHeaderCardVO.mTargetId) {
			mHeaderCardVO.praiseNum = state.mCount;
			mHeaderCardVO.isPraiseed = state.praised;
			mHeaderCardVO.isUnPraiseed = state.unPraised;
			mHeaderCardVO.unPraiseNum = state.unPraiseCount;
			bindYKCommentPraise();
		}
	}
}
