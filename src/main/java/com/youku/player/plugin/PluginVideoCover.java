/*
 * Shows a cover image over the player until it is dismissed. showCover saves the URL through the
 * UI control, inflates the cover layout from a ViewStub on first use via checkCoverNormalLayout,
 * and passes the URL to loadImage. The success callback in loadImage sets the drawable and marks
 * hasCoverShowed both here and on the media player delegate. Once that flag is set, later show and
 * load calls only save the URL until onVideoChange clears it. Tapping the play button hides the
 * cover and, if the real video has not started, shows the loading view; the back button goes
 * through the hosting activity.
 */
package com.youku.player.plugin;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draralor.utils.Util;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.analytics.AnalyticsApi;
import com.youku.detail.api.IActivityInteraction;
import com.youku.detail.util.DetailUtils;
import com.youku.pad.R;
import com.lorravio.api.ILifeCycle;
import com.youku.player.apiservice.IPlayerAdControl;
import com.youku.player.apiservice.IPlayerUiControl;
import com.youku.player.goplay.VideoInfoError;
import com.youku.player.util.DetailMessage;

import java.util.HashMap;

/*
 * PluginVideoCover 用于控制封面图片的显示和隐藏。
 */
public class PluginVideoCover extends PluginOverlay implements View.OnClickListener, ILifeCycle, DetailMessage {
    private static final String TAG = PluginVideoCover.class.getSimpleName();
    private IPlayerUiControl mPlayerUiControl;
    private IPlayerAdControl mPlayerAdControl;
    View containerView;
    LayoutInflater mLayoutInflater;
    private Activity mActivity;
    /**
     * Set only in the image success callback and cleared by onVideoChange; showCover and loadImage
     * both read it as a gate.
     */
    private volatile boolean hasCoverShowed = false;//封面图是否展示过

    /**
     * Null until checkCoverNormalLayout first inflates the ViewStub; the three views below come
     * from that layout and stay null until then.
     */
    private View full_player_cover;
    private TUrlImageView full_player_cover_img;
    private ImageView full_player_cover_play_btn;
    private LinearLayout full_player_cover_back_btn_layout;
    /**
     * Set by onRealVideoStart or setRealVideoStarted and cleared by onVideoChange; it decides
     * whether tapping play shows the loading view.
     */
    private boolean isRealVideoStarted = false;//是否真实视频播放了

    /**
     * The Context-only constructors neither set controls nor inflate the layout; setControls does
     * both for such an instance.
     */
    public PluginVideoCover(Context context) {
        super(context);
    }

    public PluginVideoCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PluginVideoCover(Activity activity, MediaPlayerDelegate mediaPlayerDelegate, IPlayerUiControl playerUiControl,
                            IPlayerAdControl playerAdControl) {
        super(activity, mediaPlayerDelegate);
        // The activity and inflater are stored before init, because init inflates with
        // mLayoutInflater.
        this.mActivity = activity;
        mLayoutInflater = LayoutInflater.from(mActivity);
        this.mPlayerUiControl = playerUiControl;
        this.mPlayerAdControl = playerAdControl;

        init();
    }


    /**
     * Takes the UI and ad controls from the delegate instead of separate arguments. Each call runs
     * init again and adds one more inflated container to this view.
     */
    public void setControls(Activity activity, MediaPlayerDelegate mediaPlayerDelegate) {
        this.mMediaPlayerDelegate = mediaPlayerDelegate;
        this.mActivity = activity;
        mLayoutInflater = LayoutInflater.from(mActivity);
        this.mPlayerUiControl = mediaPlayerDelegate.getPlayerUiControl();
        this.mPlayerAdControl = mediaPlayerDelegate.getPlayerAdControl();
        init();
    }

    /**
     * Inflates with a null parent and then adds the result as a child, so the cover ViewStub can
     * be found with findViewById on this view.
     */
    private void init() {
        containerView = mLayoutInflater.inflate(R.layout.yp_plugin_player_cover, null);
        addView(containerView);
    }

    /*
     * 显示封面图
     */
    public void showCover(String coverUrl) {
        // The URL is saved even when the cover will not be shown, so the UI control keeps the
        // latest non-empty value.
        if (mPlayerUiControl != null && !TextUtils.isEmpty(coverUrl)) {
            mPlayerUiControl.saveCoverUrl(coverUrl);
        }
        // Returns early when a cover has already loaded for this video or the 3G tip is on screen.
        if (hasCoverShowed || mMediaPlayerDelegate.getPlayerUiControl().is3GTipShowing()) {
            return;//假如已经显示过封面，则不再显示
        }

        String logMessage = "showCover ---> " + coverUrl;
        setVisibility(View.VISIBLE);
        checkCoverNormalLayout();
        if (full_player_cover != null && full_player_cover_img != null) {
            // Clears any earlier drawable so an old cover is not visible while the new URL loads.
            full_player_cover_img.setImageDrawable(null);
            if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.getPlayerUiControl() != null && full_player_cover != null) {
                loadImage(coverUrl);
                // The loading background is set only when the layout has none yet.
                if (full_player_cover.getBackground() == null) {
                    full_player_cover.setBackgroundResource(R.drawable.fullscreen_loading_view_bg);
                }
                full_player_cover.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 刷新封面图，即重新set
     */
    public void refreshCover(String coverUrl) {
        String logMessage = "refreshCover ---> " + coverUrl;
        if (mPlayerUiControl != null && !TextUtils.isEmpty(coverUrl)) {
            mPlayerUiControl.saveCoverUrl(coverUrl);
        }
        loadImage(coverUrl);
    }

    /**
     * Does nothing for an empty URL, before the layout is inflated, or once a cover has loaded.
     * Because of this, refreshCover called before showCover only saves the URL.
     */
    private void loadImage(String coverUrl) {
        if (TextUtils.isEmpty(coverUrl)) {
            return;
        }
        if (full_player_cover_img != null && !hasCoverShowed) {
            full_player_cover_img.succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    // Intermediate results and empty drawables are ignored, so only the final
                    // image sets the cover and the shown flag.
                    if (succPhenixEvent.getDrawable() != null && !succPhenixEvent.isIntermediate()) {
                        if (full_player_cover_img != null) {
                            BitmapDrawable drawable = succPhenixEvent.getDrawable();
                            // Tests for an exact 16:9 size as width*9 == height*16, with the shift
                            // by 4 doing the multiply by 16. For 1920x1080 both sides are 17280,
                            // so the scale type is kept. For 800x600 the sides are 7200 and 9600,
                            // so the image switches to CENTER_CROP.
                            boolean isRightOrientation = (drawable.getIntrinsicWidth() * 9 == (drawable.getIntrinsicHeight() << 4));
                            if (!isRightOrientation && mMediaPlayerDelegate != null && mMediaPlayerDelegate.getPlayerUiControl() != null) {
                                full_player_cover_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                            // Animated images are stopped, so the cover stays still.
                            if (drawable instanceof AnimatedImageDrawable) {
                                AnimatedImageDrawable animatedImageDrawable = (AnimatedImageDrawable) drawable;
                                animatedImageDrawable.stop();
                            }
                            full_player_cover_img.setImageDrawable(drawable);
                            hasCoverShowed = true;
                            if (mMediaPlayerDelegate != null) {
                                // Also marks the delegate, so other player code can see that a
                                // cover was displayed.
                                mMediaPlayerDelegate.hasCoverShowed = true;
                            }
                        }
                    }
                    return true;
                }
            }).setImageUrl(coverUrl);
        }
    }

    private void checkCoverNormalLayout() {
        // A ViewStub can inflate only once, so the null check on full_player_cover keeps a second
        // call from inflating it again. All four views send clicks to onClick, but only the play
        // button and back layout ids have branches there.
        if (full_player_cover == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.viewstub_full_layout_covor_normal);
            full_player_cover = stub.inflate();
            full_player_cover_img = (TUrlImageView) full_player_cover.findViewById(R.id.full_player_cover_img);
            full_player_cover_play_btn = (ImageView) full_player_cover.findViewById(R.id.full_player_cover_play_btn);
            full_player_cover_back_btn_layout = (LinearLayout) full_player_cover.findViewById(R.id.full_player_cover_back_btn_layout);

            full_player_cover.setOnClickListener(this);
            full_player_cover_img.setOnClickListener(this);
            full_player_cover_play_btn.setOnClickListener(this);
            full_player_cover_back_btn_layout.setOnClickListener(this);
        }
    }

    /*
    隐藏封面图
     */
    public void hideCover() {
        // Hides both this overlay and the inner layout and clears the delegate's coverShowing
        // flag. hasCoverShowed is left unchanged, so a later showCover for the same video still
        // returns early once a cover has loaded.
        setVisibility(View.GONE);
        if(mMediaPlayerDelegate != null) {
            mMediaPlayerDelegate.coverShowing = false;
        }
        if (full_player_cover != null) {
            full_player_cover.setVisibility(View.GONE);
        }
    }

    public boolean isCoverShowing() {
        // Reports only the inner layout's visibility, so this is false before the first inflate
        // even if the overlay itself is visible.
        return full_player_cover != null && full_player_cover.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onBaseResume() {

    }

    @Override
    public void OnPreparedListener() {

    }

    @Override
    public void OnVideoSizeChangedListener(int width, int height) {

    }

    @Override
    public void OnSeekCompleteListener() {

    }

    @Override
    public void OnTimeoutListener() {

    }

    @Override
    public void onCompletionListener() {

    }

    @Override
    public void OnCurrentPositionChangeListener(int position) {

    }

    @Override
    public void onBufferingUpdateListener(int percent) {

    }

    @Override
    public void onLoadingListener() {

    }

    @Override
    public void onLoadedListener() {

    }

    @Override
    public boolean onErrorListener(int what, int extra) {
        String logMessage = "onErrorListener ----> what ：" + what;
        setVisible(false);
        return false;
    }

    @Override
    public void onUp() {

    }

    @Override
    public void onDown() {

    }

    @Override
    public void onClearUpDownFav() {

    }

    @Override
    public void onVolumnUp() {

    }

    @Override
    public void onVolumnDown() {

    }

    @Override
    public void onMute(boolean mute) {

    }

    @Override
    public void newVideo() {
    }

    @Override
    public void onVideoChange() {
        // Resets both flags so the next video can show its own cover and tapping play can show the
        // loading view again.
        isRealVideoStarted = false;
        hasCoverShowed = false;
        String logMessage = "PluginVideoCover ---> onVideoChange => hasCoverShowed :" + hasCoverShowed;
    }

    @Override
    public void onFavor() {

    }

    @Override
    public void onUnFavor() {

    }

    @Override
    public void onVideoInfoGetting() {

    }

    @Override
    public void onVideoInfoGetted() {

    }

    @Override
    public void onVideoInfoGetFail(boolean containKu, VideoInfoError error) {

    }

    @Override
    public void setVisible(boolean isVisible) {

    }

    @Override
    public void onPluginAdded() {
        super.onPluginAdded();
    }

    @Override
    public void onNotifyChangeVideoQuality() {

    }

    @Override
    public void back() {

    }

    @Override
    public void onChangeOrientation(boolean isFullScreen) {

    }

    @Override
    public void onPlayReleateNoRightVideo() {

    }

    @Override
    public void onPlayNoRightVideo(VideoInfoError error) {

    }

    @Override
    public void onBaseConfigurationChanged() {

    }

    @Override
    public void onRealVideoStart() {
        // After this call, tapping the cover play button hides the cover without showing the
        // loading view.
        isRealVideoStarted = true;
    }

    @Override
    public void onADplaying() {

    }

    @Override
    public void onRealVideoStarted() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStart() {

    }

    public void onStop() {

    }

    @Override
    public void onClick(View v) {
        // Taps on the cover background or image match neither branch, so nothing happens for them.
        int id = v.getId();
        if (id == R.id.full_player_cover_play_btn) {
            // Logs the tap before hiding the cover; trackClick sends nothing when the delegate or
            // its video info is missing.
            trackClick("a2h08.8165823.fullplayer.cover_play", "cover_play");
            hideCover();
            String logMessage = "onClick ---> isRealVideoStarted :" + isRealVideoStarted;
            // The loading view fills the gap until the real video starts; once it has started,
            // nothing is shown.
            if (mPlayerUiControl != null && !isRealVideoStarted) {
                mPlayerUiControl.showLoadingView(true);
            }
        } else if (id == R.id.full_player_cover_back_btn_layout) {
            // onClickBackButton reads the delegate's fields, so it runs only when a delegate is
            // set.
            if (mMediaPlayerDelegate != null) {
                onClickBackButton();
            }
        }
    }

    /**
     * Sends a control event for the play page with the spm and the current video and show ids
     * taken from the delegate's video info.
     */
    private void trackClick(String spm, String pname) {
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
            HashMap<String, String> track_params = new HashMap<String, String>();
            track_params.put("spm", spm);
            track_params.put("vid", mMediaPlayerDelegate.videoInfo.getVid());
            track_params.put("showid", mMediaPlayerDelegate.videoInfo.getShowId());
            AnalyticsApi.sendControlEvent("page_playpage", pname, track_params);
        }
    }

    /**
     * Lets callers set the flag directly, in addition to the onRealVideoStart callback.
     */
    public void setRealVideoStarted(boolean realVideoStarted) {
        this.isRealVideoStarted = realVideoStarted;
    }

    /**
     * Does nothing unless the activity implements IActivityInteraction. The checks run in order,
     * and the first one that matches leaves the page: restricted cellular use while off Wi-Fi, a
     * live pad page, an activity that allows closing from full screen, one of three source tags,
     * or a downloaded video.
     */
    private void onClickBackButton() {
        if (mActivity instanceof IActivityInteraction) {
            if (DetailUtils.isCellularRestricted(mMediaPlayerDelegate) && !Util.isWifi()) {
                ((IActivityInteraction) mActivity).goBack();
            } else if (((IActivityInteraction) mActivity).isLivePad()) {
                ((IActivityInteraction) mActivity).goBack();
            } else if (((IActivityInteraction) mActivity).canBackCloseWhenFull()) {
                ((IActivityInteraction) mActivity).goBack();
            } else if ("from_personalized".equals(((IActivityInteraction) mActivity).getFrom())
                    || "from_interaction_tab".equals(((IActivityInteraction) mActivity).getFrom())
                    || "from_xingqiu".equals(((IActivityInteraction) mActivity).getFrom())) {
                ((IActivityInteraction) mActivity).goBack();
            } else if (DetailUtils.isDownloadedVideo(mMediaPlayerDelegate)) {
                ((IActivityInteraction) mActivity).goBack();
            } else if (mMediaPlayerDelegate.isFullScreen) {
                // Reached only when none of the earlier checks matched; in full screen the page
                // stays and the player returns to the small layout, and in every other case the
                // activity goes back.
                mMediaPlayerDelegate.goSmall();
            } else {
                ((IActivityInteraction) mActivity).goBack();
            }
        }
    }
}
