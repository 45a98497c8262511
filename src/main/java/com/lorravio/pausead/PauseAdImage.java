/*
 * Shows a pause ad as an image, with an add-to-favorites button for ads that isFavoriteAd accepts.
 * The constructor inflates the layout hidden and, for favorite ads, starts an asynchronous
 * favorite check. start loads the image: on success the view becomes visible and the show is
 * reported, and on failure a loss event is sent and the plugin dismisses the ad. Favorite state
 * reaches the button either from the check callback or from the status cached in PlayerAdManager,
 * and check results are posted to a main-thread handler. Tapping the button reports the action and
 * requests an add; success marks the button as added and closes the ad three seconds later, while
 * failure shows a toast and allows another tap.
 */
package com.lorravio.pausead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.lorravio.PlayerAdManager;
import com.lorravio.api.IMediaPlayerDListener;
import com.lorravio.api.IPlayerAdControl;
import com.lorravio.base.model.AdSettings;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.lorravio.track.DisposeStatsUtils;
import com.youku.pad.R;
import com.youku.phone.favorite.manager.FavoriteManager;
import com.youku.lorravio.base.net.EmsAdRequest;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.base.util.DspNameBinder;

/**
 * 暂停广告-展示图片
 *
 */
public class PauseAdImage extends AbstractPauseAd {
    private static final String TAG = "PauseAdImage";

    private TUrlImageView adImage;
    /**
     * Bound to the main looper, so favorite-state updates, the failure toast and the delayed close
     * all run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A check result that arrives before the image loads is drawn directly. If the image loads
     * first, the button is drawn from the status cached in PlayerAdManager until the result arrives.
     */
    private boolean isFavoriteChecked;
    /**
     * Last state drawn by updateFavorite; while it is true, taps on the favorite container do
     * nothing.
     */
    private boolean isInFavorite;
    /**
     * Blocks a second add request while one is pending. It is cleared on success, on failure (on
     * the main thread), or when the add call throws.
     */
    private boolean isFavoriteProcessing;
    /**
     * Set once the image has loaded; the check callbacks only log it.
     */
    private boolean isImageLoaded;
    /**
     * Holds the pending delayed close after a successful add and is reset to null when it runs.
     */
    private Runnable hideFavoriteTipRunnable;

    private TextView tipsText;
    private TextView favoriteText;
    private ImageView favoriteIcon;
    private View favoriteOperWrapper;
    private View favoriteContainer;

    public PauseAdImage(Context context, IMediaPlayerDListener mediaPlayerDelegate,
                        IPlayerAdControl playerAdControl, ViewGroup adContainer,
                        VideoAdvInfo videoAdvInfo, AdvInfo adInfo, PluginFullScreenPauseAD plugin) {
        super(context, mediaPlayerDelegate, playerAdControl, videoAdvInfo, adInfo, plugin);
        // Views are built in the constructor, so they exist before start triggers the image load
        // and its callbacks.
        init(adContainer);
    }

    public void start() {
        loadImage();
    }

    public void release() {
        // Ending is reported only if the ad was shown, and the flag is cleared afterwards, so
        // repeated release calls report once.
        if (mIsShowing) {
            DisposeStatsUtils.disposeSue(mContext, mAdvInfo,
                    mPlayerAdControl.getVideoUrlInfo().trackInfo);
            mIsShowing = false;
        }
    }

    /**
     * 初始化操作
     *
     */
    private void init(ViewGroup adContainer) {
        // baseCode picks one of two container layouts, so both must provide every view id looked
        // up below.
        if (AdSettings.baseCode == 10001) {
            mAdView = LayoutInflater.from(mContext).inflate(R.layout.lorravio_yp_player_ad_pause_youku_container, adContainer);
        } else {
            mAdView = LayoutInflater.from(mContext).inflate(R.layout.lorravio_yp_player_ad_pause_tudou_container, adContainer);
        }
        adImage = (TUrlImageView) mAdView.findViewById(R.id.plugin_pause_ad_image);
        ImageView closeBtn = (ImageView) mAdView.findViewById(R.id.btn_close_pausead);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLog.debug(TAG, "onClick: close button.");
                DisposeStatsUtils.disposeCloseImp(mAdvInfo, mPlayerAdControl.getVideoUrlInfo().trackInfo);
                closeAd();
            }
        });
        // INVISIBLE rather than GONE keeps the layout in place while hiding it until the image has
        // loaded, so an empty frame is never shown.
        mAdView.setVisibility(View.INVISIBLE);
        tipsText = (TextView) mAdView.findViewById(R.id.lorravio_pause_ad_txt_tips);
        favoriteText = (TextView) mAdView.findViewById(R.id.lorravio_pause_ad_tv_add_favorite);
        favoriteIcon = (ImageView) mAdView.findViewById(R.id.lorravio_pause_ad_iv_add_favorite);
        favoriteOperWrapper = mAdView.findViewById(R.id.lorravio_pause_ad_favorite_oper_wrapper);
        favoriteContainer = mAdView.findViewById(R.id.lorravio_pause_ad_add_favorite_container);
        favoriteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLog.debug(TAG, "onClick: mIsInFavorite = " + isInFavorite
                        + ", mIsClickProcessing = " + isFavoriteProcessing);
                // The report goes out before the request, so it is sent even when
                // addVideoToFavorite throws.
                if (!isInFavorite && !isFavoriteProcessing) {
                    isFavoriteProcessing = true;
                    reportAddFavorite();
                    try {
                        addVideoToFavorite(mAdvInfo.SHOWID);
                    } catch (Throwable throwable) {
                        AdLog.error(TAG, "addVideoToFavorite with exception.", throwable);
                        // No success or failure callback runs after a synchronous throw, so the
                        // flag is reset here to let the button accept another tap.
                        isFavoriteProcessing = false;
                    }
                }
            }
        });
        TextView dspTextView = (TextView) mAdView.findViewById(R.id.lorravio_pause_ad_dsp);
        // For favorite ads, the tips and DSP label are replaced by the favorite controls, and the
        // check starts now, so its result may arrive before or after the image loads.
        if (isFavoriteAd(mAdvInfo)) {
            favoriteOperWrapper.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.GONE);
            dspTextView.setVisibility(View.GONE);
            try {
                checkFavorite(mAdvInfo.SHOWID);
            } catch (Throwable throwable) {
                AdLog.error(TAG, "checkFavorite with exception.", throwable);
            }
        } else {
            favoriteOperWrapper.setVisibility(View.GONE);
            tipsText.setVisibility(View.VISIBLE);
            DspNameBinder.bindDspName(dspTextView, mAdvInfo);
        }
    }

    /**
     * 获取资源图片
     */
    private void loadImage() {
        AdLog.debug(TAG, "loadImage " + mAdvInfo.RS);
        // The success and failure listeners are attached first, and then setImageUrl starts the
        // load.
        adImage.succListener(new IPhenixListener<SuccPhenixEvent>() {

            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                AdLog.debug(TAG, "loadImage succeed: " + mAdvInfo.RS);
                onImageLoaded();
                return true;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {

            @Override
            public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                AdLog.debug(TAG, "loadImage fail: failPhenixEvent = " + failPhenixEvent);
                // After a failure the show is never reported; the loader's result code goes into
                // the loss event and the whole ad is dismissed.
                recordLossUt(failPhenixEvent.getResultCode(), "1101");
                // 图片加载失败，直接销毁暂停广告
                mPluginPauseAd.dismissAd();
                return true;
            }
        }).setImageUrl(mAdvInfo.RS);
    }

    private void onImageLoaded() {
        AdLog.debug(TAG, "onImageLoaded");
        // The image is clickable only when CU is non-empty, because CU is the target passed on by
        // onAdClicked.
        if (!TextUtils.isEmpty(mAdvInfo.CU)) {
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdLog.debug(TAG, "onClick: CU = " + mAdvInfo.CU);
                    onAdClicked();
                }
            });
        }

        mIsShowing = true;
        isImageLoaded = true;
        // This cast requires mPlayerAdControl to be a PlayerAdManager. If checkFavorite threw,
        // isFavoriteChecked stays false, so the cached status draws the button here.
        if (isFavoriteAd(mAdvInfo) && !isFavoriteChecked) {
            updateFavorite(((PlayerAdManager) mPlayerAdControl).getShowIdStatus(mAdvInfo.SHOWID));
        }
        mAdView.setVisibility(View.VISIBLE);
        // The show report is sent only on this success path, after the view is made visible.
        DisposeStatsUtils.disposeSus(mContext, mAdvInfo, mPlayerAdControl.getVideoUrlInfo().trackInfo);
    }

    private boolean isFavoriteAd(AdvInfo adInfo) {
        // Both conditions must hold: EF must equal 159, and SHOWID must be non-empty because it is
        // the key for the check and add requests.
        return adInfo.EF == 159 && !TextUtils.isEmpty(adInfo.SHOWID);
    }

    private void checkFavorite(String showId) {
        AdLog.debug(TAG, "checkFavorite: showId = " + showId);
        FavoriteManager.IOnCheckFavoriteListener checkFavoriteListener = new FavoriteManager.IOnCheckFavoriteListener() {
            @Override
            public void onCheckFavoriteSuccess(String showId, String videoId,
                                               boolean isFavorite, String status) {
                AdLog.debug(TAG, "onCheckFavoriteSuccess: showId = " + showId
                        + ", result = " + isFavorite + ", subCode = " + status
                        + ", mImageLoaded = " + isImageLoaded);
                // This is set before the UI update is posted, so an onImageLoaded that runs
                // afterwards skips the cached status.
                isFavoriteChecked = true;
                // Posted whether or not the image has loaded, so the real status replaces a cached
                // one that drew the button first.
                postFavoriteState(isFavorite);
                ((PlayerAdManager) mPlayerAdControl).setShowIdStatus(showId, isFavorite);
            }

            @Override
            public void onCheckFavoriteFail(String showId, String videoId,
                                            FavoriteManager.RequestError errorCode) {
                AdLog.debug(TAG, "onCheckFavoriteFail: showId = " + showId
                        + ", mImageLoaded = " + isImageLoaded + ", errorCode = " + errorCode);
                // 请求失败时设置为未收藏状态
                isFavoriteChecked = true;
                // Unlike the success path, a failed check does not write to the PlayerAdManager
                // cache; the button simply shows the not-added state.
                postFavoriteState(false);
            }
        };
        // Reset before the request is issued. If getInstance or checkFavorite throws, the flag
        // stays false and onImageLoaded falls back to the cached status.
        isFavoriteChecked = false;
        FavoriteManager.getInstance(mContext).checkFavorite(showId, null, checkFavoriteListener);
    }

    private void postFavoriteState(final boolean isFavorite) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateFavorite(isFavorite);
            }
        });
    }

    /**
     * The favorite container becomes visible only here, so the button appears once a first state
     * is known, whether cached or checked.
     */
    private void updateFavorite(boolean isInFavorite) {
        AdLog.debug(TAG, "updateFavorite: isInFavorite = " + isInFavorite
                + ", mIsInFavorite = " + this.isInFavorite);
        this.isInFavorite = isInFavorite;
        if (isInFavorite) {
            favoriteText.setText(R.string.lorravio_add_favorite_already);
            favoriteIcon.setImageResource(R.drawable.lorravio_pause_ad_add_to_show_list_succ);
        } else {
            favoriteText.setText(R.string.lorravio_add_favorite);
            favoriteIcon.setImageResource(R.drawable.lorravio_pause_ad_add_to_show_list);
        }
        favoriteContainer.setVisibility(View.VISIBLE);
    }

    private void addVideoToFavorite(String showId) {
        AdLog.debug(TAG, "addVideoToFavorite: showId = " + showId);
        FavoriteManager.IOnAddOrRemoveFavoriteListener addOrRemoveFavoriteListener = new FavoriteManager.IOnAddOrRemoveFavoriteListener() {
            @Override
            public void onAddOrRemoveFavoriteSuccess(String showId, String videoId, String action,
                                                     String status) {
                // On success the show is first recorded as favorite in the PlayerAdManager cache,
                // and then the button is updated.
                AdLog.debug(TAG, "onAddOrRemoveFavoriteSuccess: showId = " + showId
                        + ", src = " + action + ", subCode = " + status);
                ((PlayerAdManager) mPlayerAdControl).setShowIdStatus(showId, true);
                onAddFavoriteSuccess();
            }

            @Override
            public void onAddOrRemoveFavoriteFail(String showId, String videoId, String src,
                                                  String subCode, String extendDatas,
                                                  FavoriteManager.RequestError errorCode) {
                AdLog.debug(TAG, "onAddOrRemoveFavoriteFail: showId = " + showId
                        + ", src = " + src + ", subCode = " + subCode
                        + ", displayMsg = " + extendDatas + ", errorCode = " + errorCode);
                onAddFavoriteFail();
            }
        };
        // Only an add is ever requested from this class: the first argument is always true and the
        // video id is null.
        FavoriteManager.getInstance(mContext).addOrCancelFavorite(true, showId, null,
                "AD", addOrRemoveFavoriteListener);
    }

    /**
     * Example: if success arrives at time t, the button shows the added state right away, and at t
     * plus 3000 ms the ad closes and the success toast appears.
     */
    private void onAddFavoriteSuccess() {
        postFavoriteState(true);

        hideFavoriteTipRunnable = new Runnable() {
            @Override
            public void run() {
                closeAd();
                showToast(R.string.lorravio_msg_add_favorite_succ);
                hideFavoriteTipRunnable = null;
            }
        };
        mHandler.postDelayed(hideFavoriteTipRunnable, 3000L);
        isFavoriteProcessing = false;
    }

    private void onAddFavoriteFail() {
        // The toast and the flag reset run together on the main thread, so the button only accepts
        // another tap once the failure is shown.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showToast(R.string.lorravio_msg_add_favorite_failed);
                isFavoriteProcessing = false;
            }
        });
    }

    private void showToast(int resId) {
        Toast toast = Toast.makeText(mContext, resId, Toast.LENGTH_SHORT);
        // Centred with no offset so that it stays visible after the ad has closed.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void reportAddFavorite() {
        // vid stays empty when the video info or its ad request params are null; REQID and IMPID
        // come from the ad data.
        String vid = "";
        if (mPlayerAdControl.getVideoUrlInfo() != null && mPlayerAdControl.getVideoUrlInfo().getAdRequestParams() != null) {
            vid = mPlayerAdControl.getVideoUrlInfo().getAdRequestParams().vid;
        }
        EmsAdRequest adRequest = new EmsAdRequest();
        adRequest.reportActive("620", vid, mVideoAdvInfo.REQID, mAdvInfo.IMPID);
    }
}
