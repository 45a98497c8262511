/*
 * Provides the top bar for PluginSmallSimple, built from the same layout as the full small-screen
 * bar but using only its back area, back logo and title. After setPluginSmall, initData or
 * refreshData copy the video title when the plugin reports valid video info. When the player is
 * full screen the back area leaves full screen, and otherwise it finishes the activity; other taps
 * show the user-action view. show and hide slide the bar in from the top and back out to it, and
 * hideNow hides it at once.
 */
package com.youku.detail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.detail.dao.PluginUserAction;
import com.youku.detail.plugin.PluginSmallSimple;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.pad.R;

/**
 * 顶部控件
 */
public class PluginSmallTopViewSimple extends LinearLayout implements View.OnClickListener {

    private PluginSmallSimple mPluginSmall = null;

    private View player_back_btn_layout = null;
    private ImageView player_back_btn_logo = null;
    private TextView plugin_small_top_view_title = null;

    private PluginUserAction mPluginUserAction = null;

    public PluginSmallTopViewSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public PluginSmallTopViewSimple(Context context) {
        super(context);
        this.init(context);
    }


    private void init(Context context) {
        // Views are looked up once here. The returned root is the bar itself, so both click
        // listeners route to onClick.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.plugin_small_top_view, this, true);
        player_back_btn_layout = view.findViewById(R.id.player_back_btn_layout);
        player_back_btn_logo = (ImageView) view.findViewById(R.id.player_back_btn_logo);
        plugin_small_top_view_title = (TextView) view.findViewById(R.id.plugin_small_top_view_title);
        view.setOnClickListener(this);
        player_back_btn_layout.setOnClickListener(this);
    }


    /**
     * The title is set only when video info is valid; otherwise it keeps its last text.
     */
    public void initData() {
        this.initPlayerBackBtn();
        if ((mPluginSmall != null) && (mPluginSmall.isVideoInfoDataValid())) {
            setTitle(mPluginSmall.mMediaPlayerDelegate.videoInfo.getTitle());
        }
    }


    public void refreshData() {
        if ((mPluginSmall != null) && (mPluginSmall.isVideoInfoDataValid())) {
            setTitle(mPluginSmall.mMediaPlayerDelegate.videoInfo.getTitle());
        }
    }

    private void initPlayerBackBtn() {
    }

    /**
     * A null or empty title becomes an empty string.
     */
    public void setTitle(String title) {
        if (plugin_small_top_view_title != null) {
            plugin_small_top_view_title.setText(TextUtils.isEmpty(title) ? "" : title);
        }
    }

    public void setPluginSmall(PluginSmallSimple player) {
        this.mPluginSmall = player;
    }


    public void setPluginUserAction(PluginUserAction pluginUserUpload) {
        this.mPluginUserAction = pluginUserUpload;
    }

    private void clickUserAction() {
        if (mPluginUserAction != null) {
            mPluginUserAction.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.player_back_btn_layout) {
            doClickBackBtn();
        } else {
            clickUserAction();
        }
    }

    /**
     * Back works in two steps: full screen returns to small screen, and small screen finishes the
     * hosting activity if there is one. Nothing happens while the plugin or its delegate is
     * missing.
     */
    private void doClickBackBtn() {
        if ((mPluginSmall != null) && (mPluginSmall.mMediaPlayerDelegate != null)) {
            if (mPluginSmall.mMediaPlayerDelegate.isFullScreen) {
                mPluginSmall.mMediaPlayerDelegate.goSmall();
            } else {
                if (mPluginSmall.getActivity() != null) {
                    mPluginSmall.getActivity().finish();
                }
            }
        }
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Acts only from GONE; visibility is set before the slide-in so it can be seen.
     */
    public void show() {
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);


            PluginAnimationUtils.showFromTop(this, new PluginAnimationUtils.AnimationActionListener() {
                @Override
                public void onAnimationEnd() {
                };
            });
        }
    }

    /**
     * GONE is applied in the animation's end callback, so the bar stays visible until the
     * slide-out finishes.
     */
    public void hide() {
        if (getVisibility() == View.VISIBLE) {

            PluginAnimationUtils.hideToTop(this, new PluginAnimationUtils.AnimationActionListener() {
                @Override
                public void onAnimationEnd() {
                    setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Hides at once without animation, and only when currently visible.
     */
    public void hideNow() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }




}
