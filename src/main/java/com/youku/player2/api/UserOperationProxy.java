/*
 * Forwards every call of the user-operation listener interface to the object the player context
 * holds under the service key "user_operation_manager". Each method fetches that service afresh,
 * once to test it for null and once to invoke it, and caches nothing. A service registered or
 * replaced after construction is therefore used on the next call. When no service is registered,
 * void methods do nothing and value methods return a fixed fallback: false for booleans, null for
 * objects, 0 for createSeries and -1 for the long component ids. The only state read by the
 * forwarding methods is the player context captured by the constructor.
 */
package com.youku.player2.api;

import android.app.DialogFragment;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.youku.detail.api.IDingListener;
import com.youku.detail.api.IFragmentListener;
import com.youku.detail.api.IUserOperationListener;
import com.youku.phone.detail.data.SeriesVideoDataInfo;
import com.youku.oneplayer.PlayerContext;
import com.youku.phone.detail.data.PlayRelatedPart;
import com.youku.phone.detail.data.PlayRelatedVideo;
import com.youku.phone.detail.data.SeriesVideo;

import java.util.List;

public class UserOperationProxy implements IUserOperationListener {

    /**
     * Set only by the constructor and read by every forwarding method to look up the service on
     * each call.
     */
    private PlayerContext mPlayerContext;
    private Context mContext;

    public UserOperationProxy(PlayerContext playerContext) {
        mPlayerContext = playerContext;
        // Dereferences playerContext at once, so passing null throws NullPointerException here
        // rather than producing a proxy that falls back.
        this.mContext = mPlayerContext.getContext();
    }

    @Override
    public void favorite(String favoritetype, String videoid, String showid) {
        // The cast inside the null test runs before the comparison, so a registered object that
        // does not implement the listener interface raises ClassCastException instead of taking
        // the no-service path. The same pattern repeats in every method below.
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            ((IUserOperationListener) mPlayerContext.getServices("user_operation_manager")).favorite(favoritetype, videoid, showid);
        }
    }

    @Override
    public boolean getDefaultCollectState() {
        // A missing service yields false, which a caller cannot tell apart from the service itself
        // answering false.
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            return ((IUserOperationListener) (mPlayerContext.getServices("user_operation_manager"))).getDefaultCollectState();
        }
        return false;
    }

    /**
     * With no service the click is dropped silently: no action, no exception and no return value
     * to signal it.
     */
    @Override
    public void onClickDownload(String type, String tag) {
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            ((IUserOperationListener) mPlayerContext.getServices("user_operation_manager")).onClickDownload(type, tag);
        }
    }

    @Override
    public void onClickShare(String vid, String title, String showvideoid, String isFromPlayerFlag, String tag) {
        // All five arguments reach the service unchanged and in the same order; nothing here
        // checks or defaults them.
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            ((IUserOperationListener) mPlayerContext.getServices("user_operation_manager")).onClickShare(vid, title, showvideoid, isFromPlayerFlag, tag);
        }
    }

    @Override
    public boolean getUpdown(String videoid) {
        // Falls back to false for any videoid, including null, because the argument is never
        // inspected here.
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            return ((IUserOperationListener) (mPlayerContext.getServices("user_operation_manager"))).getUpdown(videoid);
        }
        return false;
    }

    @Override
    public void onClickDing(String id, IDingListener listener) {
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            ((IUserOperationListener) mPlayerContext.getServices("user_operation_manager")).onClickDing(id, listener);
        }
    }

    @Override
    public void onPlayVideo_CollectionCard() {
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            ((IUserOperationListener) mPlayerContext.getServices("user_operation_manager")).onPlayVideo_CollectionCard();
        }
    }

    @Override
    public Fragment createFragment(int type, boolean isHorizontal, IFragmentListener listener) {
        // Returns null with no service; the listener is likewise never called, so a caller that
        // attaches the fragment must check for null first.
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            return ((IUserOperationListener) (mPlayerContext.getServices("user_operation_manager"))).createFragment(type, isHorizontal, listener);
        }
        return null;
    }

    @Override
    public int createSeries() {
        // Falls back to 0, unlike the component-id getters further down, which fall back to -1.
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            return ((IUserOperationListener) (mPlayerContext.getServices("user_operation_manager"))).createSeries();
        }
        return 0;
    }

    @Override
    public List<SeriesVideo> getSeriesData(int type) {
        // Returns null rather than an empty list when no service exists, so iterating the result
        // needs a null check.
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            return ((IUserOperationListener) (mPlayerContext.getServices("user_operation_manager"))).getSeriesData(type);
        }
        return null;
    }

    @Override
    public List<PlayRelatedPart> getPlayRelatedPart(int type) {
        // Same null fallback as getSeriesData; the type argument is forwarded without checking its
        // range.
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            return ((IUserOperationListener) (mPlayerContext.getServices("user_operation_manager"))).getPlayRelatedPart(type);
        }
        return null;
    }

    @Override
    public List<PlayRelatedVideo> getPlayRelatedVideo(int type) {
        // Same null fallback and pass-through of type as the two list getters above.
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            return ((IUserOperationListener) (mPlayerContext.getServices("user_operation_manager"))).getPlayRelatedVideo(type);
        }
        return null;
    }

    @Override
    public String getThirdAppName() {
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            return ((IUserOperationListener) (mPlayerContext.getServices("user_operation_manager"))).getThirdAppName();
        }
        return null;
    }

    @Override
    public DialogFragment getSmallTrySeeTicketDialog(int type, String text, String bottomText, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        // Neither click listener is attached or stored here; with no service the result is null,
        // so there is no dialog to show and neither listener can fire.
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            return ((IUserOperationListener) (mPlayerContext.getServices("user_operation_manager"))).getSmallTrySeeTicketDialog(type, text, bottomText, leftListener, rightListener);
        }
        return null;
    }

    @Override
    public void addDetailPageHotPointCard() {
        // Void notifications like this one are fire-and-forget: nothing reports whether a service
        // received them.
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            ((IUserOperationListener) mPlayerContext.getServices("user_operation_manager")).addDetailPageHotPointCard();
        }
    }

    @Override
    public void updateDetailPageHotPointCard(int position) {
        // position is forwarded as given, with no bounds check here.
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            ((IUserOperationListener) mPlayerContext.getServices("user_operation_manager")).updateDetailPageHotPointCard(position);
        }
    }

    @Override
    public void onPlayerAdstart() {
        // Start and end of an ad are forwarded independently. If the service is registered or
        // removed between the two calls, the receiver sees one notice without the other.
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            ((IUserOperationListener) mPlayerContext.getServices("user_operation_manager")).onPlayerAdstart();
        }
    }

    @Override
    public void onPlayerAdEnd() {
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            ((IUserOperationListener) mPlayerContext.getServices("user_operation_manager")).onPlayerAdEnd();
        }
    }

    @Override
    public String getPlayerShotTaoAndPlayerPrize() {
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            return ((IUserOperationListener) (mPlayerContext.getServices("user_operation_manager"))).getPlayerShotTaoAndPlayerPrize();
        }
        return null;
    }

    @Override
    public void noticeDetailGoVerticalFullScreen() {
        // The vertical-full-screen and back-to-small notices form a pair and carry the same
        // one-sided risk as the ad start and end notices.
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            ((IUserOperationListener) mPlayerContext.getServices("user_operation_manager")).noticeDetailGoVerticalFullScreen();
        }
    }

    @Override
    public void noticeDetailGoSmallFromVertical() {
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            ((IUserOperationListener) mPlayerContext.getServices("user_operation_manager")).noticeDetailGoSmallFromVertical();
        }
    }

    @Override
    public String getCmsShareInfo() {
        // Null fallback, like the other String getters.
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            return ((IUserOperationListener) (mPlayerContext.getServices("user_operation_manager"))).getCmsShareInfo();
        }
        return null;
    }

    @Override
    public long getPlayingComponentId() {
        // With no service, both this and getNextPlayComponentId return -1, so comparing the
        // playing id with the next id then reports a match (-1 == -1).
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            return ((IUserOperationListener) (mPlayerContext.getServices("user_operation_manager"))).getPlayingComponentId();
        }
        return -1;
    }

    @Override
    public long getNextPlayComponentId() {
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            return ((IUserOperationListener) (mPlayerContext.getServices("user_operation_manager"))).getNextPlayComponentId();
        }
        return -1;
    }

    @Override
    public long geComponentIdByCompontentTag(String componentChannelId) {
        // The argument is passed through unchanged and the fallback is -1, as for the other
        // component-id getters.
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            return ((IUserOperationListener) (mPlayerContext.getServices("user_operation_manager"))).geComponentIdByCompontentTag(componentChannelId);
        }
        return -1;
    }

    @Override
    public boolean isVarietyDetailPage() {
        // Each of the three boolean page-state checks from here down answers false when no service
        // is registered.
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            return ((IUserOperationListener) (mPlayerContext.getServices("user_operation_manager"))).isVarietyDetailPage();
        }
        return false;
    }

    @Override
    public boolean isPlayingSeries() {
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            return ((IUserOperationListener) (mPlayerContext.getServices("user_operation_manager"))).isPlayingSeries();
        }
        return false;
    }

    @Override
    public boolean canShowGridSeries() {
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            return ((IUserOperationListener) (mPlayerContext.getServices("user_operation_manager"))).canShowGridSeries();
        }
        return false;
    }

    @Override
    public SeriesVideoDataInfo getVideoList(long componentId) {
        // componentId is forwarded unchecked; the null fallback is shared with the first- and
        // second-card getters below.
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            return ((IUserOperationListener) (mPlayerContext.getServices("user_operation_manager"))).getVideoList(componentId);
        }
        return null;
    }

    @Override
    public SeriesVideoDataInfo getFirstCardSeries() {
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            return ((IUserOperationListener) (mPlayerContext.getServices("user_operation_manager"))).getFirstCardSeries();
        }
        return null;
    }

    @Override
    public SeriesVideoDataInfo getSecondCardSeries() {
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            return ((IUserOperationListener) (mPlayerContext.getServices("user_operation_manager"))).getSecondCardSeries();
        }
        return null;
    }

    @Override
    public void onVideoClick(long componentId, String title) {
        // Forwards componentId and title without checking them; with no service the click has no
        // effect.
        if (null != mPlayerContext && null != (IUserOperationListener) mPlayerContext.getServices("user_operation_manager")
                ) {
            ((IUserOperationListener) (mPlayerContext.getServices("user_operation_manager"))).onVideoClick(componentId, title);
        }
    }

}
