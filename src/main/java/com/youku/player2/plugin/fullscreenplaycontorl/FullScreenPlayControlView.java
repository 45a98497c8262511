/*
 * Runs the full-screen bottom control bar of the player. The bar holds play/pause, next, a seek
 * bar with hot-point and interaction-point overlays, time labels, and buttons for speed, quality,
 * language, series, gift, danmaku activity, orientation and "watch someone". The view is inflated
 * lazily: onInflate looks up the children and sends their clicks and seek-bar callbacks to the
 * presenter, while the presenter pushes state back through the setters, many of which do nothing
 * until inflation. The presenter and player must be set before inflation, because onInflate hands
 * both to the two overlays. Overlay refreshes go through a Handler message that waits for the seek
 * bar to have a non-zero width, and a layout listener sends that message again when the width
 * changes.
 */
package com.youku.player2.plugin.fullscreenplaycontorl;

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
import com.youku.pad.player.plugin.fullplaybottomcontroller.HotPointView;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.ThumbPointPair;
import com.youku.player2.view.PlayControlButton;
import com.youku.player2.view.PlayerSeekBar;
import com.youku.playerservice.Player;

import java.util.List;

public class FullScreenPlayControlView extends LazyInflatedView implements View.OnClickListener, FullScreenPlayControlContract.View<FullScreenPlayControlPresenter> {
    private static final String TAG = "FullScreenPlayControlView";
    /**
     * Message code for mHandler, and the only code it acts on; it asks for a refresh of both point
     * overlays against the seek bar.
     */
    private final int REFRESH_HOT_POINT_AND_INTERACT_POINT = 1;
    /**
     * Seek-bar width recorded at the last overlay refresh; it is 0 until the first refresh and
     * lets the layout listener skip layouts that did not change the width.
     */
    private int seekbarWidth = 0;
    private PlayControlButton plugin_fullscreen_play_control_btn = null;
    private View plugin_fullscreen_play_next_btn;
    private PlayerSeekBar mPlayerSeekBar = null;
    private HotPointView plugin_fullscreen_hotpoint_view = null;
    private ScenarioInteractPointView plugin_fullscreen_scenario_interactpoint_view = null;
    private TextView plugin_fullscreen_time_left = null;
    private TextView plugin_fullscreen_time_right = null;
    private View mFullscreenSeekbarLayout = null;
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
    private TextView mPluginBeiSu;// 倍速播放按钮
    private DanmakuEntryView mDanmakuEntryView = null;
    /**
     * Receives every user action from onClick and the seek-bar callbacks; it is set through
     * setPresenter and must be set before onInflate runs, since the overlays get its value at that
     * point.
     */
    private FullScreenPlayControlPresenter mPresenter;
    /**
     * Assigned only in initHotPoint and passed to the overlays during onInflate, so initHotPoint
     * has to run before inflation for them to receive it.
     */
    private Player mPlayer;
    /**
     * Animated drawable kept from the last gift image load, so setGiftUrl can start it again.
     */
    private AnimatedImageDrawable mActivitBtnGif;

    /**
     * Uses the default full-screen control layout; the other constructor lets the caller pick the
     * layout and placeholder.
     */
    public FullScreenPlayControlView(Context context, ILMLayerManager<ViewGroup> layerManager, String factoryId) {
        super(context, layerManager, factoryId, R.layout.player_overlay_full_play_control);
    }

    public FullScreenPlayControlView(Context context, ILMLayerManager<ViewGroup> layerManager, String factoryId, int layoutId, ViewPlaceholder placeholder) {
        super(context, layerManager, factoryId, layoutId, placeholder);
    }

    /**
     * Called once when the lazy view inflates; before this every child field is null, which is why
     * most setters check isInflated(). It wires clicks to this view, sets up the seek bar and its
     * listeners, and gives the overlays the current presenter and player.
     */
    @Override
    public void onInflate(View inflatedView) {
        plugin_fullscreen_play_control_btn = (PlayControlButton) inflatedView.findViewById(R.id.plugin_fullscreen_play_control_btn);
        mDanmakuEntryView = (DanmakuEntryView) inflatedView.findViewById(R.id.plugin_fullscreen_danmaku);
        mDanmakuEntryView.setOnClickListener(this);
        // The hot-word child inside the danmaku entry gets its own listener, so onClick can tell
        // it apart and pass 1 instead of 0.
        mDanmakuEntryView.findViewById(R.id.danmaku_hot_word).setOnClickListener(this);
        plugin_fullscreen_play_next_btn = inflatedView.findViewById(R.id.plugin_fullscreen_play_next_btn);
        plugin_fullscreen_play_next_btn.setOnClickListener(this);
        mPlayerSeekBar = (PlayerSeekBar) inflatedView.findViewById(R.id.plugin_fullscreen_seekbar);
        // The horizontal inset is applied only through the track padding, while the seek bar's own
        // padding is zeroed below, so the track keeps this inset without the view padding doubling
        // it.
        int seekbarHorizontalPadding = (int) inflatedView.getContext().getResources().getDimension(R.dimen.plugin_fullscreen_bottom_layout_padding_right_left);
        mPlayerSeekBar.setThumbSizeOnDragging(28);
        mPlayerSeekBar.setTrackPadding(seekbarHorizontalPadding);
        mPlayerSeekBar.setPadding(0, 0, 0, 0);
        // Returning false leaves the touch unconsumed, so the seek bar still handles dragging
        // itself.
        mPlayerSeekBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Queues the first overlay refresh once layout gives the seek bar a width, and a new one
        // whenever that width changes.
        mPlayerSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(mOnSeekBarWidthChangeListener);
        plugin_fullscreen_hotpoint_view = (HotPointView) mInflatedView.findViewById(R.id.plugin_fullscreen_hotpoint_view);
        plugin_fullscreen_scenario_interactpoint_view = (ScenarioInteractPointView) mInflatedView.findViewById(R.id.plugin_fullscreen_scenario_interactpointview_view);
        // The overlays get the presenter and player as they are now; setting either field later
        // does not reach them from this view.
        plugin_fullscreen_hotpoint_view.setmPlayControlPresenter(mPresenter, mPlayer);
        plugin_fullscreen_scenario_interactpoint_view.setmPlayControlPresenter(mPresenter, mPlayer);
        plugin_fullscreen_time_left = (TextView) mInflatedView.findViewById(R.id.plugin_fullscreen_time_left);
        plugin_fullscreen_time_right = (TextView) mInflatedView.findViewById(R.id.plugin_fullscreen_time_right);
        mFullscreenSeekbarLayout = mInflatedView.findViewById(R.id.plugin_fullscreen_seekbar_layout);
        // Like the seek-bar listener, this returns false so touches in the container still reach
        // its children.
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
        definition_btn.setOnClickListener(this);// 清晰度
        language_btn.setOnClickListener(this);// 语言
        series_btn.setOnClickListener(this);// 剧集
        mWatchSomeoneText = (TextView) mInflatedView.findViewById(R.id.watch_someone_text);
        mWatchSomeoneImg = (TUrlImageView) mInflatedView.findViewById(R.id.watch_someone_img);
        mWatchSomeoneFirst = (TUrlImageView) mInflatedView.findViewById(R.id.watch_someone_first);
        mWatchSomeoneSecond = (TUrlImageView) mInflatedView.findViewById(R.id.watch_someone_second);
        mWatchSomeoneLayout = (RelativeLayout) mInflatedView.findViewById(R.id.watch_someone_layout);
        mWatchSomeoneLayout.setOnClickListener(this);
        // Each callback forwards the current progress to the presenter, with false as the trailing
        // argument on all three calls from this view.
        mPlayerSeekBar.setOnSeekBarChangeListener(new PlayerSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(PlayerSeekBar arg0) {
                mPresenter.onStopTrackingTouch(arg0.getProgress(), false);
            }

            @Override
            public void onStartTrackingTouch(PlayerSeekBar arg0) {
                mPresenter.onStartTrackingTouch(arg0.getProgress(), false);
            }

            @Override
            public void onProgressChanged(PlayerSeekBar arg0, int arg1, boolean arg2) {
                mPresenter.onProgressChanged(arg1, arg2, false);
            }
        });
        gift_btn = (TUrlImageView) inflatedView.findViewById(R.id.gift_btn);
        gift_btn.setOnClickListener(this);
        danmaku_activity_btn = (TUrlImageView) inflatedView.findViewById(R.id.danmaku_activity_btn);
        danmaku_activity_btn.setOnClickListener(this);
        vertical_btn = (ImageView) inflatedView.findViewById(R.id.vertical_btn);
        vertical_btn.setOnClickListener(this);
        // Gives the time labels, their divider and the text buttons an elevation through
        // PlayerSupport.
        PlayerSupport.applyElevation(plugin_fullscreen_time_left);
        PlayerSupport.applyElevation(mInflatedView.findViewById(R.id.line));
        PlayerSupport.applyElevation(plugin_fullscreen_time_right);
        PlayerSupport.applyElevation(mPluginBeiSu);
        PlayerSupport.applyElevation(definition_btn);
        PlayerSupport.applyElevation(language_btn);
        PlayerSupport.applyElevation(series_btn);
    }

    /**
     * Buttons with fixed ids are matched by id, while the speed, gift, danmaku-activity and
     * vertical buttons are matched by reference. A tap on the danmaku entry passes 0 to the
     * presenter, and a tap on its hot-word child passes 1.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.plugin_fullscreen_play_control_btn) {
            mPresenter.playPauseClick();
        } else if (id == R.id.plugin_fullscreen_play_next_btn) {
            mPresenter.playNext();
        } else if (v == mPluginBeiSu) {
            mPresenter.switchPlaySpeed();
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
            mPresenter.switchScreenMode();
        } else if (id == R.id.watch_someone_layout) {
            mPresenter.showWatchSomeone();
        } else if (id == R.id.plugin_fullscreen_danmaku) {
            mPresenter.onDanmakuBtnClick(0);
        } else if (id == R.id.danmaku_hot_word) {
            mPresenter.onDanmakuBtnClick(1);
        }
    }

    /**
     * With animation, plays the play drawable and ends on frame 1; without it, jumps straight to
     * frame 1. Nothing happens before inflation.
     */
    @Override
    public void setPlayStatePause(boolean showAnim) {
        if (isInflated()) {
            if (showAnim) {
                plugin_fullscreen_play_control_btn.setAnimResource(R.drawable.player_control_play_anim, R.drawable.player_control_anim_1);
            } else {
                plugin_fullscreen_play_control_btn.setLastFrame(R.drawable.player_control_anim_1);
            }
        }
    }

    /**
     * Mirror of setPlayStatePause: the pause animation ends on frame 19, or the button jumps to
     * frame 19 when no animation is wanted.
     */
    @Override
    public void setPlayStatePlay(boolean showAnim) {
        if (isInflated()) {
            if (showAnim) {
                plugin_fullscreen_play_control_btn.setAnimResource(R.drawable.player_control_pause_anim, R.drawable.player_control_anim_19);
            } else {
                plugin_fullscreen_play_control_btn.setLastFrame(R.drawable.player_control_anim_19);
            }
        }
    }

    @Override
    public void setCurrentTime(String text) {
        if (isInflated()) {
            setText(plugin_fullscreen_time_left, text);
        }
    }

    @Override
    public void setTotalTime(String text) {
        if (isInflated()) {
            setText(plugin_fullscreen_time_right, text);
        }
    }

    /**
     * The overlays recompute which points can be clicked only after the new progress is set,
     * because they read state from the seek bar.
     */
    @Override
    public void setCurrentProgress(int progress) {
        if (isInflated()) {
            mPlayerSeekBar.setProgress(progress);
            plugin_fullscreen_hotpoint_view.updateHotPointClickable(mPlayerSeekBar);
            plugin_fullscreen_scenario_interactpoint_view.updateHotPointClickable(mPlayerSeekBar);
        }
    }

    @Override
    public void setMaxProgress(int maxProgress) {
        if (isInflated()) {
            // setMax is skipped when the value is unchanged, so repeated duration updates leave
            // the bar alone.
            if (mPlayerSeekBar.getMax() != maxProgress) {
                mPlayerSeekBar.setMax(maxProgress);
            }
        }
    }

    @Override
    public void setPresenter(FullScreenPlayControlPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Animation and exposure tracking run only when the bar goes from hidden to shown; calling
     * show() twice while visible tracks once. The gift exposure reports whether the gift button
     * exists and is visible, and the watch-someone exposure is sent only when that layout is
     * visible.
     */
    public void show() {
        boolean wasInvisible = !isShow();
        super.show();
        if (wasInvisible) {
            PluginAnimationUtils.playShowAnimation(mInflatedView, null);
            mPresenter.trackGiftExposure(gift_btn != null && gift_btn.getVisibility() == View.VISIBLE);
            if (mWatchSomeoneLayout.getVisibility() == View.VISIBLE) {
                mPresenter.trackExposure("a2h08.8165823.fullplayer.just_look_at_ta");
            }
        }
    }

    /**
     * Unlike show(), this tracks exposure on every call, even when already visible, and plays the
     * animation only when the flag asks for it.
     */
    public void show(boolean showAnim) {
        super.show();
        if (showAnim) {
            PluginAnimationUtils.playShowAnimation(mInflatedView, null);
        }
        mPresenter.trackGiftExposure(gift_btn.getVisibility() == View.VISIBLE);
        if (mWatchSomeoneLayout.getVisibility() == View.VISIBLE) {
            mPresenter.trackExposure("a2h08.8165823.fullplayer.just_look_at_ta");
        }
    }

    /**
     * Closes any popup open in either overlay, then animates only if the bar was visible before
     * hiding; it does nothing before inflation.
     */
    @Override
    public void hide() {
        if (isInflated()) {
            boolean wasVisible = isShow();
            super.hide();
            if (plugin_fullscreen_hotpoint_view != null) {
                plugin_fullscreen_hotpoint_view.hideHotPointPopView();
            }
            if (plugin_fullscreen_scenario_interactpoint_view != null) {
                plugin_fullscreen_scenario_interactpoint_view.hideHotPointPopView();
            }
            if (wasVisible) {
                PluginAnimationUtils.playHideAnimation(mInflatedView, null);
            }
        }
    }

    /**
     * Same as hide(), except the caller's flag decides the animation rather than the previous
     * visibility.
     */
    public void hide(boolean showAnim) {
        if (isInflated()) {
            super.hide();
            if (plugin_fullscreen_hotpoint_view != null) {
                plugin_fullscreen_hotpoint_view.hideHotPointPopView();
            }
            if (plugin_fullscreen_scenario_interactpoint_view != null) {
                plugin_fullscreen_scenario_interactpoint_view.hideHotPointPopView();
            }
            if (showAnim) {
                PluginAnimationUtils.playHideAnimation(mInflatedView, null);
            }
        }
    }

    /**
     * The double is joined as text, so 1.5 gives "1.5X" and 2 gives "2.0X"; setPlaySpeedText sets
     * the label as is.
     */
    public void setPlaySpeed(double playSpeed) {
        String text = (playSpeed) + "X";
        setText(mPluginBeiSu, text);
    }

    public void setPlaySpeedText(String text) {
        setText(mPluginBeiSu, text);
    }

    public void setPlaySpeedVisibility(boolean visible) {
        setVisibility(mPluginBeiSu, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the entry keeps its space in the layout while hidden.
     */
    public void setmDanmakuEntryViewVisibility(boolean visible) {
        if (mDanmakuEntryView != null)
            setVisibility(mDanmakuEntryView, visible ? View.VISIBLE : View.INVISIBLE);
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

    public void setQualityTextColor(int color) {
        // Guarded because definition_btn stays null until inflation.
        if (isInflated() && definition_btn != null) {
            definition_btn.setTextColor(color);
        }
    }

    public void setQualityClickable(boolean clickable) {
        if (isInflated() && definition_btn != null) {
            definition_btn.setClickable(clickable);
        }
    }

    public void setLangText(String text) {
        if (isInflated()) {
            language_btn.setText(text);
        }
    }

    /**
     * Refreshes both overlays once the seek bar has a width. While the view is inflated and the
     * width is 0, the message is posted again after 300 ms, so retries go on until layout finishes
     * or onActivityDestory removes them. If the view is not inflated, nothing is refreshed and no
     * retry is queued.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String info = "mHandler.handleMessage().what:" + msg.what;
            switch (msg.what) {
                case REFRESH_HOT_POINT_AND_INTERACT_POINT:
                    // 进度条尚未布局完成时稍后重试
                    if (isInflated() && mPlayerSeekBar.getWidth() == 0) {
                        mHandler.sendEmptyMessageDelayed(REFRESH_HOT_POINT_AND_INTERACT_POINT, 300);
                    } else {
                        info = " isInflated()" + isInflated() + "plugin_fullscreen_scenario_interactpoint_view" + plugin_fullscreen_scenario_interactpoint_view;
                        if (isInflated()) {
                            plugin_fullscreen_hotpoint_view.refreshData(mPlayerSeekBar);
                            plugin_fullscreen_scenario_interactpoint_view.refreshData(mPlayerSeekBar);
                            // Recording the width lets the layout listener ignore later layouts at
                            // this same width.
                            seekbarWidth = mPlayerSeekBar.getWidth();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Only stores the player; onInflate is what hands it to the overlays.
     */
    @Override
    public void initHotPoint(Player player) {
        mPlayer = player;
    }

    @Override
    public void onScenarioInteractPointListLoaded(List<QAInteractList.PosObject> list) {
        if (isInflated()) {
            plugin_fullscreen_scenario_interactpoint_view.onListLoaded(list);
        }
    }

    /**
     * Posts the message rather than refreshing directly, so the request goes through the same wait
     * for a non-zero seek-bar width.
     */
    @Override
    public void refreshHotPoint() {
        mHandler.sendEmptyMessage(REFRESH_HOT_POINT_AND_INTERACT_POINT);
    }

    /**
     * Drops pending refresh messages, including delayed retries, so none run after exit.
     */
    @Override
    public void onActivityDestory() {//视频退出时执行
        mHandler.removeMessages(REFRESH_HOT_POINT_AND_INTERACT_POINT);
    }

    public void refreshHotPointClickable() {
        if (isInflated()) {
            plugin_fullscreen_hotpoint_view.updateHotPointClickable(mPlayerSeekBar);
            plugin_fullscreen_scenario_interactpoint_view.updateHotPointClickable(mPlayerSeekBar);
        }
    }

    /**
     * The index argument is not read; the label is set only when the shown text is not the same
     * object as the given string.
     */
    public void setSeries(int index, String text) {
        if (isInflated()) {
            if (series_btn.getText() != text)
                series_btn.setText(text);
        }
    }

    public void setSeriesVisibility(boolean visible) {
        if (isInflated()) {
            setVisibility(series_btn, visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Acts only on a final, non-null drawable and ignores intermediate results. Animated drawables
     * are kept in mActivitBtnGif and started before being shown on the gift button. Returns true
     * for every event.
     */
    public IPhenixListener<SuccPhenixEvent> mGiftListener = new IPhenixListener<SuccPhenixEvent>() {

        @Override
        public boolean onHappen(SuccPhenixEvent event) {
            if (event.getDrawable() != null && !event.isIntermediate()) {
                BitmapDrawable drawable = event.getDrawable();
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
     * Registers the gift listener before loading the URL, so the loaded drawable goes through it,
     * then starts any animation kept from an earlier load.
     */
    public void setGiftUrl(String url) {
        if (isInflated()) {
            gift_btn.succListener(mGiftListener).setImageUrl(url);
            if (gift_btn != null) {
                if (mActivitBtnGif != null) {
                    mActivitBtnGif.start();
                }
            }
        }
    }

    public void setPlayNextButtonVisibility(boolean visible) {
        if (isInflated()) {
            setVisibility(plugin_fullscreen_play_next_btn, visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置下一个按钮是否可用
     *
     * @param enable 是否设置可用
     */
    public void setPlayNextButtonEnable(boolean enable) {
        // setEnabled is a helper; the isInflated check keeps it away from the still-null button.
        if (isInflated()) {
            setEnabled(plugin_fullscreen_play_next_btn, enable);
        }
    }

    /**
     * Unlike several other setters, these three are not guarded by isInflated and rely on the
     * setVisibility helper.
     */
    public void setGiftVisibility(boolean visibility) {
        setVisibility(gift_btn, visibility ? View.VISIBLE : View.GONE);
    }

    public void setDanmakuActivityBtnVisibility(boolean visibility) {
        setVisibility(danmaku_activity_btn, visibility ? View.VISIBLE : View.GONE);
    }

    public void setVerticalBtnVisibility(boolean visibility) {
        setVisibility(vertical_btn, visibility ? View.VISIBLE : View.GONE);
    }

    public void setWatchSomeoneLayoutVisibility(boolean visibility) {
        if (isInflated()) {
            setVisibility(mWatchSomeoneLayout, visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Loads a single avatar into mWatchSomeoneImg; the two-URL overload fills the paired avatar
     * views instead.
     */
    public void setWatchSomeoneImgUrl(String Url) {
        if (isInflated()) {
            YoukuUtil.loadImage(mContext, Url, mWatchSomeoneImg, 0f, Color.BLUE);
        }
    }

    /**
     * 看谁界面显示两个头像
     */
    public void setWatchSomeoneImgUrl(String url1, String url2) {
        if (isInflated()) {
            YoukuUtil.loadImage(mContext, url1, mWatchSomeoneFirst, 0f, Color.BLUE);
            YoukuUtil.loadImage(mContext, url2, mWatchSomeoneSecond, 0f, Color.BLUE);
        }
    }

    /**
     * Picks which watch-someone views show. Unavailable shows only the text. Available with
     * hasTwoHead true shows mWatchSomeoneImg alone. Available with hasTwoHead false shows the
     * first and second avatars and hides the single image.
     */
    public void setWatchSomeoneBtnState(boolean available, boolean hasTwoHead) {
        if (isInflated()) {
            if (available) {
                setVisibility(mWatchSomeoneText, View.GONE);
                if (hasTwoHead) {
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
     * 看谁进度条热点设置
     */
    public void setWatchSomeoneTimeInfo(List<WatchSomeoneTimeBean> timeList) {
        if (isInflated()) {
            // Passes the time ranges to the seek bar, which uses them for its own drawing.
            mPlayerSeekBar.setWatchSomeoneTimeInfo(timeList);
        }
    }

    public void refreshSeekBar() {
        if (isInflated()) {
            // Forces the seek bar to redraw, for example after its watch-someone ranges change.
            mPlayerSeekBar.invalidate();
        }
    }

    /**
     * Pairs the thumb position with an end point made from the seek-bar container's left edge and
     * height; it returns null before inflation.
     */
    public ThumbPointPair getSeekBarInfo() {
        if (isInflated()) {
            ThumbPointPair info = new ThumbPointPair();
            info.setThumbPoint(mPlayerSeekBar.getThumbPoint());//获取进度条thumb坐标
            info.setEndPoint(new PointF(mFullscreenSeekbarLayout.getLeft(), mFullscreenSeekbarLayout.getHeight()));//获取进度条container终点坐标
            return info;
        }
        return null;
    }

    /**
     * isShow is unboxed, so it must not be null. When true with a non-empty URL, the icon is
     * fetched through Phenix and its bitmap becomes the thumb image once a final drawable arrives;
     * an empty URL leaves the thumb unchanged. When false, the custom thumb image is cleared.
     */
    @Override
    public void updatePlayerIcon(Boolean isShow, String iconUrl) {
        if (mPlayerSeekBar != null) {
            if (isShow) {
                if (!TextUtils.isEmpty(iconUrl)) {
                    PhenixCreator creator = Phenix.instance().load(iconUrl);
                    if (creator != null) {
                        creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                            @Override
                            public boolean onHappen(SuccPhenixEvent event) {
                                if (event.getDrawable() != null && !event.isIntermediate()) {
                                    BitmapDrawable drawable = event.getDrawable();
                                    mPlayerSeekBar.setThumbImage(drawable.getBitmap());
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
     * Runs on every global layout pass but posts a refresh only when the width is non-zero and
     * differs from the last refresh. For example, a change from 1200 to 1800 px posts one refresh,
     * and later layouts at 1800 px post none.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnSeekBarWidthChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            if (mPlayerSeekBar.getWidth() != 0 && mPlayerSeekBar.getWidth() != seekbarWidth) {
                mHandler.sendEmptyMessage(REFRESH_HOT_POINT_AND_INTERACT_POINT);
            }
        }
    };
}
