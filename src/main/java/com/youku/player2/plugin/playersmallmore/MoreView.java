/*
 * Displays the small-screen "more" panel with an audio lock-play button and a report button. It is
 * inflated lazily. onInflate binds the widgets and immediately asks the presenter to refresh the
 * lock-play button, so a presenter must be attached before the first inflation. Showing from
 * hidden refreshes the button again and fades the panel in. Hiding fades it out. A touch on the
 * panel's root closes it and tells the presenter.
 */
package com.youku.player2.plugin.playersmallmore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;

/***
 * 播放器小屏更多面板
 */
@SuppressLint("ValidFragment")
public class MoreView extends LazyInflatedView implements MoreContract.View {

	private MoreContract.Presenter presenter;
    private View audioButton;
    private View funcPage;
    private TextView audioTitle;
    private View reportButton;
    private ImageView audioImage;
    
    protected Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


	public MoreView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
    	super(context, layerManager, layerId, R.layout.player_small_func);
    }
    
	@Override
    protected void onInflate(View view) {
        initView(view);
        updateFunc();
    }

    private void initView(View rootView) {
        // Returning true consumes the touch. A tap that no child button handles closes the panel
        // and lets the presenter bring back the controls.
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hide();
                presenter.onHide();
                return true;
            }
        });
        funcPage = rootView.findViewById(R.id.funcpage);
        audioButton = rootView.findViewById(R.id.func_audio);
        reportButton = rootView.findViewById(R.id.func_report);
        audioImage = (ImageView) rootView.findViewById(R.id.audio_item_img);
        audioTitle = (TextView) rootView.findViewById(R.id.audio_item_title);
        audioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doClickLockPlayBtn();
            }
        });
        reportButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doClickReport();
            }
        });

    }


    private void doClickReport() {
        presenter.doClickReportBtn();
    }


    protected void updateFunc() {
        initLockPlayBtn();
    }

    
    protected void initLockPlayBtn() {
        presenter.updateLockPlayBtnState();
    }
    

    private boolean isLockPlayBtnVisible() {
        // isShown also needs every ancestor to be visible. If the panel itself is hidden, this
        // reports false even when the button's own visibility is VISIBLE.
        return audioButton != null && audioButton.isShown();
    }
    

    public void setLockPlayBtnVisible() {
        // Before inflation the button does not exist, so the call is dropped instead of being
        // queued.
        if (!isInflated()) {
            return;
        }
        if (!isLockPlayBtnVisible()) {
            if (audioButton != null) {
            	audioButton.setVisibility(View.VISIBLE);
            }
        }
    }
    

    public void setLockPlayBtnGone() {
        if (!isInflated()) {
            return;
        }
		if(isLockPlayBtnVisible()){
			if(audioButton != null){
				audioButton.setVisibility(android.view.View.GONE);
			}
		}
    }
    
    

    private boolean isLockPlayBtnSelected() {
    	if(!isLockPlayBtnVisible()){
    		return false;
    	}
    	return audioImage.isSelected();
    }
    

    /**
     * Only changes the look when the button is on screen, and always draws it as enabled.
     */
    private void setLockPlayBtnSelected() {
		if(isLockPlayBtnVisible()){
			refreshYinPinView(true, true);
		}
    }
    
    

    private void setLockPlayBtnUnselected() {
		if(isLockPlayBtnVisible()){
			refreshYinPinView(false, true);
		}
    }
    
    

    public void updateLockPlayBtn(boolean isLockPlaying, boolean enable) {
        if (!isInflated()) {
            return;
        }
		refreshYinPinView(isLockPlaying, enable);
    }
    
	private void refreshYinPinView(boolean isLockPlaying, boolean enable) {
		if(audioImage != null){
			audioImage.setEnabled(enable);
			audioImage.setSelected(isLockPlaying);
		}
		// A disabled button always gets the disabled drawable, while the title colour still
		// follows isLockPlaying. For example, (true, false) gives the disabled image with the
		// checked colour.
		int imageResId = isLockPlaying ? R.drawable.audio_btn_selected : R.drawable.audio_btn_normal;
		int color = isLockPlaying ? R.color.player_more_view_yinpin_checked : R.color.player_more_view_yinpin_normal;
		if(!enable){
			imageResId = R.drawable.audio_btn_disable;
		}
		audioImage.setImageResource(imageResId);
		int matchColor = getContext().getResources().getColor(color);
		audioTitle.setTextColor(matchColor);
	}
    
    

	private boolean doClickLockPlayBtn() {
        String message = "doClickLockPlayBtn isLockPlayBtnSelected = " + isLockPlayBtnSelected();
        // The look is flipped locally first, and the presenter then requests the audio-mode
        // change, which also hides the panel.
        if (isLockPlayBtnSelected()) {
            setLockPlayBtnUnselected();
        } else {
            setLockPlayBtnSelected();
        }
        presenter.changeAudioMode();
        return true;
    }

    @Override
    public void show() {
        // Visibility is captured before super.show changes it. The refresh and the 300 ms fade-in
        // happen only when the panel goes from hidden to shown.
        boolean shown = isShow();
        super.show();
        if (!shown) {
            updateFunc();
            PluginAnimationUtils.alphaAnimation(this.mInflatedView, 300L, 0f, 1f);
        }
    }


    @Override
    public void hide() {
    	if(!isInflated){
    		return;
    	}
    	// The fade-out runs only if the panel was visible before hiding, so repeated hide calls do
    	// not animate again.
    	boolean show = mInflatedView.getVisibility() == android.view.View.VISIBLE;
        super.hide();
        if(show){
        	PluginAnimationUtils.alphaAnimation(this.mInflatedView, 300L, 1f, 0f);
        }
    }

	public void attachPresenter(MoreContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void setPresenter(MoreContract.Presenter presenter) {
		attachPresenter(presenter);
		
	}

}
