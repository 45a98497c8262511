/*
 * A small-screen bottom control bar, inflated lazily, with a play/pause button, a fullscreen
 * button, a seek bar and time labels. Unlike the full-screen bar, it shows and hides by toggling
 * the inner content_layout and the play button while the inflated view itself stays shown. isShow
 * counts the bar as visible only when content_layout is. Seek and click events go to the
 * presenter, and a stored flag decides whether the fullscreen button appears, even when set before
 * inflation.
 */
package com.youku.oneplayerbase.plugin.playerbottom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayerbase.plugin.playcontrol.PlayControlContract;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.player2.view.PlayControlButton;
import com.youku.pad.R;

public class PlayerBottomSmallView extends LazyInflatedView
    implements View.OnClickListener, PlayControlContract.View<PlayControlContract.Presenter> {

  public PlayerBottomSmallView(Context context, ILMLayerManager<ViewGroup> lmLayerManager, String name) {
    super(context, lmLayerManager, name, R.layout.oneplayerbase_bottom_small);

  }

  private PlayControlContract.Presenter mPresenter;
  public PlayControlButton plugin_small_play_control_btn = null;
  public ImageView plugin_small_fullscreen_btn = null;
  public SeekBar plugin_small_seekbar = null;
  public TextView plugin_small_time_left = null;
  public TextView plugin_small_time_right = null;
  private View content_layout;
  private boolean mIsShowFullButton = true;

  @Override
  public void setPlayStatePause(boolean isPlaying) {
    if (isInflated()) {
      if (isPlaying) {
        // True animates toward hotspot_play_control_anim_1, and false jumps to that frame, so the
        // final icon is the same either way.
        plugin_small_play_control_btn
            .setAnimResource(R.drawable.hotspot_movie_card_play_anim, R.drawable.hotspot_play_control_anim_1);
      } else {
        plugin_small_play_control_btn.setLastFrame(R.drawable.hotspot_play_control_anim_1);
      }
    }
  }

  @Override
  public void setPlayStatePlay(boolean isPlaying) {
    if (isInflated()) {
      if (isPlaying) {
        plugin_small_play_control_btn
            .setAnimResource(R.drawable.hotspot_movie_card_pause_anim, R.drawable.hotspot_play_control_anim_22);
      } else {
        plugin_small_play_control_btn.setLastFrame(R.drawable.hotspot_play_control_anim_22);
      }
    }
  }

  @Override
  public void setCurrentProgress(int progress) {
    if (isInflated) {
      plugin_small_seekbar.setProgress(progress);
      // Progress is read as milliseconds and shown as mm:ss in the left label.
      String text = getFormatTime(progress);
      plugin_small_time_left.setText(text);
    }
  }


  /**
   * Turns milliseconds into zero-padded mm:ss. For example, 59999 is cut to 59 s, giving "00:59".
   * Minutes go past 59 for long videos and do not roll into hours.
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
    if (isInflated) {
      plugin_small_seekbar.setMax(max);
      plugin_small_time_right.setText(getFormatTime(max));
    }
  }

  @Override
  public void setPresenter(PlayControlContract.Presenter presenter) {
    mPresenter = (PlayControlContract.Presenter) presenter;
  }

  @Override
  public void onInflate(View inflated) {
    content_layout = inflated.findViewById(R.id.content_layout);
    // The content starts hidden, so a freshly inflated bar stays invisible and isShow reports
    // false until show is called.
    content_layout.setVisibility(View.GONE);

    plugin_small_play_control_btn = (PlayControlButton) inflated.findViewById(R.id.plugin_small_play_control_btn);
    plugin_small_fullscreen_btn = (ImageView) inflated.findViewById(R.id.plugin_small_fullscreen_btn);
    plugin_small_seekbar = (SeekBar) inflated.findViewById(R.id.plugin_small_seekbar);
    int seekBarPadding = (int) inflated.getContext().getResources().getDimension(R.dimen.plugin_fullscreen_play_next_margin);
    plugin_small_seekbar.setPadding(seekBarPadding, 2*seekBarPadding, seekBarPadding, 2*seekBarPadding);
    plugin_small_time_left = (TextView) inflated.findViewById(R.id.plugin_small_time_left);
    plugin_small_time_right = (TextView) inflated.findViewById(R.id.plugin_small_time_right);


    plugin_small_play_control_btn.setOnClickListener(this);
    plugin_small_fullscreen_btn.setOnClickListener(this);
    // Applies the flag stored by setGoFullScreenVisibility, which may have been set before these
    // views existed.
    plugin_small_fullscreen_btn.setVisibility(mIsShowFullButton?View.VISIBLE:View.GONE);

    plugin_small_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // isAdPlaying is always false from this bar, so user drags are posted as seek events.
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

    // Dispatches by view id. The fullscreen button exists only on this small bar, so only here
    // does a tap reach onGoFullScreenClick.
    switch (id) {
      case R.id.plugin_small_play_control_btn:
        mPresenter.playPauseClick();
        break;
      case R.id.plugin_small_fullscreen_btn:
        mPresenter.onGoFullScreenClick();
        break;
      default:
        break;
    }
  }


  @Override
  public void show() {
    // Sampled through the overridden isShow before showing, so the animation on content_layout
    // runs only when the content was hidden.
    boolean isPreHide = !isShow();
    super.show();

    setVisibility(content_layout, View.VISIBLE);
    setVisibility(plugin_small_play_control_btn, View.VISIBLE);

    if(isPreHide) {
      PluginAnimationUtils.playShowAnimation(content_layout, null);
    }

  }

  /**
   * Acts only while the bar is shown. A hidden bar already has its button gone, and show() makes
   * the button visible again.
   */
  public void hideControlButton(){
    if(isShow()){
      setVisibility(plugin_small_play_control_btn, View.GONE);
    }
  }
  public void showControlButton(){
    if(isShow()){
      setVisibility(plugin_small_play_control_btn, View.VISIBLE);
    }
  }

  @Override
  public boolean isShow(){
    // Both the lazy view and the inner content must be visible. hide() hides only the content, so
    // this check is what reports the bar as hidden.
    return super.isShow() && content_layout.getVisibility() == View.VISIBLE;
  }

  @Override
  public void hide() {
    if(isInflated()) {
      boolean isPreShow = isShow();
      // super.hide is not called, so the outer view stays shown and only the content and the play
      // button are hidden.
      setVisibility(content_layout, View.GONE);
      setVisibility(plugin_small_play_control_btn, View.GONE);


      if(isPreShow) {
        PluginAnimationUtils.playHideAnimation(content_layout, null);
      }
    }
  }

  @Override
  public void hide(boolean isPlaying) {
    // Like hide(), but the caller's flag decides the animation, not the earlier visibility.
    if(isInflated()) {
        setVisibility(content_layout, View.GONE);
      setVisibility(plugin_small_play_control_btn, View.GONE);

      if(isPlaying) {
        PluginAnimationUtils.playHideAnimation(content_layout, null);
      }
    }
  }

  @Override
  public void show(boolean isPlaying) {
    // Always makes the content and the button visible. The animation depends only on isPlaying.
    super.show();
    setVisibility(content_layout, View.VISIBLE);
    setVisibility(plugin_small_play_control_btn, View.VISIBLE);
    if(isPlaying) {
      PluginAnimationUtils.playShowAnimation(content_layout, null);
    }
  }

  public void setGoFullScreenVisibility(boolean isShow) {
    // Stored so that onInflate can apply it when the layout is inflated later.
    mIsShowFullButton = isShow;
    setVisibility(plugin_small_fullscreen_btn, isShow?View.VISIBLE:View.GONE);
  }
}
