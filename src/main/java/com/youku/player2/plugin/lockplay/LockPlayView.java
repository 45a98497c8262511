/*
 * A lazily inflated layer that offers a lock-play button in either a small or a full-screen
 * control bar. Each button sends a close-audio tracking call to the bound presenter and then asks
 * it to switch lock mode, passing whether the full-screen button was used. show(boolean) chooses
 * which bar is visible.
 */
package com.youku.player2.plugin.lockplay;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;

public class LockPlayView extends LazyInflatedView
  implements LockPlayContract.View
{
  LockPlayContract.Presenter presenter;

  public LockPlayView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId)
  {
    super(context, layerManager, layerId, R.layout.lockplay);
  }

  public void bindPresenter(LockPlayContract.Presenter presenter)
  {
    this.presenter = presenter;
  }

  /**
   * Both bars are looked up here, and show(boolean) later toggles them through these fields.
   */
  protected void onInflate(android.view.View view)
  {
    this.smallControlLayout = ((LinearLayout)view.findViewById(R.id.small_control_layout));
    this.fullControlLayout = ((LinearLayout)view.findViewById(R.id.full_control_layout));
    TextView smallLockPlayButton = (TextView)view.findViewById(R.id.small_btn_lockplay);
    TextView fullLockPlayButton = (TextView)view.findViewById(R.id.full_btn_lockplay);
    smallLockPlayButton.setOnClickListener(new android.view.View.OnClickListener()
    {
      public void onClick(android.view.View v)
      {
        // The presenter has to be bound before any click, because it is used directly here.
        LockPlayView.this.presenter.trackCloseAudioPlay(false);
        LockPlayView.this.presenter.switchLock(false);
      }
    });
    fullLockPlayButton.setOnClickListener(new android.view.View.OnClickListener()
    {
      public void onClick(android.view.View v)
      {
        LockPlayView.this.presenter.trackCloseAudioPlay(true);
        LockPlayView.this.presenter.switchLock(true);
      }
    });
  }

  /**
   * Delegates to bindPresenter, so both entry points set the same field.
   */
  public void setPresenter(LockPlayContract.Presenter presenter)
  {
    bindPresenter(presenter);
  }

  public void show(boolean isFullScreen)
  {
	  // Exactly one of the two bars is visible afterwards.
	  show();	  
	  if(isFullScreen){
		  this.smallControlLayout.setVisibility(android.view.View.GONE);
		  this.fullControlLayout.setVisibility(android.view.View.VISIBLE);
	  }else{
		  this.smallControlLayout.setVisibility(android.view.View.VISIBLE);
		  this.fullControlLayout.setVisibility(android.view.View.GONE);
	  }
  }
    LinearLayout smallControlLayout;
    LinearLayout fullControlLayout;
}
