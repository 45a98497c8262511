/*
 * A full-screen bottom control bar, built as a lazily inflated layout with a play/pause button, a
 * seek bar and elapsed and total time labels. Seek-bar and button events go to the presenter set
 * through setPresenter, always flagged as not an ad. The presenter pushes state back through the
 * contract setters. The play-state and progress setters do nothing until the layout is inflated,
 * so updates sent before then are dropped, not queued.
 */
package com.youku.oneplayerbase.plugin.playerbottom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayerbase.plugin.playcontrol.PlayControlContract;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.player2.view.PlayControlButton;
import com.youku.pad.R;

public class PlayerBottomFullView extends LazyInflatedView
    implements View.OnClickListener, PlayControlContract.View<PlayControlContract.Presenter> {

  public PlayerBottomFullView(Context context, ILMLayerManager<ViewGroup> lmLayerManager, String name) {
    super(context, lmLayerManager, name, R.layout.oneplayerbase_bottom_full);

  }

  private PlayControlContract.Presenter mPresenter;
  public PlayControlButton mPlayControlBtn = null;
  public SeekBar mSeekBar = null;
  public TextView plugin_small_time_left = null;
  public TextView plugin_small_time_right = null;


  @Override
  public void setPlayStatePause(boolean isPlaying) {
    if (isInflated()) {
      // The flag only chooses the effect. True runs the animation ending on play_control_anim_1,
      // and false shows that frame at once, so both branches end on the same icon.
      if (isPlaying) {
        mPlayControlBtn.setAnimResource(R.drawable.play_control_play_anim, R.drawable.play_control_anim_1);
      } else {
        mPlayControlBtn.setLastFrame(R.drawable.play_control_anim_1);
      }
    }
  }

  @Override
  public void setPlayStatePlay(boolean isPlaying) {
    if (isInflated()) {
      // Same pattern as setPlayStatePause, ending on play_control_anim_22.
      if (isPlaying) {
        mPlayControlBtn.setAnimResource(R.drawable.play_control_pause_anim, R.drawable.play_control_anim_22);
      } else {
        mPlayControlBtn.setLastFrame(R.drawable.play_control_anim_22);
      }
    }
  }

  @Override
  public void setCurrentProgress(int progress) {
    if (isInflated()) {
      mSeekBar.setProgress(progress);
      // Progress is treated as milliseconds and shown as mm:ss in the left label.
      String text = getFormatTime(progress);
      plugin_small_time_left.setText(text);
    }
  }


  /**
   * Formats milliseconds as zero-padded minutes:seconds. For example, 754000 becomes 754 s, which
   * is 12 min 34 s, giving "12:34", and 65000 gives "01:05". Minutes are not carried into hours,
   * so 3725000 yields "62:05".
   */
  private String getFormatTime(long today_l) {
    today_l = today_l / 1000;
    StringBuffer time = new StringBuffer();
    long i = today_l / 60;
    long j = today_l - i * 60;
    if (i < 10) {
      time.append("0");
    }
    time.append(i).append(":");
    if (j < 10) {
      time.append("0");
    }
    time.append(j);
    return time.toString();

  }

  @Override
  public void setMaxProgress(int max) {
    if (isInflated()) {
      mSeekBar.setMax(max);
      String text = getFormatTime(max);
      plugin_small_time_right.setText(text);
    }
  }

  @Override
  public void setPresenter(PlayControlContract.Presenter presenter) {
    mPresenter = (PlayControlContract.Presenter) presenter;
  }

  @Override
  public void onInflate(View inflated) {
    mPlayControlBtn = (PlayControlButton) inflated.findViewById(R.id.plugin_fullscreen_play_control_btn);
    mSeekBar = (SeekBar) inflated.findViewById(R.id.plugin_small_seekbar);
    int seekBarPadding = (int) inflated.getContext().getResources().getDimension(R.dimen.plugin_fullscreen_play_next_margin);
    // The vertical padding is twice the horizontal value taken from the same dimension.
    mSeekBar.setPadding(seekBarPadding, 2*seekBarPadding, seekBarPadding, 2*seekBarPadding);
    plugin_small_time_left = (TextView) inflated.findViewById(R.id.plugin_small_time_left);
    plugin_small_time_right = (TextView) inflated.findViewById(R.id.plugin_small_time_right);


    mPlayControlBtn.setOnClickListener(this);

    mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This bar never reports an ad, so isAdPlaying is always false and the presenter posts
        // seek events for user drags.
        mPresenter.onProgressChanged(progress, fromUser,false);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        mPresenter.onStartTrackingTouch(seekBar.getProgress(),false);
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        mPresenter.onStopTrackingTouch(seekBar.getProgress(),false);
      }
    });
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();

    // Only the play button is handled, and it is matched by reference.
    if (v == mPlayControlBtn) {
      mPresenter.playPauseClick();
    }
  }


  @Override
  public void show() {
    // Visibility is sampled before super.show changes it, so the show animation plays only on a
    // change from hidden to shown.
    boolean isPreHide = !isShow();
    super.show();

    if(isPreHide) {
      PluginAnimationUtils.playShowAnimation(mInflatedView, null);
    }

  }

  @Override
  public void hide() {
    if(isInflated()) {
      // Read before super.hide, so the hide animation runs only if the bar was visible.
      boolean isPreShow = mInflatedView.getVisibility() == View.VISIBLE;
      super.hide();

      if(isPreShow) {
        PluginAnimationUtils.playHideAnimation(mInflatedView, null);
      }
    }
  }

  @Override
  public void hide(boolean isPlaying) {
    // Unlike hide(), the caller's flag decides whether to animate, not the earlier visibility.
    if(isInflated()) {
      super.hide();

       if(isPlaying) {
      PluginAnimationUtils.playHideAnimation(mInflatedView, null);
       }
    }
  }

  @Override
  public void show(boolean isPlaying) {
    // Unlike show(), there is no inflation check, and the flag alone decides the animation.
    super.show();
    if(isPlaying) {
      PluginAnimationUtils.playShowAnimation(mInflatedView, null);
    }
  }






}
