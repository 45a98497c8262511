/*
 * Contract between the video detail screen and the parts that drive it. Callers use it to start
 * login, playback and payment flows, switch between the small and vertical full-screen player
 * layouts, and open related, series, collection and H5 content. They also read identifiers and
 * player objects such as the media player delegate, the auto-cache presenter and the player
 * context. The interface holds no state or behaviour, so every effect, ordering rule and null
 * handling belongs to the implementing class.
 */
package com.youku.phone.detail;

import android.view.animation.Animation;

import com.youku.detail.api.IAutoCachePresenter;
import com.youku.oneplayer.PlayerContext;
import com.youku.phone.detail.data.ContinuePlayInfo;
import com.youku.phone.detail.data.Video;
import com.youku.player.plugin.MediaPlayerDelegate;

import java.util.Map;

public interface DetailInterface {

    void doLogin(Map<String, Object> options, int data);

    void initBottomBar();

    void on3gStartPlay(String sid);

    void clearData();

    void clearPoint();

    void playFeedVideo();

    void playFeedVideoStuffPlayer();

    void getDetailLayoutData();

    void changeDetailGoVerticalFullScreen();

    void changeDetailGoSmallFromVertical();

    String getId();

    String getScgId();

    String getShowSubcateId();

    MediaPlayerDelegate getMediaPlayerDelegate();

    boolean checkPermissionBeforeJump();

    void goZpdPay(String zpdLevel3, String orderId);

    void onSeriesVideoClick(String videoId);

    void onSeriesItemClick(String layoutId, String videoId);

    void onGoRelatedVideo(Video video, boolean isSeriesVideoCard);

    void onGoRelatedVideo(Video video);

    boolean isExternalVideo();

    /**
     * This is the overload of on3gStartPlay(String) with a download-check flag and a replay value;
     * the interface does not define how the two overloads relate.
     */
    void on3gStartPlay(String sid, boolean bCheckDownload, int replay);

    void setNestedScrollingEnabled(boolean enabled);

    void showPlayCompletePage();

    void clearPlayCompletePage();

    void playVideo(String nextSid, String key);

    int getCardIndex(int streamIndex);

    void startH5(String layoutId);

    void showCollection(Animation animation);

    void dismissCollection(Animation animation);

    void goPlayCollection(String sid, String cateId, String fullCateId);

    void setStagePhoto(String stageUrl);

    void hideAllPlayerFragment();

    void goPay(String benefitOrderId);

    IAutoCachePresenter getIAutoCachePresenter();

    void setmAppBarLayoutExpanded(boolean expaned);

    void goRelatedVideo(String videoId, boolean isFullCard, int direction);

    /**
     * Both card-click callbacks take the same parameters: the clicked item, its position, an spm
     * string and a kpmPosition value. Their meaning is left to the implementer.
     */
    void onContinuePlayCardItemClick(ContinuePlayInfo continuePlayInfo, int position, String spm,
                                     long kpmPosition);

    void onFocusCardItemClick(ContinuePlayInfo continuePlayInfo, int position, String spm,
                              long kpmPosition);



    void goTicketPay();

    PlayerContext getPlayerContext();
}
