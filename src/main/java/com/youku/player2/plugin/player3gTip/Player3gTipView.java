/*
 * Full mobile-data tip overlay with a normal watch button, an optional recommended-quality button,
 * a bottom bar holding a data-plan button and an operator ad logo, and a back view. Each button
 * click sends its current label to the presenter, so the presenter receives exactly what is
 * displayed. show3GTips resets the bottom bar and labels the normal button with the quality name
 * or a fixed label. showRecommendWatchUI and showAdUI can then add the recommendation and ad
 * content. Sizes are shown in M: whole numbers from one upward, one decimal below one.
 */
package com.youku.player2.plugin.player3gTip;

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
    private TextView player_3g_tip_nor_watch_txt;
    private TextView player_3g_size_text;

    private View player_3g_tip_rec_watch_layout;
    private TextView player_3g_tip_rec_watch_txt;
    private TextView player_rec_size_text;


    public Player3gTipView(Context context, ILMLayerManager<ViewGroup> layer, String zIndex) {
        super(context, layer, zIndex, R.layout.player_overlay_3g);

    }

    @Override
    public void setPresenter(Player3gTipPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    protected void onInflate(View inflatedView) {
        // A clickable root keeps touches on the overlay from passing through to the views beneath.
        inflatedView.setClickable(true);

        player_overlay_3g_layout = (RelativeLayout) inflatedView.findViewById(R.id.plugin_small_3g_tip);
        plugin_3g_tip_bottom_layout = (LinearLayout) inflatedView.findViewById(R.id.plugin_3g_tip_bottom_layout);
        plugin_3g_tip_bottom_right = (TextView) inflatedView.findViewById(R.id.plugin_3g_tip_bottom_right);
        plugin_3g_tip_bottom_left = (TextView) inflatedView.findViewById(R.id.plugin_3g_tip_bottom_left);
        plugin_loading_operator_ad_logo = (ImageView) inflatedView.findViewById(R.id.plugin_loading_operator_ad_logo);
        plugin_3g_tip_top = (TextView) inflatedView.findViewById(R.id.plugin_3g_tip_top);
        plugin_3g_tip_bottom_right.setOnClickListener(this);

        plugin_3g_back = (BackView) inflatedView.findViewById(R.id.plugin_3g_back);
        // BackView reports clicks through its own listener rather than View.OnClickListener, so
        // back clicks are not routed through onClick below.
        plugin_3g_back.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onClick() {
                mPresenter.onBackClick();
            }
        });

        player_3g_tip_nor_watch_layout = inflatedView.findViewById(R.id.player_3g_tip_nor_watch_layout);
        player_3g_tip_nor_watch_txt = (TextView) inflatedView.findViewById(R.id.player_3g_tip_nor_watch_txt);
        player_3g_tip_nor_watch_txt.setOnClickListener(this);
        player_3g_size_text = (TextView) inflatedView.findViewById(R.id.player_3g_size_text);

        player_3g_tip_rec_watch_layout = inflatedView.findViewById(R.id.player_3g_tip_rec_watch_layout);
        player_3g_tip_rec_watch_txt = (TextView) inflatedView.findViewById(R.id.player_3g_tip_rec_watch_txt);
        player_3g_tip_rec_watch_txt.setOnClickListener(this);
        player_rec_size_text = (TextView) inflatedView.findViewById(R.id.player_rec_size_text);
    }

    @Override
    public void onClick(android.view.View v) {
        int i = v.getId();
        if (i == R.id.player_3g_tip_nor_watch_txt) {
            // Both watch actions run only when DetailUtils.checkClickEvent returns true; the
            // data-plan button is not gated.
            if (DetailUtils.checkClickEvent()) {
                if (player_3g_tip_nor_watch_txt != null) {
                    mPresenter.do3gSave(player_3g_tip_nor_watch_txt.getText().toString());
                }
            }

        } else if (i == R.id.player_3g_tip_rec_watch_txt) {
            if (DetailUtils.checkClickEvent()) {
                if (player_3g_tip_rec_watch_txt != null) {
                    mPresenter.do3gRecommend(player_3g_tip_rec_watch_txt.getText().toString());
                }
            }

        } else if (i == R.id.plugin_3g_tip_bottom_right) {
            if (plugin_3g_tip_bottom_right != null) {
                mPresenter.buyFreeFlow(plugin_3g_tip_bottom_right.getText().toString());
            }
        }
    }

    @Override
    public void show3GTipsDefault(boolean flow) {
        show3GTips(0, -1, flow);
    }

    @Override
    public void show3GTips(float sizeCurrent, int currentQuality, boolean flow) {
        plugin_3g_tip_bottom_layout.setVisibility(View.VISIBLE);

        // Each show resets the button to the data-plan string and hides the ad logo, discarding
        // earlier showAdUI state for those two; the top text is not reset here.
        plugin_3g_tip_bottom_right.setText(R.string.use_data_plan);
        plugin_loading_operator_ad_logo.setVisibility(View.GONE);

        // When flow is set, the size label is always hidden; otherwise it appears only for a
        // positive size. Both branches set the same button text because getTextString checks flow
        // itself.
        if (flow) {
            player_3g_tip_nor_watch_txt.setText(getTextString(sizeCurrent, currentQuality, flow));
            player_3g_size_text.setVisibility(View.GONE);
        } else {
            player_3g_tip_nor_watch_txt.setText(getTextString(sizeCurrent, currentQuality, flow));

            if (sizeCurrent > 0) {
                player_3g_size_text.setText(getData(sizeCurrent));
                player_3g_size_text.setVisibility(View.VISIBLE);
            } else {
                player_3g_size_text.setVisibility(View.GONE);
            }
        }
        plugin_3g_tip_bottom_left.setText(R.string.use_mobile_data);
        // The exposure is reported only after both texts have been set, so it carries the labels
        // as displayed.
        mPresenter.exposureFor3gTip(player_3g_tip_nor_watch_txt.getText().toString(),plugin_3g_tip_bottom_right.getText().toString());
    }

    private static String getData(float sizeCurrent) {
        String text = value2String(sizeCurrent) + "M";
        return text;
    }

    /**
     * Values of 1 or more are truncated, e.g. 2.7 gives "2". Smaller values keep one decimal with
     * half-up rounding, e.g. 0.25 gives "0.3".
     */
    private static String value2String(float value) {
        String text;
        if (value >= 1) {
            text = "" + (int) value;
        } else {
            DecimalFormat df = new DecimalFormat("0.0");
            df.setRoundingMode(RoundingMode.HALF_UP);
            text = df.format(value);
        }
        return text;
    }

    /**
     * Returns the definition name for the quality, or a fixed label when the size is not positive,
     * the name is empty or flow is set. show3GTipsDefault passes size 0 and quality -1, so it
     * always gets the fixed label.
     */
    public String getTextString(float sizeCurrent, int currentQuality, boolean flow) {
        String text = VideoDefinitions.getDefinitionText(currentQuality);
        if (sizeCurrent <= 0 || TextUtils.isEmpty(text) || flow) {
            text = "继续观看";
        }
        return text;
    }

    @Override
    public void showRecommendWatchUI(float size, int currentQuality) {
        // The name "1080p" is shown upper-cased as "1080P". Any other name is used as returned,
        // followed by a space and a fixed suffix.
        String text = VideoDefinitions.getDefinitionText(currentQuality);
        if ("1080p".equals(text)) {
            text = "1080P";
        }

        player_3g_tip_rec_watch_layout.setVisibility(View.VISIBLE);
        player_3g_tip_rec_watch_txt.setText(text + " " + "常用");
        player_rec_size_text.setText(getData(size));
    }

    @Override
    public void hideRecommendWatchUI() {
        player_3g_tip_rec_watch_layout.setVisibility(View.GONE);
    }

    @Override
    public void showAdUI(String btnText, String content, Bitmap bp) {
        // Null or empty content leaves the top line unchanged, and a null bitmap leaves the logo
        // unchanged. The button text is always replaced, even with null.
        if (content != null && !"".equals(content)) {
            plugin_3g_tip_top.setText(content + "提示：");
            plugin_3g_tip_top.setVisibility(View.VISIBLE);
        }
        if (bp != null) {
            plugin_loading_operator_ad_logo.setImageBitmap(bp);
            plugin_loading_operator_ad_logo.setVisibility(View.VISIBLE);
        }
        plugin_3g_tip_bottom_right.setText(btnText);
    }

    @Override
    public void setFull() {
        // Acts only while the overlay is shown; BackView switches to its full or small layout
        // before its visibility changes.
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

    @Override
    public void setDefaultBackground() {
        // The background changes only when the view is inflated and not gone; hideBackground uses
        // the same guard and passes 0, which removes the background.
        if (isInflated && mInflatedView.getVisibility() != View.GONE) {
            player_overlay_3g_layout.setBackgroundResource(R.drawable.player_small_loading_view_bg);
        }
    }

    @Override
    public void hideBackground() {
        if (isInflated && mInflatedView.getVisibility() != View.GONE) {
            player_overlay_3g_layout.setBackgroundResource(0);
        }
    }

    @Override
    public void show() {
        if(!isInflated){
            inflate();
        }
        super.show();
    }
}
