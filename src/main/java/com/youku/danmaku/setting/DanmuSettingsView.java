/*
 * Shows the danmaku settings panel and keeps its controls in step with a SettingContract
 * presenter. Opacity, area, speed and text-scale seek bars, three filter switches, a subtitle-area
 * switch and a banned-word switch with its list and add dialog are inflated and wired up at
 * construction. User edits update the local mirrors mDisplayMap, mFilterStates and
 * mBannedWordEnabled, then go to the presenter. The presenter pushes saved state back through
 * refreshDisplayViews, refreshFilterViews and refreshBannedWordList, which post their work to the
 * main thread. The reset button is enabled by any edit or by a non-default state, and disabled
 * again only by a reset.
 */
package com.youku.danmaku.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.danmaku.adapter.DanmuBannedWordAdapter;
import com.youku.danmaku.ui.CustomSeekbar;
import com.youku.danmaku.ui.DanmakuSimpleDialog;
import com.youku.danmaku.ui.DanmuSwitchImageView;
import com.youku.danmaku.util.DanmakuLog;
import com.youku.pad.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for every switch and button, as the banned-word adapter's delete
 * callback, and as the view half of the settings contract.
 */
public class DanmuSettingsView extends LinearLayout implements View.OnClickListener, DanmuBannedWordAdapter
        .IDanmuBannedWordChangedListener, SettingContract.SettingView {

    private static final int ALPHA_MIN_VALUE = 10;//透明度下限百分比
    private static final int ALPHA_MAX_VALUE = 90;//透明度上限百分比
    /**
     * Max for the speed and text-scale bars, which snap to five stops: 0, 25, 50, 75 and 100.
     */
    private static final int DEFAULT_SEEK_BAR_MAX_VALUE = 100;
    private static final int SPEED_PROGRESS_STEP = 25;//速度设置步长
    private static final int HEIGHT_AREA_PROGRESS_STEP = 5;//高度区域设置步长
    private static final int HEIGHT_AREA_MAX_VALUE = 200;//高度区域最大值
    private static final int TEXT_SCALE_PROGRESS_STEP = 25;//字号缩放步长

    /**
     * These values also serve as indexes into mFilterStates, so they must stay 0, 1 and 2 in this
     * order.
     */
    public static final int DANMU_FILTER_BOTTOM = 0;//底部弹幕屏蔽
    public static final int DANMU_FILTER_TOP = 1;//顶部弹幕屏蔽
    public static final int DANMU_FILTER_COLORFUL = 2;//彩色弹幕屏蔽

    private SettingContract.SettingPresenter mSettingPresenter;

    //Toast窗口相关
    private int mPaddingTop;
    private int mPaddingBottom;
    private int mPaddingLeft;
    private int mPaddingDrawable;
    private float mDialogTextSize;
    private float mFilterIconWidth;
    private float mFilterIconHeight;
    private Drawable mDialogIcon;
    private DanmakuSimpleDialog mSendDialog;

    private Context mContext;
    private Resources mRes;
    private Configuration mConfig;

    //显示设置
    private final Map<String, Float> mDisplayMap = new HashMap<>();
    private DanmuSwitchImageView mBottomSwitch;
    private DanmuSwitchImageView mTopSwitch;
    private DanmuSwitchImageView mColorSwitch;

    private DanmuSwitchImageView mSecurityAreaSwitch;
    private Button mDanmuResetBtn;

    //屏蔽弹幕项
    private final List<Boolean> mFilterStates = new ArrayList<>();
    private TextView mOpacityValue;
    private CustomSeekbar mOpacitySeekbar;
    private CustomSeekbar mDisplayAreaSeekbar;
    private CustomSeekbar mVelocitySeekbar;
    private CustomSeekbar mTextScaleSeekBar;

    //屏蔽字管理
    private DanmuBannedWordAdapter mBannedWordListAdapter;
    /**
     * Flipped by toggleBannedWordBtn, cleared by resetBannedWord and overwritten by
     * refreshFilterViews; it decides whether the banned-word list layout is visible.
     */
    private boolean mBannedWordEnabled;
    private TextView mBannedWordTitle;
    private DanmuSwitchImageView mBannedWordSwitch;
    private LinearLayout mBannedWordLayout;
    private TextView mBannedWordEditBtn;
    /**
     * Taken from the adapter's count after every add, delete or refresh; the edit button compares
     * it against the ten-word limit.
     */
    private int mCurrentBannedWordCount;

    private ScrollView mSettingContent;
    /**
     * Set to false by a portrait configuration change or a Home, Back or Power key, and restored
     * to true by the next GONE visibility change, which then skips hide().
     */
    private boolean mIsUserHidden = true;//是否是用户有意识地隐藏弹幕设置界面

    private final Handler mHandler = new Handler();

    public DanmuSettingsView(Context context) {
        super(context);
        initView(context);
    }

    public DanmuSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DanmuSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Order matters: the switches must be found before initListener attaches this view to them,
     * and the list view's adapter must exist before any refresh posts data.
     */
    private void initView(Context context) {
        mContext = context;
        mRes = mContext.getResources();
        mConfig = mContext.getResources().getConfiguration();
        View rootView = LayoutInflater.from(context).inflate(R.layout.danmaku_settings_panel, this, true);
        mSettingContent = (ScrollView) findViewById(R.id.setting_content);
        mDanmuResetBtn = (Button) rootView.findViewById(R.id.danmu_reset);
        // Starts disabled; user edits and checkResetState are the only paths that enable it.
        mDanmuResetBtn.setEnabled(false);
        initSwitchButton(rootView);
        mBannedWordLayout = (LinearLayout) findViewById(R.id.danmu_setting_banned_words);
        mBannedWordEditBtn = (TextView) findViewById(R.id.danmu_setting_word_edit);
        initBannedWordListView();
        initListener(rootView);
        initSeekBars(rootView);
        initDialogResource();
    }

    /**
     * Each row layout reuses the same child ids for its text and switch, so every lookup is scoped
     * to its own row view rather than to the root.
     */
    private void initSwitchButton(View rootView) {
        View shieldColortDanmu = rootView.findViewById(R.id.danmu_setting_filter_color_layout);
        View shieldTopDanmu = rootView.findViewById(R.id.danmu_setting_filter_top_layout);
        View shieldBottomDanmu = rootView.findViewById(R.id.danmu_setting_filter_bottom_layout);
        View shieldBannedWords = rootView.findViewById(R.id.danmu_setting_banned_words_layout);
        View securityArea = rootView.findViewById(R.id.danmu_setting_securityArea__layout);
        setTextDifferentStyle(securityArea, "屏蔽字幕区域", "（弹幕不挡字幕）");
        setSettingText(shieldColortDanmu, R.string.danmu_settings_banned_color_danmu_title);
        setSettingText(shieldTopDanmu, R.string.danmu_settings_banned_top_danmu_title);
        setSettingText(shieldBottomDanmu, R.string.danmu_settings_banned_bottom_danmu_title);
        setSettingText(shieldBannedWords, R.string.danmu_settings_banned_words_title);
        mBannedWordTitle = (TextView) shieldBannedWords.findViewById(R.id.danmu_setting_switch_text);
        mColorSwitch = (DanmuSwitchImageView) shieldColortDanmu.findViewById(R.id.danmu_setting_switch_button);
        mTopSwitch = (DanmuSwitchImageView) shieldTopDanmu.findViewById(R.id.danmu_setting_switch_button);
        mBottomSwitch = (DanmuSwitchImageView) shieldBottomDanmu.findViewById(R.id.danmu_setting_switch_button);
        mBannedWordSwitch = (DanmuSwitchImageView) shieldBannedWords.findViewById(R.id.danmu_setting_switch_button);
        mSecurityAreaSwitch = (DanmuSwitchImageView) securityArea.findViewById(R.id.danmu_setting_switch_button);
    }


    /**
     * Styles text1 with the first text appearance over [0, text1.length) and text2 with the second
     * over the remaining characters, so both parts sit in one TextView.
     */
    private void setTextDifferentStyle(View settingLayout, String text1, String text2) {
        TextView textView = (TextView) settingLayout.findViewById(R.id.danmu_setting_switch_text);
        SpannableString ss = new SpannableString(text1 + text2);
        ss.setSpan(new TextAppearanceSpan(mContext, R.style.danmaku_setting_txt_style1), 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(mContext, R.style.danmaku_setting_txt_style2), text1.length(), (text1 + text2).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }

    private void setSettingText(View settingLayout, int resId) {
        TextView textView = (TextView) settingLayout.findViewById(R.id.danmu_setting_switch_text);
        textView.setText(resId);
    }

    /**
     * Every listener is this view, so onClick tells the controls apart by view id or by object
     * identity.
     */
    private void initListener(View rootView) {
        mDanmuResetBtn.setOnClickListener(this);
        mBannedWordEditBtn.setOnClickListener(this);
        mColorSwitch.setOnClickListener(this);
        mTopSwitch.setOnClickListener(this);
        mBottomSwitch.setOnClickListener(this);
        mBannedWordSwitch.setOnClickListener(this);
        mSecurityAreaSwitch.setOnClickListener(this);
    }

    /**
     * Reads toast and dialog dimensions once; the icon is given square bounds of imgSize so it can
     * be drawn without its own intrinsic size.
     */
    private void initDialogResource() {
        mPaddingTop = mRes.getDimensionPixelSize(R.dimen.danmu_settings_toast_padding_top);
        mPaddingBottom = mRes.getDimensionPixelSize(
                R.dimen.danmu_settings_toast_padding_bottom);
        mPaddingLeft = mRes.getDimensionPixelSize(R.dimen.danmu_settings_toast_padding_left);
        mPaddingDrawable = mRes.getDimensionPixelSize(
                R.dimen.danmu_settings_toast_padding_img);
        mDialogTextSize = mRes.getDimension(R.dimen.danmu_settings_toast_text_size);
        mFilterIconWidth = mRes.getDimension(R.dimen.danmu_settings_filter_btn_icon_width);
        mFilterIconHeight = mRes.getDimension(R.dimen.danmu_settings_filter_btn_icon_height);
        int imgSize = mRes.getDimensionPixelSize(R.dimen.danmu_settings_toast_img_size);
        mDialogIcon = mRes.getDrawable(R.drawable.yp_vip_abnormal_adpage_icn);
        mDialogIcon.setBounds(0, 0, imgSize, imgSize);
    }

    /**
     * A GONE change counts as a user close only while mIsUserHidden is true; then hide() sends the
     * current settings to the presenter. After a key press or portrait switch the flag is false,
     * so that one close is skipped and the flag is reset.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.GONE) {
            if (mIsUserHidden) {
                hide();
            } else {
                mIsUserHidden = true;
            }
        }
    }

    /**
     * On each layout in portrait orientation, any open banned-word dialog is dismissed; mConfig is
     * the Configuration object read at init.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mConfig.orientation == Configuration.ORIENTATION_PORTRAIT && mSendDialog != null && mSendDialog.isShowing()) {
            mSendDialog.dismiss();
        }
    }

    /**
     * Marks the next hide as not user-initiated when the device turns to portrait, so
     * onVisibilityChanged does not report settings for it.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mIsUserHidden = false;
        }
    }

    /**
     * Home, Back and Power only clear mIsUserHidden here; the event is still passed on to the
     * superclass unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_POWER:
                mIsUserHidden = false;
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reset restores display defaults, filters and the banned-word switch; the edit button opens
     * the add dialog; each switch is flipped first and then handled by onCheckedChanged.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.danmu_reset) {//恢复默认
            // Defaults are alpha 0.85, density 20, speed 1 and text scale 1; each call moves its
            // seek bar and writes the value into mDisplayMap.
            updateDisplayConfig("danmaku_alpha", 0.85f);
            updateDisplayConfig("danmaku_density", 20f);
            updateDisplayConfig("danmaku_speed", 1f);
            updateDisplayConfig("danmaku_text_scale", 1f);
            // Runs after all four puts so the presenter receives every default key from
            // mDisplayMap in one pass.
            notifyDisplayConfigChanged();
            resetAllFilterSetting();
            resetBannedWord();
            // Runs last so the button ends up disabled after the defaults have been applied.
            setResetState(false);
        } else if (viewId == R.id.danmu_setting_word_edit) {
            // With ten or more words already listed, a toast is shown instead of the dialog, so
            // the count is capped at ten.
            if (mCurrentBannedWordCount > 9) {
                showToast(mContext.getResources().getString(R.string.danmu_settings_banned_words_toast));
            } else {
                showBannedWordEditDialog();
            }
        } else if (v == mColorSwitch || v == mTopSwitch || v == mBottomSwitch ||
                v == mBannedWordSwitch || v == mSecurityAreaSwitch) {
            ((DanmuSwitchImageView) v).setChecked(!((DanmuSwitchImageView) v).isChecked());
            // The switch has already been flipped on the line above, so isChecked here gives the
            // new state.
            onCheckedChanged((DanmuSwitchImageView) v, ((DanmuSwitchImageView) v).isChecked());
        }
    }

    /**
     * Null-checked because the button is created only when the layout is inflated.
     */
    private void setResetState(boolean state) {
        if (mDanmuResetBtn != null) {
            mDanmuResetBtn.setEnabled(state);
        }
    }

    /**
     * Filter switches flip their stored state and notify the presenter; the banned-word switch
     * toggles the flag and shows or hides the list; the subtitle-area switch sends 1 or 0 under
     * "danmaku_security_area".
     */
    public void onCheckedChanged(DanmuSwitchImageView buttonView, boolean isChecked) {
        if (buttonView == mBottomSwitch) {
            // reverse=true flips mFilterStates at this index, and updateViewsOnly=false sends the
            // new value to the presenter and enables reset without touching the switch again.
            updateFilterButton(DANMU_FILTER_BOTTOM, true, false);
        } else if (buttonView == mTopSwitch) {
            updateFilterButton(DANMU_FILTER_TOP, true, false);
        } else if (buttonView == mColorSwitch) {
            updateFilterButton(DANMU_FILTER_COLORFUL, true, false);
        } else if (buttonView == mBannedWordSwitch) {
            toggleBannedWordBtn();
            // false leaves the switch as onClick set it and only shows or hides the list layout.
            updateBannedWordBtn(false);
            // 打开时让底部屏蔽字列表显示出来
            mSettingContent.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so the scroll runs after the newly visible list has been laid out and
                    // the bottom is reachable.
                    mSettingContent.fullScroll(View.FOCUS_DOWN);
                }
            });
            setResetState(true);
        } else if (buttonView == mSecurityAreaSwitch) {
            // Without a presenter the change is not sent and reset stays as it was, though the
            // switch has already flipped.
            if (mSettingPresenter != null) {
                mSettingPresenter.onDisplayConfigChanged("danmaku_security_area",
                        (isChecked ? 1 : 0));
                setResetState(true);
            }
        }
    }

    /**
     * Calls the presenter with no null check, so mSettingPresenter must be set before this runs.
     */
    private void changeSecurityArea(boolean isChecked) {
        mSettingPresenter.updateSecurityArea(isChecked);
    }

    @Override
    public void setPresenter(SettingContract.SettingPresenter settingPresenter) {
        mSettingPresenter = settingPresenter;
    }


    /**
     * 屏蔽字删除item时，更新列表
     */
    @Override
    public void onBannedWordDeleted(String word) {// 通知presenter去处理
        // Refreshes the title with the adapter's current count, then forwards the word so the
        // presenter can drop it from storage.
        mCurrentBannedWordCount = mBannedWordListAdapter.getCount();
        mBannedWordTitle.setText(mContext.getResources().getString(R.string.danmu_settings_banned_words_title,
                mCurrentBannedWordCount));
        if (mSettingPresenter != null) {
            mSettingPresenter.removeBannedWord(word);
        }
    }

    @Override
    public void refreshDisplayViews(final Map<String, Float> map) {
        // Runs on the main looper so callers may deliver the map from any thread; the map must
        // hold all five keys, as each get is unboxed to a float.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mDisplayMap.clear();
                //透明度设置
                float opacity = map.get("danmaku_alpha");
                mDisplayMap.put("danmaku_alpha", opacity);
                // Alpha 0.85 becomes 85; subtracting ALPHA_MIN_VALUE gives seek progress 75, while
                // the label shows the unshifted 85.
                int opacityProgress = toProgressValue(opacity);
                opacityProgress -= ALPHA_MIN_VALUE;
                mOpacitySeekbar.setProgress(opacityProgress);
                mOpacityValue.setText(String.format(mRes.getString(R.string.danmu_settings_display_text),
                        toProgressValue(opacity)));
                //区域显示
                float density = map.get("danmaku_density");
                mDisplayMap.put("danmaku_density", density);
                // Density is used directly as progress, rounded; 20.0 gives 20.
                int densityProgress = Math.round(density);
                mDisplayAreaSeekbar.setProgress(densityProgress);
                //速度显示
                float speed = map.get("danmaku_speed");
                mDisplayMap.put("danmaku_speed", speed);
                int speedProgress = getSpeedProgress(speed);
                // Normal speed maps to 50 but is set as 62; getProgressValue snaps 62 back to 50,
                // since 62 is below 63.
                if (speedProgress == 50) {
                    speedProgress = 62;
                }
                mVelocitySeekbar.setProgress(speedProgress);
                //字号加大显示
                float textScale = map.get("danmaku_text_scale");
                mDisplayMap.put("danmaku_text_scale", textScale);
                int textScaleProgress = getTextScaleProgress(textScale);
                // Standard scale maps to 25 but is set as 37; getProgressValue snaps 37 back to
                // 25, since 37 is below 38.
                if (textScaleProgress == 25) {
                    textScaleProgress = 37;
                }
                mTextScaleSeekBar.setProgress(textScaleProgress);
                float securityArea = map.get("danmaku_security_area");
                // Only an exact 1 turns the switch on; any other value leaves it off.
                mSecurityAreaSwitch.setChecked(securityArea == 1);
                if (DanmakuLog.isDebug()) {
                    String sb = "SettingView: refreshDisplayViews: " + "opacity=" +
                            mDisplayMap.get("danmaku_alpha") + ", " +
                            "area=" +
                            mDisplayMap.get("danmaku_density") + ", speed=" +
                            mDisplayMap.get("danmaku_speed") + ", textScale=" +
                            mDisplayMap.get("danmaku_text_scale");
                }
            }
        });
    }

    @Override
    public void refreshFilterViews(final Map<String, Boolean> map) {
        // Also posted to the main looper; the map must contain the three filter keys and
        // "danmaku_bw_state", since each is unboxed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mFilterStates.clear();
                // The list is cleared first, and add(index, value) needs these inserts in order 0,
                // 1, 2 to keep each state at its constant's index.
                mFilterStates.add(DANMU_FILTER_BOTTOM, map.get("danmaku_bottom"));
                mFilterStates.add(DANMU_FILTER_TOP, map.get("danmaku_top"));
                mFilterStates.add(DANMU_FILTER_COLORFUL, map.get("danmaku_color"));
                updateAllFilterButtons();
                if (DanmakuLog.isDebug()) {
                    String sb = "SettingView: refreshFilterViews: " + "bottom=" + mFilterStates.get(DANMU_FILTER_BOTTOM
                    ) + ", " +
                            "top=" + mFilterStates.get(DANMU_FILTER_TOP) + ", " + "color=" + mFilterStates.get
                            (DANMU_FILTER_COLORFUL);
                }
                // Overwrites the local flag so later toggles flip from the saved value.
                mBannedWordEnabled = map.get("danmaku_bw_state");
                if (DanmakuLog.isDebug()) {
                    String sb = "SettingView: refreshFilterViews: " + "mBannedWordEnabled=" + mBannedWordEnabled;
                }
                // true also sets the switch's checked state, as this data comes from the presenter
                // rather than a click.
                updateBannedWordBtn(true);
            }
        });
    }

    @Override
    public void refreshBannedWordList(final List<String> result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The adapter takes the new list, and the count and title are derived from it
                // afterwards.
                mBannedWordListAdapter.setData(result);
                mCurrentBannedWordCount = mBannedWordListAdapter.getCount();
                mBannedWordTitle.setText(mContext.getResources().getString(R.string.danmu_settings_banned_words_title,
                        mCurrentBannedWordCount));
                if (DanmakuLog.isDebug()) {
                    String sb = "SettingView: refreshBannedWordList: " + "count=" + mCurrentBannedWordCount + ", " +
                            "data=" + result.toString();
                }
                // Enables reset if any saved value differs from the defaults; relies on the
                // display and filter refreshes having filled the mirrors first, as posted
                // runnables run in posting order.
                checkResetState();
            }
        });
    }

    /**
     * Compares every mirrored value with the reset defaults: alpha 0.85, density 20, speed 1,
     * scale 1, color filter off, top and bottom on, banned words off.
     */
    private void checkResetState() {
        float opacity;
        float density;
        float speed;
        float textScale;
        if (mDisplayMap != null) {
            opacity = mDisplayMap.get("danmaku_alpha");
            density = mDisplayMap.get("danmaku_density");
            speed = mDisplayMap.get("danmaku_speed");
            textScale = mDisplayMap.get("danmaku_text_scale");
        } else {
            opacity = 0.85f;
            density = 20f;
            speed = 1f;
            textScale = 1f;
        }
        boolean colorFilter;
        boolean bottomFilter;
        boolean topFilter;
        if (mFilterStates != null) {
            colorFilter = mFilterStates.get(DANMU_FILTER_COLORFUL);
            bottomFilter = mFilterStates.get(DANMU_FILTER_BOTTOM);
            topFilter = mFilterStates.get(DANMU_FILTER_TOP);
        } else {
            colorFilter = false;
            bottomFilter = true;
            topFilter = true;
        }

        // Any single difference enables reset; this method never disables it, so an already
        // enabled button stays enabled.
        if (opacity != 0.85f || density != 20f || speed != 1f || textScale != 1f || colorFilter
                || !topFilter || !bottomFilter || mBannedWordEnabled) {
            setResetState(true);
        }
    }


    @Override
    public void release() {
        // Only the dialog is dismissed; listeners and the presenter reference are kept.
        if (mSendDialog != null && mSendDialog.isShowing()) {
            mSendDialog.dismiss();
        }
    }

    /**
     * Reports VISIBLE only; INVISIBLE and GONE both count as not showing.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Hands the live map, list and flag to the presenter's trackDanmakuConfigs; nothing here hides
     * the view itself.
     */
    public void hide() {
        if (mSettingPresenter != null) {
            mSettingPresenter.trackDanmakuConfigs(mDisplayMap, mFilterStates, mBannedWordEnabled);
        }
    }



    /**
     * The list sits inside the ScrollView, so its touch listener claims the gesture to let the
     * list scroll on its own.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initBannedWordListView() {
        ListView bannedWordList = (ListView) findViewById(R.id.danmu_setting_banned_words_list);
        ViewStub emptyStup = (ViewStub) findViewById(R.id.danmu_setting_banned_words_list_empty);
        // The ViewStub is shown by ListView whenever the adapter reports no items.
        bannedWordList.setEmptyView(emptyStup);
        bannedWordList.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stops the parent ScrollView from taking over the gesture while the
                        // finger is on the list.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Hands interception back to the parent, then falls through to the same
                        // break as MOVE.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    case MotionEvent.ACTION_MOVE:
                        break;
                    default:
                        break;
                }
                // Passes the event to the list's own handling and consumes it, so no other touch
                // listener sees it.
                v.onTouchEvent(event);
                return true;
            }
        });
        // The adapter calls back into this view through onBannedWordDeleted.
        mBannedWordListAdapter = new DanmuBannedWordAdapter(mContext, this);
        bannedWordList.setAdapter(mBannedWordListAdapter);

    }

    /**
     * Sets up the four seek bars; each listener updates its label while dragging and sends its
     * value to the presenter only when the drag stops.
     */
    private void initSeekBars(View rootView) {
        //不透明度
        mOpacityValue = (TextView) rootView.findViewById(R.id.display_setting_opacity_value);
        mOpacitySeekbar = (CustomSeekbar) rootView.findViewById(R.id.display_setting_opacity_seekbar);
        // Progress 0..90 stands for opacity 10..100 percent once ALPHA_MIN_VALUE is added.
        mOpacitySeekbar.setMax(ALPHA_MAX_VALUE);
        mOpacityValue.setText(String.format(mRes.getString(R.string.danmu_settings_display_text), mOpacitySeekbar
                .getProgress()));
        mOpacitySeekbar.setOnSeekBarChangeListener(new CustomSeekbar.OnSeekBarChangeListener() {
            int opacityValue = mOpacitySeekbar.getProgress() + ALPHA_MIN_VALUE;

            @Override
            public void onProgressChanged(int progress) {
                // Progress 40 is shown as 50 percent.
                opacityValue = progress + ALPHA_MIN_VALUE;
                mOpacityValue.setText(String.format(mRes.getString(R.string.danmu_settings_display_text),
                        opacityValue));
            }

            @Override
            public void onStartTrackingTouch(int progress) {
            }

            @Override
            public void onStopTrackingTouch(int progress) {
                // Re-reads the bar's progress rather than using the callback's value; progress 75
                // gives 85, which toRealValue turns into 0.85.
                opacityValue = mOpacitySeekbar.getProgress() + ALPHA_MIN_VALUE;
                String sb = "DanmuSettingsView(mDisplayAdapter):  onItemClick(opacity), value=" + toRealValue
                        (opacityValue);
                mDisplayMap.put("danmaku_alpha", toRealValue(opacityValue));
                if (mSettingPresenter != null) {
                    mSettingPresenter.onDisplayConfigChanged("danmaku_alpha",
                            toRealValue(opacityValue));
                    setResetState(true);
                }
            }
        });
        //显示区域
        TextView areaHeightValue = (TextView) rootView.findViewById(R.id.display_setting_area_height);
        mDisplayAreaSeekbar = (CustomSeekbar) rootView.findViewById(R.id.display_setting_area_seekbar);
        areaHeightValue.setText(String.format(mRes.getString(R.string.danmu_settings_count_text),
                mDisplayAreaSeekbar.getProgress()));
        // Area progress runs 0..200 and is shown as a count snapped to steps of five.
        mDisplayAreaSeekbar.setMax(HEIGHT_AREA_MAX_VALUE);
        mDisplayAreaSeekbar.setOnSeekBarChangeListener(new CustomSeekbar.OnSeekBarChangeListener() {

            int areaProgress = mDisplayAreaSeekbar.getProgress();

            @Override
            public void onProgressChanged(int progress) {
                // Integer division drops the remainder: 123 / 5 * 5 = 120.
                areaProgress = progress / HEIGHT_AREA_PROGRESS_STEP * HEIGHT_AREA_PROGRESS_STEP;
                areaHeightValue.setText(String.format(mRes.getString(R.string.danmu_settings_count_text),
                        areaProgress));
            }

            @Override
            public void onStartTrackingTouch(int progress) {
            }

            @Override
            public void onStopTrackingTouch(int progress) {
                areaProgress = progress / HEIGHT_AREA_PROGRESS_STEP * HEIGHT_AREA_PROGRESS_STEP;
                // Moves the thumb onto the snapped value so the bar and the stored density match.
                mDisplayAreaSeekbar.setProgress(areaProgress);
                String sb = "DanmuSettingsView(mDisplayAdapter):  onItemClick(displayArea):, value=" +
                        areaProgress + ", progress: " + areaProgress;
                // Stored as a float in the map but sent to the presenter as the int progress.
                mDisplayMap.put("danmaku_density", (float) areaProgress);
                if (mSettingPresenter != null) {
                    mSettingPresenter.onDisplayConfigChanged("danmaku_density", areaProgress);
                    setResetState(true);
                }
            }
        });
        //弹幕速度
        TextView velocityValue = (TextView) rootView.findViewById(R.id.display_setting_velocity_value);
        mVelocitySeekbar = (CustomSeekbar) rootView.findViewById(R.id.display_setting_velocity_seekbar);
        velocityValue.setText(getSpeedText(mVelocitySeekbar.getProgress()));
        mVelocitySeekbar.setMax(DEFAULT_SEEK_BAR_MAX_VALUE);
        mVelocitySeekbar.setShowSpot(true);//显示分段点
        mVelocitySeekbar.setShowOffset(SPEED_PROGRESS_STEP);//设置精确段点
        mVelocitySeekbar.setOnSeekBarChangeListener(new CustomSeekbar.OnSeekBarChangeListener() {
            int velocityProgress = mVelocitySeekbar.getProgress();

            @Override
            public void onProgressChanged(int progress) {
                // Snaps drag positions to the nearest of the five stops, so the label always
                // matches one of the names from getSpeedText.
                velocityProgress = getProgressValue(progress);
                mVelocitySeekbar.setProgress(velocityProgress);
                velocityValue.setText(getSpeedText(velocityProgress));
            }

            @Override
            public void onStartTrackingTouch(int progress) {
            }

            @Override
            public void onStopTrackingTouch(int progress) {
                velocityProgress = getProgressValue(progress);
                mVelocitySeekbar.setProgress(velocityProgress);
                velocityValue.setText(getSpeedText(velocityProgress));
                // Maps the snapped stop to a speed factor, such as 50 to 1f and 0 to 2f.
                float speedValue = getSpeedValue(velocityProgress);
                String sb = "DanmuSettingsView(mDisplayAdapter):  onItemClick(velocity):, value=" + speedValue;
                mDisplayMap.put("danmaku_speed", speedValue);
                if (mSettingPresenter != null) {
                    mSettingPresenter.onDisplayConfigChanged("danmaku_speed", speedValue);
                    setResetState(true);
                }
            }
        });

        //字号缩放
        TextView textScaleValue = (TextView) rootView.findViewById(R.id.display_setting_text_scale_value);
        mTextScaleSeekBar = (CustomSeekbar) rootView.findViewById(R.id.display_setting_text_scale_seekbar);
        // Text scale snaps through getProgressValue as well; that works because
        // TEXT_SCALE_PROGRESS_STEP and SPEED_PROGRESS_STEP are both 25.
        textScaleValue.setText(getScaleText(getProgressValue(mTextScaleSeekBar.getProgress())));
        mTextScaleSeekBar.setMax(DEFAULT_SEEK_BAR_MAX_VALUE);
        mTextScaleSeekBar.setShowSpot(true);
        mTextScaleSeekBar.setShowOffset(TEXT_SCALE_PROGRESS_STEP);
        mTextScaleSeekBar.setOnSeekBarChangeListener(new CustomSeekbar.OnSeekBarChangeListener() {
            int textScaleProgress = mTextScaleSeekBar.getProgress();

            @Override
            public void onProgressChanged(int progress) {
                textScaleProgress = getProgressValue(progress);
                mTextScaleSeekBar.setProgress(textScaleProgress);
                textScaleValue.setText(getScaleText(textScaleProgress));

            }

            @Override
            public void onStartTrackingTouch(int progress) {
            }

            @Override
            public void onStopTrackingTouch(int progress) {
                textScaleProgress = getProgressValue(progress);
                mTextScaleSeekBar.setProgress(textScaleProgress);
                textScaleValue.setText(getScaleText(textScaleProgress));
                // Stop 75 gives 1.667f, which getTextScaleProgress maps back to 75.
                float scaleValue = getTextScaleValue(textScaleProgress);
                String sb = "DanmuSettingsView(mDisplayAdapter):  onItemClick(textScale):, value=" + scaleValue;
                mDisplayMap.put("danmaku_text_scale", scaleValue);
                if (mSettingPresenter != null) {
                    mSettingPresenter.onDisplayConfigChanged("danmaku_text_scale", scaleValue);
                    setResetState(true);
                }
            }
        });
    }

    /**
     * 将设置项变化通知到modle进行保存
     */
    private void notifyDisplayConfigChanged() {
        // Sends every key present in mDisplayMap; with no presenter nothing is sent and the loop
        // is a no-op.
        for (String key : mDisplayMap.keySet()) {
            if (mSettingPresenter != null) {
                String sb = "notifyDisplayConfigChanged: " + "key=" + key + ", value=" + mDisplayMap
                        .get(key);
                mSettingPresenter.onDisplayConfigChanged(key, mDisplayMap.get(key));
            }
        }
    }

    /**
     * 更新弹幕设置的UI
     */
    private void updateDisplayConfig(String key, float value) {
        // Unknown keys still go into mDisplayMap but move no seek bar; alpha is shifted by
        // ALPHA_MIN_VALUE to match the bar's 0..90 range.
        if ("danmaku_alpha".equals(key)) {
            mOpacitySeekbar.setProgress(toProgressValue(value) - ALPHA_MIN_VALUE);
        } else if ("danmaku_density".equals(key)) {
            mDisplayAreaSeekbar.setProgress(Math.round(value));
        } else if ("danmaku_speed".equals(key)) {
            mVelocitySeekbar.setProgress(getSpeedProgress(value));
        } else if ("danmaku_text_scale".equals(key)) {
            mTextScaleSeekBar.setProgress(getTextScaleProgress(value));
        }
        mDisplayMap.put(key, value);
    }


    /**
     * 更新所有屏蔽按钮及过滤弹幕状态
     */
    private void updateAllFilterButtons() {
        // Views only: each switch takes its stored state and nothing goes to the presenter.
        for (int i = 0; i < mFilterStates.size(); i++) {
            updateFilterButton(i, false, true);
        }
    }

    /**
     * 更新屏蔽按钮及过滤弹幕状态
     */
    private void updateFilterButton(int buttonType, boolean reverse, boolean updateViewsOnly) {
        // buttonType selects the key and switch; reverse flips and stores the state;
        // updateViewsOnly=true only sets the switch, while false notifies the presenter and
        // enables reset.
        String key = null;
        DanmuSwitchImageView switchButton = null;
        switch (buttonType) {
            case DANMU_FILTER_BOTTOM:
                key = "danmaku_bottom";
                switchButton = mBottomSwitch;
                break;
            case DANMU_FILTER_TOP:
                key = "danmaku_top";
                switchButton = mTopSwitch;
                break;
            case DANMU_FILTER_COLORFUL:
                key = "danmaku_color";
                switchButton = mColorSwitch;
                break;
            default:
                break;
        }

        // Reads the list at buttonType, so mFilterStates must already hold an entry at that index.
        boolean setValue = mFilterStates.get(buttonType);
        if (reverse) {
            setValue = !mFilterStates.get(buttonType);
            mFilterStates.set(buttonType, setValue);
        }
        // Click paths pass updateViewsOnly=false because the switch is already flipped; only
        // refreshes set it here.
        if (switchButton != null && updateViewsOnly) {
            switchButton.setChecked(setValue);
        }
        if (!updateViewsOnly && mSettingPresenter != null && !TextUtils.isEmpty(key)) {
            String sb = "updateFilterButton: " + "key=" + key + ", setValue=" + setValue;
            mSettingPresenter.onFilterConfigChanged(key, setValue);
        }
        // Enabled only for user-driven changes, never for refreshes from the presenter.
        if (!updateViewsOnly) {
            setResetState(true);
        }
    }

    /**
     * 恢复所有过滤弹幕的默认状态
     */
    private void resetAllFilterSetting() {
        // Loops over the current list size, so with an empty mFilterStates nothing is reset or
        // sent.
        for (int i = 0; i < mFilterStates.size(); i++) {
            resetFilterButton(i);
        }
    }

    /**
     * 恢复单个过滤弹幕的默认状态
     */
    private void resetFilterButton(int buttonType) {
        // Defaults are bottom and top filters on and the color filter off; an unknown index is
        // stored as false with no key or switch.
        boolean setValue = true;
        DanmuSwitchImageView switchButton = null;
        String key = null;
        switch (buttonType) {
            case DANMU_FILTER_BOTTOM:
                key = "danmaku_bottom";
                switchButton = mBottomSwitch;
                break;
            case DANMU_FILTER_TOP:
                key = "danmaku_top";
                switchButton = mTopSwitch;
                break;
            case DANMU_FILTER_COLORFUL:
                setValue = false;
                key = "danmaku_color";
                switchButton = mColorSwitch;
                break;
            default:
                setValue = false;
                break;
        }
        // set() replaces the existing entry, so the index must already exist in the list.
        mFilterStates.set(buttonType, setValue);
        if (switchButton != null) {
            switchButton.setChecked(setValue);
        }
        if (mSettingPresenter != null && !TextUtils.isEmpty(key)) {
            mSettingPresenter.onFilterConfigChanged(key, setValue);
        }
    }

    /**
     * 屏蔽字恢复默认状态，并通知model更新，关闭屏蔽字列表
     */
    private void resetBannedWord() {
        // Turns the feature off, unchecks the switch, tells the presenter and hides the list; the
        // words in the adapter are kept.
        mBannedWordEnabled = false;
        mBannedWordSwitch.setChecked(mBannedWordEnabled);
        if (mSettingPresenter != null) {
            mSettingPresenter.onFilterConfigChanged("danmaku_bw_state",
                    mBannedWordEnabled);
        }
        mBannedWordLayout.setVisibility(View.GONE);
    }


    /**
     * 屏蔽字开关取反
     */
    private void toggleBannedWordBtn() {
        // Flips the flag and sends it under "danmaku_bw_state"; updating the views is left to
        // updateBannedWordBtn.
        mBannedWordEnabled = !mBannedWordEnabled;
        if (mSettingPresenter != null) {
            String sb = "BannedWordEnabled: " + "key=" + "danmaku_bw_state" + ", setValue=" + mBannedWordEnabled;
            mSettingPresenter.onFilterConfigChanged("danmaku_bw_state",
                    mBannedWordEnabled);
        }
    }

    /**
     * 更新屏蔽字开关
     *
     * @param updateViewsOnly true 时同时更新开关的选中状态
     */
    private void updateBannedWordBtn(boolean updateViewsOnly) {
        // List visibility follows the flag in both modes; only the switch update depends on
        // updateViewsOnly.
        if (mBannedWordEnabled) {
            mBannedWordLayout.setVisibility(View.VISIBLE);
        } else {
            mBannedWordLayout.setVisibility(View.GONE);
        }
        if (updateViewsOnly) {
            mBannedWordSwitch.setChecked(mBannedWordEnabled);
        }
    }

    /**
     * 显示添加屏蔽字的输入框
     */
    private void showBannedWordEditDialog() {
        // The dialog and its listener are built on first use and reused for every later add.
        if (mSendDialog == null) {
            DanmakuSimpleDialog.OnClickSendDanmakuListener listener = new DanmakuSimpleDialog
                    .OnClickSendDanmakuListener() {
                @Override
                public void onClickSendBtn(String danmu) {
                    // Empty input is ignored; a duplicate shows a toast; otherwise the word is
                    // added locally, the count and title refreshed, and the presenter told.
                    if (!TextUtils.isEmpty(danmu)) {
                        if (mBannedWordListAdapter.contains(danmu)) {
                            showToast(mContext.getResources().getString(R.string.danmu_settings_banned_words_repeat_toast));
                        } else {
                            mBannedWordListAdapter.addItem(danmu);
                            mCurrentBannedWordCount = mBannedWordListAdapter.getCount();
                            mBannedWordTitle.setText(mContext.getResources().getString(R.string
                                    .danmu_settings_banned_words_title, mCurrentBannedWordCount));
                            if (mSettingPresenter != null) {
                                mSettingPresenter.addBannedWord(danmu);
                            }
                        }
                    }
                }
            };
            // Created with a null second argument and mode value 1, passed as they are.
            mSendDialog = new DanmakuSimpleDialog(mContext, null, listener, 1);
        }
        mSendDialog.show();
        // Called after show() on every open, setting the hint and an empty second text each time.
        mSendDialog.setContext(mRes.getString(R.string.danmu_settings_banned_words_dialog_hint), "");
    }


    private void showToast(String text) {
        // Long duration; shown through the view's stored context.
        Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);
        toast.show();
    }


    /**
     * 不透明度百分比实际值转进度
     */
    private int toProgressValue(float realValue) {
        // Rounds to a whole percent: 0.85 becomes 85, 0.856 becomes 86.
        int progressValue = Math.round(100 * realValue);
        return progressValue;
    }

    /**
     * 不透明度百分比进度转实际值
     */
    private float toRealValue(int progressValue) {
        // Inverse of toProgressValue: 85 becomes 0.85.
        float realValue = progressValue / 100f;
        return realValue;
    }

    /**
     * 将进度吸附到最近的档位
     */
    private int getProgressValue(int progress) {
        // Thresholds sit halfway between stops: 12 gives 0, 13 gives 25, 62 gives 50, 63 gives 75,
        // 88 and above give 100.
        int progressValue;
        if (progress < 13) {
            progressValue = 0;
        } else if (progress < 38) {
            progressValue = SPEED_PROGRESS_STEP;
        } else if (progress < 63) {
            progressValue = SPEED_PROGRESS_STEP * 2;
        } else if (progress < 88) {
            progressValue = SPEED_PROGRESS_STEP * 3;
        } else {
            progressValue = DEFAULT_SEEK_BAR_MAX_VALUE;
        }
        return progressValue;
    }

    /**
     * 获得速度对应的进度值
     */
    private int getSpeedProgress(float speed) {
        // Exact float comparisons; any speed not among the five listed values falls back to stop
        // 50, the normal speed.
        int speedProgress;
        if (speed == 2f) {
            speedProgress = 0;
        } else if (speed == 1.5f) {
            speedProgress = 25;
        } else if (speed == 1f) {
            speedProgress = 50;
        } else if (speed == 0.75f) {
            speedProgress = 75;
        } else if (speed == 0.5f) {
            speedProgress = 100;
        } else {
            speedProgress = 50;
        }
        return speedProgress;
    }

    /**
     * 获得速度对应当前进度的值
     */
    private float getSpeedValue(int speedProgress) {
        // Inverse of getSpeedProgress; a progress that is not exactly a stop gives 1f.
        float speed;
        switch (speedProgress) {
            case 0:
                speed = 2f;
                break;
            case SPEED_PROGRESS_STEP:
                speed = 1.5f;
                break;
            case SPEED_PROGRESS_STEP * 2:
                speed = 1f;
                break;
            case SPEED_PROGRESS_STEP * 3:
                speed = 0.75f;
                break;
            case DEFAULT_SEEK_BAR_MAX_VALUE:
                speed = 0.5f;
                break;
            default:
                speed = 1f;
                break;
        }
        return speed;
    }

    /**
     * 获得速度对应的档位名称
     */
    private String getSpeedText(int speedProgress) {
        // One label per stop; a progress between stops gets the same label as stop 50.
        String speedText;
        switch (speedProgress) {
            case 0:
                speedText = "超慢";
                break;
            case SPEED_PROGRESS_STEP:
                speedText = "慢";
                break;
            case SPEED_PROGRESS_STEP * 2:
                speedText = "正常";
                break;
            case SPEED_PROGRESS_STEP * 3:
                speedText = "快";
                break;
            case DEFAULT_SEEK_BAR_MAX_VALUE:
                speedText = "超快";
                break;
            default:
                speedText = "正常";
                break;
        }
        return speedText;
    }

    /**
     * 获得字号缩放对应的档位名称
     */
    private String getScaleText(int scaleProgress) {
        // Stop 25 is the standard size; any unmatched progress also gets that label.
        String scaleText;
        switch (scaleProgress) {
            case 0:
                scaleText = "小";
                break;
            case TEXT_SCALE_PROGRESS_STEP:
                scaleText = "标准";
                break;
            case TEXT_SCALE_PROGRESS_STEP * 2:
                scaleText = "大";
                break;
            case TEXT_SCALE_PROGRESS_STEP * 3:
                scaleText = "超大";
                break;
            case DEFAULT_SEEK_BAR_MAX_VALUE:
                scaleText = "特大";
                break;
            default:
                scaleText = "标准";
                break;
        }
        return scaleText;
    }

    /**
     * 根据当前进度获得真实的字号缩放值
     */
    private float getTextScaleValue(int progress) {
        // Values step by about one third from 0.667 to 2; an unmatched progress gives 1f.
        float value;
        switch (progress) {
            case 0:
                value = 0.667f;
                break;
            case TEXT_SCALE_PROGRESS_STEP:
                value = 1f;
                break;
            case TEXT_SCALE_PROGRESS_STEP * 2:
                value = 1.333f;
                break;
            case TEXT_SCALE_PROGRESS_STEP * 3:
                value = 1.667f;
                break;
            case DEFAULT_SEEK_BAR_MAX_VALUE:
                value = 2f;
                break;
            default:
                value = 1f;
                break;
        }
        return value;
    }

    /**
     * 根据真实的字号缩放值获得对应的进度
     */
    private int getTextScaleProgress(float value) {
        int progress;
        // Compares against the same float literals getTextScaleValue returns, so those round-trip
        // exactly; any other value maps to stop 25.
        if (value == 0.667f) {
            progress = 0;
        } else if (value == 1f) {
            progress = TEXT_SCALE_PROGRESS_STEP;
        } else if (value == 1.333f) {
            progress = TEXT_SCALE_PROGRESS_STEP * 2;
        } else if (value == 1.667f) {
            progress = TEXT_SCALE_PROGRESS_STEP * 3;
        } else if (value == 2f) {
            progress = DEFAULT_SEEK_BAR_MAX_VALUE;
        } else {
            progress = TEXT_SCALE_PROGRESS_STEP;
        }
        return progress;
    }
}
