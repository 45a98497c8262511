/*
 * Drives the overlay shown before the main video: it inflates a layout with a countdown, a back or
 * close button, a recommendation banner, a mute toggle, a fullscreen button and a "kandan"
 * (favorite) toggle. Clicks are sent to the PreVideoPlugin presenter, which must be set before
 * show() runs. Each show() calls initData, which fills in texts, sizes the views for small or full
 * screen, syncs the mute icon and asks the presenter for the favorite state. Favorite check and
 * add/remove results come back through two listener fields and are posted to mHandler before the
 * kandan views are updated.
 */
package com.youku.player2.plugin.prevideo;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.detail.data.FuncGridItem;
import com.youku.detail.util.YoukuUtil;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.view.BaseView;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;
import com.youku.phone.favorite.manager.FavoriteManager;
import com.youku.player.util.NetworkUtil2;
import com.youku.playerservice.data.SdkVideoInfo;

/**
 * Almost every public setter checks isInflated() first, so calls made before the layout exists are
 * dropped rather than failing on null view fields.
 */
public class PreVideoView extends LazyInflatedView implements View.OnClickListener, BaseView<PreVideoPlugin>{
	/**
	 * Passed as the first FuncGridItem argument when mKanDan is built in initData.
	 */
	public final static int PRE_ADD = 41;
	private RelativeLayout pre_video_view;
	private View player_pre_video_video_top;
	private LinearLayout player_pre_video_countdown_layout;
	private LinearLayout player_pre_video_back_btn_layout;
	private View pre_video_vip_rec_layout;
	private TUrlImageView pre_video_vip_rec_img;
	private TextView pre_video_vip_rec_txt;
	private ImageView pre_video_mute;
	private View player_pre_video_video_bottom;
	private TextView countdown_text;
	private View countdown_line;
	private TextView play_video_text;
	private View pre_video_kandan_ll;
	private ImageView pre_video_kandan_img;
	private TextView pre_video_kandan_txt;
	private ImageView pre_video_go_fullscreen;
	/**
	 * Its img_id is the only record of the favorite state: doClickKanDan reads it to pick add or
	 * remove, and updateKanDanView keeps it matched to the displayed icon.
	 */
	private FuncGridItem mKanDan;
	private PreVideoPlugin mPresenter;
	public PreVideoView(Context context, ILMLayerManager<ViewGroup> layerManager, String id) {
		// The layout resource is handed to the lazy-inflation base class; onInflate runs once the
		// layout has been inflated from it.
		super(context, layerManager, id, R.layout.player2_pre_video);
	}

	@Override
	protected void onInflate(View inflatedView) {
		// Returning true consumes every touch on the root, so touches on empty areas of the
		// overlay never reach the views underneath it.
		inflatedView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		pre_video_view = (RelativeLayout) inflatedView.findViewById(R.id.pre_video_view);
		player_pre_video_video_top = inflatedView.findViewById(R.id.player_pre_video_video_top);
		//倒计时的布局
		player_pre_video_countdown_layout = (LinearLayout) inflatedView.findViewById(R.id.player_pre_video_countdown_layout);
		//手机的“返回”，pad的关闭的布局
		player_pre_video_back_btn_layout = (LinearLayout) inflatedView.findViewById(R.id.player_pre_video_back_btn_layout);
		//vip推荐布局
		pre_video_vip_rec_layout = inflatedView.findViewById(R.id.player_pre_after_video_vip_rec_layout);
		pre_video_vip_rec_img = (TUrlImageView) inflatedView.findViewById(R.id.player_pre_after_video_vip_rec_icon);
		pre_video_vip_rec_txt = (TextView) inflatedView.findViewById(R.id.player_pre_after_video_vip_rec_txt);
		//看单 静音 全屏
		player_pre_video_video_bottom = inflatedView.findViewById(R.id.player_pre_video_video_bottom);
		//看单
		pre_video_kandan_ll = inflatedView.findViewById(R.id.pre_video_kandan_ll);
		pre_video_kandan_img = (ImageView) inflatedView.findViewById(R.id.pre_video_kandan_img);
		pre_video_kandan_txt = (TextView) inflatedView.findViewById(R.id.pre_video_kandan_txt);
		countdown_text = (TextView) inflatedView.findViewById(R.id.countdown_text);
		countdown_line = inflatedView.findViewById(R.id.player_back_btn_left);
		play_video_text = (TextView) inflatedView.findViewById(R.id.play_video_text);
		pre_video_mute = (ImageView) inflatedView.findViewById(R.id.pre_video_mute);
		pre_video_go_fullscreen = (ImageView) inflatedView.findViewById(R.id.pre_video_go_fullscreen);
		
		
		// All seven clickable views share this listener; onClick tells them apart by view id.
		pre_video_vip_rec_layout.setOnClickListener(this);
		pre_video_view.setOnClickListener(this);
		player_pre_video_countdown_layout.setOnClickListener(this);
		player_pre_video_back_btn_layout.setOnClickListener(this);
		pre_video_kandan_ll.setOnClickListener(this);
		pre_video_mute.setOnClickListener(this);
		pre_video_go_fullscreen.setOnClickListener(this);
	}
	
	/**
	 * Runs on every show(), so the texts, layout sizes, favorite state and mute icon are refreshed
	 * each time the overlay appears. mPresenter must already be set, or the first line throws.
	 */
	public void initData(){
		SdkVideoInfo videoInfo = mPresenter.getYoukuVideoInfo().getSdkVideoInfo();
		// Each link of the chain may be null; with no text data, the texts the layout already
		// holds stay in place.
		if (videoInfo != null && videoInfo.getPreVideoInfo() != null && videoInfo.getPreVideoInfo().text != null) {
			setBtnText(videoInfo.getPreVideoInfo().text.navIcon, videoInfo.getPreVideoInfo().text.navText, videoInfo.getPreVideoInfo().text.closeButtonText);
		}
		if(ModeManager.isSmallScreen(mPresenter.getPlayerContext())){
			setLayout(true);
		}else{
			setLayout(false);
		}
		
		// mKanDan is rebuilt with the selector drawable, which is neither the normal nor the
		// selected kandan icon, so doClickKanDan ignores taps until a check callback calls
		// updateKanDanView.
		mKanDan = new FuncGridItem(PRE_ADD, R.drawable.pre_after_video_favorite_btn_selector, R.string.pre_after_video_kandan, false);
		String msg = "new FuncGridItem  mKanDan.img_id" + mKanDan.img_id;
		// Starts the favorite check; its result arrives later through mPreOnCheckFavoriteListener.
		mPresenter.changeKanDan(mPreOnCheckFavoriteListener);
		boolean mute = false;
		// A voice status of 0 means muted here, matching doClickMute, which sends enableVoice(0)
		// when it selects the mute icon.
		if(mPresenter.getVoiceStatus() == 0){
			mute = true;
		}else{
			mute = false;
		}
		setMuteState(mute);
	}
	
	@Override
	public void setPresenter(PreVideoPlugin presenter) {
		mPresenter = presenter;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.pre_video_view){
			mPresenter.doClickKnowMore();
		}else if(id == R.id.player_pre_video_back_btn_layout){
			mPresenter.doClickBack();
		}else if(id == R.id.player_pre_after_video_vip_rec_layout){
			// no action
		}else if(id == R.id.player_pre_video_countdown_layout){
			mPresenter.doClickCountdown();
		}else if(id == R.id.pre_video_kandan_ll){
			doClickKanDan();
		}else if(id == R.id.pre_video_mute){
			doClickMute();
		}else if(id == R.id.pre_video_go_fullscreen){
			mPresenter.updateScreenMode();
		}
	}
	
	/**
	 * The selected state of the mute icon stands for "muted": tapping a selected icon clears it
	 * and sends enableVoice(1), and tapping an unselected one selects it and sends enableVoice(0).
	 */
	public void doClickMute(){
		if(isInflated()){
			if(pre_video_mute.isSelected()){
	        	pre_video_mute.setSelected(false);
	        	mPresenter.enableVoice(1);
	        }else{
	        	pre_video_mute.setSelected(true);
	        	mPresenter.enableVoice(0);
	        }
		}
	}
	
	/**
	 * img1 is loaded into the banner icon, txt1 goes to the banner text and txt2 to the play-video
	 * text. Any null or empty argument leaves that view as it was.
	 */
	public void setBtnText(String img1,String txt1,String txt2){
		if(isInflated()){
			if(!TextUtils.isEmpty(img1)){
				YoukuUtil.loadImage(mContext, img1, pre_video_vip_rec_img);
			}
			if(!TextUtils.isEmpty(txt1)){
				pre_video_vip_rec_txt.setText(txt1);
			}
			if(!TextUtils.isEmpty(txt2)){
				play_video_text.setText(txt2);
			}
		}
	}
	
	public void setMuteState(boolean mute){
		if(isInflated()){
			pre_video_mute.setSelected(mute);
		}
	}
	
	public void setCountdownText(String text){
		if(isInflated()){
			countdown_text.setText(text);
		}
	}
	
	/**
	 * Changes the existing LayoutParams objects in place and casts them to MarginLayoutParams, so
	 * each of these views needs a parent whose params carry margins. Small screen hides the back
	 * button, shows the fullscreen button and uses the smaller sizes; full screen does the
	 * opposite.
	 */
	public void setLayout(boolean isSmallScreen){
		if(isInflated()){
			if(isSmallScreen){
				player_pre_video_back_btn_layout.setVisibility(View.GONE);//小屏不要title
				pre_video_go_fullscreen.setVisibility(View.VISIBLE);
				//视频上下的margin
				ViewGroup.MarginLayoutParams paramsTop = (ViewGroup.MarginLayoutParams) player_pre_video_video_top.getLayoutParams();
		        paramsTop.topMargin = 0;
		        ViewGroup.MarginLayoutParams paramsBottom = (ViewGroup.MarginLayoutParams) player_pre_video_video_bottom.getLayoutParams();
				// The dimension is read as a float in pixels, and the int cast drops the fraction,
				// for example 10.5 becomes 10.
				paramsBottom.bottomMargin = (int) this.getContext().getResources().getDimension(R.dimen.player_10px);
				//左margin
				ViewGroup.MarginLayoutParams paramsLineleftMargin = (ViewGroup.MarginLayoutParams) countdown_line.getLayoutParams();
		        paramsLineleftMargin.leftMargin = (int) this.getContext().getResources().getDimension(R.dimen.player_12px);
				ViewGroup.MarginLayoutParams paramsPlayVideoLeftMargin = (ViewGroup.MarginLayoutParams) play_video_text.getLayoutParams();
		        paramsPlayVideoLeftMargin.leftMargin = (int) this.getContext().getResources().getDimension(R.dimen.player_12px);
		        countdown_line.getLayoutParams().height = (int) this.getContext().getResources().getDimension(R.dimen.plugin_pre_after_video_small_line);
				//vip推荐布局的高度
		        setSmallScreenSize(pre_video_vip_rec_layout.getLayoutParams());
				setSmallScreenSize(player_pre_video_countdown_layout.getLayoutParams());
				setSmallScreenSize(pre_video_kandan_ll.getLayoutParams());
				//icon的大小
				setSmallScreenIconSize(pre_video_mute.getLayoutParams());
				setSmallScreenIconSize(pre_video_go_fullscreen.getLayoutParams());
				//左上和中间的img大小
				setSmallScreenImgSize(pre_video_vip_rec_img.getLayoutParams());
				setSmallScreenImgSize(pre_video_kandan_img.getLayoutParams());
				//字体大小
				setSmallScreenTextSize(pre_video_vip_rec_txt);
				setSmallScreenTextSize(countdown_text);
				setSmallScreenTextSize(play_video_text);
				setSmallScreenTextSize(pre_video_kandan_txt);
			}else{
				player_pre_video_back_btn_layout.setVisibility(View.VISIBLE);
				pre_video_go_fullscreen.setVisibility(View.GONE);
				ViewGroup.MarginLayoutParams paramsTop = (ViewGroup.MarginLayoutParams) player_pre_video_video_top.getLayoutParams();
		        paramsTop.topMargin = (int) this.getContext().getResources().getDimension(R.dimen.player_40px);
		        ViewGroup.MarginLayoutParams paramsBottom = (ViewGroup.MarginLayoutParams) player_pre_video_video_bottom.getLayoutParams();
				paramsBottom.bottomMargin = (int) this.getContext().getResources().getDimension(R.dimen.player_40px);
				ViewGroup.MarginLayoutParams paramsLineleftMargin = (ViewGroup.MarginLayoutParams) countdown_line.getLayoutParams();
				paramsLineleftMargin.leftMargin = (int) this.getContext().getResources().getDimension(R.dimen.player_18px);
				ViewGroup.MarginLayoutParams paramsPlayVideoLeftMargin = (ViewGroup.MarginLayoutParams) play_video_text.getLayoutParams();
		        paramsPlayVideoLeftMargin.leftMargin= (int) this.getContext().getResources().getDimension(R.dimen.player_18px);
		        // In full screen the fullscreen button is hidden, so only the mute icon is resized
		        // here.
		        countdown_line.getLayoutParams().height = (int) this.getContext().getResources().getDimension(R.dimen.player_24px);
				//vip推荐布局的高度
		        setFullScreenSize(pre_video_vip_rec_layout.getLayoutParams());
				setFullScreenSize(player_pre_video_countdown_layout.getLayoutParams());
				setFullScreenSize(pre_video_kandan_ll.getLayoutParams());
				//icon的大小
				setFullScreenIconSize(pre_video_mute.getLayoutParams());
				setFullScreenImgSize(pre_video_vip_rec_img.getLayoutParams());
				setFullScreenImgSize(pre_video_kandan_img.getLayoutParams());
				//字体大小
				setFullScreenTextSize(pre_video_vip_rec_txt);
				setFullScreenTextSize(countdown_text);
				setFullScreenTextSize(play_video_text);
				setFullScreenTextSize(pre_video_kandan_txt);
			}
		}
	}
	
	//dimen.plugin_pre_after_ad_layout_height
	private void setSmallScreenSize(ViewGroup.LayoutParams l){
		l.height = (int) this.getContext().getResources().getDimension(R.dimen.plugin_pre_after_ad_layout_height);
	}
	
	private void setFullScreenSize(ViewGroup.LayoutParams l){
		l.height = (int) this.getContext().getResources().getDimension(R.dimen.plugin_fullscreen_control_icon_size_2);
	}
	
	//dimen.plugin_pre_after_ad_layout_height
	private void setSmallScreenIconSize(ViewGroup.LayoutParams l){
		l.width = (int) this.getContext().getResources().getDimension(R.dimen.plugin_pre_after_ad_layout_height);
		l.height = (int) this.getContext().getResources().getDimension(R.dimen.plugin_pre_after_ad_layout_height);
	}
	
	private void setFullScreenIconSize(ViewGroup.LayoutParams l){
		l.width = (int) this.getContext().getResources().getDimension(R.dimen.plugin_fullscreen_control_icon_size_2);
		l.height = (int) this.getContext().getResources().getDimension(R.dimen.plugin_fullscreen_control_icon_size_2);
	}
	
	//dimen.plugin_small_screen_img_size
	private void setSmallScreenImgSize(ViewGroup.LayoutParams l){
		l.width = (int) this.getContext().getResources().getDimension(R.dimen.plugin_small_screen_img_size);
		l.height = (int) this.getContext().getResources().getDimension(R.dimen.plugin_small_screen_img_size);
	}
	
	private void setFullScreenImgSize(ViewGroup.LayoutParams l){
		l.width = (int) this.getContext().getResources().getDimension(R.dimen.plugin_fullscreen_control_icon_size);
		l.height = (int) this.getContext().getResources().getDimension(R.dimen.plugin_fullscreen_control_icon_size);
	}
	
	//dimen.plugin_small_control_text_size
	private void setSmallScreenTextSize(TextView tv){
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.getContext().getResources().getDimension(R.dimen.plugin_small_control_text_size));
	}
	
	private void setFullScreenTextSize(TextView tv){
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.getContext().getResources().getDimension(R.dimen.plugin_fullscreen_control_text_size));
	}
	
	/**
	 * Created when the view is constructed, so it posts to the looper of the constructing thread.
	 * The favorite callbacks go through it before they touch any view.
	 */
	protected Handler mHandler = new Handler();
	/**
	 * Holds the direction of the last requested change, true for add and false for remove. The
	 * result callbacks read it to choose the new icon and the tip text.
	 */
	boolean addFavorite = false;
	/**
	 * Does nothing when there is no network. A normal icon sends an add request and a selected
	 * icon sends a remove request. Any other img_id, such as the selector set in initData, sends
	 * nothing.
	 */
	private void doClickKanDan() {
		if (!NetworkUtil2.isNetworkAvailable(mContext)) {
			return;
		}
		String msg = "doClickKanDan, kanDan.img_id = " + mKanDan.img_id + ", R.drawable.kandan_normal = "
				+ R.drawable.pre_after_video_kandan_normal + ", R.drawable.kandan_selected = "
				+ R.drawable.pre_after_video_kandan_selected;
		if (mKanDan.img_id == R.drawable.pre_after_video_kandan_normal) {
			addFavorite = true;
			mPresenter.changeFavorite(addFavorite, mPreOnAddOrRemoveFavoriteListener);
			mPresenter.trackFavoriteClick("on");
		} else if (mKanDan.img_id == R.drawable.pre_after_video_kandan_selected) {
			addFavorite = false;
			mPresenter.changeFavorite(addFavorite, mPreOnAddOrRemoveFavoriteListener);
			mPresenter.trackFavoriteClick("off");
		}
	}
	
	/**
	 * Updates mKanDan together with the views, so the next tap reads the state that is on screen.
	 * The text turns white for func_yijiarukandan; other titles stay golden.
	 */
	private void updateKanDanView(int imgId, int titleId, boolean isEnable) {
		mKanDan.img_id = imgId;
		mKanDan.title_id = titleId;
		mKanDan.enable = isEnable;
		pre_video_kandan_ll.setVisibility(View.VISIBLE);
		pre_video_kandan_img.setImageResource(imgId);
		pre_video_kandan_img.setEnabled(isEnable);
		pre_video_kandan_txt.setText(titleId);
		// Golden is the default, so a title that matches neither branch still gets a valid color.
		int textColor = R.color.player_golden;
		if (titleId == R.string.pre_after_video_kandan) {
			textColor = R.color.player_golden;
		} else if (titleId == R.string.func_yijiarukandan) {
			textColor = R.color.white;
		}
		pre_video_kandan_txt.setTextColor(getContext().getResources().getColor(textColor));
	}
	
	/**
	 * On success the icon and title flip according to addFavorite, and a tip confirms the change.
	 */
	private FavoriteManager.IOnAddOrRemoveFavoriteListener mPreOnAddOrRemoveFavoriteListener = new FavoriteManager.IOnAddOrRemoveFavoriteListener() {
		@Override
		public void onAddOrRemoveFavoriteSuccess(String vid, String sid, String ytid, String yktk) {
			if (mHandler != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (addFavorite) {
							updateKanDanView(R.drawable.pre_after_video_kandan_selected, R.string.func_yijiarukandan, true);
							YoukuUtil.showTips(getContext(), "已加入看单");
						} else {
							updateKanDanView(R.drawable.pre_after_video_kandan_normal, R.string.pre_after_video_kandan, true);
							YoukuUtil.showTips(getContext(), "已移出看单");
						}
					}
				});
			}
		}

		@Override
		public void onAddOrRemoveFavoriteFail(String vid, String sid, String ytid, final String subCode, final String displayMsg, FavoriteManager.RequestError error) {
			if (mHandler != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Comparing against the literal is null-safe only because of the null
						// check before it.
						if (subCode != null && subCode.equals("EXCEED")) {
							String msg = "FavoriteManager.SUBCODE_EXCEED displayMsg = " + displayMsg;
							if (displayMsg != null && !displayMsg.equals("")) {
								YoukuUtil.showTips(getContext(), displayMsg);
							}
						} else {
							if (addFavorite) {
								YoukuUtil.showTips(getContext(), "加入看单失败，请稍后再试");
							} else {
								YoukuUtil.showTips(getContext(), "移出看单失败，请稍后再试");
							}
						}
					}
				});
			}
		}
	};
	
	/**
	 * Receives the result of the check started in initData. true shows the selected icon and false
	 * shows the normal one; both stay enabled.
	 */
	private FavoriteManager.IOnCheckFavoriteListener mPreOnCheckFavoriteListener = new FavoriteManager.IOnCheckFavoriteListener() {
		@Override
		public void onCheckFavoriteSuccess(String vid, String sid, final boolean result, String ytid) {
			String resultMsg = "onCheckFavoriteSuccess======= result = " + result;
			String handlerMsg = "onCheckFavoriteSuccess=======mHandler" + mHandler;
			if (mHandler != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result) {
							// 已加入看单
							updateKanDanView(R.drawable.pre_after_video_kandan_selected, R.string.func_yijiarukandan, true);
							String msg = "onCheckFavoriteSuccess result mKanDan.img_id" + mKanDan.img_id;
						} else {
							updateKanDanView(R.drawable.pre_after_video_kandan_normal, R.string.pre_after_video_kandan, true);
							String msg = "onCheckFavoriteSuccess  mKanDan.img_id" + mKanDan.img_id;
						}
					}
				});
			}
		}

		@Override
		public void onCheckFavoriteFail(String vid, String sid, FavoriteManager.RequestError error) {
			String handlerMsg = "onCheckFavoriteFail=======mHandler" + mHandler;
			if (mHandler != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						updateKanDanView(R.drawable.pre_after_video_kandan_normal, R.string.pre_after_video_kandan, false);
						String msg = "onCheckFavoriteFail  mKanDan.img_id" + mKanDan.img_id;
					}
				});
			}
		}
	};
	
	@Override
	public void show(){
		super.show();
		initData();
	}
	
}
