/*
 * Horizontal toolbar view that inflates a layout holding a tool-icon container, a remaining-count
 * label and a send button. setConfig stores the InputConfig and shows the content maximum as the
 * starting count. updateData stores the edit data map that a send click reads. A click calls the
 * config's send callback only while the flag from setSendEnabled is on. Otherwise it shows a toast
 * for a missing title or invalid content. The lifecycle callbacks do nothing.
 */
package com.youku.planet.input.plugin.utilspanel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.planet.input.InputConfig;
import com.youku.planet.input.style.ColorTheme;
import com.youku.planet.input.utils.DisplayUtils2;
import com.youku.planet.input.utils.ToastUtils;

import java.util.Map;

public class UtilsPanel extends LinearLayout implements PluginUtils {

    private LinearLayout mUtilsPanel;

    private TextView mTextCount;
    private TextView mButtonSend;

    private int mMargin;

    /**
     * Read by the click handler. The button stays clickable either way; the flag only changes its
     * background and what a click does.
     */
    private boolean mSendEnabled;

    private InputConfig mInputConfig;
    /**
     * Edit data set by updateData. A click passes it to the send callback or checks it for title
     * and content.
     */
    private Map<String, Object> mChatEditData;

    /**
     * Last theme applied. updateStyle compares by reference and skips the same ColorTheme
     * instance.
     */
    ColorTheme mStyleManager;

    public UtilsPanel(Context context) {
        super(context);
        mMargin = 0;
        initView();
    }

    public UtilsPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mMargin = 0;
        initView();
    }

    public UtilsPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMargin = 0;
        initView();
    }

    private void initView() {

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        LayoutInflater.from(getContext()).inflate(R.layout.input_utils_panel, this, true);

        mUtilsPanel = (LinearLayout) findViewById(R.id.utils_container_layout);
        mTextCount = (TextView) findViewById(R.id.text_count);
        mButtonSend = (TextView) findViewById(R.id.button_send);

        // Needs DisplayUtils2.setMetrics to have run before this view is built. Each icon gets
        // this margin on both sides, so neighbouring icons end up 16dp apart.
        mMargin = DisplayUtils2.dp2px(8);

        mButtonSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //可以发送
                if(isSendEnabled()) {
                    // Precondition: setConfig must have run before any click, since every branch
                    // reads mInputConfig.
                    mInputConfig.getUtPlugin().onUtEvent("click","send",null);
                    // The flag is cleared before the callback fires, so a second tap sends nothing
                    // until something enables it again.
                    setSendEnabled(false);
                    if (null != mInputConfig.getSendCallBack2()) {
                        mInputConfig.getSendCallBack2().send(mChatEditData);
                    }
                } else if (mInputConfig.isTitleVisible()
                        && mInputConfig.isTitleCheck()
                        && null == mChatEditData.get("title")) {
                    // Reached only while sending is disabled. A missing required title is reported
                    // before the content check.
                    ToastUtils.showToast(getContext(), mInputConfig.getTitleCheckFail());
                } else if (null != mInputConfig.getPluginUtilsState()
                        && !mInputConfig.getPluginUtilsState().isValidityData(mChatEditData, mInputConfig)) {//发布的有效性
                    // Uses the built-in message when the config supplies no content failure text.
                    if (TextUtils.isEmpty(mInputConfig.getContentCheckFail())) {
                        ToastUtils.showToast(getContext(), "发布内容不能为空");
                    } else {
                        ToastUtils.showToast(getContext(), mInputConfig.getContentCheckFail());
                    }
                }
            }
        });
    }

    /**
     * 设置发送的剩余个数
     *
     * @param length 总个数-输入个数
     */
    @Override
    public UtilsPanel updateTextCount(int length) {
        mTextCount.setText(String.valueOf(length));
        return this;
    }

    /**
     * 增加 工具ion ，如：表情，@ ，图片，等工具ICON
     */
    @Override
    public UtilsPanel addUtilView(View view) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = mMargin;
        layoutParams.rightMargin = mMargin;
        mUtilsPanel.addView(view, layoutParams);
        return this;
    }

    /**
     * 设置发送按钮是否可按，颜色变化
     */
    @Override
    public UtilsPanel setSendEnabled(boolean sendEnabled) {
        this.mSendEnabled = sendEnabled;
        if (this.mSendEnabled) {
            mButtonSend.setBackgroundResource(R.drawable.pi_post_detail_send_button_enable);
        } else {
            mButtonSend.setBackgroundResource(R.drawable.pi_post_detail_send_button);
        }
        return this;
    }

    @Override
    public boolean isSendEnabled() {
        return this.mSendEnabled;
    }

    @Override
    public View getPanelView() {
        return this;
    }

    @Override
    public void setConfig(InputConfig config) {
        this.mInputConfig = config;
        // The label shows remaining characters, so it starts at the configured maximum.
        updateTextCount(config.getContentMax());
    }

    @Override
    public void updateData(Map<String, Object> data) {
        this.mChatEditData = data;
    }

    @Override
    public void updateStyle() {
        // Does nothing until a config with a style is set.
        if (null != mInputConfig && null != mInputConfig.getStyle() && mInputConfig.getStyle() != mStyleManager) {
            mStyleManager = mInputConfig.getStyle();
            mTextCount.setTextColor(mStyleManager.countLabelColor);
        }
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestory() {

    }

    @Override
    public void reset() {
        // Precondition: setConfig must have run, because the count is reset from the config's
        // maximum.
        setSendEnabled(false);
        updateTextCount(mInputConfig.getContentMax());
    }

}
