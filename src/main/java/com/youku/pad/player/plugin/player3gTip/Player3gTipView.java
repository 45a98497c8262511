/*
 * Shows the mobile-data warning overlay: a continue button labelled with a definition name or a
 * default phrase, an optional recommended-definition button with its data size, operator ad text
 * and logo, a data-plan button and a back button. onInflate binds the views and sends clicks to
 * onClick, which passes the label of the tapped button to the presenter. show3GTips sets up the
 * default state and reports an exposure to the presenter, and showAdUI and showRecommendWatchUI
 * add to that state. Methods that use the views without an isInflated check rely on show() having
 * inflated the layout.
 */
package com.youku.pad.player.plugin.player3gTip;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.detail.util.DetailUtils;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayerbase.view.BackView;
import com.youku.pad.R;
import com.youku.playerservice.util.VideoDefinitions;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class Player3gTipView extends LazyInflatedView implements View.OnClickListener, Player3gTipContract.View<Player3gTipPresenter> {
    private Player3gTipContract.Presenter mPresenter;
    private RelativeLayout player_overlay_3g_layout;
    private LinearLayout plugin_3g_tip_bottom_layout;
    private TextView plugin_3g_tip_bottom_right;
    private TextView plugin_3g_tip_bottom_left;
    private ImageView plugin_loading_operator_ad_logo;
    private TextView plugin_3g_tip_top;
    private BackView plugin_3g_back;
    private View player_3g_tip_nor_watch_layout;
    private View player_3g_tip_rec_watch_layout;
    private TextView player_3g_tip_nor_watch_txt;
    private TextView player_3g_tip_rec_watch_txt;
    private TextView player_3g_size_text;
    private TextView player_rec_size_text;

    public Player3gTipView(Context context, ILMLayerManager<ViewGroup> pageContainer, String manufacturer) {
        super(context, pageContainer, manufacturer, R.layout.player_overlay_3g);
    }

    @Override
    public void setPresenter(Player3gTipPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onInflate(View inflateView) {
        // Making the root clickable keeps taps on the overlay from reaching the player views
        // underneath.
        inflateView.setClickable(true);
        player_overlay_3g_layout = (RelativeLayout) inflateView.findViewById(R.id.plugin_small_3g_tip);
        plugin_3g_tip_bottom_layout = (LinearLayout) inflateView.findViewById(R.id.plugin_3g_tip_bottom_layout);
        plugin_3g_tip_bottom_right = (TextView) inflateView.findViewById(R.id.plugin_3g_tip_bottom_right);
        // The data-plan button starts hidden; show3GTips and showAdUI change its text but not its
        // visibility.
        plugin_3g_tip_bottom_right.setVisibility(View.GONE);
        plugin_3g_tip_bottom_left = (TextView) inflateView.findViewById(R.id.plugin_3g_tip_bottom_left);
        plugin_loading_operator_ad_logo = (ImageView) inflateView.findViewById(R.id.plugin_loading_operator_ad_logo);
        plugin_3g_tip_top = (TextView) inflateView.findViewById(R.id.plugin_3g_tip_top);
        plugin_3g_tip_bottom_right.setOnClickListener(this);
        plugin_3g_back = (BackView) inflateView.findViewById(R.id.plugin_3g_back);
        plugin_3g_back.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onClick() {
                mPresenter.onBackClick();
            }
        });
        player_3g_tip_nor_watch_layout = inflateView.findViewById(R.id.player_3g_tip_nor_watch_layout);
        player_3g_tip_nor_watch_txt = (TextView) inflateView.findViewById(R.id.player_3g_tip_nor_watch_txt);
        player_3g_tip_nor_watch_txt.setOnClickListener(this);
        player_3g_size_text = (TextView) inflateView.findViewById(R.id.player_3g_size_text);
        player_3g_tip_rec_watch_layout = inflateView.findViewById(R.id.player_3g_tip_rec_watch_layout);
        player_3g_tip_rec_watch_txt = (TextView) inflateView.findViewById(R.id.player_3g_tip_rec_watch_txt);
        player_3g_tip_rec_watch_txt.setOnClickListener(this);
        player_rec_size_text = (TextView) inflateView.findViewById(R.id.player_rec_size_text);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.player_3g_tip_nor_watch_txt) {
            // Each save or recommend tap reaches the presenter only when
            // DetailUtils.checkClickEvent() allows it, while the data-plan tap below has no such
            // check.
            if (DetailUtils.checkClickEvent()) {
                if (player_3g_tip_nor_watch_txt != null) {
                    mPresenter.do3gSave(player_3g_tip_nor_watch_txt.getText().toString());
                }
            }
        } else if (id == R.id.player_3g_tip_rec_watch_txt) {
            if (DetailUtils.checkClickEvent()) {
                if (player_3g_tip_rec_watch_txt != null) {
                    mPresenter.do3gRecommend(player_3g_tip_rec_watch_txt.getText().toString());
                }
            }
        } else if (id == R.id.plugin_3g_tip_bottom_right) {
            if (plugin_3g_tip_bottom_right != null) {
                mPresenter.buyFreeFlow(plugin_3g_tip_bottom_right.getText().toString());
            }
        }
    }

    @Override
    public void show3GTipsDefault(boolean bRestPlay) {
        // Zero flow and video id -1 make getTextString return the default phrase, and they also
        // hide the size label.
        show3GTips(0, -1, bRestPlay);
    }

    @Override
    public void show3GTips(float flow, int videoid, boolean bRestPlay) {
        plugin_3g_tip_bottom_layout.setVisibility(View.VISIBLE);
        plugin_3g_tip_bottom_right.setText(R.string.use_data_plan);
        plugin_loading_operator_ad_logo.setVisibility(View.GONE);
        // When playback resumes, the label is always the default phrase, because getTextString
        // needs bRestPlay to be false, and no size is shown.
        if (bRestPlay) {
            player_3g_tip_nor_watch_txt.setText(getTextString(flow, videoid, bRestPlay));
            player_3g_size_text.setVisibility(View.GONE);
        } else {
            player_3g_tip_nor_watch_txt.setText(getTextString(flow, videoid, bRestPlay));
            if (flow > 0) {
                player_3g_size_text.setText(getData(flow));
                player_3g_size_text.setVisibility(View.VISIBLE);
            } else {
                player_3g_size_text.setVisibility(View.GONE);
            }
        }
        plugin_3g_tip_bottom_left.setText(R.string.use_mobile_data);
        // The exposure report reads back the texts just set, so it must stay after them.
        mPresenter.exposureFor3gTip(player_3g_tip_nor_watch_txt.getText().toString(), plugin_3g_tip_bottom_right.getText().toString());
    }

    private static String getData(float flow) {
        return value2String(flow) + "M";
    }

    /**
     * Values of 1 or more are cut to a whole number, so 12.7 gives "12" and getData returns "12M";
     * values below 1 keep one decimal rounded half up, so 0.25 gives "0.3".
     */
    private static String value2String(float flow) {
        String data;
        if (flow >= 1) {
            data = "" + (int) flow;
        } else {
            DecimalFormat df = new DecimalFormat("0.0");
            df.setRoundingMode(RoundingMode.HALF_UP);
            data = df.format(flow);
        }
        return data;
    }

    public String getTextString(float flow, int videoid, boolean bRestPlay) {
        String tip;
        String definition = VideoDefinitions.getDefinitionText(videoid);
        // The definition name is used only when data is positive, the name is not empty and this
        // is not a resumed play; otherwise the label is "继续观看" (continue watching).
        if (flow > 0 && (!TextUtils.isEmpty(definition)) && !bRestPlay) {
            tip = definition;
        } else {
            tip = "继续观看";
        }
        return tip;
    }

    @Override
    public void showRecommendWatchUI(float flow, int videoid) {
        String definition = VideoDefinitions.getDefinitionText(videoid);
        // A lowercase "1080p" is shown as "1080P", and the label adds the word "常用" after a space.
        if ("1080p".equals(definition)) {
            definition = "1080P";
        }
        player_3g_tip_rec_watch_layout.setVisibility(View.VISIBLE);
        player_3g_tip_rec_watch_txt.setText(definition + " " + "常用");
        player_rec_size_text.setText(getData(flow));
    }

    @Override
    public void hideRecommendWatchUI() {
        player_3g_tip_rec_watch_layout.setVisibility(View.GONE);
    }

    @Override
    public void showAdUI(String bottomRight, String top, Bitmap logo) {
        // Top text is shown only when it is not empty, with "提示：" added after it; a missing top
        // text or logo leaves those views as they were.
        if (top != null && !"".equals(top)) {
            plugin_3g_tip_top.setText(top + "提示：");
            plugin_3g_tip_top.setVisibility(View.VISIBLE);
        }
        if (logo != null) {
            plugin_loading_operator_ad_logo.setImageBitmap(logo);
            plugin_loading_operator_ad_logo.setVisibility(View.VISIBLE);
        }
        plugin_3g_tip_bottom_right.setText(bottomRight);
    }

    @Override
    public void setFull() {
        // Layout changes apply only while the overlay is shown: the full layout shows the back
        // button and the small layout hides it.
        if (isShow()) {
            plugin_3g_back.setFullLayout();
            setVisibility(plugin_3g_back, View.VISIBLE);
        }
    }

    @Override
    public void setSmall() {
        if (isShow()) {
            plugin_3g_back.setSmallLayout();
            setVisibility(plugin_3g_back, View.GONE);
        }
    }

    /**
     * 设置页面背景
     */
    @Override
    public void setDefaultBackground() {
        // The background is changed only while the inflated overlay is not GONE.
        if (isInflated && mInflatedView.getVisibility() != View.GONE) {
            player_overlay_3g_layout.setBackgroundResource(R.drawable.player_small_loading_view_bg);
        }
    }

    /**
     * 隐藏页面背景
     */
    @Override
    public void hideBackground() {
        if (isInflated && mInflatedView.getVisibility() != View.GONE) {
            // Resource id 0 clears the background.
            player_overlay_3g_layout.setBackgroundResource(0);
        }
    }

    @Override
    public void show() {
        // The layout is inflated before the first show, so the views that other methods use are
        // bound.
        if (!isInflated) {
            inflate();
        }
        super.show();
    }
}
