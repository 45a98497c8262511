/*
 * Drives the after-video stage that follows the main video, using views and fields inherited from
 * PluginPreVideo. The start callback sets the button labels, sets afterVideoPlaying and sends a
 * show event. Countdown updates store the remaining seconds in timeLeft, which trackClick uses to
 * report the elapsed time. The end callback and the error callback clear afterVideoPlaying, remove
 * the after-video and call updatePlugin(7). The two click handlers send analytics first, then
 * either close the stage or follow the configured action.
 */
package com.youku.player.plugin;

import android.app.Activity;
import android.text.TextUtils;

import cn.com.mma.mobile.tracking.util.e;

import com.youku.analytics.AnalyticsApi;
import com.youku.player.apiservice.IAfterVideoStatusListener;
import com.youku.service.ServiceLocator;
import com.youku.service.launch.ILaunch;

import java.util.HashMap;

public class PluginAfterVideo extends PluginPreVideo
    implements IAfterVideoStatusListener
{

    public PluginAfterVideo(Activity activity, MediaPlayerDelegate mediaplayerdelegate)
    {
        super(activity, mediaplayerdelegate);
    }

    /**
     * Sends click event controlName with spm id spm. Nothing is sent unless the delegate, its
     * videoInfo and the after-video info all exist.
     */
    private void trackClick(String spm, String controlName)
    {
        if(mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null && mMediaPlayerDelegate.videoInfo.getAfterVideoInfo() != null)
        {
            HashMap<String, String> hashmap = new HashMap<String, String>();
            hashmap.put("spm", spm);
            hashmap.put("vid", mMediaPlayerDelegate.videoInfo.getVid());
            hashmap.put("showid", mMediaPlayerDelegate.videoInfo.getShowId());
            String time;
            String metaId;
            // elapsed seconds of the after-video, never negative
            if(mMediaPlayerDelegate.videoInfo.afterVideoDuration - timeLeft > 0)
                time = String.valueOf(mMediaPlayerDelegate.videoInfo.afterVideoDuration - timeLeft);
            else
                time = "0";
            hashmap.put("time", time);
            // A null or empty metaId is sent as empty text, so the key is always present in the
            // map.
            if(!TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.getAfterVideoInfo().metaId))
                metaId = mMediaPlayerDelegate.videoInfo.getAfterVideoInfo().metaId;
            else
                metaId = "";
            hashmap.put("metaId", metaId);
            AnalyticsApi.sendControlEvent("page_playpage", controlName, hashmap);
        }
    }

    /**
     * Uses the same guard and map as trackClick, minus the time key, and sends a custom event
     * instead of a control event.
     */
    private void trackExposure(String spm)
    {
        if(mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null && mMediaPlayerDelegate.videoInfo.getAfterVideoInfo() != null)
        {
            HashMap<String, String> hashmap = new HashMap<String, String>();
            hashmap.put("spm", spm);
            hashmap.put("vid", mMediaPlayerDelegate.videoInfo.getVid());
            hashmap.put("showid", mMediaPlayerDelegate.videoInfo.getShowId());
            String metaId;
            if(!TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.getAfterVideoInfo().metaId))
                metaId = mMediaPlayerDelegate.videoInfo.getAfterVideoInfo().metaId;
            else
                metaId = "";
            hashmap.put("metaId", metaId);
            AnalyticsApi.sendCustomEvent("page_playpage", 2201, "ShowContent", "", "", hashmap);
        }
    }

    /**
     * Reports a close click and hides the overlay. When the delegate, its videoInfo and its UI
     * control all exist, it ends the stage like onEndPlayAfterVideo, but also calls onComplete().
     */
    protected void doClickCountdown()
    {
        if(mMediaPlayerDelegate != null)
        {
            // Tracking runs before removeAfterVideo() below; trackClick sends nothing once
            // getAfterVideoInfo() is null.
            if(mMediaPlayerDelegate.isFullScreen)
                trackClick("a2h08.8165823.fullplayer.vip_recommend_close", "vip_recommend_close");
            else
                trackClick("a2h08.8165823.smallplayer.vip_recommend_close", "vip_recommend_close");
        }
        if(mContainerView != null)
        {
            // 8 is View.GONE, so the hidden overlay also stops taking layout space.
            mContainerView.setVisibility(8);
            setVisibility(8);
        }
        if(mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null && mMediaPlayerDelegate.getPlayerUiControl() != null)
        {
            mMediaPlayerDelegate.afterVideoPlaying = false;
            mMediaPlayerDelegate.videoInfo.removeAfterVideo();
            // Only this close path calls onComplete; onEndPlayAfterVideo does not.
            mMediaPlayerDelegate.onComplete();
            mMediaPlayerDelegate.getPlayerUiControl().updatePlugin(7);
        }
    }

    /**
     * Acts only when the after-video text carries an action with a non-empty type and a non-empty
     * extra value. The click is tracked for every such type, even ones the switch ignores.
     */
    protected void doClickKnowMore()
    {
        if(mMediaPlayerDelegate != null && mMediaPlayerDelegate.getPlayerUiControl() != null && mMediaPlayerDelegate.videoInfo != null && mMediaPlayerDelegate.videoInfo.getAfterVideoInfo() != null && mMediaPlayerDelegate.videoInfo.getAfterVideoInfo().text != null && mMediaPlayerDelegate.videoInfo.getAfterVideoInfo().text.actionInfo != null && !TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.getAfterVideoInfo().text.actionInfo.type) && mMediaPlayerDelegate.videoInfo.getAfterVideoInfo().text.actionInfo.extra != null && !TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.getAfterVideoInfo().text.actionInfo.extra.value))
        {
            if(mMediaPlayerDelegate.isFullScreen)
                trackClick("a2h08.8165823.fullplayer.vip_recommend_see", "vip_recommend_see");
            else
                trackClick("a2h08.8165823.smallplayer.vip_recommend_see", "vip_recommend_see");
            // A String switch throws on null; the guard above has already excluded a null or empty
            // type.
            switch(mMediaPlayerDelegate.videoInfo.getAfterVideoInfo().text.actionInfo.type)
            {
            case "JUMP_TO_VIDEO":
            case "JUMP_TO_SHOW":
                // Video jumps and show jumps both pass extra.value as the id to play next.
                mMediaPlayerDelegate.getPlayerUiControl().playNextById(mMediaPlayerDelegate.videoInfo.getAfterVideoInfo().text.actionInfo.extra.value);
                break;
            case "JUMP_TO_URL":
                // Opens extra.value in a web view only when an ILaunch service is registered;
                // otherwise nothing happens.
                if(ServiceLocator.getService(ILaunch.class) != null)
                    ServiceLocator.getService(ILaunch.class).goWebView(getContext(), mMediaPlayerDelegate.videoInfo.getAfterVideoInfo().text.actionInfo.extra.value);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Ignores currentScreenMode and always returns false. It clears afterVideoPlaying and removes
     * the after-video only when the delegate, videoInfo and UI control all exist, and it does not
     * hide the view.
     */
    public boolean onEndPlayAfterVideo(int currentScreenMode)
    {
        if(mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null && mMediaPlayerDelegate.getPlayerUiControl() != null)
        {
            mMediaPlayerDelegate.afterVideoPlaying = false;
            mMediaPlayerDelegate.videoInfo.removeAfterVideo();
            mMediaPlayerDelegate.getPlayerUiControl().updatePlugin(7);
        }
        return false;
    }

    /**
     * Does nothing unless mContainerView exists. The labels are replaced only when both
     * closeButtonText and viewButtonText are non-empty, so if either is missing, both old labels
     * stay.
     */
    public boolean onStartPlayAfterVideo(int currentScreenMode)
    {
        if(mContainerView != null)
        {
            e.d("AfterVideo", (new StringBuilder()).append("mContainerView.visibility = ").append(mContainerView.getVisibility() == 8).toString());
            if(play_video_text != null && pre_video_know_more != null && mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null && mMediaPlayerDelegate.videoInfo.getAfterVideoInfo() != null && mMediaPlayerDelegate.videoInfo.getAfterVideoInfo().text != null && !TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.getAfterVideoInfo().text.closeButtonText) && !TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.getAfterVideoInfo().text.viewButtonText))
            {
                play_video_text.setText(mMediaPlayerDelegate.videoInfo.getAfterVideoInfo().text.closeButtonText);
                pre_video_know_more.setText(mMediaPlayerDelegate.videoInfo.getAfterVideoInfo().text.viewButtonText);
            }
            if(mMediaPlayerDelegate != null)
                mMediaPlayerDelegate.afterVideoPlaying = true;
            // The mute control starts unselected for each after-video.
            if(pre_video_mute != null)
                pre_video_mute.setSelected(false);
            // The small-player spm is sent whatever isFullScreen says.
            trackExposure("a2h08.8165823.smallplayer.vip_recommend");
        }
        return false;
    }

    /**
     * Stores sec in timeLeft, which trackClick subtracts from afterVideoDuration: with a duration
     * of 15 and sec 4, a later click reports time "11".
     */
    public void onAfterVideoCountDownUpdate(int sec)
    {
        e.d("AfterVideo", "onAfterVideoCountDownUpdate time = " + sec);
        timeLeft = sec;
        if(countdown_text != null)
            countdown_text.setText(String.valueOf(sec));
        // Re-reports the delegate's current position on each countdown tick.
        if(mMediaPlayerDelegate != null)
            mMediaPlayerDelegate.updatePlayPosition(mMediaPlayerDelegate.getCurrentPosition());
    }

    /**
     * Treats any error like a normal end, passing screen mode 0, which onEndPlayAfterVideo
     * ignores, then re-reports the current position.
     */
    public void onAfterVideoError(int errorType, int errorCode)
    {
        onEndPlayAfterVideo(0);
        if(mMediaPlayerDelegate != null)
            mMediaPlayerDelegate.updatePlayPosition(mMediaPlayerDelegate.getCurrentPosition());
    }

    /**
     * Runs the parent's video-change handling first, then resets the reported play position to 0.
     */
    public void onVideoChange()
    {
        super.onVideoChange();
        if(mMediaPlayerDelegate != null)
            mMediaPlayerDelegate.updatePlayPosition(0);
    }
}
