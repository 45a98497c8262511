/*
 * Lazily inflated bottom control bar for the small-screen player. Once its layout is inflated, it
 * wires the play/pause, next, speed, quality, language, series, gift, danmaku, watch-someone and
 * fullscreen controls to a SmallPlayBottomPresenter, and forwards seekbar drags to it. The
 * presenter pushes state back through the setters, most of which do nothing until isInflated() is
 * true. Seekbar hot points are redrawn through a Handler message, posted whenever the seekbar's
 * laid-out width changes or refreshHotPoint is called, and retried every 300 ms while the width is
 * still zero. The hot point view receives whatever mPresenter and mPlayer hold at inflation time,
 * so setPresenter and initHotPoint need to run before inflation for it to get them.
 */
package com.youku.pad.player.plugin.smallplaybottomcontroller;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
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
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.ThumbPointPair;
import com.youku.player2.plugin.fullscreenplaycontorl.DanmakuEntryView;
import com.youku.player2.view.PlayControlButton;
import com.youku.player2.view.PlayerSeekBar;
import com.youku.playerservice.Player;

import java.util.List;

/**
 * Passive view half of the small-screen control contract: it holds no playback state of its own,
 * turns user input into presenter calls and renders whatever the presenter sets.
 */
public class SmallScreenPlayControlView extends LazyInflatedView implements View.OnClickListener, SmallScreenPlayControlContract.View<SmallPlayBottomPresenter> {

    private static final String TAG = "FullScreenPlayControlView";

    /**
     * Receives every click and seekbar callback; assigned only through setPresenter.
     */
    private SmallPlayBottomPresenter mPresenter;
    private TextView mPluginBeiSu = null;

    private ImageView vertical_btn;
    private View plugin_smallscreen_play_next_btn;
    private TextView definition_btn, language_btn, series_btn;

    private TUrlImageView gift_btn, danmaku_activity_btn;
    private ImageView goFullScreenBtn;

    /**
     * Message code for the hot point refresh; the handler's retry path posts the literal 1, which
     * is the same value.
     */
    private final int REFRESH_HOT_POINT_AND_INTERACT_POINT = 1;

    /**
     * Stored by initHotPoint and handed to the hot point view when onInflate runs.
     */
    private Player mPlayer;
    /**
     * Seekbar width at the last hot point refresh, zero until the first one; the layout listener
     * compares against it so the same width does not trigger repeated refreshes.
     */
    private int seekbarWidth = 0;

    private PlayControlButton plugin_smallscreen_play_control_btn = null;
    private PlayerSeekBar mPlayerSeekBar = null;
    private TextView plugin_smallscreen_time_left = null;
    private TextView plugin_smallscreen_time_right = null;
    /**
     * Animated gift image captured by mGiftListener when the loaded image is an animation;
     * setGiftUrl restarts it if one is already held.
     */
    private AnimatedImageDrawable mActivitBtnGif;
    private TUrlImageView mWatchSomeoneImg;
    private TUrlImageView mWatchSomeoneFirst;
    private TUrlImageView mWatchSomeoneSecond;
    private RelativeLayout mWatchSomeoneLayout;
    private TextView mWatchSomeoneText;

    private DanmakuEntryView mDanmakuEntryView;

    /**
     * Uses the default control layout, which is inflated lazily by the base class rather than
     * here.
     */
    public SmallScreenPlayControlView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerName) {
        super(context, layerManager, layerName, R.layout.player_overlay_full_play_control);
    }

    /**
     * Lets the caller choose the layout and the placeholder that the inflated view replaces.
     */
    public SmallScreenPlayControlView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerName, int inflateLayoutId, ViewPlaceholder vp) {
        super(context, layerManager, layerName, inflateLayoutId, vp);
    }

    /**
     * Called once the layout exists; every view lookup and listener registration happens here, so
     * fields stay null before inflation.
     */
    @Override
    public void onInflate(View inflatedView) {
        plugin_smallscreen_play_control_btn = (PlayControlButton) inflatedView.findViewById(R.id.plugin_fullscreen_play_control_btn);
        mDanmakuEntryView = (DanmakuEntryView) inflatedView.findViewById(R.id.plugin_fullscreen_danmaku);
        mDanmakuEntryView.setOnClickListener(this);
        // The hot word child gets its own listener, so its clicks are dispatched separately from
        // the entry view's and reach onClick with their own id.
        mDanmakuEntryView.findViewById(R.id.danmaku_hot_word).setOnClickListener(this);
        plugin_smallscreen_play_next_btn = inflatedView.findViewById(R.id.plugin_fullscreen_play_next_btn);
        plugin_smallscreen_play_next_btn.setOnClickListener(this);
        mPlayerSeekBar = (PlayerSeekBar) inflatedView.findViewById(R.id.plugin_fullscreen_seekbar);
        // Converts 20 dp to pixels for the track padding, e.g. 40 px at a density of 2.0; the drag
        // thumb size of 28 is passed unconverted.
        int padding = (int) dp2px(20);
        mPlayerSeekBar.setThumbSizeOnDragging(28);
        mPlayerSeekBar.setTrackPadding(padding);
        mPlayerSeekBar.setPadding(0, 0, 0, 0);
        // Returning false leaves the touch unconsumed, so the seekbar's own touch handling still
        // runs.
        mPlayerSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                return false;
            }
        });
        // Width changes after layout are picked up here and turned into hot point refreshes.
        mPlayerSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(mOnSeekBarWidthChangeListener);

        plugin_smallscreen_hotpoint_view = (HotPointView) mInflatedView.findViewById(R.id.plugin_smallscreen_hotpoint_view);
        // Passes the presenter and player as they are at this moment; later calls to setPresenter
        // or initHotPoint do not reach the hot point view.
        plugin_smallscreen_hotpoint_view.setmPlayControlPresenter(mPresenter, mPlayer);
        plugin_smallscreen_time_left = (TextView) mInflatedView.findViewById(R.id.plugin_fullscreen_time_left);
        plugin_smallscreen_time_right = (TextView) mInflatedView.findViewById(R.id.plugin_fullscreen_time_right);
        mFullscreenSeekbarLayout = mInflatedView.findViewById(R.id.plugin_fullscreen_seekbar_layout);
        // Also returns false, so touches on the surrounding layout pass through to normal
        // handling.
        mFullscreenSeekbarLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                return false;
            }
        });
        mPluginBeiSu = (TextView) mInflatedView.findViewById(R.id.plugin_beisu_btn);

        definition_btn = (TextView) mInflatedView.findViewById(R.id.definition_btn);
        language_btn = (TextView) mInflatedView.findViewById(R.id.language_btn);
        series_btn = (TextView) mInflatedView.findViewById(R.id.series_btn);
        goFullScreenBtn = (ImageView) mInflatedView.findViewById(R.id.id_go_full_screen_btn);

        plugin_smallscreen_play_control_btn.setOnClickListener(this);
        mPluginBeiSu.setOnClickListener(this);
        definition_btn.setOnClickListener(this);
        language_btn.setOnClickListener(this);
        series_btn.setOnClickListener(this);
        goFullScreenBtn.setOnClickListener(this);

        mWatchSomeoneText = (TextView) mInflatedView.findViewById(R.id.watch_someone_text);
        mWatchSomeoneImg = (TUrlImageView) mInflatedView.findViewById(R.id.watch_someone_img);
        mWatchSomeoneFirst = (TUrlImageView) mInflatedView.findViewById(R.id.watch_someone_first);
        mWatchSomeoneSecond = (TUrlImageView) mInflatedView.findViewById(R.id.watch_someone_second);
        mWatchSomeoneLayout = (RelativeLayout) mInflatedView.findViewById(R.id.watch_someone_layout);
        mWatchSomeoneLayout.setOnClickListener(this);

        // Forwards all three seekbar events with a false flag; start and stop pass the seekbar's
        // current progress rather than a value from the event.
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

        gift_btn = (TUrlImageView)inflatedView.findViewById(R.id.gift_btn);
        gift_btn.setOnClickListener(this);

        danmaku_activity_btn = (TUrlImageView)inflatedView.findViewById(R.id.danmaku_activity_btn);
        danmaku_activity_btn.setOnClickListener(this);

        vertical_btn = (ImageView) inflatedView.findViewById(R.id.vertical_btn);
        vertical_btn.setOnClickListener(this);

        // Elevation is applied to the time labels, the divider and the text buttons only.
        PlayerSupport.applyElevation(plugin_smallscreen_time_left);
        PlayerSupport.applyElevation(mInflatedView.findViewById(R.id.line));
        PlayerSupport.applyElevation(plugin_smallscreen_time_right);
        PlayerSupport.applyElevation(mPluginBeiSu);
        PlayerSupport.applyElevation(definition_btn);
        PlayerSupport.applyElevation(language_btn);
        PlayerSupport.applyElevation(series_btn);
    }

    /**
     * Routes clicks by view id for most controls and by reference for the speed, gift, danmaku
     * activity and vertical buttons; unknown views fall through with no action.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.plugin_fullscreen_play_control_btn) {
            mPresenter.playPauseClick();
        } else if (id == R.id.plugin_fullscreen_play_next_btn) {
            mPresenter.playNextVideo();
        } else if (v == mPluginBeiSu) {
            mPresenter.togglePlaySpeed();
        } else if (id == R.id.definition_btn) {
            mPresenter.showQualityPanel();
        } else if (id == R.id.language_btn) {
            mPresenter.showLanguagePanel();
        } else if (id == R.id.series_btn) {
            mPresenter.showSeriesPanel();
        } else if (v == gift_btn) {
            mPresenter.showInterestsPanel();
        } else if (v == danmaku_activity_btn) {
            mPresenter.showDanmakuActivityPanel();
        } else if (v == vertical_btn) {
            mPresenter.switchToFullScreen();
        } else if (id == R.id.watch_someone_layout) {
            mPresenter.clickJustLookAtTa();
        } else if (id == R.id.plugin_fullscreen_danmaku) {
            mPresenter.onFullControlDanmakuClick(0);
        } else if (id == R.id.danmaku_hot_word){
            mPresenter.onFullControlDanmakuClick(1);
        } else if (id == R.id.id_go_full_screen_btn){
            mPresenter.onFullscreenClick();
        }
    }

    /**
     * Shows the paused look: when animated, plays play_anim and ends on frame anim_1; otherwise it
     * jumps straight to anim_1.
     */
    @Override
    public void setPlayStatePause(boolean isAnim) {
        if (isInflated()) {
            if (isAnim) {
                plugin_smallscreen_play_control_btn.setAnimResource(R.drawable.player_control_play_anim, R.drawable.player_control_anim_1);
            } else {
                plugin_smallscreen_play_control_btn.setLastFrame(R.drawable.player_control_anim_1);
            }
        }
    }

    /**
     * Mirror of setPlayStatePause using pause_anim and ending on frame anim_19.
     */
    @Override
    public void setPlayStatePlay(boolean isAnim) {
        if (isInflated()) {
            if (isAnim) {
                plugin_smallscreen_play_control_btn.setAnimResource(R.drawable.player_control_pause_anim, R.drawable.player_control_anim_19);
            } else {
                plugin_smallscreen_play_control_btn.setLastFrame(R.drawable.player_control_anim_19);
            }
        }
    }

    /**
     * The string is shown as given, so formatting is up to the caller.
     */
    @Override
    public void setCurrentTime(String currentTimeStr) {
        if (isInflated()) {
            setText(plugin_smallscreen_time_left, currentTimeStr);
        }
    }

    @Override
    public void setTotalTime(String totalTimeStr) {
        if (isInflated()) {
            setText(plugin_smallscreen_time_right, totalTimeStr);
        }
    }

    /**
     * Each progress update also re-checks hot point clickability against the seekbar.
     */
    @Override
    public void setCurrentProgress(int currentProgress) {
        if (isInflated()) {
            mPlayerSeekBar.setProgress(currentProgress);
            plugin_smallscreen_hotpoint_view.updateHotPointClickable(mPlayerSeekBar);
        }
    }

    /**
     * Calls setMax only when the value differs, so repeated updates with the same duration leave
     * the seekbar untouched.
     */
    @Override
    public void setMaxProgress(int maxProgress) {
        if (isInflated()) {
            if (mPlayerSeekBar.getMax() != maxProgress) {
                mPlayerSeekBar.setMax(maxProgress);
            }
        }
    }

    @Override
    public void setPresenter(SmallPlayBottomPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Captures the visibility before super.show(), so the animation, interests update and exposure
     * tracking run only on a hidden-to-shown change; calling it again while shown adds nothing.
     */
    @Override
    public void show() {
        boolean wasShow = isShow();
        super.show();
        if (!wasShow) {
            PluginAnimationUtils.playShowAnimation(mInflatedView, null);
            // A null gift button counts as not visible here.
            mPresenter.updateInterestsPanel(gift_btn != null && gift_btn.getVisibility() == View.VISIBLE);
            if (mWatchSomeoneLayout.getVisibility() == View.VISIBLE) {
                mPresenter.trackExposure("a2h08.8165823.fullplayer.just_look_at_ta");
            }
        }
    }

    /**
     * Unlike show(), this version checks no previous state, so the interests update and exposure
     * tracking run on every call.
     */
    @Override
    public void show(boolean isAnim) {
        super.show();
        if (isAnim) {
            PluginAnimationUtils.playShowAnimation(mInflatedView, null);
        }

        mPresenter.updateInterestsPanel(gift_btn.getVisibility() == View.VISIBLE);
        if (mWatchSomeoneLayout.getVisibility() == View.VISIBLE) {//考虑如果多次点击屏幕，这里会多次上报
            mPresenter.trackExposure("a2h08.8165823.fullplayer.just_look_at_ta");
        }
    }

    /**
     * Hides the hot point popup right away and again when the hide animation ends; the animation
     * runs only if the bar was showing before this call.
     */
    @Override
    public void hide() {
        if (isInflated()) {
            boolean wasShow = isShow();
            super.hide();
            if (plugin_smallscreen_hotpoint_view != null) {
                plugin_smallscreen_hotpoint_view.hideHotPointPopView();
            }
            if (wasShow) {
                PluginAnimationUtils.playHideAnimation(mInflatedView, new PluginAnimationUtils.AnimationActionListener() {
                    @Override
                    public void onAnimationEnd() {
                        if (plugin_smallscreen_hotpoint_view != null) {
                            plugin_smallscreen_hotpoint_view.hideHotPointPopView();
                        }
                    }
                });
            }
        }
    }

    /**
     * Hides without checking the previous state; isAnim alone decides whether the hide animation
     * plays.
     */
    @Override
    public void hide(boolean isAnim) {
        if (isInflated()) {
            super.hide();
            if (plugin_smallscreen_hotpoint_view != null) {
                plugin_smallscreen_hotpoint_view.hideHotPointPopView();
            }
            if (isAnim) {
                PluginAnimationUtils.playHideAnimation(mInflatedView, null);
            }
        }
    }

    /**
     * 设置倍速的值
     *
     * @param speed
     */
    public void setPlaySpeed(double speed) {
        // Uses Java's double-to-string, so 1.5 becomes "1.5X" and 1.0 becomes "1.0X".
        setText(mPluginBeiSu, speed + "X");
    }

    public void setPlaySpeedText(String locale) {
        setText(mPluginBeiSu, locale);
    }

    /**
     *  设置倍速按钮可见性
     */
    public void setPlaySpeedVisibility(boolean isVisib) {
        // GONE removes the button from the layout, so neighbouring controls shift into its place.
        setVisibility(mPluginBeiSu, (isVisib) ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置弹幕状态可见性
     *
     * @param isVisible
     */
    public void setmDanmakuEntryViewVisibility(boolean isVisible) {
        if (mDanmakuEntryView != null) {
            // INVISIBLE rather than GONE, so the danmaku entry keeps its space and the row layout
            // does not shift.
            setVisibility(mDanmakuEntryView, (isVisible) ? View.VISIBLE : View.INVISIBLE);
        }
    }


    public void setQualityVisibility(boolean visible) {
        setVisibility(definition_btn, visible ? View.VISIBLE : View.GONE);
    }

    public void setLanguageVisibility(boolean visible) {
        setVisibility(language_btn, visible ? View.VISIBLE : View.GONE);
    }

    public void setQualityText(String text) {
        setText(definition_btn, text);
    }

    /**
     * The colour is an ARGB int, not a resource id; nothing happens before inflation.
     */
    public void setQualityTextColor(int color) {
        if (isInflated()) {
            if (definition_btn != null){
                definition_btn.setTextColor(color);
            }
        }
    }

    /**
     * Toggles clickability only; the button stays visible either way.
     */
    public void setQualityClickable(boolean clickable) {
        if (isInflated()) {
            if (definition_btn != null) {
                definition_btn.setClickable(clickable);
            }
        }
    }

    public void setLangText(String text) {
        if (isInflated()) {
            language_btn.setText(text);
        }
    }

    /**
     * seekbar热点
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String tag = "mHandler.handleMessage().what:" + msg.what;
            // While inflated but the seekbar width is still zero, hot point data cannot be placed,
            // so the message is reposted after 300 ms; once the width is known the data is
            // refreshed and the width recorded; before inflation the message is dropped.
            switch (msg.what) {
                case REFRESH_HOT_POINT_AND_INTERACT_POINT:
                    if (isInflated() && mPlayerSeekBar.getWidth() == 0) {
                        mHandler.sendEmptyMessageDelayed(1, 300);
                    } else if(isInflated()) {
                        plugin_smallscreen_hotpoint_view.refreshData(mPlayerSeekBar);
                        seekbarWidth = mPlayerSeekBar.getWidth();
                    }
                    break;
            }
        }
    };
    private HotPointView plugin_smallscreen_hotpoint_view;
    private View mFullscreenSeekbarLayout;

    private ViewTreeObserver.OnGlobalLayoutListener mOnSeekBarWidthChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Fires on every layout pass but posts only for a non-zero width that differs from the
            // last refresh, e.g. 800 then 1200 px posts once, and later passes at 1200 post
            // nothing.
            if (mPlayerSeekBar.getWidth() != 0 && mPlayerSeekBar.getWidth() != seekbarWidth) {
                mHandler.sendEmptyMessage(REFRESH_HOT_POINT_AND_INTERACT_POINT);
            }
        }
    };

    /**
     * Only stores the player; it reaches the hot point view solely through onInflate.
     */
    @Override
    public void initHotPoint(Player player) {
        mPlayer = player;
    }

    @Override
    public void onScenarioInteractPointListLoaded(List<QAInteractList.PosObject> mInteractPointList) {
    }

    /**
     * Routes through the handler so the refresh waits until the seekbar has a width.
     */
    @Override
    public void refreshHotPoint() {
        mHandler.sendEmptyMessage(REFRESH_HOT_POINT_AND_INTERACT_POINT);
    }

    /**
     * Removing the pending message stops the 300 ms retry loop from running on after the activity
     * is destroyed.
     */
    @Override
    public void onActivityDestory() {
        mHandler.removeMessages(REFRESH_HOT_POINT_AND_INTERACT_POINT);
    }

   /**
    * Recomputes hot point clickability without changing progress.
    */
   public void refreshHotPointClickable() {
       if (isInflated()) {
           plugin_smallscreen_hotpoint_view.updateHotPointClickable(mPlayerSeekBar);
       }
   }

    public void setSeries(int totalSeries, String series){
        if (isInflated()) {
            if (series_btn.getText() != series) {
                series_btn.setText(series);
            }
        }
    }

    public void setSeriesVisibility(boolean visible){
        if (isInflated()) {
            setVisibility(series_btn, visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Loads the image through the gift button with mGiftListener attached; if an animation from an
     * earlier load is held, it is restarted immediately.
     */
    public void setGiftUrl(String url) {
        if (isInflated()) {
            gift_btn.succListener(mGiftListener).setImageUrl(url);
            if (gift_btn != null && mActivitBtnGif != null) {
                mActivitBtnGif.start();
            }
        }
    }


    public void setPlayNextButtonVisibility(boolean visible){
        if (isInflated()) {
            setVisibility(plugin_smallscreen_play_next_btn, visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setPlayNextButtonEnable(boolean enable){
        if (isInflated()) {
            // Keeps the button in the layout but changes whether it responds to input.
            setEnabled(plugin_smallscreen_play_next_btn, enable);
        }
    }

    public void setGiftVisibility(boolean visible) {
        setVisibility(gift_btn, visible ? View.VISIBLE : View.GONE);
    }

    public void setDanmakuActivityBtnVisibility(boolean visible) {
        setVisibility(danmaku_activity_btn, visible ? View.VISIBLE : View.GONE);
    }

    public void setVerticalBtnVisibility(boolean visible) {
        setVisibility(vertical_btn, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Visibility here also decides whether show() reports the watch-someone exposure.
     */
    public void setWatchSomeoneLayoutVisibility(boolean visible) {
        if (isInflated()) {
            setVisibility(mWatchSomeoneLayout, visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setWatchSomeoneImgUrl(String imgUrl) {
        if (isInflated()) {
            YoukuUtil.loadImage(mContext, imgUrl, mWatchSomeoneImg, 0, 0xFF0000FF);
        }
    }

    public void setWatchSomeoneImgUrl(String firstUrl, String secondUrl) {
        if (isInflated()) {
            YoukuUtil.loadImage(mContext, firstUrl, mWatchSomeoneFirst, 0, 0xFF0000FF);
            YoukuUtil.loadImage(mContext, secondUrl, mWatchSomeoneSecond, 0, 0xFF0000FF);
        }
    }

    /**
     * Three states: with no watchers only the text is shown; with one watcher only the single
     * image; with more, the first and second images, e.g. hadWatchers=true and isOnePerson=false
     * shows the two images and hides the text.
     */
    public void setWatchSomeoneBtnState(boolean hadWatchers, boolean isOnePerson) {
        if (isInflated()) {
            if (hadWatchers) {
                setVisibility(mWatchSomeoneText, View.GONE);
                if (isOnePerson) {
                    setVisibility(mWatchSomeoneImg, View.VISIBLE);
                    setVisibility(mWatchSomeoneFirst, View.GONE);
                    setVisibility(mWatchSomeoneSecond, View.GONE);
                } else {
                    setVisibility(mWatchSomeoneImg, View.GONE);
                    setVisibility(mWatchSomeoneFirst, View.VISIBLE);
                    setVisibility(mWatchSomeoneSecond, View.VISIBLE);
                }
            } else {
                setVisibility(mWatchSomeoneText, View.VISIBLE);
                setVisibility(mWatchSomeoneImg, View.GONE);
                setVisibility(mWatchSomeoneFirst, View.GONE);
                setVisibility(mWatchSomeoneSecond, View.GONE);
            }
        }
    }

    /**
     * The seekbar keeps the time ranges for drawing; call refreshSeekBar to redraw after changing
     * them.
     */
    public void setWatchSomeoneTimeInfo(List<WatchSomeoneTimeBean> watchSomeoneTimeInfo) {
        if (isInflated()) {
            mPlayerSeekBar.setWatchSomeoneTimeInfo(watchSomeoneTimeInfo);
        }
    }

    public void refreshSeekBar() {
        if (isInflated()) {
            mPlayerSeekBar.invalidate();
        }
    }

    /**
     * Returns null before inflation; otherwise the thumb position paired with an end point whose x
     * is the seekbar layout's left edge and whose y is its height.
     */
    public ThumbPointPair getSeekBarInfo() {
        ThumbPointPair thumbPointPair = null;
        if (isInflated()) {
            thumbPointPair = new ThumbPointPair();
            thumbPointPair.setThumbPoint(mPlayerSeekBar.getThumbPoint());
            thumbPointPair.setEndPoint(new PointF(mFullscreenSeekbarLayout.getLeft(), mFullscreenSeekbarLayout.getHeight()));
        }
        return thumbPointPair;
    }

    /**
     * With show true and a non-empty url, the thumb is replaced only when Phenix delivers a final,
     * non-intermediate bitmap; an empty url leaves the thumb unchanged, and show false clears the
     * custom thumb image.
     */
    @Override
    public void updatePlayerIcon(Boolean show, String url) {
        if (mPlayerSeekBar != null) {
            if (show) {
                if (!TextUtils.isEmpty(url)) {
                    PhenixCreator creator = Phenix.instance().load(url);
                    if (creator != null) {
                        creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                            @Override
                            public boolean onHappen(SuccPhenixEvent succEvent) {
                                if (succEvent.getDrawable() != null && !succEvent.isIntermediate()) {
                                    BitmapDrawable bitmap = succEvent.getDrawable();
                                    mPlayerSeekBar.setThumbImage(bitmap.getBitmap());
                                }
                                return true;
                            }
                        }).fetch();
                    }
                }
            } else {
                mPlayerSeekBar.setThumbImage(null);
            }
        }
    }

    /**
     * Ignores intermediate results; on the final image it keeps and starts an animated drawable,
     * then sets the drawable on the gift button, returning true in every case.
     */
    public IPhenixListener<SuccPhenixEvent> mGiftListener = new IPhenixListener<SuccPhenixEvent>() {
        @Override
        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
            if (succPhenixEvent.getDrawable() != null && !succPhenixEvent.isIntermediate()) {
                BitmapDrawable drawable = succPhenixEvent.getDrawable();
                if (drawable instanceof AnimatedImageDrawable) {
                    mActivitBtnGif = (AnimatedImageDrawable) drawable;
                    mActivitBtnGif.start();
                }
                if (gift_btn != null) {
                    gift_btn.setImageDrawable(drawable);
                }
            }
            return true;
        }
    };

    /**
     * Scales by the display density, e.g. 20 dp at density 3.0 gives 60.0 px.
     */
    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }
}
