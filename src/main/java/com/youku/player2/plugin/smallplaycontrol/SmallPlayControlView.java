/*
 * Lazily inflated small-screen control bar with a play/pause button, a fullscreen button, a
 * seekbar and current/total time labels. The widget fields stay null until onInflate, so most
 * setters check inflation before touching them. Clicks and seekbar drags are forwarded to the
 * presenter given through setPresenter, which must be set before the user can interact. The
 * no-argument show and hide animate only when visibility really changes, while the boolean
 * variants animate on request; showing logs a fullscreen-button exposure whenever that button is
 * visible.
 */
package com.youku.player2.plugin.smallplaycontrol;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.youku.detail.data.WatchSomeoneTimeBean;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayer.view.ViewPlaceholder;
import com.youku.pad.R;
import com.youku.player2.plugin.playcontrol.PlayControlContract;
import com.youku.player2.view.PlayControlButton;
import com.youku.player2.view.PlayerSeekBar;

import java.util.List;

public class SmallPlayControlView extends LazyInflatedView implements View.OnClickListener,
        PlayControlContract.View<SmallPlayControlPresenter> {

    /**
     * Public widget references are filled in onInflate and are null before it.
     */
    public PlayControlButton plugin_small_play_control_btn = null;
    public ImageView plugin_small_fullscreen_btn = null;
    public PlayerSeekBar plugin_small_seekbar = null;
    public TextView plugin_small_time_left = null;
    public TextView plugin_small_time_right = null;

    /**
     * Dereferenced without checks by click and seekbar callbacks, so setPresenter must run before
     * inflation delivers events.
     */
    private SmallPlayControlPresenter mPresenter;

    public SmallPlayControlView(Context context, ILMLayerManager<ViewGroup> pluginOverlay,
            String layerId) {
        // Uses the default overlay layout and no placeholder.
        super(context, pluginOverlay, layerId, R.layout.player_overlay_play_control);
    }

    public SmallPlayControlView(Context context, ILMLayerManager<ViewGroup> pluginOverlay, String layerId,
            int layoutId, ViewPlaceholder viewPlaceholder) {
        super(context, pluginOverlay, layerId, layoutId, viewPlaceholder);
    }

    @Override
    public void setPlayStatePause(boolean flag) {
        if (isInflated()) {
            if (flag) {
                // A true flag plays the animation ending on its frame; false jumps straight to
                // that frame without animating.
                plugin_small_play_control_btn.setAnimResource(R.drawable.player_control_play_anim, R.drawable.player_control_anim_1);
            } else {
                plugin_small_play_control_btn.setLastFrame(R.drawable.player_control_anim_1);
            }
        }
    }

    @Override
    public void setPlayStatePlay(boolean flag) {
        if (isInflated()) {
            if (flag) {
                // Same scheme as setPlayStatePause with the pause animation and its final frame.
                plugin_small_play_control_btn.setAnimResource(R.drawable.player_control_pause_anim, R.drawable.player_control_anim_19);
            } else {
                plugin_small_play_control_btn.setLastFrame(R.drawable.player_control_anim_19);
            }
        }
    }

    @Override
    public void setCurrentTime(String curTime) {
        if (isInflated) {
            plugin_small_time_left.setText(curTime);
        }
    }

    @Override
    public void setTotalTime(String totalTime) {
        if (isInflated()) {
            plugin_small_time_right.setText(totalTime);
        }
    }

    @Override
    public void setCurrentProgress(int currentProgress) {
        if (isInflated) {
            plugin_small_seekbar.setProgress(currentProgress);
        }
    }

    @Override
    public void setMaxProgress(int maxProgress) {
        if (isInflated) {
            plugin_small_seekbar.setMax(maxProgress);
        }
    }

    @Override
    public void setPresenter(SmallPlayControlPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onInflate(View view) {
        plugin_small_play_control_btn = (PlayControlButton) view.findViewById(R.id.plugin_small_play_control_btn);
        plugin_small_fullscreen_btn = (ImageView) view.findViewById(R.id.plugin_small_fullscreen_btn);
        plugin_small_seekbar = (PlayerSeekBar) view.findViewById(R.id.plugin_small_seekbar);
        // One dimension drives both paddings: if it resolves to 12px, the track is inset 12px and
        // the bar gets 24px top and bottom.
        final int paddingLR=(int) view.getContext().getResources().getDimension(R.dimen.plugin_fullscreen_player_time_textsize);
        plugin_small_seekbar.setThumbSizeOnDragging(20.0f);
        plugin_small_seekbar.setTrackPadding(paddingLR);
        plugin_small_seekbar.setPadding(0, paddingLR*2, 0, paddingLR*2);
        plugin_small_time_left = (TextView) view.findViewById(R.id.plugin_small_time_left);
        plugin_small_time_right = (TextView) view.findViewById(R.id.plugin_small_time_right);

        plugin_small_play_control_btn.setOnClickListener(this);
        plugin_small_fullscreen_btn.setOnClickListener(this);

        plugin_small_seekbar.setOnSeekBarChangeListener(new PlayerSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(PlayerSeekBar seekBar, int progress, boolean fromUser) {
                // The trailing false is passed on every seekbar callback to the presenter.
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
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.plugin_small_play_control_btn) {
            mPresenter.playPauseClick();
        } else if (id == R.id.plugin_small_fullscreen_btn) {
            // Fullscreen is requested first and the click is tracked after.
            mPresenter.goFullScreen();
            mPresenter.trackClick("a2h08.8165823.fullplayer.small_qh_full", "small_qh_ful");
        }
    }

    @Override
    public void show() {
        // Visibility is captured before super.show(), which changes it; a view not yet inflated
        // counts as not showing.
        final boolean showing = isInflated() && mInflatedView.getVisibility() == View.VISIBLE;
        super.show();

        // Animation and exposure run only on a hidden-to-shown change, so repeated show() calls
        // log no repeat exposure.
        if (!showing) {
            PluginAnimationUtils.showAnimation(mInflatedView, null);
            // 曝光点
            if (plugin_small_fullscreen_btn != null && plugin_small_fullscreen_btn.getVisibility() == View.VISIBLE) {
                mPresenter.trackExposure("a2h08.8165823.fullplayer.small_qh_full", "ShowContent");
            }
        }
    }

    @Override
    public void hide() {
        if (isInflated()) {
            // Already hidden views skip the hide animation; when not inflated nothing happens.
            final boolean dontNeedAnimation = (mInflatedView.getVisibility() != View.VISIBLE);
            super.hide();
            if (!dontNeedAnimation) {
                PluginAnimationUtils.hideAnimation(mInflatedView, null);
            }
        }
    }

    @Override
    public void show(boolean withAnimation) {
        super.show();
        if(withAnimation) {
            PluginAnimationUtils.showAnimation(mInflatedView, null);
        }
        // 曝光点
        if (plugin_small_fullscreen_btn != null && plugin_small_fullscreen_btn.getVisibility() == View.VISIBLE) {
            // Unlike show(), exposure is logged on every call, even if the bar was already
            // visible.
            mPresenter.trackExposure("a2h08.8165823.fullplayer.small_qh_full", "ShowContent");
        }
    }

    public void setGoFullScreenVisibility(boolean cc) {
        // GONE rather than INVISIBLE, so the button takes no layout space when hidden.
        setVisibility(plugin_small_fullscreen_btn,cc?View.VISIBLE:View.GONE);
    }

    @Override
    public void hide(boolean withAnimation) {
        if (isInflated()) {
            super.hide();
            if(withAnimation) {
                // super.hide() always runs; the animation is optional.
                PluginAnimationUtils.hideAnimation(mInflatedView, null);
            }
        }
    }

    public void refreshSeekBar() {
        if (isInflated()) {
            // Forces a redraw so newly set watch-someone marks appear.
            plugin_small_seekbar.invalidate();
        }
    }

    public void setWatchSomeoneTimeInfo(List<WatchSomeoneTimeBean> data) {
        if (isInflated()) {
            plugin_small_seekbar.setWatchSomeoneTimeInfo(data);
        }
    }

    @Override
    public void updatePlayerIcon(Boolean isShow, String imgUrl) {
        // Guarded on the seekbar reference rather than isInflated; before inflation the call is
        // ignored.
        if (plugin_small_seekbar != null) {
            if (isShow) {
                // A true flag with an empty URL leaves the current thumb unchanged.
                if (!TextUtils.isEmpty(imgUrl)) {
                    PhenixCreator creator = Phenix.instance().load(imgUrl);
                    if (creator != null) {
                        creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                            @Override
                            public boolean onHappen(SuccPhenixEvent succEvent) {
                                // Null and intermediate (progressive) results are ignored, so only
                                // the final bitmap replaces the thumb.
                                if (succEvent.getDrawable() == null || succEvent.isIntermediate()) {
                                    return true;
                                }
                                final BitmapDrawable drawable = succEvent.getDrawable();
                                plugin_small_seekbar.setThumbImage(drawable.getBitmap());
                                return true;
                            }
                        }).fetch();
                    }
                }
            } else {
                // Clearing the thumb image when isShow is false.
                plugin_small_seekbar.setThumbImage(null);
            }
        }
    }

}
