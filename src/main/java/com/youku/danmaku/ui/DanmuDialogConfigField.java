/*
 * Drives the configuration strip of the danmaku input dialog: a color picker, a hot-words panel
 * and a question-response bar, of which at most one panel is open at a time. Callers pass external
 * type codes to showConfigBar, which maps them to the private bar constants; setShowingBar then
 * hides every panel, shows the chosen one and records it in mCurShowingBar. Bars that are not
 * attribute panels are also remembered in mCurNoAttrShownBar, so that after a color pick
 * updateColorState can tell the listener which type to return to. The chosen color lives in
 * mSelectedColor and is pushed to the listener as attribute 1 whenever it changes. When star info
 * is set, reset2Star runs after each visibility change and replaces the color buttons with the
 * star's avatar.
 */
package com.youku.danmaku.ui;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.phenix.intf.Phenix;
import com.youku.danmaku.dao.TemplateList;
import com.youku.danmaku.stats.DanmakuTracker;
import com.youku.danmaku.util.DanmakuUtils2;
import com.youku.pad.R;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;

import java.util.HashMap;
import java.util.Map;

/**
 * 控制弹幕定制界面的功能控制类
 *
 */
public class DanmuDialogConfigField implements View.OnClickListener, IDanmuDlgConfigField {

    /**
     * Current text color as an ARGB int; getSelectedDanmuAttr(1) returns it and it is sent to the
     * listener as attribute 1.
     */
    @ColorInt
    private int mSelectedColor;

    /**
     * Icon for each palette index passed to updateColorState; index 0 uses the same icon as the
     * VIP color, and an index outside 0..10 falls back to color_default.
     */
    private int[] mColorIcons = new int[] {
            R.drawable.color_6, R.drawable.color_default, R.drawable.color_9,
            R.drawable.color_10, R.drawable.color_1, R.drawable.color_3,
            R.drawable.color_5, R.drawable.color_7, R.drawable.color_2,
            R.drawable.color_8, R.drawable.color_4
    };

    private Context mContext;
    private DanmukuColorSettingLayout mDanmuColorLayout;
    private LinearLayout mDanmuResponseLayout;
    private ImageView mColorBtn;
    private ImageView mColorSoftBtn;
    private DanmakuHotWordsLayout mHotWordsLayout;
    private View mHotWordsBtn;
    /**
     * Set by setResponseInfo; its tail text becomes the normal-bar title and its prefix starts the
     * response content.
     */
    private TemplateList.Template mResponseTemplate;
    /**
     * Assigned only in the VIP branch of resetSelectedColor; updateColorState compares each picked
     * color with it to choose the VIP icon and tracking event.
     */
    @ColorInt
    private int mVIPSelectedColor;

    private IDanmuDlgConfigFieldListener mListener;

    /**
     * Returned as attribute 2 by getSelectedDanmuAttr.
     */
    private int mSelectedPosition = 1; //当前弹幕的位置属性

    ///当前在提问相关问题之前的可以显示弹幕属性界面信息
    private int mCurNoAttrShownBar = 0;

    /**
     * Private bar codes, distinct from the external codes used by showConfigBar; for example
     * external 7 maps to 3, 8 maps to 4 and 9 maps to 8.
     */
    private static final int DANMU_DIALOG_DEFAULT_BAR = 0; //没有界面模式
    private static final int DANMU_DIALOG_COLOR_BAR = 1; //颜色设置
    private static final int DANMU_DIALOG_POS_BAR = 2; //弹幕位置
    private static final int DANMU_DIALOG_RESPONSE_BAR = 3; //问题、句子选择
    private static final int DANMU_DIALOG_RESPONSE_NORMAL_BAR = 4;
    private static final int DANMU_DIALOG_COSPLAY_BAR = 5; //Cosplay
    private static final int DANMU_DIALOG_QUESTION_BAR = 6; //弹幕问题转化，发送问题
    private static final int DANMU_DIALOG_COLOR_SOFT_BAR = 7; //颜色设置之前的界面
    private static final int DANMU_DIALOG_HOT_WORDS_BAR = 8; //热词

    /**
     * Read by onClick to decide which response type a tap on the response bar requests.
     */
    private int mCurShowingBar = DANMU_DIALOG_DEFAULT_BAR; //当前没有显示其它的属性界面，默认界面

    private FrameLayout mConfigRoot;
    private TextView mResponseTitle;
    private TextView mResponseContent;
    private CharSequence mQuestionContent;
    private String mVideoId;
    /**
     * When true, even a VIP user starts with white instead of the VIP color.
     */
    private boolean mPPTVVideo = false;

    private ImageView mStarIcon;
    private DanmakuColorButton mStarBg;
    private String mStarUserIcon;
    /**
     * When true, reset2Star swaps the color buttons for the star's avatar after every bar or
     * visibility change.
     */
    private boolean mIsStar;

    /**
     * Root must contain every view id looked up below with matching types. mListener is assigned
     * first so that resetSelectedColor can already push the starting color to it.
     */
    DanmuDialogConfigField(Context context, ViewGroup root, IDanmuDlgConfigFieldListener listener) {
        mContext = context;
        mListener = listener;
        mConfigRoot = (FrameLayout) root.findViewById(R.id.danmu_dialog_config_root);
        mDanmuColorLayout = (DanmukuColorSettingLayout) root.findViewById(R.id.danmu_color_setting);
        mDanmuColorLayout.initView(this);
        mDanmuResponseLayout = (LinearLayout) root.findViewById(R.id.danmu_response_root);
        mDanmuResponseLayout.setOnClickListener(this);
        mHotWordsLayout = (DanmakuHotWordsLayout) root.findViewById(R.id.danmu_hot_words);
        mResponseContent = (TextView) root.findViewById(R.id.danmu_config_response_content);
        mResponseTitle = (TextView) root.findViewById(R.id.danmu_config_response_title);

        mStarIcon = (ImageView) root.findViewById(R.id.danmu_star_icon);
        mStarBg = (DanmakuColorButton) root.findViewById(R.id.danmu_star_icon_bg);
        mStarBg.setChecked(true);

        mColorBtn = (ImageView) root.findViewById(R.id.danmu_dialog_color);
        // Must follow the lookup of mColorBtn, because the reset reads color resources through
        // that view and sets its icon.
        resetSelectedColor();
        mColorSoftBtn = (ImageView) root.findViewById(R.id.danmu_dialog_soft);
        mColorSoftBtn.setOnClickListener(this);

        mColorBtn.setOnClickListener(this);
        mHotWordsBtn = root.findViewById(R.id.danmaku_hot_button);
        mHotWordsBtn.setVisibility(View.VISIBLE);
        mHotWordsBtn.setOnClickListener(this);
        // Hot-word taps are forwarded as ready text to send; a null listener drops them.
        mHotWordsLayout.setISendListener(new DanmakuHotWordsLayout.ISendListener() {
            @Override
            public void send(String text) {
                if (null != mListener) {
                    mListener.send(text);
                }
            }
        });
    }

    /**
     * Returns this for chaining. The id is tagged on every tracking report and is also passed to
     * the hot-words layout.
     */
    public DanmuDialogConfigField setVideoId(String videoId) {
        mVideoId = videoId;
        if (mHotWordsLayout != null) {
            mHotWordsLayout.setVideoId(videoId);
        }
        return this;
    }

    /**
     * 重设选中的颜色
     */
    private void resetSelectedColor() {
        //如果是vip用户需要默认把选中的颜色置成会员色
        boolean vip = ServiceLocator.getService(IYoukuDataSource.class).isVIP();
        // VIP users default to the VIP color, and it is saved in mVIPSelectedColor for later
        // comparison; everyone else gets white. In the white branch mVIPSelectedColor keeps
        // whatever value it had before.
        if (vip && !mPPTVVideo) {
            mSelectedColor = mColorBtn.getResources().getColor(R.color.danmu_dialog_color_vip_star);
            mVIPSelectedColor = mSelectedColor;
            mColorBtn.setImageResource(R.drawable.color_6);
        } else {
            mSelectedColor = mColorBtn.getResources().getColor(R.color.danmu_dialog_color_white);
            mColorBtn.setImageResource(R.drawable.color_default);
        }
        // Attribute code 1 is color, the same code getSelectedDanmuAttr uses.
        if (mListener != null) {
            mListener.onAttrStateChanged(1, mSelectedColor);
        }
    }

    /**
     * 处理配置栏按钮的点击
     */
    @Override
    public void onClick(View v) {
        // A tap on the response bar only acts while a response bar is showing. From RESPONSE_BAR
        // it requests type 8 with click=1, and from RESPONSE_NORMAL_BAR type 7 with click=2. These
        // are the codes that showConfigBar maps to the other response bar.
        int id = v.getId();
        if (id == R.id.danmu_response_root) {
            // Built even when there is no listener, but it is only filled and reported inside the
            // listener branch.
            Map<String, String> args = new HashMap<>(2);
            if (mListener != null) {
                if (mCurShowingBar == DANMU_DIALOG_RESPONSE_BAR) {
                    mListener.onTypeStateChanged(8, true);
                    args.put("click", String.valueOf(1));
                    DanmakuTracker.reportWithExtras("a2h08.8165823.fullplayer.danmushowquestionclk", "danmushowquestionclk",
                            mVideoId, args);
                } else if (mCurShowingBar == DANMU_DIALOG_RESPONSE_NORMAL_BAR) {
                    mListener.onTypeStateChanged(7, true);
                    args.put("click", String.valueOf(2));
                    DanmakuTracker.reportWithExtras("a2h08.8165823.fullplayer.danmushowquestionclk", "danmushowquestionclk",
                            mVideoId, args);
                }
            }
        } else if (id == R.id.danmu_dialog_color) {
            // The color button opens the panel and the soft button, shown in its place, closes it
            // again through COLOR_SOFT_BAR.
            setShowingBar(DANMU_DIALOG_COLOR_BAR);
            DanmakuTracker.reportSpm("a2h08.8165823.fullplayer.danmucolorclick", "danmucolorclick", mVideoId);
        } else if (id == R.id.danmu_dialog_soft) {
            setShowingBar(DANMU_DIALOG_COLOR_SOFT_BAR);
        } else if (id == R.id.danmaku_hot_button) {
            setShowingBar(DANMU_DIALOG_HOT_WORDS_BAR);
            DanmakuTracker.reportSpm("a2h08.8165823.fullplayer.danmuhotclick", "danmuhotclick", mVideoId);
        }
    }

    @Override
    public void onStart() {
        if (mDanmuColorLayout != null) {
            mDanmuColorLayout.onStart();
        }
    }

    /**
     * 获取弹幕对应属性的选中值
     *
     * @param attr 属性
     * @return 对应属性的选中值
     */
    @Override
    public Integer getSelectedDanmuAttr(int attr) {
        // Any attribute other than 1 or 2 yields null, so callers must check before unboxing.
        Integer value = null;
        switch (attr) {
            case 1:
                value = mSelectedColor; //颜色
                break;
            case 2:
                value = mSelectedPosition; //位置
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * 设置属性按钮的状态
     *
     * @param attr    属性
     * @param enabled 是否启用
     */
    @Override
    public void setAttrBtnState(int attr, boolean enabled) {
        // Only attribute 1 (color) is handled; other codes are silently ignored.
        switch (attr) {
            case 1:
                setColorBtnState(enabled); //颜色
                break;
            default:
                break;
        }
    }

    /**
     * 设置类型按钮的状态
     *
     * @param type    弹幕类型
     * @param enabled 是否启用
     * @param visible 当启用后是否隐形
     */
    @Override
    public void setTypeBtnState(int type, boolean enabled, boolean visible) {
        // Only type 6 is dispatched; other types are ignored.
        switch (type) {
            case 6:
                setQuestionBtnState(enabled, visible); //弹幕提问
                break;
            default:
                break;
        }
    }

    /**
     * 显示弹幕设置界面
     *
     * @param barType 属性
     */
    @Override
    public void showConfigBar(int barType) {
        // For 7 and 8 the response text is refreshed before the bar is shown, so it reflects the
        // latest setResponseInfo data. Any unlisted code, including 0, shows the default bar and
        // also records it as the last non-attribute bar.
        switch (barType) {
            case 6:
                setShowingBar(DANMU_DIALOG_QUESTION_BAR); //弹幕提问
                break;
            case 2:
                setShowingBar(DANMU_DIALOG_POS_BAR); //弹幕位置
                break;
            case 5:
                setShowingBar(DANMU_DIALOG_COSPLAY_BAR); //Cosplay
                break;
            case 7:
                updateResponseBar(DANMU_DIALOG_RESPONSE_BAR);
                setShowingBar(DANMU_DIALOG_RESPONSE_BAR);
                break;
            case 1:
                setShowingBar(DANMU_DIALOG_COLOR_BAR); //设置颜色
                break;
            case 8:
                updateResponseBar(DANMU_DIALOG_RESPONSE_NORMAL_BAR);
                setShowingBar(DANMU_DIALOG_RESPONSE_NORMAL_BAR);
                break;
            case 9:
                setShowingBar(DANMU_DIALOG_HOT_WORDS_BAR); // 热词设置
                break;
            default:
                setShowingBar(DANMU_DIALOG_DEFAULT_BAR);
                break;
        }
    }

    /**
     * 属性切换失败
     */
    @Override
    public void notifyAttrChangedFail(int attr) {
        // The VIP-color tracking event is sent even when there is no listener.
        if (mListener != null) {
            mListener.notifyAttrChangedFail(attr);
        }
        DanmakuTracker.reportSpm("a2h08.8165823.fullplayer.danmuvipcolorclick", "danmuvipcolorclick", mVideoId);
    }

    /**
     * 重设数据
     */
    @Override
    public void reset() {
        // Clears both bar records without hiding any view. resetSelectedColor re-reads VIP status
        // and notifies the listener of the restored color.
        mCurShowingBar = DANMU_DIALOG_DEFAULT_BAR;
        mCurNoAttrShownBar = DANMU_DIALOG_DEFAULT_BAR;
        resetSelectedColor();
        if (mDanmuColorLayout != null) {
            mDanmuColorLayout.reset();
        }
    }

    /**
     * Only stores the data; it appears on screen the next time showConfigBar(7) or
     * showConfigBar(8) runs updateResponseBar.
     */
    public void setResponseInfo(TemplateList.Template tmp, CharSequence question) {
        mResponseTemplate = tmp;
        mQuestionContent = question;
    }

    @Override
    public void setPPTVVideo(boolean pptvVideo) {
        // Re-derives the default color under the new flag, which replaces any color the user had
        // picked.
        mPPTVVideo = pptvVideo;
        resetSelectedColor();
    }

    @Override
    public void updateColorState(@ColorInt int newColor, int index) {
        // Example: with index 3 and a non-VIP color the button shows color_10; with index -1 or 11
        // it shows color_default. A match with the VIP color takes precedence over the index. The
        // soft button is hidden and the color button shown, which closes the panel state visually.
        mSelectedColor = newColor;
        mColorSoftBtn.setVisibility(View.GONE);
        mColorBtn.setVisibility(View.VISIBLE);

        if (mSelectedColor == mVIPSelectedColor) {
            DanmakuTracker.reportSpm("a2h08.8165823.fullplayer.danmuvipcolorclick", "danmuvipcolorclick", mVideoId);
            mColorBtn.setImageResource(R.drawable.color_6);
        } else {
            if (index >= 0 && index < mColorIcons.length) {
                mColorBtn.setImageResource(mColorIcons[index]);
            } else {
                mColorBtn.setImageResource(R.drawable.color_default);
            }
        }
        // Runs before the color notification, so the listener is first told which non-attribute
        // bar was active before the panel opened.
        backToPreNoAttrBar();
        if (mListener != null) {
            mListener.onAttrStateChanged(1, mSelectedColor);
        }
        // Called last so that star mode overrides the button visibility set above.
        reset2Star();
    }

    @Override
    public void setSarInfo(boolean isStar, String userIcon) {
        mIsStar = isStar;
        mStarUserIcon = userIcon;
    }

    /**
     * 更新问题响应栏里内容
     *
     * @param mode 当前Bar类型
     */
    private void updateResponseBar(int mode) {
        // RESPONSE_BAR uses a fixed title, while NORMAL uses the template's tail text if non-empty
        // and otherwise the disabled title. Each mode sets its own content color.
        switch (mode) {
            case DANMU_DIALOG_RESPONSE_BAR:
                mResponseTitle.setText(mContext.getResources().getString(R.string.danmu_dialog_response_bar_title));
                mResponseContent.setTextColor(mContext.getResources().getColor(R.color.danmu_dialog_response_content_default));
                break;
            case DANMU_DIALOG_RESPONSE_NORMAL_BAR:
                String titleStr = (mResponseTemplate != null && !TextUtils.isEmpty(mResponseTemplate.mTailContent))
                        ? mResponseTemplate.mTailContent : mContext.getResources().getString(R.string.danmu_dialog_response_bar_disable_title);
                mResponseTitle.setText(titleStr);
                mResponseContent.setTextColor(mContext.getResources().getColor(R.color.danmu_dialog_response_disabled_title));
                break;
            default:
                break;
        }
        // With a template, a non-empty prefix and a non-empty question, the content is prefix
        // followed by question; for example prefix "Q:" and question "why" give "Q:why". Otherwise
        // it is the default string followed by the question, or by "" when the question is null.
        if (mResponseTemplate != null && !TextUtils.isEmpty(mQuestionContent) && !TextUtils.isEmpty(mResponseTemplate.mPerfixContent)) {
            mResponseContent.setText(String.format("%s%s", mResponseTemplate.mPerfixContent, mQuestionContent));
        } else {
            mResponseContent.setText(String.format("%s%s",
                    mContext.getResources().getString(R.string.danmu_dialog_response_bar_default_content),
                    mQuestionContent != null ? mQuestionContent : ""));
        }
    }

    /**
     * 位置属性切换
     *
     * @param state 位置状态
     */
    private void updatePositionState(int state) {
    }

    /**
     * 设置颜色按钮的状态
     *
     * @param enabled true: 启用 false: 禁用
     */
    private void setColorBtnState(boolean enabled) {
        // Changes only whether the button is clickable; its visibility is left alone.
        mColorBtn.setEnabled(enabled);

    }

    private void setQuestionBtnState(boolean enabled, boolean visisble) {
    }

    private void updatePosBarState() {

    }

    @Override
    public void setColorSettingVisible(int visibility) {
        // Toggles the panel directly, without setShowingBar, so mCurShowingBar and
        // mCurNoAttrShownBar stay unchanged. Exactly one of the color and soft buttons ends up
        // visible before star mode is applied.
        mDanmuColorLayout.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            mColorBtn.setVisibility(View.GONE);
            mColorSoftBtn.setVisibility(View.VISIBLE);
        } else {
            mColorBtn.setVisibility(View.VISIBLE);
            mColorSoftBtn.setVisibility(View.GONE);
        }
        reset2Star();
    }

    @Override
    public void setHotWordsVisible(int visibility) {
        mHotWordsLayout.setVisibility(visibility);
    }

    /**
     * Everything is hidden first so that only the chosen panel shows. The color, soft and
     * hot-words cases call mListener without a null check, so those bars require a listener.
     * Color, soft, hot-words and position bars leave mCurNoAttrShownBar untouched.
     */
    private void setShowingBar(int bar) {
        mDanmuColorLayout.setVisibility(View.GONE);
        mDanmuResponseLayout.setVisibility(View.GONE);
        mConfigRoot.setVisibility(View.GONE);

        mStarIcon.setVisibility(View.INVISIBLE);
        mStarBg.setVisibility(View.INVISIBLE);

        // Switching to hot words keeps the soft button in whatever state it had, so an open color
        // state stays reachable.
        if (DANMU_DIALOG_HOT_WORDS_BAR != bar) {
            mColorSoftBtn.setVisibility(View.INVISIBLE);
        }
        mHotWordsLayout.setVisibility(View.GONE);

        switch (bar) {
            case DANMU_DIALOG_COLOR_BAR:
                mColorBtn.setVisibility(View.GONE);
                mColorSoftBtn.setVisibility(View.VISIBLE);
                mListener.showColorSettingPanel(); //弹出颜色设置框
                mDanmuColorLayout.setVisibility(View.VISIBLE);
                break;
            case DANMU_DIALOG_POS_BAR:
                mConfigRoot.setVisibility(View.VISIBLE);
                break;
            case DANMU_DIALOG_COSPLAY_BAR:
                mCurNoAttrShownBar = bar; //记录
                break;
            case DANMU_DIALOG_RESPONSE_BAR:
                mCurNoAttrShownBar = bar; //记录
                mConfigRoot.setVisibility(View.VISIBLE);
                mDanmuResponseLayout.setVisibility(View.VISIBLE);
                DanmakuTracker.reportPlayPage("a2h08.8165823.fullplayer.danmushowquestionexpo", "danmushowquestionexpo", mVideoId);
                break;
            case DANMU_DIALOG_RESPONSE_NORMAL_BAR:
                mCurNoAttrShownBar = bar;
                mConfigRoot.setVisibility(View.VISIBLE);
                mDanmuResponseLayout.setVisibility(View.VISIBLE);
                DanmakuTracker.reportPlayPage("a2h08.8165823.fullplayer.danmushowquestionexpo", "danmushowquestionexpo", mVideoId);
                break;
            case DANMU_DIALOG_QUESTION_BAR:
                mCurNoAttrShownBar = bar;
                break;
            case DANMU_DIALOG_COLOR_SOFT_BAR:
                mColorBtn.setVisibility(View.VISIBLE);
                mColorSoftBtn.setVisibility(View.GONE);
                mListener.hideColorSettingPanel();
                mDanmuColorLayout.setVisibility(View.GONE);
                break;
            case DANMU_DIALOG_HOT_WORDS_BAR:
                mListener.showHotWordsPanel();
                mHotWordsLayout.setVisibility(View.VISIBLE);
                mHotWordsLayout.show();
                break;
            default:
                mCurNoAttrShownBar = bar;
                break;
        }
        // Star mode is applied after the switch, and the new bar is recorded only at the end.
        reset2Star();
        mCurShowingBar = bar;
    }

    /**
     * In star mode both color buttons are hidden and the avatar is loaded into mStarBg, using the
     * default avatar as placeholder and on error. The soft button's click handler is removed so it
     * cannot toggle the panel; outside star mode the handler is reattached each time.
     */
    private void reset2Star() {
        if (mIsStar) {
            mColorBtn.setVisibility(View.GONE);
            mColorSoftBtn.setVisibility(View.GONE);

            mStarIcon.setVisibility(View.VISIBLE);
            mStarBg.setVisibility(View.VISIBLE);

            DanmakuUtils2.dip2px(mContext, 32.0F);
            Phenix.instance().load(mStarUserIcon)
                    .placeholder(R.drawable.danmu_cosplay_default_avatar)
                    .error(R.drawable.danmu_cosplay_default_avatar)
                    .into(mStarBg);
            mColorSoftBtn.setOnClickListener(null);
        } else {
            mColorSoftBtn.setOnClickListener(this);
        }
    }

    /**
     * Maps the recorded bar back to the external code showConfigBar accepts: RESPONSE to 7,
     * RESPONSE_NORMAL to 8, COSPLAY to 5 and QUESTION to 6. Any other bar sends type 0 with false.
     */
    private void backToPreNoAttrBar() {
        if (mListener != null) {
            if (mCurNoAttrShownBar == DANMU_DIALOG_RESPONSE_BAR) {
                mListener.onTypeStateChanged(7, true);
            } else if (mCurNoAttrShownBar == DANMU_DIALOG_RESPONSE_NORMAL_BAR) {
                mListener.onTypeStateChanged(8, true);
            } else if (mCurNoAttrShownBar == DANMU_DIALOG_COSPLAY_BAR) {
                mListener.onTypeStateChanged(5, true);
            } else if (mCurNoAttrShownBar == DANMU_DIALOG_QUESTION_BAR) {
                mListener.onTypeStateChanged(6, true);
            } else {
                mListener.onTypeStateChanged(0, false);
            }
        }
    }


}
