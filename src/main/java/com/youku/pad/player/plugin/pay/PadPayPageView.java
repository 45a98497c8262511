/*
 * Renders the pay/VIP layer over the player as a lazily inflated view. onInflate looks up the
 * views and sends clicks from the retry, back and login areas and from the buy button to onClick.
 * refreshView fills the title, subtitle and buy button from server Component entries and picks the
 * buy button's click behaviour from the action mode. fireGlobalEventCallback shows the same error
 * container without any components. Both methods set the back button from the player state and the
 * login entry from the passport login state, then post a focus request. Tracking goes through the
 * presenter, which must be set before show() or any tracked click.
 */
package com.youku.pad.player.plugin.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.kubus.Event;
import com.youku.oneplayer.PlayerContext;
import com.youku.pad.R;
import com.youku.pad.player.PlayerStateManager;
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.pad.player.request.IExchangeRequestListener;
import com.youku.pad.player.request.RequestManager2;
import com.youku.pad.widget.MaterialDialogBuilder;
import com.youku.pad.widget.ToastUtils;
import com.youku.phone.detail.util.DetailTipsUtil;
import com.youku.player.util.LoginUtil;
import com.youku.player2.view.LazyPlayerView;
import com.youku.service.ServiceLocator;
import com.youku.service.launch.ILaunch;
import com.youku.upsplayer.module.Component;
import com.youku.usercenter.passport.PassportManager;
import com.youku.vip.net.util.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PadPayPageView extends LazyPlayerView implements View.OnClickListener, PayPageContract.View {
    private View mVipBottomRightLayout;
    private View mVipBottomLeftLayout;
    private View mVipErrorContainer;
    private TextView mVipPayTitle;
    private TextView mVipPaySubtitle;
    private Button mVipRefreshBtn;
    private View mVipBackBtn;
    /**
     * Set only when the constructing context is an Activity; when it stays null, the login click
     * does nothing.
     */
    private Activity mHostActivity;
    private PayPageContract.Presenter mPresenter;

    private final String SCREEN_MODE = "screen_mode";
    private View mRootView;

    /**
     * The layout id is handed to LazyPlayerView, and the view fields below stay null until
     * onInflate runs.
     */
    public PadPayPageView(Context context, ILMLayerManager<ViewGroup> manager, String layerTag) {
        super(context, manager, layerTag, R.layout.pad_detail_player_pay_page_layout);

        if (context instanceof Activity) {
            mHostActivity = (Activity) context;
        }
    }

    @Override
    protected void onInflate(View view) {
        // Kept so the later refresh methods can re-layout the root and return focus to it.
        mRootView = view;
        mVipErrorContainer = view.findViewById(R.id.vip_error_container);

        mVipBottomRightLayout = view.findViewById(R.id.vip_bottom_right_layout);
        mVipBottomLeftLayout = view.findViewById(R.id.vip_bottom_left_layout);
        mVipPayTitle = (TextView) view.findViewById(R.id.vip_title_content_txt);
        mVipPaySubtitle = (TextView) view.findViewById(R.id.vip_title_subcontent_txt);
        mVipRefreshBtn = (Button) view.findViewById(R.id.vip_refresh_btn);
        mVipBackBtn = view.findViewById(R.id.vip_back_btn);


        mVipBottomRightLayout.setOnClickListener(this);
        mVipRefreshBtn.setOnClickListener(this);
        mVipBackBtn.setOnClickListener(this);
        mVipBottomLeftLayout.setOnClickListener(this);

        // Returning true consumes every touch that reaches the root and is not taken by a child,
        // so those touches do not pass through to views beneath the layer.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.d("PayPageView", "=======onTouch==========");
                return true;
            }
        });

        setFocusable(view, true);
    }

    /**
     * The work is posted to the view's queue, so it runs after the current layout pass. Focus is
     * requested both normally and from touch mode, so the layer holds focus in either input mode.
     */
    public void setFocusable(final View view, final boolean focus) {
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setFocusable(focus);
                    view.setFocusableInTouchMode(focus);
                    view.requestFocus();
                    view.requestFocusFromTouch();
                }
            });
        }
    }

    /**
     * Required by PayPageContract.View; this view ignores all three arguments.
     */
    @Override
    public void loadUrl(String url, String showId, String data) {

    }

    /**
     * The message argument is not read. A missing network only adds a tip; the error container is
     * shown either way.
     */
    public void fireGlobalEventCallback(String message){
        if(!DetailTipsUtil.hasInternet()){
            DetailTipsUtil.showTips("网络异常，请确认后重试");
        }

        mVipErrorContainer.setVisibility(View.VISIBLE);
        mRootView.requestLayout();
        // The back button is hidden only when the player is in playStateDefault and shown in every
        // other state.
        if (PlayerStateManager.playStateDefault == PlayerStateManager.getInstance().getPlayState()) {
            mVipBackBtn.setVisibility(View.GONE);
        } else {
            mVipBackBtn.setVisibility(View.VISIBLE);
        }

        // INVISIBLE rather than GONE keeps the login entry's space in the layout, so the
        // surrounding views do not shift when the login state changes.
        if (PassportManager.getInstance().isLogin()) {
            mVipBottomRightLayout.setVisibility(View.INVISIBLE);
        } else {
            mVipBottomRightLayout.setVisibility(View.VISIBLE);
        }
        mRootView.requestLayout();
        setFocusable(mRootView, true);
    }

    @Override
    public void setPresenter(PayPageContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Every click is gated on connectivity: with no network, only a tip is shown and no branch
     * below runs.
     */
    @Override
    public void onClick(View v) {
        if(!DetailTipsUtil.hasInternet()){
            DetailTipsUtil.showTips("网络异常，请确认后重试");
        }else {
            if (v == mVipBottomLeftLayout) {//重试
                PlayerContext mPlayerContext = PlayerManager.getInstance().getPlayerContext();
                if (mPlayerContext != null && mPlayerContext.getPlayer() != null) {
                    // Releasing before replay restarts playback from a fresh player state. Without
                    // a player context or player, nothing happens and no click is tracked.
                    mPlayerContext.getPlayer().release();
                    mPlayerContext.getPlayer().replay();

                    // The tracking spm depends on whether the player is in playStateSecondary;
                    // every other state uses the small-player spm.
                    if (PlayerStateManager.playStateSecondary == PlayerStateManager.getInstance().getPlayState()) {
                        mPresenter.trackClick("a2h08.8165823.fullplayer.rreplay","splayerreplayclick");
                    } else {
                        mPresenter.trackClick("a2h08.8165823.smallplayer.rreplay","splayerreplayclick");
                    }
                }
            } else if (v == mVipBackBtn) {//返回
                PlayerContext playerContext = PlayerManager.getInstance().getPlayerContext();
                if (playerContext != null) {
                    // Back is sent as an event on the player's event bus rather than acted on
                    // here; it is skipped when there is no player context.
                    playerContext.getEventBus().post(new Event("kubus://player/notification/on_player_back_click"));
                }
            } else if (v == mVipBottomRightLayout) {//登录
                // Login opens only for a signed-out user and only when an Activity host is known.
                if (!LoginUtil.isLogin()) {
                    if (mHostActivity != null) {
                        ServiceLocator.getService(ILaunch.class).goLogin(mHostActivity);
                    }
                }
            }
        }
    }

    /**
     * components must be non-null. An empty array still shows the container but leaves the title,
     * subtitle and button as they were.
     */
    public void refreshView(Component[] components, String data) {
        if (getContext() == null) {
            return;
        }
        if(!DetailTipsUtil.hasInternet()){
            DetailTipsUtil.showTips("网络异常，请确认后重试");
        }
        mVipErrorContainer.setVisibility(View.VISIBLE);
        mRootView.requestLayout();
        if (PlayerStateManager.playStateDefault == PlayerStateManager.getInstance().getPlayState()) {
            mVipBackBtn.setVisibility(View.GONE);
        } else {
            mVipBackBtn.setVisibility(View.VISIBLE);
        }
        if (PassportManager.getInstance().isLogin()) {
            mVipBottomRightLayout.setVisibility(View.INVISIBLE);
        } else {
            mVipBottomRightLayout.setVisibility(View.VISIBLE);
        }

        if (components.length > 0) {
            // Components whose code matches none of the branches are ignored. If a code appears
            // twice, the later entry wins, so two "title" entries end with the second text.
            for (Component component : components) {
                if ("title".equals(component.code)) {
                    mVipPayTitle.setText(component.text);
                } else if ("subtitle".equals(component.code)) {
                    mVipPaySubtitle.setText(component.text);
                } else if ("buttonBuy".equals(component.code)) {
                    // The enabled look is applied first and may be overridden below for modes 3
                    // and 4.
                    mVipRefreshBtn.setText(component.text);
                    mVipRefreshBtn.setBackgroundResource(R.drawable.pad_vip_pay_btn_enable);
                    if (component.action != null) {
                        bindRefreshBtnClick(component);
                        // mode为3、4时需在pc端或手机端购买，按钮置灰
                        if (component.action.mode == 3 || component.action.mode == 4) {
                            mVipRefreshBtn.setText("请至pc端或手机端购买");
                            mVipRefreshBtn.setBackgroundResource(R.drawable.pad_vip_pay_btn_disable);
                        }
                    } else {
                        // With no action, the click listener set in onInflate is removed too, so
                        // the button ignores taps.
                        mVipRefreshBtn.setOnClickListener(null);
                    }
                }
            }
        }
        mRootView.requestLayout();
        setFocusable(mRootView, true);
    }

    /**
     * Replaces the listener that onInflate put on the button. Mode 1 posts a VIP-pay jump request,
     * mode 2 starts the coupon flow, and every other mode leaves the button without a listener.
     */
    private void bindRefreshBtnClick(final Component component) {
        switch (component.action.mode) {
            case 1: {//开通会员拦截到player事件给上层
                mVipRefreshBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (PlayerManager.getInstance().getPlayerContext() != null && PlayerManager.getInstance().getPlayerContext().getPlayer() != null) {
                            PlayerManager.getInstance().getPlayerContext().getPlayer().getVideoInfo().getVid();
                            // The jump is sent to the player's event bus as a typed request with a
                            // fixed string payload; nothing here opens the page itself.
                            Event event = new Event();
                            event.type = "kubus://player/request/request_jump_vip_pay";
                            event.data = "https://h5.vip.example/buy";
                            PlayerManager.getInstance().getPlayerContext().getEventBus().post(event);
                            // As with replay, the spm is chosen by whether the player is in
                            // playStateSecondary.
                            if (PlayerStateManager.playStateSecondary == PlayerStateManager.getInstance().getPlayState()) {
                                mPresenter.trackClick("a2h08.8165823.fullplayer.buyvip","splayerbuyvipClick");
                            } else {
                                mPresenter.trackClick("a2h08.8165823.vip.over","vip");
                            }
                        }
                    }
                });
            }
            break;
            case 2: {//优惠券
                mVipRefreshBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A signed-out user is sent to login and sees no confirmation dialog; they
                        // must tap again after logging in.
                        if (!PassportManager.getInstance().isLogin()) {
                            PassportManager.getInstance().startLoginActivity(getContext());
                        } else {
                            final MaterialDialogBuilder builder = new MaterialDialogBuilder(getContext());
                            builder.setTitle2("提示")
                                    .setMessage2("确定使用优惠券观看?")
                                    .setPositiveButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            builder.dismiss();
                                        }
                                    })
                                    .setNegativeButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            builder.dismiss();
                                            useTicketPay(component);
                                        }
                                    })
                                    .show();

                        }
                    }
                });
            }
            break;
            default: {
                mVipRefreshBtn.setOnClickListener(null);
            }
            break;
        }

    }

    /**
     * 用券-掉用接口
     */
    private void useTicketPay(Component mVipPaySubmitBtnComponent) {
        // Builds a single "req" entry holding a JSON string with code, showId and channel. putOpt
        // leaves out any key whose value is null. If building the JSON fails, the map stays empty
        // and the request is still sent.
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            JSONObject jo = new JSONObject();
            jo.putOpt("code", mVipPaySubmitBtnComponent.action.params.code);
            jo.putOpt("showId", mVipPaySubmitBtnComponent.action.params.show_id);
            jo.putOpt("channel", "android@yk");

            map.put("req", jo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On success a local broadcast with action REFRESH_DETAIL_PAGE goes to any receivers
        // registered for it in this app; on failure the user only gets a toast.
        RequestManager2.getInstance().requestExchange(map, new IExchangeRequestListener() {
            @Override
            public void onSuccess(String s) {
                ToastUtils.showToast("用券成功");
                Intent intent = new Intent();
                intent.setAction("REFRESH_DETAIL_PAGE");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtils.showToast("用券失败");

            }
        });
    }

    /**
     * Exposure is tracked on every show, so mPresenter must already be set.
     */
    @Override
    public void show() {
        super.show();
        mPresenter.trackExposure("a2h08.8165823.vip.over", "ShowContent");
    }
}
