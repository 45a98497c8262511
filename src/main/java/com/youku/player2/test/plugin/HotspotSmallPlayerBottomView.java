/*
 * A small-player control bar that is inflated lazily; it shows the play/pause state, the two time
 * labels and seek progress pushed to it by the presenter, and it sends clicks and seek-bar events
 * back to that presenter. Updates that arrive before inflation are skipped. onInflate looks up the
 * views, wires the listeners and starts with the content hidden. show and hide toggle the content
 * layout and the play button, and slide the layout in from or out to the bottom. The slide runs
 * when visibility actually changes, or when the caller asks for it. mIsShowFullButton stores the
 * fullscreen button's visibility so that a value set before inflation is applied once the views
 * exist.
 */
package com.youku.player2.test.plugin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;
import com.youku.player2.plugin.playcontrol.PlayControlContract;
import com.youku.player2.view.PlayControlButton;

/**
 * 播放器控件
 */
public class HotspotSmallPlayerBottomView extends LazyInflatedView implements View.OnClickListener, PlayControlContract.View<PlayControlContract.Presenter> {
    /**
     * Public so that other code can reach the view directly; it stays null until onInflate runs.
     */
    public PlayControlButton plugin_small_play_control_btn = null;
    public ImageView plugin_small_fullscreen_btn = null;

    public SeekBar plugin_small_seekbar = null;
    public TextView plugin_small_time_left = null;
    public TextView plugin_small_time_right = null;
    private View content_layout = null;
    private PlayControlContract.Presenter mPresenter;

    @Override
    public void setPlayStatePause(boolean showAnim) {
        if (isInflated()) {
            if (showAnim) {
                plugin_small_play_control_btn.setAnimResource(R.drawable.home_personal_movie_card_play_anim, R.drawable.home_personal_play_control_anim_1);

            } else {
                plugin_small_play_control_btn.setLastFrame(R.drawable.home_personal_play_control_anim_1);

            }
        }

    }

    @Override
    public void setPlayStatePlay(boolean showAnim) {
        if (isInflated()) {
            if (showAnim) {
                plugin_small_play_control_btn.setAnimResource(R.drawable.home_personal_movie_card_pause_anim, R.drawable.home_personal_play_control_anim_22);
            } else {
                plugin_small_play_control_btn.setLastFrame(R.drawable.home_personal_play_control_anim_22);

            }
        }

    }

    //时间设置
    @Override
    public void setCurrentTime(String time) {
        if (isInflated) {
            plugin_small_time_left.setText(time);
        }

    }

    @Override
    public void setTotalTime(String time) {
        if (isInflated()) {
            plugin_small_time_right.setText(time);
        }

    }

    //进度条设置
    @Override
    public void setCurrentProgress(int progress) {
        if (isInflated) {
            plugin_small_seekbar.setProgress(progress);
        }
    }

    @Override
    public void setMaxProgress(int Progress) {
        if (isInflated) {
            plugin_small_seekbar.setMax(Progress);
        }
    }

    /**
     * The layout id goes to the lazy base class, which inflates it later and then calls onInflate.
     */
    public HotspotSmallPlayerBottomView(Context context, ILMLayerManager<ViewGroup> layerManager, String pluginName) {
        super(context, layerManager, pluginName, R.layout.player_overlay_player_small_control);
    }

    @Override
    public void setPresenter(PlayControlContract.Presenter presenter) {
        // The presenter is not null-checked here, and the seek and click listeners dereference it,
        // so it needs to be set before the user touches the bar.
        mPresenter = presenter;
    }

    @Override
    public void onInflate(View layer) {

        content_layout = layer.findViewById(R.id.content_layout);
        // The content starts hidden, so the first show() finds isShow() false and plays the
        // slide-in.
        content_layout.setVisibility(View.GONE);

        plugin_small_play_control_btn = (PlayControlButton) layer.findViewById(R.id.plugin_small_play_control_btn);

        plugin_small_fullscreen_btn = (ImageView) layer.findViewById(R.id.plugin_small_fullscreen_btn);
        plugin_small_seekbar = (SeekBar) layer.findViewById(R.id.plugin_small_seekbar);
        int padingAll = (int) layer.getContext().getResources().getDimension(R.dimen.plugin_fullscreen_play_next_margin);
        // The seek bar gets the vertical padding doubled. If the dimension resolves to 8 px, the
        // padding becomes left 8, top 16, right 8 and bottom 16.
        plugin_small_seekbar.setPadding(padingAll, padingAll << 1, padingAll, padingAll << 1);
        plugin_small_time_left = (TextView) layer.findViewById(R.id.plugin_small_time_left);
        plugin_small_time_right = (TextView) layer.findViewById(R.id.plugin_small_time_right);

        plugin_small_play_control_btn.setOnClickListener(this);
        plugin_small_fullscreen_btn.setOnClickListener(this);
        // Applies any value stored by setGoFullScreenVisibility before the view was inflated.
        plugin_small_fullscreen_btn.setVisibility(mIsShowFullButton ? View.VISIBLE : View.GONE);
        // The seek bar does no seeking itself; every change and every touch start or stop goes to
        // the presenter with the current progress, and fromUser lets the presenter tell drags
        // apart from setCurrentProgress calls.
        plugin_small_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mPresenter.onProgressChanged(progress, fromUser, false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mPresenter.onStartTrackingTouch(seekBar.getProgress(), false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPresenter.onStopTrackingTouch(seekBar.getProgress(), false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the target is chosen by view id; any other id is
        // ignored.
        int id = v.getId();
        if (id == R.id.plugin_small_play_control_btn) {
            mPresenter.playPauseClick();
        } else if (id == R.id.plugin_small_fullscreen_btn) {
            mPresenter.goFullScreen();
        }
    }

    @Override
    public void show() {
        // Visibility is read before super.show() changes it, so the slide-in runs only when the
        // bar was hidden and repeated show() calls do not animate again.
        boolean isShow = isShow();
        super.show();

        setVisibility(content_layout, View.VISIBLE);
        setVisibility(plugin_small_play_control_btn, View.VISIBLE);
        if (!isShow) {
            PluginAnimationUtils.showFromBottom(content_layout, null);
        }
    }

    @Override
    public boolean isShow() {
        // True only when both the layer and the content layout are visible; hide() only sets the
        // content to GONE, so this can return false while the layer is still shown.
        return super.isShow() && (content_layout.getVisibility() == View.VISIBLE);
    }

    @Override
    public void hide() {
        if (isInflated()) {
            // Read before the views are hidden, so the slide-out runs only if the bar was showing.
            boolean isShow = isShow();
            setVisibility(content_layout, View.GONE);

            setVisibility(plugin_small_play_control_btn, View.GONE);
            if (isShow) {
                PluginAnimationUtils.hideToBottom(content_layout, null);
            }
        }
    }

    @Override
    public void hide(boolean animator) {
        if (isInflated()) {
            setVisibility(content_layout, View.GONE);
            setVisibility(plugin_small_play_control_btn, View.GONE);
            if (animator) {
                PluginAnimationUtils.hideToBottom(content_layout, null);
            }
        }
    }

    @Override
    public void updatePlayerIcon(Boolean isPlaying, String iconName) {

    }

    @Override
    public void show(boolean animator) {
        super.show();

        setVisibility(content_layout, View.VISIBLE);
        setVisibility(plugin_small_play_control_btn, View.VISIBLE);
        if (animator) {
            PluginAnimationUtils.showFromBottom(content_layout, null);
        }
    }

    private boolean mIsShowFullButton = true;

    /**
     * Stores the flag and updates the button if it exists; onInflate applies the stored flag
     * again.
     */
    public void setGoFullScreenVisibility(boolean isShow) {
        mIsShowFullButton = isShow;
        setVisibility(plugin_small_fullscreen_btn, isShow ? View.VISIBLE : View.GONE);
    }
}
