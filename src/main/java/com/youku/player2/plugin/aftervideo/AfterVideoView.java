/*
 * Runs the overlay the player shows for the after-video content described by the SDK's after-video
 * info. It binds the inflated layout's controls and fills their texts from that info. It switches
 * sizes between small-screen and full-screen modes and forwards clicks to the AfterVideoPlugin
 * presenter. setPresenter must come before show, because show calls initData, which reads video
 * info, screen mode and voice status from the presenter. Watchlist state lives in mKanDan and the
 * addFavorite flag. The favorite listeners post their results through mHandler, which then rewrite
 * mKanDan and the button together.
 */
package com.youku.player2.plugin.aftervideo;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.detail.data.FuncGridItem;
import com.youku.detail.util.YoukuUtil;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.view.BaseView;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayer.view.ViewPlaceholder;
import com.youku.pad.R;
import com.youku.phone.favorite.manager.FavoriteManager;
import com.youku.player.util.NetworkUtil2;
import com.youku.playerservice.data.SdkVideoInfo;

/**
 * Lazily inflated player layer that acts as the view side of a pair with AfterVideoPlugin. It is
 * also the click listener of every control it binds and tells them apart by view id.
 */
public class AfterVideoView extends LazyInflatedView implements View.OnClickListener, BaseView<AfterVideoPlugin> {

    private AfterVideoPlugin mPresenter;

    private RelativeLayout pre_video_view;
    private View player_pre_video_video_top;
    private LinearLayout player_pre_video_countdown_layout;
    private LinearLayout player_pre_video_back_btn_layout;
    private View pre_video_vip_rec_layout;
    private TUrlImageView pre_video_vip_rec_img;
    private TextView pre_video_vip_rec_txt;
    private View player_pre_video_video_bottom;
    private View pre_video_kandan_ll;
    private TextView pre_video_kandan_txt;
    private ImageView pre_video_kandan_img;
    private TextView countdown_text;
    private View countdown_line;
    private TextView play_video_text;
    private ImageView pre_video_mute;
    private ImageView pre_video_go_fullscreen;

    /**
     * Within this class it is only used as the id of the FuncGridItem that models the watchlist
     * button.
     */
    public final static int AFTER_ADD = 42;
    /**
     * Records the direction of the latest add/remove request and is set just before changeFavorite
     * is called. The add/remove listener reads it when its posted task runs to pick the new state
     * and tip, so it always reflects the most recent tap.
     */
    boolean addFavorite = false;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * this view. The favorite listeners use it to run their UI updates on that thread.
     */
    protected Handler mHandler = new Handler();
    /**
     * Holds the watchlist button's image, title and enabled flag. doClickKanDan decides between
     * add and remove from its img_id, and initData replaces it on every call.
     */
    private FuncGridItem mKanDan;

    public AfterVideoView(Context context, ILMLayerManager<ViewGroup> container, String viewName,
                          int inflatedId, ViewPlaceholder eventHandlerManager) {
        super(context, container, viewName, inflatedId,
                eventHandlerManager);
    }

    public AfterVideoView(Context context, ILMLayerManager<ViewGroup> container, String viewName) {
        // Uses the player2_pre_video layout as the view inflated on demand.
        super(context, container, viewName, R.layout.player2_pre_video);
    }

    @Override
    protected void onInflate(View inflatedView) {
        // Returning true consumes any touch that reaches the root without a child control handling
        // it. This keeps taps on empty parts of the overlay from passing through to the layers
        // below.
        inflatedView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        pre_video_view = (RelativeLayout) inflatedView.findViewById(R.id.pre_video_view);
        player_pre_video_video_top = inflatedView.findViewById(R.id.player_pre_video_video_top);
        player_pre_video_countdown_layout = (LinearLayout) inflatedView.findViewById(R.id.player_pre_video_countdown_layout);
        player_pre_video_back_btn_layout = (LinearLayout) inflatedView.findViewById(R.id.player_pre_video_back_btn_layout);
        pre_video_vip_rec_layout = inflatedView.findViewById(R.id.player_pre_after_video_vip_rec_layout);
        pre_video_vip_rec_img = (TUrlImageView) inflatedView.findViewById(R.id.player_pre_after_video_vip_rec_icon);
        pre_video_vip_rec_txt = (TextView) inflatedView.findViewById(R.id.player_pre_after_video_vip_rec_txt);
        player_pre_video_video_bottom = inflatedView.findViewById(R.id.player_pre_video_video_bottom);
        pre_video_kandan_ll = inflatedView.findViewById(R.id.pre_video_kandan_ll);
        pre_video_kandan_txt = (TextView) inflatedView.findViewById(R.id.pre_video_kandan_txt);
        pre_video_kandan_img = (ImageView) inflatedView.findViewById(R.id.pre_video_kandan_img);
        countdown_text = (TextView) inflatedView.findViewById(R.id.countdown_text);
        countdown_line = inflatedView.findViewById(R.id.player_back_btn_left);
        play_video_text = (TextView) inflatedView.findViewById(R.id.play_video_text);
        pre_video_mute = (ImageView) inflatedView.findViewById(R.id.pre_video_mute);
        pre_video_go_fullscreen = (ImageView) inflatedView.findViewById(R.id.pre_video_go_fullscreen);


        // Every listener points at this view, so a new clickable control also needs a matching id
        // branch in onClick.
        pre_video_vip_rec_layout.setOnClickListener(this);
        pre_video_view.setOnClickListener(this);
        player_pre_video_countdown_layout.setOnClickListener(this);
        player_pre_video_back_btn_layout.setOnClickListener(this);
        pre_video_kandan_ll.setOnClickListener(this);
        pre_video_mute.setOnClickListener(this);
        pre_video_go_fullscreen.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Assumes mPresenter is set and that getPlayerVideoInfo returns non-null. Only the SDK
        // info, its after-video info and the text are null-checked, and if any is missing the
        // layout's default texts stay.
        SdkVideoInfo info = mPresenter.getPlayerVideoInfo().getSdkVideoInfo();
        if (info != null && info.getAfterVideoInfo() != null && info.getAfterVideoInfo().text != null) {
            setBtnText(info.getAfterVideoInfo().text.navIcon, info.getAfterVideoInfo().text.navText, info.getAfterVideoInfo().text.closeButtonText);
        }

        if (ModeManager.isSmallScreen(mPresenter.getPlayerContext())) {
            setLayout(true);
        } else {
            setLayout(false);
        }

        // Starts from the favorite selector drawable, which matches neither image that
        // doClickKanDan tests. Taps therefore do nothing until the check listener sets the normal
        // or selected image.
        mKanDan = new FuncGridItem(AFTER_ADD, R.drawable.pre_after_video_favorite_btn_selector, R.string.pre_after_video_kandan, false);
        // The check listener passed here receives the callbacks that first give the watchlist
        // button its real state.
        mPresenter.changeKanDan(mPreOnCheckFavoriteListener);
        // The mute button is selected exactly when the voice status is 0. This matches
        // doClickMute, which passes 0 to enableVoice when it selects the button and 1 when it
        // clears it.
        setMuteState((mPresenter.getVoiceStatus()) != 0 ? false : true );
    }

    @Override
    public void setPresenter(AfterVideoPlugin presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pre_video_view) {
            mPresenter.doClickKnowMore();
        } else if (id == R.id.player_pre_video_back_btn_layout) {
            mPresenter.doClickBack();
        } else if (id == R.id.player_pre_after_video_vip_rec_layout) {
            // The recommendation entry takes no action on click.
        } else if (id == R.id.player_pre_video_countdown_layout) {
            mPresenter.doClickCountdown();
        } else if (id == R.id.pre_video_kandan_ll) {
            doClickKanDan();
        } else if (id == R.id.pre_video_mute) {
            doClickMute();
        } else if (id == R.id.pre_video_go_fullscreen) {
            mPresenter.adjustScreenMode();
        }
    }

    /**
     * 点击"静音"按钮
     */
    public void doClickMute() {
        // The button's selected state is the only record of mute kept here. A selected button
        // means voice was set to 0, so tapping it clears the selection and restores voice with 1.
        if (!isInflated()) {
            return;
        }
        if (pre_video_mute.isSelected()) {
            pre_video_mute.setSelected(false);
            mPresenter.enableVoice(1);
        } else {
            pre_video_mute.setSelected(true);
            mPresenter.enableVoice(0);
        }
    }


    public void setBtnText(String navIcon, String navText, String videoText) {
        if (!isInflated()) {
            return;
        }
        // Each value is applied only when non-empty, so a null or empty argument leaves whatever
        // the view already shows instead of blanking it.
        if (!TextUtils.isEmpty(navIcon)) {
            YoukuUtil.loadImage(mContext, navIcon, pre_video_vip_rec_img);
        }
        if (!TextUtils.isEmpty(navText)) {
            pre_video_vip_rec_txt.setText(navText);
        }
        if (!TextUtils.isEmpty(videoText)) {
            play_video_text.setText(videoText);
        }
    }

    public void setMuteState(boolean enble) {
        if (!isInflated()) {
            return;
        }
        // Selected stands for muted; initData passes true when the presenter's voice status is 0.
        pre_video_mute.setSelected(enble);
    }

    public void setCountdownText(String text) {
        if (!isInflated()) {
            return;
        }
        countdown_text.setText(text);
    }

    public void setLayout(boolean smallScreen) {
        if (!isInflated()) {
            return;
        }
        // Both branches overwrite the same margins, heights and text sizes, so calling this again
        // after a screen-mode change fully switches the look. The casts assume each view's parent
        // supplies MarginLayoutParams.
        if (smallScreen) {
            player_pre_video_back_btn_layout.setVisibility(View.GONE);
            pre_video_go_fullscreen.setVisibility(View.VISIBLE);

            ((ViewGroup.MarginLayoutParams) player_pre_video_video_top.getLayoutParams()).topMargin = 0;
            ((ViewGroup.MarginLayoutParams) player_pre_video_video_bottom.getLayoutParams()).bottomMargin = (int) getContext().getResources().getDimension(R.dimen.player_10px);

            ((ViewGroup.MarginLayoutParams) countdown_line.getLayoutParams()).leftMargin = (int) getContext().getResources().getDimension(R.dimen.player_12px);
            ((ViewGroup.MarginLayoutParams) play_video_text.getLayoutParams()).leftMargin = (int) getContext().getResources().getDimension(R.dimen.player_12px);
            countdown_line.getLayoutParams().height = (int) getContext().getResources().getDimension(R.dimen.plugin_pre_after_video_small_line);

            setSmallScreenSize(pre_video_vip_rec_layout.getLayoutParams());
            setSmallScreenSize(player_pre_video_countdown_layout.getLayoutParams());
            setSmallScreenSize(pre_video_kandan_ll.getLayoutParams());
            setSmallScreenIconSize(pre_video_mute.getLayoutParams());
            setSmallScreenIconSize(pre_video_go_fullscreen.getLayoutParams());
            setSmallScreenImgSize(pre_video_vip_rec_img.getLayoutParams());
            setSmallScreenImgSize(pre_video_kandan_img.getLayoutParams());

            setSmallScreenTextSize(pre_video_vip_rec_txt);
            setSmallScreenTextSize(countdown_text);
            setSmallScreenTextSize(play_video_text);
            setSmallScreenTextSize(pre_video_kandan_txt);
        } else {
            player_pre_video_back_btn_layout.setVisibility(View.VISIBLE);
            pre_video_go_fullscreen.setVisibility(View.GONE);

            ((ViewGroup.MarginLayoutParams) player_pre_video_video_top.getLayoutParams()).topMargin = (int) getContext().getResources().getDimension(R.dimen.player_40px);
            ((ViewGroup.MarginLayoutParams) player_pre_video_video_bottom.getLayoutParams()).bottomMargin = (int) getContext().getResources().getDimension(R.dimen.player_40px);

            ((ViewGroup.MarginLayoutParams) countdown_line.getLayoutParams()).leftMargin = (int) getContext().getResources().getDimension(R.dimen.player_18px);
            ((ViewGroup.MarginLayoutParams) play_video_text.getLayoutParams()).leftMargin = (int) getContext().getResources().getDimension(R.dimen.player_18px);
            countdown_line.getLayoutParams().height = (int) getContext().getResources().getDimension(R.dimen.player_24px);

            setFullScreenSize(pre_video_vip_rec_layout.getLayoutParams());
            setFullScreenSize(player_pre_video_countdown_layout.getLayoutParams());
            setFullScreenSize(pre_video_kandan_ll.getLayoutParams());

            // The fullscreen button is hidden in this mode, so unlike the small-screen branch only
            // the mute icon is resized.
            setFullScreenIconSize(pre_video_mute.getLayoutParams());
            setFullScreenImgSize(pre_video_vip_rec_img.getLayoutParams());
            setFullScreenImgSize(pre_video_kandan_img.getLayoutParams());

            setFullScreenTextSize(pre_video_vip_rec_txt);
            setFullScreenTextSize(countdown_text);
            setFullScreenTextSize(play_video_text);
            setFullScreenTextSize(pre_video_kandan_txt);
        }

    }


    private void setSmallScreenSize(ViewGroup.LayoutParams layoutParams) {
        // The three button rows share one height. In small screen it equals the side length that
        // setSmallScreenIconSize gives the mute and fullscreen icons.
        layoutParams.height = (int) getContext().getResources().getDimension(R.dimen.plugin_pre_after_ad_layout_height);
    }

    private void setFullScreenSize(ViewGroup.LayoutParams layoutParams) {
        // Full-screen rows use the same dimension that setFullScreenIconSize applies to the mute
        // icon's width and height.
        layoutParams.height = (int) getContext().getResources().getDimension(R.dimen.plugin_fullscreen_control_icon_size_2);
    }

    private void setSmallScreenIconSize(ViewGroup.LayoutParams layoutParams) {
        layoutParams.width = (int) getContext().getResources().getDimension(R.dimen.plugin_pre_after_ad_layout_height);
        layoutParams.height = (int) getContext().getResources().getDimension(R.dimen.plugin_pre_after_ad_layout_height);
    }

    private void setFullScreenIconSize(ViewGroup.LayoutParams layoutParams) {
        layoutParams.width = (int) getContext().getResources().getDimension(R.dimen.plugin_fullscreen_control_icon_size_2);
        layoutParams.height = (int) getContext().getResources().getDimension(R.dimen.plugin_fullscreen_control_icon_size_2);
    }

    private void setSmallScreenImgSize(ViewGroup.LayoutParams layoutParams) {
        layoutParams.width = (int) getContext().getResources().getDimension(R.dimen.plugin_small_screen_img_size);
        layoutParams.height = (int) getContext().getResources().getDimension(R.dimen.plugin_small_screen_img_size);
    }

    private void setFullScreenImgSize(ViewGroup.LayoutParams layoutParams) {
        layoutParams.width = (int) getContext().getResources().getDimension(R.dimen.plugin_fullscreen_control_icon_size);
        layoutParams.height = (int) getContext().getResources().getDimension(R.dimen.plugin_fullscreen_control_icon_size);
    }

    private void setSmallScreenTextSize(TextView textView) {
        // COMPLEX_UNIT_PX is needed because getDimension already returns pixels; using another
        // unit would scale the value a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.plugin_small_control_text_size));
    }

    private void setFullScreenTextSize(TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.plugin_fullscreen_control_text_size));

    }

    /**
     * 点击看单按钮
     */
    private void doClickKanDan() {
        // Does nothing while offline. Otherwise the current image gives the direction: the normal
        // image means not yet added, so it requests an add and tracks "on", while the selected
        // image requests a removal and tracks "off". The enable flag is not consulted.
        if (NetworkUtil2.isNetworkAvailable(mContext)) {
            String kanDanDebugInfo = "doClickKanDan, kanDan.img_id = " + mKanDan.img_id
                    + ", R.drawable.kandan_normal = " + R.drawable.pre_after_video_kandan_normal
                    + ", R.drawable.kandan_selected = " + R.drawable.pre_after_video_kandan_selected;
            if (mKanDan.img_id == R.drawable.pre_after_video_kandan_normal) {
                addFavorite = true;
                mPresenter.changeFavorite(addFavorite, mPreOnAddOrRemoveFavoriteListener);
                mPresenter.trackFavorite("on");
            } else if (mKanDan.img_id == R.drawable.pre_after_video_kandan_selected) {
                addFavorite = false;
                mPresenter.changeFavorite(addFavorite, mPreOnAddOrRemoveFavoriteListener);
                mPresenter.trackFavorite("off");
            }
        }
    }

    /**
     * Keeps mKanDan in step with the visible button, since doClickKanDan decides from
     * mKanDan.img_id rather than from the view. It also makes the button visible, which may be
     * hidden until the first result arrives.
     */
    private void updateKanDanView(int img_id, int title_id, boolean enable) {
        mKanDan.img_id = img_id;
        mKanDan.title_id = title_id;
        mKanDan.enable = enable;
        pre_video_kandan_ll.setVisibility(View.VISIBLE);
        pre_video_kandan_img.setImageResource(img_id);
        pre_video_kandan_img.setEnabled(enable);
        pre_video_kandan_txt.setText(title_id);
        // Gold is the default and only the already-added title switches to white. For example, a
        // successful add passes func_yijiarukandan and the text turns white, while a removal
        // passes pre_after_video_kandan and it turns gold again.
        int color = R.color.player_golden;
        if (title_id == R.string.pre_after_video_kandan) {
            color = R.color.player_golden;
        } else if (title_id == R.string.func_yijiarukandan) {
            color = R.color.white;
        }
        pre_video_kandan_txt.setTextColor(getContext().getResources().getColor(color));

    }

    /**
     * Result handler for changeFavorite. Both outcomes are posted through mHandler and read
     * addFavorite when they run to know which request they answer.
     */
    private FavoriteManager.IOnAddOrRemoveFavoriteListener mPreOnAddOrRemoveFavoriteListener = new FavoriteManager.IOnAddOrRemoveFavoriteListener() {
        @Override
        public void onAddOrRemoveFavoriteSuccess(String type, String id, String idType, String message) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On success the button flips to the state just requested, stays enabled,
                        // and a matching tip is shown.
                        if (addFavorite) {
                            updateKanDanView(R.drawable.pre_after_video_kandan_selected, R.string.func_yijiarukandan, true);
                            YoukuUtil.showTips(getContext(), "已加入看单");
                        } else {
                            updateKanDanView(R.drawable.pre_after_video_kandan_normal, R.string.pre_after_video_kandan, true);
                            YoukuUtil.showTips(getContext(), "已移出看单");
                        }
                    }
                });
            }
        }

        @Override
        public void onAddOrRemoveFavoriteFail(String type, String id, String idType, final String subCode, final String mtopMessage, FavoriteManager.RequestError error) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An EXCEED sub code shows the server's message when it is non-empty, and
                        // otherwise shows nothing. Any other failure shows a retry tip for add or
                        // remove, and the button keeps its previous state.
                        if (subCode != null && subCode.equals("EXCEED")) {
                            String mtopMessageDebugInfo = "FavoriteManager.SUBCODE_EXCEED displayMsg = " + mtopMessage;
                            if (mtopMessage != null && !mtopMessage.equals("")) {
                                YoukuUtil.showTips(getContext(), mtopMessage);
                            }
                        } else {
                            if (addFavorite) {
                                YoukuUtil.showTips(getContext(), "加入看单失败，请稍后再试");
                            } else {
                                YoukuUtil.showTips(getContext(), "移出看单失败，请稍后再试");
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Handler for the watchlist check that initData starts through changeKanDan. It sets the
     * button's first real state, which doClickKanDan needs before taps do anything.
     */
    private FavoriteManager.IOnCheckFavoriteListener mPreOnCheckFavoriteListener = new FavoriteManager.IOnCheckFavoriteListener() {

        @Override
        public void onCheckFavoriteSuccess(String type, String id, final boolean favorite, String message) {
            String onCheckFavoriteSuccessDebugInfo = "onCheckFavoriteSuccess======= result = " + favorite;
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A positive check shows the added look (selected image, white title);
                        // otherwise the not-added look with a gold title. The button stays enabled
                        // in both cases.
                        if (favorite) {
                            updateKanDanView(R.drawable.pre_after_video_kandan_selected, R.string.func_yijiarukandan, true);
                        } else {
                            updateKanDanView(R.drawable.pre_after_video_kandan_normal, R.string.pre_after_video_kandan, true);
                        }
                    }
                });
            }
        }

        @Override
        public void onCheckFavoriteFail(String type, String id, FavoriteManager.RequestError error) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed check falls back to the not-added look with the image disabled.
                        // Because doClickKanDan matches on the normal image, a tap still sends an
                        // add request.
                        updateKanDanView(R.drawable.pre_after_video_kandan_normal, R.string.pre_after_video_kandan, false);
                    }
                });
            }
        }
    };

    @Override
    public void show() {
        // initData runs after super.show and again on every later show. Each time it re-reads the
        // texts, screen mode, voice status and watchlist state, and its setters skip work while
        // isInflated is false.
        super.show();
        initData();
    }


}
