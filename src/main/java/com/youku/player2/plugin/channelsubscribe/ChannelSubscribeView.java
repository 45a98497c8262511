/*
 * Draws the subscribe overlay over the player: a top bar with a back button and title, a centre
 * prompt, and the channel owner's avatar, name, follower count and a subscribe button. It is
 * inflated lazily. show inflates it if needed, sets the back button for the screen mode, fills it
 * from PlayerData and then makes it visible. initData stores the owner uid that a later button
 * click hands to the presenter. The presenter calls back into updateSubscribeBtnState and
 * updateFullScreen as the request and the screen mode change. The button area swaps between two
 * child layouts: the first is shown at rest and the second while a request runs.
 */
package com.youku.player2.plugin.channelsubscribe;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.detail.api.IFragmentListener;
import com.youku.detail.util.DetailUtils;
import com.youku.detail.util.ImageLoader;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;
import com.youku.phone.subscribe.ISubscribe;
import com.youku.player.module.ZPdSubscribeInfoWrapper;
import com.youku.player.util.LoginUtil;
import com.youku.player2.data.PlayerData;
import com.youku.service.ServiceLocator;

public class ChannelSubscribeView extends LazyInflatedView implements View.OnClickListener, ChannelSubscribeContract.View {
    private static final String TAG = "ChannelSubscribeView";

    private IFragmentListener mIFragmentListener = null;

    private View player_back_btn_layout = null;// 返回按钮layout

    private TextView player_top_view_title = null;// 标题

    private TextView player_fullscreen_center_title_txt = null;// 封面图上的标题

    private View player_fullscreen_center_line_layout = null;

    private View player_fullscreen_center_bottom_layout = null;// 封面图底部layout

    private ImageView player_fullscreen_center_avatar = null;// 封面图底部头像

    private TextView player_fullscreen_center_bottom_title_first = null;// 封面图底部第一行标题

    private ImageView player_fullscreen_center_bottom_title_first_img = null;// 封面图底部第一行标题小图标

    private TextView player_fullscreen_center_bottom_title_second = null;// 封面图底部第二行标题

    private View player_fullscreen_center_bottom_btn_layout = null;// 封面图底部订阅/取消订阅按钮layout

    private TextView player_fullscreen_center_bottom_btn = null;// 封面图底部订阅/取消订阅按钮

    private View player_fullscreen_center_bottom_btn_layout_first = null;// 封面图底部订阅/取消订阅按钮第一个Layout

    private View player_fullscreen_center_bottom_btn_layout_second = null;// 封面图底部订阅/取消订阅按钮第二个Layout

    private ImageView player_fullscreen_center_bottom_img = null;// 封面图底部订阅/取消订阅按钮图标

    /**
     * Starts empty, so a click does nothing until initData has found owner info; it keeps the last
     * owner's uid if a later PlayerData has none.
     */
    private String uid = "";
    /**
     * setPresenter must be called before any click reaches onClick, which calls this field
     * directly.
     */
    private ChannelSubscribeContract.Presenter mPresenter;

    public ChannelSubscribeView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        // Only passes the layout resource along; show inflates the view on first use.
        super(context, layerManager, layerId, R.layout.channel_subscribe_view);
    }

    @Override
    public void setPresenter(ChannelSubscribeContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onInflate(View view) {
        initView(view);
    }

    @Override
    public void show(boolean isFullScreen, PlayerData playerData) {
        // Inflation must come first: updateFullScreen ignores calls until isInflated is set, and
        // initData writes into the fields that onInflate binds.
        if (!isInflated) {
            inflate();
        }
        updateFullScreen(isFullScreen);
        initData(isFullScreen, playerData);
        super.show();
    }

    /**
     * initView基本UI
     */
    private void initView(View view) {
        // Looks up each child view once; these fields stay null until this runs, which is why
        // updateSubscribeBtnState checks them.
        player_back_btn_layout = view.findViewById(R.id.player_back_btn_layout);
        String backBtnMessage = "-->showFloatViewBackBtn=" + LoginUtil.isShowFloatViewBackBtn(mContext);
        player_top_view_title = (TextView) view.findViewById(R.id.player_top_view_title);
        player_fullscreen_center_title_txt = (TextView) view.findViewById(R.id.player_fullscreen_center_title_txt);
        player_fullscreen_center_line_layout = view.findViewById(R.id.player_fullscreen_center_line_layout);
        player_fullscreen_center_bottom_layout = view.findViewById(R.id.player_fullscreen_center_bottom_layout);
        player_fullscreen_center_avatar = (ImageView) view.findViewById(R.id.player_fullscreen_center_avatar);
        player_fullscreen_center_bottom_title_first = (TextView) view.findViewById(R.id.player_fullscreen_center_bottom_title_first);
        player_fullscreen_center_bottom_title_first_img = (ImageView) view.findViewById(R.id.player_fullscreen_center_bottom_title_first_img);
        player_fullscreen_center_bottom_title_second = (TextView) view.findViewById(R.id.player_fullscreen_center_bottom_title_second);
        player_fullscreen_center_bottom_btn_layout = view.findViewById(R.id.player_fullscreen_center_bottom_btn_layout);
        player_fullscreen_center_bottom_btn = (TextView) view.findViewById(R.id.player_fullscreen_center_bottom_btn);
        player_fullscreen_center_bottom_btn_layout_first = view.findViewById(R.id.player_fullscreen_center_bottom_btn_layout_first);
        player_fullscreen_center_bottom_btn_layout_second = view.findViewById(R.id.player_fullscreen_center_bottom_btn_layout_second);
        player_fullscreen_center_bottom_img = (ImageView) view.findViewById(R.id.player_fullscreen_center_bottom_img);

        // Only the back button and the subscribe button area get click handling, and onClick tells
        // them apart by view id.
        player_back_btn_layout.setOnClickListener(this);// 返回按钮

        player_fullscreen_center_bottom_btn_layout.setOnClickListener(this);// 订阅按钮
    }

    /**
     * initData基本数据
     */
    private void initData(boolean full, PlayerData playerData) {
        // With null PlayerData nothing is reset, so the views keep whatever an earlier show put in
        // them.
        if (playerData != null) {
            player_fullscreen_center_title_txt.setText(mContext.getString(R.string.player_subscribe_tips));

            int width = (int) mContext.getResources().getDimension(R.dimen.player_fullscreen_center_bottom_subscribe_btn_width);
            player_fullscreen_center_bottom_btn_layout.getLayoutParams().width = width;

            player_fullscreen_center_bottom_img.setVisibility(View.VISIBLE);
            player_fullscreen_center_bottom_btn.setText(mContext.getString(R.string.player_fullscreen_center_bottom_subscribe_btn));
            player_fullscreen_center_bottom_title_first_img.setImageResource(R.drawable.user_certified_offline_icon);
            // Each show puts the button back into its resting state, first layout visible and
            // second gone, so a state left over from an earlier request does not carry over.
            player_fullscreen_center_bottom_btn_layout_first.setVisibility(View.VISIBLE);
            player_fullscreen_center_bottom_btn_layout_second.setVisibility(View.GONE);
            if (full) {// 实现横竖屏切换，字体大小自适应
                // The centre line and the bottom layout get the same width from one resource; the
                // small-screen branch uses the matching small-screen resources.
                int fullscreenCenterLineLayoutWidth = (int) mContext.getResources().getDimension(
                        R.dimen.player_fullscreen_center_line_layout_width);
                player_fullscreen_center_line_layout.getLayoutParams().width = fullscreenCenterLineLayoutWidth;
                player_fullscreen_center_bottom_layout.getLayoutParams().width = fullscreenCenterLineLayoutWidth;
                float textSizeFullScreen = mContext.getResources().getDimension(R.dimen.player_fullscreen_center_title_txt_textsize);
                // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps setTextSize from
                // scaling the value a second time.
                player_fullscreen_center_title_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeFullScreen);
            } else {
                int fullscreenCenterLineLayoutWidth = (int) mContext.getResources().getDimension(
                        R.dimen.player_small_center_line_layout_width);
                player_fullscreen_center_line_layout.getLayoutParams().width = fullscreenCenterLineLayoutWidth;
                player_fullscreen_center_bottom_layout.getLayoutParams().width = fullscreenCenterLineLayoutWidth;
                float textSizeSmallScreen = mContext.getResources().getDimension(R.dimen.player_small_center_title_txt_textsize);
                player_fullscreen_center_title_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmallScreen);
            }

            // title
            if (!TextUtils.isEmpty(playerData.getSdkVideoInfo().getTitle())) {
                // Runs only for a non-empty title, so an empty one leaves the text from an earlier
                // show in place.
                player_top_view_title.setText(playerData.getSdkVideoInfo().getTitle());
            }

            // 头像
            ZPdSubscribeInfoWrapper.OwnUserInfo userInfo = playerData.getOwnUserInfo();
            // Without owner info, the uid, avatar, name and follower count all keep their earlier
            // values.
            if (userInfo != null) {
                uid = userInfo.uid;
                ImageLoader.displayImage(userInfo.avater, player_fullscreen_center_avatar, R.drawable.home_video_avatar_default_img);
                // 用户名
                player_fullscreen_center_bottom_title_first.setText(userInfo.username);
                // 粉丝
                player_fullscreen_center_bottom_title_second.setText(userInfo.followers_count + "粉丝");

                // Without an icon URL, the first-line icon keeps the drawable set earlier in this
                // method.
                if (!TextUtils.isEmpty(userInfo.icon))
                    ImageLoader.loadImage(userInfo.icon, player_fullscreen_center_bottom_title_first_img);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.player_back_btn_layout) {// 返回按钮
            mPresenter.onBackClick();
        } else if (v.getId() == R.id.player_fullscreen_center_bottom_btn_layout) {// 订阅
            doSubscribe();
        }
    }

    private void doSubscribe() {
        // The click is handled only when DetailUtils.checkClickEvent() returns true and the uid is
        // not empty; otherwise nothing happens and the button stays as it was.
        if (DetailUtils.checkClickEvent()) {
            String uidMessage = "doSubscribe().uid:" + uid;
            if (!TextUtils.isEmpty(uid)) {
                mPresenter.doSubscribe(uid);
            }
        }
    }

    private void subscribeCreate(String videoId, String uid, ISubscribe.Callback callback) {
        ISubscribe subscribeService = ServiceLocator.getService(ISubscribe.class);
        if (null != subscribeService) {
            subscribeService.create(videoId, "app-other", true, uid, callback);
        }
    }

    @Override
    public void updateSubscribeBtnState(String action) {
        // Both layouts are null until inflation, so a state change sent before then is dropped.
        if (player_fullscreen_center_bottom_btn_layout_first != null && player_fullscreen_center_bottom_btn_layout_second != null) {
            if ("com.youku.action.SUBSCRIBE_EXECUTE".equals(action)) {// 正在执行订阅
                player_fullscreen_center_bottom_btn_layout_first.setVisibility(View.GONE);
                player_fullscreen_center_bottom_btn_layout_second.setVisibility(View.VISIBLE);
            } else if ("com.youku.action.SUBSCRIBE_SUCCESS".equals(action)) {// 订阅成功
                player_fullscreen_center_bottom_btn_layout_first.setVisibility(View.VISIBLE);
                player_fullscreen_center_bottom_btn_layout_second.setVisibility(View.GONE);
            } else {// 其它
                // SUBSCRIBE_FAILED lands here and, like success, brings back the resting layout.
                player_fullscreen_center_bottom_btn_layout_first.setVisibility(View.VISIBLE);
                player_fullscreen_center_bottom_btn_layout_second.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void updateFullScreen(boolean isFullScreen) {
        // Before inflation the back button is not bound, so the call is ignored; show applies the
        // mode again after inflating.
        if (isInflated) {
            if (isFullScreen) {// 横屏
                player_back_btn_layout.setVisibility(View.VISIBLE);
            } else {// 竖屏
                // INVISIBLE keeps the button's space in the layout, unlike GONE.
                player_back_btn_layout.setVisibility(View.INVISIBLE);
            }
        }
    }
}
