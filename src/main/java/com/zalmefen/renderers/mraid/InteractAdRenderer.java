/*
 * Renders an interactive ad in an MraidView inside the given container and relays the view's
 * callbacks to an EventHandler. While the interactive page is open, a one-second Timer counts
 * ticks; the tick count plus the latest playhead seconds is compared with the ad duration, and
 * once it reaches it the timer stops and a main-thread message marks the ad closable. After that
 * canClose keeps the timer from restarting and ends playhead tracking. dispose cancels the timer,
 * clears pending messages and drops its references, so load, show, hide and similar calls must not
 * follow it.
 */
package com.zalmefen.renderers.mraid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;

import com.zalmefen.ad.interfaces.IAdDataVO;
import com.zalmefen.context.IAdApplicationContext;
import com.zalmefen.renderers.mraid.base.InteractAdListener;
import com.zalmefen.view.MraidView;
import com.youku.lorravio.base.util.AdLog;

import java.util.Timer;
import java.util.TimerTask;

import org.openad.common.util.URIUtil;
import org.openad.constants.IOpenAdContants;
import org.openad.events.XYDEventDispatcher;

public class InteractAdRenderer extends XYDEventDispatcher implements InteractAdListener {

    final private static String TAG = InteractAdRenderer.class.getSimpleName();
    private Timer mTimer = null;
    private InteractTask interactTask = null;
    /**
     * timerCount counts ticks since construction and is never reset; totalCount is always
     * recomputed as playheadSeconds plus timerCount.
     */
    private int totalCount = 0;
    private int timerCount = 0;
    private int playheadSeconds = 0;
    private RelativeLayout container;
    private MraidView webView;
    protected Context mContext;
    private String adUrl;
    /**
     * Set only on the main thread when the closable message is handled, and never cleared
     * afterwards.
     */
    private boolean canClose = false;
    protected IAdApplicationContext mAdApplicationContext;
    private IAdDataVO adData;
    private boolean interactiveShowing = false;
    /**
     * Bound to the main looper so the web view is told it can close on the UI thread, even when
     * stopTimer runs on the Timer thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 广告可关闭
                    AdLog.info(TAG, "canCloseInteractAd");
                    if (webView != null) {
                        canClose = true;
                        webView.canCloseInteractAd();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private EventHandler eventHandler;
    private MraidView.MraidViewListener mraidListener = new MraidView.MraidViewListener() {

        // Only the first error from the web view is reported; later ones are dropped.
        private Boolean errorReported = false;

        @Override
        public void onReady() {
            eventHandler.onReady();
        }

        @Override
        public void onError(final int e) {
            if (!errorReported) {
                eventHandler.onError(e);
                errorReported = true;
            }
        }

        @Override
        public void onShow() {
            eventHandler.onShow();
        }

        @Override
        public void onHide() {
            eventHandler.onHide();

        }

        @Override
        public void onCloseInteractivePage() {
            // The tick count is kept when the page closes, so reopening the page continues
            // counting from it.
            interactiveShowing = false;
            webView.closeMraidVideo();
            eventHandler.onCloseInteractivePage();
            cancelTimer();
        }

        @Override
        public void onShowInteractivePage() {
            AdLog.info("mraid", "onShowInteractivePage in listener");
            interactiveShowing = true;
            // The timer starts before the handler is notified, so the first tick can already be
            // counting when the pause event goes out.
            startTimer();
            eventHandler.onShowInteractivePage();
        }

        @Override
        public void onCloseAd() {
            // stopTimer posts the closable message before the handler hears of the close.
            stopTimer();
            eventHandler.onCloseAd();

        }

        @Override
        public void onVideoChanged(String url) {
            eventHandler.onVideoChanged(url);
        }

        @Override
        public void onActionTracking(String url) {
            eventHandler.onActionTracking(url);

        }

        @Override
        public void onClick() {
            eventHandler.onClick();
        }
    };

    public InteractAdRenderer(Context context, RelativeLayout container, IAdDataVO adData,
            IAdApplicationContext adApplicationContext, EventHandler eventHandler) {
        mContext = context;
        this.container = container;
        this.adData = adData;
        mAdApplicationContext = adApplicationContext;
        this.eventHandler = eventHandler;
        // Although the duration is only logged here, this line also requires adData to be
        // non-null.
        AdLog.info(TAG, "c" + this.adData.getVideoAdDuration());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        webView = new MraidView(mContext, mAdApplicationContext);
        webView.setListener(mraidListener);
        webView.setLayoutParams(params);
        // Both params sizes are MATCH_PARENT, so setMaxSize receives -1 for width and height.
        webView.setMaxSize(params.width, params.height);
    }

    /**
     * 开始计时器
     */
    private void startTimer() {
        // Returns early once the ad is closable or a timer already runs, so at most one timer is
        // active.
        if (canClose) {
            return;
        }
        if (mTimer != null) {
            return;
        }
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (interactTask == null) {
            interactTask = new InteractTask();
        }
        // The first tick runs at once with delay 0, so timerCount rises by one as soon as the page
        // opens.
        if (mTimer != null) {
            // 开启计时器，每隔1000毫秒发一次
            mTimer.schedule(new InteractTask(), 0, 1000);
        }
    }

    /**
     * Synchronized because it is reached from the Timer thread through stopTimer as well as from
     * the main thread; repeated calls do nothing once both references are null.
     */
    private synchronized void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (interactTask != null) {
            interactTask.cancel();
            interactTask = null;
        }
    }

    /**
     * totalCount returns to 0 while timerCount is kept.
     */
    private void stopTimer() {
        sendHandlerMessage(1);
        cancelTimer();
        totalCount = 0;
    }

    public void sendHandlerMessage(int emWhat) {
        if (mHandler != null) {
            Message m = Message.obtain(mHandler, emWhat);
            mHandler.sendMessage(m);
        }
    }

    @Override
    public void load() {
        // Only http, https or file URLs are loaded; other schemes skip loading, but the web view
        // is still added to the container.
        adUrl = adData.getHTML5AdAssetURL();
        if (URIUtil.isHttpProtocol(adUrl) || URIUtil.isHttpsProtocol(adUrl) || URIUtil.isFileProtocol(adUrl)) {
            webView.loadUrl(adUrl);
        }
        container.addView(webView);
    }

    @Override
    public void resize(int width, int height) {
        webView.resize(width, height);
    }

    @Override
    public void close() {
        webView.close();
    }

    @Override
    public void start() {

    }

    @Override
    public void hide(IOpenAdContants.MessageSender message) {
        webView.hide(message);
    }

    @Override
    public void show(IOpenAdContants.MessageSender message) {
        webView.show(message);
    }

    public void onBackClick() {
        webView.onBackClick();
    }

    @Override
    public void dispose() {
        AdLog.info(TAG, "dispose()");
        super.dispose();
        cancelTimer();
        // Pending closable messages are removed and mHandler is nulled, so a later
        // sendHandlerMessage does nothing.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        container = null;
        mContext = null;
        webView = null;
    }

    public MraidView getWebView() {
        return webView;
    }

    /**
     * Forwards the time to the web view even after closing, then stops tracking. Example: a
     * playhead of 12.7 truncates to 12; with 3 ticks totalCount is 15, and with a duration of 15
     * stopTimer runs.
     */
    public void setVideoAdPlayheadTime(double playheadTime) {
        if (webView != null) {
            webView.setVideoAdPlayheadTime(playheadTime);
        }
        if (canClose) {
            return;
        }
        playheadSeconds = (int) playheadTime;
        totalCount = playheadSeconds + timerCount;
        AdLog.info(TAG, "播放器传输打印：" + totalCount);
        if (totalCount >= adData.getVideoAdDuration()) {
            stopTimer();
        }
    }

    public void setVideoAdDuration(double duration) {
        if (webView != null) {
            webView.setVideoAdDuration(duration);
        }
    }

    /**
     * Runs on the Timer thread: counts a tick, reports it, recomputes the total and stops at the
     * duration. Example: playhead 10 and tick 5 give 15, which stops a 15-long ad.
     */
    class InteractTask extends TimerTask {
        @Override
        public void run() {
            timerCount++;
            eventHandler.onTimerCallback(timerCount);
            totalCount = playheadSeconds + timerCount;
            AdLog.info(TAG, "计时器打印+" + totalCount);
            if (totalCount >= adData.getVideoAdDuration()) {
                stopTimer();
            }
        }
    }

    public void setDefaultAd(String defaultAdToLoad) {
        if (webView != null) {
            webView.setDefaultAd(defaultAdToLoad);
        }
    }

    /**
     * True between the web view's show-page and close-page callbacks.
     */
    public boolean isInteractivePageShowing() {
        return interactiveShowing;
    }

    /**
     * onTimerCallback is called on the Timer thread rather than the main thread.
     */
    public interface EventHandler {
        void onReady();

        void onError(int error);

        void onShow();

        void onHide();

        void onCloseInteractivePage();

        void onShowInteractivePage();

        void onCloseAd();

        void onVideoChanged(String url);

        void onTimerCallback(int count);

        void onActionTracking(String url);

        void onClick();
    }


}
