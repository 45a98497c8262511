/*
 * Shows a download-acceleration trial entry and a buy-membership button, plus a full-screen popup
 * guide whose arrow points at one of them. The constructors inflate the layout, wire both clicks
 * and build the popup once. The trial entry is redrawn from DownloadAccManager's remaining and
 * total trial counts, both on demand and whenever the manager's callback fires. That callback is
 * registered on attach and removed on detach, and it reaches the UI thread through a Handler. Each
 * guide records in preferences, under a key that includes the app version, that it was shown, and
 * canShowTryButtonGuide reads that flag.
 */
package com.youku.pad.player.module.cache.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralor.utils.Logger;
import com.taobao.android.nav.Nav;
import com.youku.interaction.utils.WebViewUtils;
import com.youku.pad.R;
import com.youku.service.ServiceLocator;
import com.youku.service.network.AppUtils;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.download.tryout.DownloadAccManager;
import com.youku.service.download.tryout.DownloadVipLegalManager;
import com.youku.service.download.tryout.VipAuthorityManager;

import java.lang.ref.WeakReference;
import java.util.Map;

public class BuyVipGuideView extends RelativeLayout {
    private final static String TAG = "BuyVipGuideView";
    /**
     * Each prefix has AppUtils.getVersion() appended, so a flag saved under one app version is not
     * found under another.
     */
    private static final String GUIDE_TRY_PRE = "buy_vip_guide_try_";
    private static final String GUIDE_BUY_PRE = "buy_vip_guide_buy_";
    private static final String GUIDE_TRY_CLICK_PRE = "buy_vip_guide_try_click_";

    private View downloadBuyVipGuideLayout;
    private View downloadTryLayout;
    private View downloadBuyVipButton;
    private TextView downloadTryButton;
    private TextView downloadTryCounterText;

    private View popupRootView;
    private PopupWindow popupWindow;
    private ImageView downloadArrowImage;
    private ImageView downloadCloseImage;
    /**
     * Used only to open the payment page in jumpOpenVip; stays null until setActivity is given a
     * live activity.
     */
    private WeakReference<Activity> activityWeakReference = null;
    public void setActivity(Activity activity){
        // A null or finishing activity is ignored and any earlier reference is kept.
        if(activity != null && !activity.isFinishing()){
            activityWeakReference = new WeakReference<Activity>(activity);
        }
    }

    public BuyVipGuideView(Context context) {
        super(context);
        initBuyVipGuideView(context);
    }

    public BuyVipGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBuyVipGuideView(context);
    }

    public BuyVipGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBuyVipGuideView(context);
    }

    /**
     * inflate attaches the layout to this view, so the findViewById calls below search its
     * children.
     */
    private void initBuyVipGuideView(Context context) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.layout_downloading_buy_vip_guide, this, true);

        downloadBuyVipGuideLayout = findViewById(R.id.download_buy_vip_guide_layout);
        downloadTryLayout = findViewById(R.id.download_try_layout);
        downloadTryButton = (TextView) findViewById(R.id.button_try_out_textview);
        downloadTryCounterText = (TextView) findViewById(R.id.button_try_time_textview);
        downloadBuyVipButton = findViewById(R.id.button_buy_vip);

        downloadTryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no downloading task, only a toast is shown and the entry stays clickable.
                if (!DownloadAccManager.getInstance().hasDownloadingTask()) { //任务列表中无下载任务时，弹提示
                    AppUtils.showTips(R.string.downloading_try_button_toast);
                } else {
                    // Blocks repeated trials; nothing in this class makes the entry clickable
                    // again.
                    downloadTryLayout.setClickable(false);

                    if(tryButtonOnClickListener != null){
                        tryButtonOnClickListener.onClick(v);
                    }

                    // clickTry runs on a new background thread, so starting the trial and sending
                    // the activation request stay off the UI thread.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            clickTry();
                        }
                    }.start();
                }
            }
        });

        downloadBuyVipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpOpenVip();
            }
        });

        initGuideWindow();
    }

    // 点体验
    private void clickTry(){
        // Starts the acceleration trial, then sends the activation request; success is ignored and
        // failure is only logged.
        DownloadAccManager.getInstance().tryStartDownloadAcc();
        DownloadVipLegalManager.activateLegal(new DownloadVipLegalManager.MtopResultListener() {
            @Override
            public void onGetDataSuccess(Object result, String logSpmPre) {
            }

            @Override
            public void onGetDataFail(String response) {
                Logger.e(TAG, "onGetDataFail: " + response);
            }
        },null);
    }

    /**
     * Example: total 3 and remaining 3 shows the try button; remaining 2 shows the formatted
     * counter instead; remaining 0 hides the whole entry.
     */
    public void initDownloadTryOutCounterView() {
        if(getContext() == null){
            return;
        }

        // 试用次数为0时，不展示体检的试用入口, 并记录到本地
        int remainAccTime = DownloadAccManager.getInstance().getRemainAccTime();
        if (remainAccTime <= 0) {
            downloadTryButton.setVisibility(GONE);
            downloadTryCounterText.setVisibility(GONE);
            downloadTryLayout.setVisibility(GONE);
            // Stores the try-click flag as true once no trials remain.
            AppUtils.savePreference(GUIDE_TRY_CLICK_PRE + AppUtils.getVersion(), true);
            return;
        }

        if(DownloadAccManager.getInstance().getTotalAccTime() == remainAccTime){
            // 剩余次数等于总次数，展示体验按钮
            downloadTryButton.setVisibility(VISIBLE);
            downloadTryCounterText.setVisibility(GONE);
        }else{
            downloadTryButton.setVisibility(GONE);
            // 展示剩余次数
            String counterText = String.format(getContext().getString(R.string.download_try_counter), remainAccTime);
            downloadTryCounterText.setText(counterText);
            downloadTryCounterText.setVisibility(VISIBLE);
        }

        // Shows the layout again in case an earlier call with zero remaining hid it.
        if (downloadTryLayout.getVisibility() != VISIBLE) {
            downloadTryLayout.setVisibility(VISIBLE);
        }
    }

    private static final int MSG_UPDATE_COUNTER = 1000;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view, so
     * refreshes run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_COUNTER:
                    initDownloadTryOutCounterView();
                    break;
                default:
            }
        }
    };

    private DownloadAccManager.DownloadSpeedUpCallBack callBack = new DownloadAccManager.DownloadSpeedUpCallBack() {
        @Override
        public void onStateCallBack(int state, Map<String, Object> params) {
            // The callback may fire off the UI thread; state and params are ignored and a counter
            // refresh is posted instead.
            handler.obtainMessage(MSG_UPDATE_COUNTER).sendToTarget();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with removeCallBack in onDetachedFromWindow, so the manager does not hold this
        // view after it leaves the window.
        DownloadAccManager.getInstance().addCallBack(callBack);
    }

    private OnClickListener tryButtonOnClickListener;

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        String log = "onWindowVisibilityChanged visibility:" + visibility;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        String log = "setVisibility visibility: " + visibility;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        String log = "onVisibilityChanged visibility changed:" + visibility;
        // Only a change to VISIBLE schedules sendExposeEvent, 200 ms later.
        if(visibility == VISIBLE){
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendExposeEvent();
                }
            },200);
        }
    }

    private void sendExposeEvent(){
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops queued refreshes so none run after detach.
        handler.removeCallbacksAndMessages(null);
        DownloadAccManager.getInstance().removeCallBack(callBack);
    }


    /**
     * Order of choice: a configured play URL first, then the member center for members, then the
     * payment page for everyone else.
     */
    private void jumpOpenVip() {
        String uri = DownloadVipLegalManager.loadLocalAccInfo().playUrl;
        if (!TextUtils.isEmpty(uri)) {
            // The "http" prefix also matches "https", so both open in the web view; any other URI
            // goes to the navigator.
            if (uri.startsWith("http")) {
                String log = "to WebView value : " + uri;
                WebViewUtils.launchInteractionWebView(ServiceLocator.context, uri, null);
            } else {
                String log = "Uri value : " + uri;
                Nav.from(ServiceLocator.context).toUri(uri);
            }
        }else{
            if (ServiceLocator.getService(IYoukuDataSource.class).isVIP()) { //会员
                Nav.from(getContext()).toUri("ykvipsdk://member_center");
            } else {
                // Without a live activity from setActivity, a non-member click does nothing.
                if (activityWeakReference != null) {
                    Activity activity = activityWeakReference.get();
                    if (activity != null && !activity.isFinishing()) {
                        Nav.from(activity).toUri("youku://vipcenter/payment?fromPage=CACHE_DOWNLOAD_FROM_HOST");
                    }
                }
            }
        }
    }

    public void showTryButton(int visibility) {
        downloadTryButton.setVisibility(visibility);
    }

    /**
     * Called once from the constructor; calling it again would replace the popup and the arrow and
     * close views.
     */
    public void initGuideWindow(){
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View tryGuideView = layoutInflater.inflate(R.layout.download_dialog_buy_vip_guide, null);
        popupRootView = tryGuideView;
        popupWindow = new PopupWindow(tryGuideView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable lets outside touches dismiss the popup on older platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        downloadArrowImage= (ImageView) tryGuideView.findViewById(R.id.download_buy_vip_guide_arrow);
        downloadCloseImage = (ImageView) tryGuideView.findViewById(R.id.download_buy_vip_guide_close);

        downloadCloseImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    public void showTryButtonGuide() {
        // showAtLocation throws if this view has no window token yet; the catch logs it, and the
        // shown flag is saved only after a successful show.
        try{
            setPopupWindowPosition(downloadTryLayout);

            popupWindow.showAtLocation(this,Gravity.TOP | Gravity.START,0,0);
            AppUtils.savePreference(GUIDE_TRY_PRE + AppUtils.getVersion(),true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The popup fills the screen at (0,0), so the guide is placed by padding and arrow X. Example:
     * anchor at screen (100, 300) and the three dimensions resolving to 20, 54 and 40 px gives top
     * padding 374 and arrow X 140.
     */
    private void setPopupWindowPosition(View link){
        int[] location = new int[2];
        int arrow_offset = getContext().getResources().getDimensionPixelSize(R.dimen.home_personal_movie_20px);
        int top_offset = getContext().getResources().getDimensionPixelSize(R.dimen.home_personal_movie_54px);
        link.getLocationOnScreen(location);
        int y = location[1] + arrow_offset + top_offset;
        int left = popupRootView.getPaddingLeft();
        int right = popupRootView.getPaddingRight();
        int bottom = popupRootView.getPaddingBottom();
        int arrowVerticalHalfOffset = getContext().getResources().getDimensionPixelSize(R.dimen.video_download_108px);
        int arrowOffsetX = getContext().getResources().getDimensionPixelSize(R.dimen.home_personal_movie_40px);
        float x = (location[0]) + arrowOffsetX;

        //箭头x坐标
        downloadArrowImage.setX(x);
        // Replaces only the top padding, so repeated calls do not add up.
        popupRootView.setPadding(left,y,right,bottom);
    }

    public void showBuyButtonGuide() {
        // Unlike showTryButtonGuide, any exception from showAtLocation reaches the caller here.
        setPopupWindowPosition(downloadBuyVipButton);

        popupWindow.showAtLocation(this,Gravity.TOP | Gravity.START,0,0);
        AppUtils.savePreference(GUIDE_BUY_PRE + AppUtils.getVersion(),true);
    }

    /**
     * 是否显示加速购买引导浮层
     */
    public boolean canShowTryButtonGuide() {
        //popupWindow是否由展示过
        boolean exist = AppUtils.getPreferenceBoolean(GUIDE_TRY_PRE + AppUtils.getVersion());
        // Checks run in order, and any failure returns false. Example: never shown, no authority,
        // visible, total 3 and remaining 3 returns true; remaining 2 returns false.
        if (exist) {
            return false;
        }

        if(VipAuthorityManager.getInstance().hasAcceleraterDownloadAuthority()){
            return false;
        }

        if(getVisibility() != VISIBLE){
            return false;
        }

        int totalAccTime = DownloadAccManager.getInstance().getTotalAccTime();
        int remainAccTime = DownloadAccManager.getInstance().getRemainAccTime();
        //加速剩余次数非剩余总次数，不展示
        if(totalAccTime != remainAccTime){
            return false;
        }

        //剩余次数递减到0时，不展示
        if(remainAccTime <= 0){
            return false;
        }

        return true;
    }

    /**
     * Invoked on the UI thread only when a downloading task exists, before clickTry starts.
     */
    public void setTryButtonOnClickListener(OnClickListener listener){
        tryButtonOnClickListener = listener;
    }

    private String pageSpm;
    public void setPageSpm(String pageSpm) {
        this.pageSpm = pageSpm;
    }
}
