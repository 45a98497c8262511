/*
 * Builds the bottom control bar of a full-screen player as a lazily inflated overlay and links its
 * widgets to a presenter. The bar holds play/pause and next buttons, a seek bar with a hot-point
 * layer, time labels, text buttons for speed, quality, language and series, image buttons, and a
 * watch-someone entry. onInflate looks up the children and sends every click and seek-bar change
 * to the presenter. The presenter drives the view back through setters, most of which do nothing
 * until isInflated() is true. Hot-point refreshes go through a Handler message, which a layout
 * listener re-posts whenever the seek bar's width changes.
 */
package com.youku.pad.player.plugin.fullplaybottomcontroller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.danmaku.interact.dao.QAInteractList;
import com.youku.detail.data.WatchSomeoneTimeBean;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.detail.util.YoukuUtil;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayer.view.ViewPlaceholder;
import com.youku.pad.R;
import com.youku.player2.data.ThumbPointPair;
import com.youku.player2.plugin.fullscreenplaycontorl.DanmakuEntryView;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.view.PlayControlButton;
import com.youku.player2.view.PlayerSeekBar;
import com.youku.playerservice.Player;

import java.util.List;

public class FullScreenPlayControlView extends LazyInflatedView implements View.OnClickListener, FullScreenPlayControlContract.View<FullScreenBottomControlPresenter> {

    private static final String TAG  = "FullScreenPlayControlView";

    private FullScreenBottomControlPresenter mPresenter;

    /**
     * What the refresh message carries. refreshHotPoint and the layout listener post it, the
     * handler re-posts it while the seek bar has no width, and onActivityDestory removes any
     * copies still pending.
     */
    private final int REFRESH_HOT_POINT_AND_INTERACT_POINT = 1;
    /**
     * Seek-bar width recorded at the last successful hot-point refresh. It starts at 0, so the
     * first layout that gives a non-zero width always differs from it and triggers a refresh.
     */
    private int seekbarWidth = 0;
    private PlayControlButton plugin_fullscreen_play_control_btn = null;
    private View plugin_fullscreen_play_next_btn;
    private PlayerSeekBar mPlayerSeekBar = null;
    private HotPointView plugin_fullscreen_hotpoint_view = null;
    private TextView plugin_fullscreen_time_left = null;
    private TextView plugin_fullscreen_time_right = null;
    private View mFullscreenSeekbarLayout = null;
    private TextView mPluginBeiSu;
    private TextView definition_btn = null;
    private TextView language_btn = null;
    private TextView series_btn = null;
    private TUrlImageView gift_btn;
    private TUrlImageView danmaku_activity_btn;
    private ImageView vertical_btn;
    private TUrlImageView mWatchSomeoneImg = null;
    private TUrlImageView mWatchSomeoneFirst = null;
    private TUrlImageView mWatchSomeoneSecond = null;
    private TextView mWatchSomeoneText = null;
    private RelativeLayout mWatchSomeoneLayout = null;
    private DanmakuEntryView mDanmakuEntryView = null;

    /**
     * Set by initHotPoint. onInflate hands it to the hot-point view, so only the value held at
     * inflation time reaches that view.
     */
    private Player mPlayer;

    /**
     * Uses the fixed full-play-control layout. The other constructor lets the caller supply the
     * layout and a placeholder.
     */
    public FullScreenPlayControlView(Context context,
                                     ILMLayerManager<ViewGroup> layerManager, String name) {
        super(context, layerManager, name, R.layout.player_overlay_full_play_control);
    }

    public FullScreenPlayControlView(Context context,
                                     ILMLayerManager<ViewGroup> layerManager, String name, int resId, ViewPlaceholder viewPlaceholder) {
        super(context, layerManager, name, resId, viewPlaceholder);
    }

    /**
     * Runs once the layout is inflated. Every widget field is null until then, which is why the
     * setters check isInflated() before touching them.
     */
    @Override
    public void onInflate(View inflatedView) {
        plugin_fullscreen_play_control_btn = (PlayControlButton) inflatedView.findViewById(R.id.plugin_fullscreen_play_control_btn);
        mDanmakuEntryView = (DanmakuEntryView) inflatedView.findViewById(R.id.plugin_fullscreen_danmaku);
        mDanmakuEntryView.setOnClickListener(this);
        mDanmakuEntryView.findViewById(R.id.danmaku_hot_word).setOnClickListener(this);
        plugin_fullscreen_play_next_btn = inflatedView.findViewById(R.id.plugin_fullscreen_play_next_btn);
        plugin_fullscreen_play_next_btn.setOnClickListener(this);
        mPlayerSeekBar = (PlayerSeekBar) inflatedView.findViewById(R.id.plugin_fullscreen_seekbar);
        // Converts 20 dp to pixels for the track padding, e.g. density 2.0 gives 40 px. The
        // dragging thumb size of 28 is passed as a raw number with no conversion.
        int dp20 = (int) dp2px(20);
        mPlayerSeekBar.setThumbSizeOnDragging(28);
        mPlayerSeekBar.setTrackPadding(dp20);
        mPlayerSeekBar.setPadding(0, 0, 0, 0);
        // Returning false leaves the event unconsumed, so the seek bar still handles the touch
        // itself.
        mPlayerSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        //测量控制栏长度变化，对热点的刷新
        mPlayerSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(mOnSeekBarWidthChangeListener);
        plugin_fullscreen_hotpoint_view = (HotPointView) mInflatedView.findViewById(R.id.plugin_fullscreen_hotpoint_view);
        // Passes the presenter and player held right now. If setPresenter or initHotPoint has not
        // run yet, the hot-point view gets null for that value.
        plugin_fullscreen_hotpoint_view.setmPlayControlPresenter(mPresenter, mPlayer);
        plugin_fullscreen_time_left = (TextView) mInflatedView.findViewById(R.id.plugin_fullscreen_time_left);
        plugin_fullscreen_time_right = (TextView) mInflatedView.findViewById(R.id.plugin_fullscreen_time_right);
        mFullscreenSeekbarLayout = mInflatedView.findViewById(R.id.plugin_fullscreen_seekbar_layout);
        // Also returns false, so touches on the layout still fall through to normal handling.
        mFullscreenSeekbarLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mPluginBeiSu = (TextView) mInflatedView.findViewById(R.id.plugin_beisu_btn);
        definition_btn = (TextView) mInflatedView.findViewById(R.id.definition_btn);
        language_btn = (TextView) mInflatedView.findViewById(R.id.language_btn);
        series_btn = (TextView) mInflatedView.findViewById(R.id.series_btn);
        plugin_fullscreen_play_control_btn.setOnClickListener(this);
        mPluginBeiSu.setOnClickListener(this);
        definition_btn.setOnClickListener(this);
        language_btn.setOnClickListener(this);
        series_btn.setOnClickListener(this);

        mWatchSomeoneText = (TextView) mInflatedView.findViewById(R.id.watch_someone_text);
        mWatchSomeoneImg = (TUrlImageView) mInflatedView.findViewById(R.id.watch_someone_img);
        mWatchSomeoneFirst = (TUrlImageView) mInflatedView.findViewById(R.id.watch_someone_first);
        mWatchSomeoneSecond = (TUrlImageView) mInflatedView.findViewById(R.id.watch_someone_second);
        mWatchSomeoneLayout = (RelativeLayout) mInflatedView.findViewById(R.id.watch_someone_layout);
        mWatchSomeoneLayout.setOnClickListener(this);

        // Each seek-bar callback forwards its progress to the presenter, with false as the last
        // argument in all three calls.
        mPlayerSeekBar.setOnSeekBarChangeListener(new PlayerSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(PlayerSeekBar seekBar, int progress, boolean fromUser) {
                mPresenter.onProgressChanged(progress, fromUser, false);
            }

            @Override
            public void onStartTrackingTouch(PlayerSeekBar seekBar) {
                mPresenter.onStartTrackingTouch(seekBar.getProgress(), false);
            }

            @Override
            public void onStopTrackingTouch(PlayerSeekBar seekBar) {
                mPresenter.onStopTrackingTouch(seekBar.getProgress(), false);
            }

        });

        gift_btn = (TUrlImageView) inflatedView.findViewById(R.id.gift_btn);
        gift_btn.setOnClickListener(this);
        danmaku_activity_btn = (TUrlImageView) inflatedView.findViewById(R.id.danmaku_activity_btn);
        danmaku_activity_btn.setOnClickListener(this);
        vertical_btn = (ImageView) inflatedView.findViewById(R.id.vertical_btn);
        vertical_btn.setOnClickListener(this);
        // Elevation is applied to the time labels, the line between them and the four text
        // buttons.
        PlayerSupport.applyElevation(plugin_fullscreen_time_left);
        PlayerSupport.applyElevation(mInflatedView.findViewById(R.id.line));
        PlayerSupport.applyElevation(plugin_fullscreen_time_right);
        PlayerSupport.applyElevation(mPluginBeiSu);
        PlayerSupport.applyElevation(definition_btn);
        PlayerSupport.applyElevation(language_btn);
        PlayerSupport.applyElevation(series_btn);
    }

    /**
     * Matches the clicked view by id, or by reference for the speed, gift, activity and vertical
     * buttons, and the first match wins. The danmaku entry sends 0 to the presenter, while its
     * hot-word child sends 1.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.plugin_fullscreen_play_control_btn) {
            mPresenter.playPauseClick();
        }else if(i == R.id.plugin_fullscreen_play_next_btn){
            mPresenter.onPlayNextClick();
        }else if (v == mPluginBeiSu) {
            mPresenter.onPlaySpeedClick();
        } else if (i == R .id.definition_btn) {
            mPresenter.onFormatClick();
        } else if (i == R .id.language_btn) {
            mPresenter.onLanguageClick();
        } else if (i == R .id.series_btn){
            mPresenter.onSeriesClick();
        } else if (v == gift_btn) {
            mPresenter.onInterestsClick();
        } else if (v == danmaku_activity_btn) {
            mPresenter.onDanmakuActivityClick();
        } else if (v == vertical_btn) {
            mPresenter.switchScreenMode();
        } else if (i == R.id.watch_someone_layout) {
            mPresenter.onJustLookAtTaClick();
        }else if(i == R.id.plugin_fullscreen_danmaku){
            mPresenter.onDanmakuClick(0);
        }else if(i == R.id.danmaku_hot_word){
            mPresenter.onDanmakuClick(1);
        }
    }

    /**
     * With animate set, plays the play animation, which ends on frame 1. Without it, jumps
     * straight to that frame. Does nothing before inflation.
     */
    @Override
    public void setPlayStatePause(boolean animate) {
        if (isInflated()) {
            if (animate)
                plugin_fullscreen_play_control_btn.setAnimResource(
                        R.drawable.player_control_play_anim,
                        R.drawable.player_control_anim_1);
            else
                plugin_fullscreen_play_control_btn.setLastFrame(R.drawable.player_control_anim_1);
        }
    }

    /**
     * Mirror of setPlayStatePause: the pause animation ends on frame 19, or the button jumps to
     * that frame.
     */
    @Override
    public void setPlayStatePlay(boolean animate) {
        if (isInflated()) {
            if (animate)
                plugin_fullscreen_play_control_btn.setAnimResource(R.drawable.player_control_pause_anim,
                        R.drawable.player_control_anim_19);
            else
                plugin_fullscreen_play_control_btn.setLastFrame(R.drawable.player_control_anim_19);
        }
    }

    @Override
    public void setCurrentTime(String newText) {
        if (isInflated()) {
            setText(plugin_fullscreen_time_left, newText);
        }
    }

    @Override
    public void setTotalTime(String newText) {
        if (isInflated()) {
            setText(plugin_fullscreen_time_right, newText);
        }
    }

    @Override
    public void setCurrentProgress(int progress) {
        if (isInflated()) {
            mPlayerSeekBar.setProgress(progress);
            // Passes the seek bar so the hot-point view can update which points are clickable now
            // that the progress has moved.
            plugin_fullscreen_hotpoint_view.updateHotPointClickable(mPlayerSeekBar);
        }
    }

    @Override
    public void setMaxProgress(int max) {
        // Calls setMax only when the value actually changes, so repeated calls with the same
        // duration leave the seek bar alone.
        if (isInflated() && mPlayerSeekBar.getMax() != max) {
            mPlayerSeekBar.setMax(max);
        }
    }

    @Override
    public void setPresenter(FullScreenBottomControlPresenter Presenter) {
        mPresenter = Presenter;
    }

    @Override
    public void show() {
        // Visibility is read before super.show(). The animation, the interests-panel call and the
        // exposure event then fire only when the bar goes from hidden to shown, not when show() is
        // called on a bar already showing.
        boolean isShow = isShow();
        super.show();
        if (!isShow) {
            PluginAnimationUtils.playShowAnimation(mInflatedView, null);
            mPresenter.showInterestsPanel(gift_btn != null && gift_btn.getVisibility() == View.VISIBLE);
            if(mWatchSomeoneLayout.getVisibility() == View.VISIBLE){
                mPresenter.trackExposure("a2h08.8165823.fullplayer.just_look_at_ta");
            }
        }

    }

    /**
     * Unlike show(), this ignores the previous state. The presenter call and the exposure check
     * run on every call, and only the animation depends on needAnim.
     */
    @Override
    public void show(boolean needAnim) {
        super.show();
        if (needAnim) {
            PluginAnimationUtils.playShowAnimation(mInflatedView, null);
        }
        mPresenter.showInterestsPanel(gift_btn.getVisibility() == View.VISIBLE);
        if(mWatchSomeoneLayout.getVisibility() == View.VISIBLE){
            mPresenter.trackExposure("a2h08.8165823.fullplayer.just_look_at_ta");
        }
    }

    @Override
    public void hide() {
        if (isInflated()) {
            // Visibility is captured before super.hide(), so the hide animation plays only if the
            // bar was showing.
            boolean isShow = isShow();
            super.hide();
            //热点气泡popuwindow
            if (plugin_fullscreen_hotpoint_view != null) {
                // The hot-point popup is hidden right away, and hidden again when the hide
                // animation ends.
                plugin_fullscreen_hotpoint_view.hideHotPointPopView();
            }
            if (isShow) {
                PluginAnimationUtils.playHideAnimation(mInflatedView,
                        new PluginAnimationUtils.AnimationActionListener() {
                            @Override
                            public void onAnimationEnd() {
                                if (plugin_fullscreen_hotpoint_view != null) {
                                    plugin_fullscreen_hotpoint_view.hideHotPointPopView();
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void hide(boolean needAnim) {
        // Skips the was-showing check. The popup is always hidden, and the animation plays only
        // when needAnim is set.
        if (isInflated()) {
            super.hide();
            if (plugin_fullscreen_hotpoint_view != null) {
                plugin_fullscreen_hotpoint_view.hideHotPointPopView();
            }
            if (needAnim) {
                PluginAnimationUtils.playHideAnimation(mInflatedView,
                        null);
            }
        }
    }

    public void setPlaySpeed(double speed) {
        // Appends "X" to the double's string form, e.g. 1.5 gives "1.5X" and 1.0 gives "1.0X".
        setText(mPluginBeiSu, speed + "X");
    }

    public void setPlaySpeedText(String text) {
        setText(mPluginBeiSu, text);
    }

    public void setPlaySpeedVisibility(boolean visible) {
        setVisibility(mPluginBeiSu, visible ? View.VISIBLE : View.GONE);
    }

    public void setmDanmakuEntryViewVisibility(boolean visible) {
        if(mDanmakuEntryView != null){
            // Uses INVISIBLE rather than GONE, so the danmaku entry keeps its layout space, unlike
            // the other buttons here.
            setVisibility(mDanmakuEntryView, visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setQualityVisibility(boolean visible) {
        setVisibility(definition_btn, visible ? View.VISIBLE : View.GONE);
    }

    public void setLanguageVisibility(boolean visible) {
        setVisibility(language_btn, visible ? View.VISIBLE : View.GONE);
    }

    public void setQualityText(String quality) {
        setText(definition_btn, quality);
    }

    /**
     * The colour is dropped if the view is not yet inflated, so the presenter must set it again
     * after inflation.
     */
    public void setQualityTextColor(int color) {
        if (isInflated() && definition_btn != null) {
            definition_btn.setTextColor(color);
        }
    }

    public void setQualityClickable(boolean clickable) {
        if (isInflated() && definition_btn != null) {
            definition_btn.setClickable(clickable);
        }
    }

    public void setLangText(String lang) {
        if (isInflated()) language_btn.setText(lang);
    }

    @Override
    public void refreshHotPoint() {
        // Posts a message instead of refreshing inline, so the handler can wait until the seek bar
        // has been measured.
        mHandler.sendEmptyMessage(REFRESH_HOT_POINT_AND_INTERACT_POINT);
    }

    @Override
    public void onActivityDestory() {
        // Removes only pending refresh messages, including delayed retries, so none runs after the
        // activity is destroyed.
        mHandler.removeMessages(REFRESH_HOT_POINT_AND_INTERACT_POINT);
    }

    @Override
    public void initHotPoint(Player mPlayer) {
        // Only stores the player. A hot-point view that is already inflated keeps the player it
        // received in onInflate.
        this.mPlayer = mPlayer;
    }

    @Override
    public void onScenarioInteractPointListLoaded(List<QAInteractList.PosObject> data) {
    }

    public void refreshHotPointClickable(){
        if(isInflated()){
            plugin_fullscreen_hotpoint_view.updateHotPointClickable(mPlayerSeekBar);
        }
    }

    //热点刷新消息
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String callStack = "mHandler.handleMessage().what:" + msg.what;
            switch (msg.what){
                case REFRESH_HOT_POINT_AND_INTERACT_POINT:
                    if(isInflated()){
                        // A width of 0 means the seek bar has not been laid out yet. The message
                        // re-posts itself every 300 ms until a width appears, and skips the
                        // refresh entirely if the view is not inflated.
                        if(mPlayerSeekBar.getWidth() == 0){
                            mHandler.sendEmptyMessageDelayed(REFRESH_HOT_POINT_AND_INTERACT_POINT,300);
                        }else {
                            //刷新热点UI
                            plugin_fullscreen_hotpoint_view.refreshData(mPlayerSeekBar);
                            // Recording the width lets the layout listener ignore later layout
                            // passes that leave the width unchanged.
                            seekbarWidth = mPlayerSeekBar.getWidth();
                        }
                    }
                    break;
            }
        }
    };

    //测量控制栏长度变化
    private ViewTreeObserver.OnGlobalLayoutListener mOnSeekBarWidthChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // Posts a refresh only for a real, changed width, e.g. 1800 to 1200 px after a
            // rotation. A pass that gives the same width, or 0, posts nothing, so layouts do not
            // loop.
            if(mPlayerSeekBar.getWidth() != 0 && mPlayerSeekBar.getWidth() != seekbarWidth){
                mHandler.sendEmptyMessage(REFRESH_HOT_POINT_AND_INTERACT_POINT);
            }
        }
    };

    public void setSeries(int seriesIndex, String text){
        if(isInflated() && series_btn.getText() != text){
            series_btn.setText(text);
        }
    }

    public void setSeriesVisibility(boolean visible){
        if(isInflated()){
            // Hides the series button with GONE, and only after inflation.
            setVisibility(series_btn,visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Ignores null and intermediate results. A final animated drawable is kept in mActivitBtnGif
     * and started, and the drawable is then set on the gift button. Every path returns true.
     */
    public IPhenixListener<SuccPhenixEvent> mGiftListener = new IPhenixListener<SuccPhenixEvent>() {
        @Override
        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
            if(succPhenixEvent.getDrawable() == null || succPhenixEvent.isIntermediate()){
                return true;
            }
            BitmapDrawable drawable = succPhenixEvent.getDrawable();
            if (drawable instanceof AnimatedImageDrawable) {
                mActivitBtnGif = (AnimatedImageDrawable) drawable;
                mActivitBtnGif.start();
            }
            if(gift_btn != null){
                gift_btn.setImageDrawable(drawable);
            }
            return true;
        }
    };

    /**
     * The latest animated gift image delivered by mGiftListener, or null if none has loaded yet.
     * setGiftUrl restarts it.
     */
    private AnimatedImageDrawable mActivitBtnGif;

    public void setGiftUrl(String imageUrl) {
        if(isInflated()){
            // The gift listener is attached before the URL is set, so the loaded image reaches
            // mGiftListener.
            gift_btn.succListener(mGiftListener).setImageUrl(imageUrl);
            // Restarts the animated drawable kept from an earlier load at once. A new image
            // arrives later through the listener.
            if(gift_btn != null && mActivitBtnGif != null){
                mActivitBtnGif.start();
            }
        }
    }
    
    public void setPlayNextButtonVisibility(boolean visible) {
        if (isInflated()) {
            // Uses GONE, so the next button gives up its space when hidden.
            setVisibility(plugin_fullscreen_play_next_btn, visible ? View.VISIBLE : View.GONE);
        }
    }
    
    public void setPlayNextButtonEnable(boolean enable){
    	if (isInflated()) {
    		// Only enables or disables the next button; its visibility is left as it is.
    		setEnabled(plugin_fullscreen_play_next_btn, enable);
    	}
    }

    public void setGiftVisibility(boolean visible){
        // This visibility also decides what show() tells the presenter about the interests panel.
        setVisibility(gift_btn, visible ? View.VISIBLE : View.GONE);
    }

    public void setDanmakuActivityBtnVisibility(boolean visible){
        setVisibility(danmaku_activity_btn, visible ? View.VISIBLE : View.GONE);
    }

    public void setVerticalBtnVisibility(boolean visible){
        setVisibility(vertical_btn, visible ? View.VISIBLE : View.GONE);
    }

    public void setWatchSomeoneLayoutVisibility(boolean visible){
        if(isInflated()){
            // show() reads this layout's visibility to decide whether to send the exposure event.
            setVisibility(mWatchSomeoneLayout, visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setWatchSomeoneImgUrl(String url){
        if(isInflated()){
            // Loads the single-person image with a border width of 0 and a blue border colour.
            YoukuUtil.loadImageWithBorder(mContext, url, mWatchSomeoneImg, 0f, Color.BLUE);
        }
    }

    /**
     * 设置一起看图片
     */
    public void setWatchSomeoneImgUrl(String udrl1, String url2){
        // Fills the two images used in the multi-person state, with the same border settings as
        // the single image.
        if(isInflated()){
            YoukuUtil.loadImageWithBorder(mContext, udrl1, mWatchSomeoneFirst, 0f, Color.BLUE);
            YoukuUtil.loadImageWithBorder(mContext, url2, mWatchSomeoneSecond, 0f, Color.BLUE);
        }
    }

    /**
     * Without history only the text shows. With history, isSinglePerson picks either the single
     * image or the pair of images, and the text is hidden in both cases.
     */
    public void setWatchSomeoneBtnState(boolean hasHistory, boolean isSinglePerson){
        if(isInflated()){
            if(hasHistory){
                setVisibility(mWatchSomeoneText, View.GONE);
                if(isSinglePerson){
                    setVisibility(mWatchSomeoneImg, View.VISIBLE);
                    setVisibility(mWatchSomeoneFirst, View.GONE);
                    setVisibility(mWatchSomeoneSecond, View.GONE);
                }else {
                    setVisibility(mWatchSomeoneImg, View.GONE);
                    setVisibility(mWatchSomeoneFirst, View.VISIBLE);
                    setVisibility(mWatchSomeoneSecond, View.VISIBLE);
                }
            }else {
                setVisibility(mWatchSomeoneText, View.VISIBLE);
                setVisibility(mWatchSomeoneImg, View.GONE);
                setVisibility(mWatchSomeoneFirst, View.GONE);
                setVisibility(mWatchSomeoneSecond, View.GONE);
            }
        }
    }

    public void setWatchSomeoneTimeInfo(List<WatchSomeoneTimeBean> mWatchSomeoneTime){
        if(isInflated()){
            // Hands the time segments to the seek bar. refreshSeekBar can force a redraw
            // afterwards.
            mPlayerSeekBar.setWatchSomeoneTimeInfo(mWatchSomeoneTime);
        }
    }

    public void refreshSeekBar(){
        if(isInflated()){
            mPlayerSeekBar.invalidate();
        }
    }

    /**
     * Pairs the thumb point with an end point built from the seek-bar layout's left edge as x and
     * its height as y. Returns null before inflation.
     */
    public ThumbPointPair getSeekBarInfo(){
        if(isInflated()){
            ThumbPointPair mThumbPointPair = new ThumbPointPair();
            mThumbPointPair.setThumbPoint(mPlayerSeekBar.getThumbPoint());
            mThumbPointPair.setEndPoint(new PointF(mFullscreenSeekbarLayout.getLeft(),mFullscreenSeekbarLayout.getHeight()));
            return mThumbPointPair;
        }
        return null;
    }

    /**
     * If show is true and the URL is non-empty, fetches the image asynchronously and uses its
     * bitmap as the thumb. An empty URL with show true leaves the thumb unchanged. If show is
     * false, the custom thumb is cleared. Does nothing before inflation.
     */
    @Override
    public void updatePlayerIcon(Boolean show, String iconUrl){
        if(mPlayerSeekBar != null){
            if(show){
                if(!TextUtils.isEmpty(iconUrl)){
                    PhenixCreator creator = Phenix.instance().load(iconUrl);
                    if(creator != null){
                        creator.succListener(new IPhenixListener<SuccPhenixEvent>() {

                            @Override
                            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                                // Null or intermediate results are skipped, so only the final
                                // image replaces the thumb.
                                if(succPhenixEvent.getDrawable() == null || succPhenixEvent.isIntermediate()){
                                    return true;
                                }
                                BitmapDrawable drawable = succPhenixEvent.getDrawable();
                                mPlayerSeekBar.setThumbImage(drawable.getBitmap());
                                return true;
                            }
                        }).fetch();
                    }
                }
            }else{
                mPlayerSeekBar.setThumbImage(null);
            }
        }
    }


    /**
     * Multiplies by display density, e.g. 20 dp at density 3.0 gives 60 px.
     */
    private float dp2px(float dp){
        return dp*getContext().getResources().getDisplayMetrics().density;
    }
}
