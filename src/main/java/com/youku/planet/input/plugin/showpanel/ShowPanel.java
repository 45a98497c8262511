/*
 * A two-field input panel, an optional title above a content field, that tracks which field is
 * being edited and applies that field's length limit. Touching a field makes it current through
 * chageType, which notifies the listener, and text appended or removed through the panel goes to
 * the current field. A shared watcher truncates overlong text, mirrors both fields into the map
 * from updateData and reports the remaining allowance. One FullyDeleteLinkSpanTextWatcher per
 * field keeps marked spans deletable as a whole. setConfig and updateData detach all watchers
 * during their programmatic loads and reattach them afterwards.
 */
package com.youku.planet.input.plugin.showpanel;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.youku.pad.R;
import com.youku.planet.input.InputConfig;
import com.youku.planet.input.style.ColorTheme;
import com.youku.planet.input.plugin.softpanel.emoji.EmojiInputHelper;
import com.youku.planet.input.utils.DisplayUtils2;
import com.youku.planet.input.utils.StringUtils2;
import com.youku.planet.input.utils.ToastUtils;
import com.youku.planet.input.widget.DeletableEmotionEditText;
import com.youku.uikit.emoji.pad.EmojiManager;

import java.util.Map;

public class ShowPanel extends RelativeLayout implements IShowPanelPlugin {
    /**
     * Limit of the current field, copied from mContentMax or mTitleMax on each switch. A value of
     * 0 or less disables the limit checks.
     */
    private int mTextMaxCount;
    private int mContentMax = 0;
    private int mTitleMax = 0;

    private DeletableEmotionEditText mTitleEdit;
    private DeletableEmotionEditText mContentEdit;
    private View mLineView;
    OnEditTextChangeListener mOnEditTextChangeListener;
    InputConfig mInputConfig;
    View mRootView;
    ColorTheme mStyleManager;
    /**
     * Field that appendText, removeText and truncation act on. It stays null until setConfig,
     * reset or a touch selects a field.
     */
    DeletableEmotionEditText mCurEditText;

    /**
     * Map given to updateData. afterTextChanged writes the live Editables into it under content
     * and title, so it must be set before any text change reaches mTextWatcher.
     */
    Map<String, Object> mChatEditData;

    /**
     * Every constructor builds the child views and attaches the watchers through initView.
     */
    public ShowPanel(Context context) {
        super(context);
        initView();
    }

    public ShowPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShowPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ShowPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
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
    public View getPanelView() {
        return ShowPanel.this;
    }

    @Override
    public EditText getEditText() {
        return mCurEditText;
    }

    @Override
    public void setOnEditTextChangeListener(OnEditTextChangeListener l) {
        mOnEditTextChangeListener = l;
    }

    /**
     * 更新数据，期间不触发文本监听回调
     *
     * @param data
     */
    @Override
    public void updateData(Map<String, Object> data) {
        mChatEditData = data;

        // Detached so the loads below neither write back into the map nor look like user edits to
        // the span watchers.
        removeTextChangedListener();

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (mChatEditData.get("content") != null) {
            CharSequence text = (CharSequence) mChatEditData.get("content");
            //如果有内容
            if (!TextUtils.isEmpty(text)) {
                ssb.append(text);
            }
        }
        mContentEdit.setText("");
        mContentEdit.setText(ssb);
        //设置光标选中最后
        try {
            Selection.setSelection(mContentEdit.getText(), mContentEdit.getText().length());
        } catch (Exception e) {
        }
        //获取发布框标题
        CharSequence str = (CharSequence) mChatEditData.get("title");
        if (TextUtils.isEmpty(str)) {
            mTitleEdit.setText("");
        } else {//如果标题有内容
            mTitleEdit.setText("");
            // The title goes through EmojiInputHelper.handleInput with the title limit instead of
            // a direct setText.
            EmojiInputHelper.handleInput(str, false, mTitleEdit, mTitleMax);
        }
        //保持光标在末尾
        if (mContentEdit.length() > 0) {
            mContentEdit.setSelection(mContentEdit.length());
        }
        if (mTitleEdit.length() > 0) {
            mTitleEdit.setSelection(mTitleEdit.length());
        }
        //重新添加监听
        addTextChangedListener();
        //初始化随文本移动的SPANS
        mContentFullyDeleteLinkSpanTextWatcher.loadSpans(mContentEdit.getText());
        // Span lists are rebuilt from the newly set text, because the span watchers were detached
        // and missed the loads.
        mTitleFullyDeleteLinkSpanTextWatcher.loadSpans(mTitleEdit.getText());
    }

    @Override
    public void appendText(CharSequence str) {
        if (StringUtils2.isEmpty(str)) {
            return;
        }
        // The whole string is refused with a toast when it would not fit, rather than being cut.
        // With a limit of 100 and 98 characters present, a 3-character string is rejected.
        int maxText = mTextMaxCount;
        EditText editText = mCurEditText;
        if (maxText > 0 && editText.length() + str.length() > maxText) {
            ToastUtils.showToastFromRes(editText.getContext(), R.string.pi_publish_text_overflow_hint);
            return;
        }
        try {
            SpannableString spannable = EmojiManager.getInstance().createSpannable(getContext(), str);
            // A spannable from EmojiManager replaces the current selection, so it lands at the
            // cursor; without one, the plain string is appended at the end.
            if (spannable == null) {
                mCurEditText.append(str);
            } else {
                int start = editText.getSelectionStart();
                int end = editText.getSelectionEnd();
                Editable editable = editText.getText();
                if (editable != null) {
                    editable.replace(start, end, spannable);
                } else {
                    mCurEditText.append(spannable);
                }
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void removeText(CharSequence str) {
        // Passes the current field and its limit; the true flag distinguishes this call from the
        // title load in updateData, which passes false.
        EmojiInputHelper.handleInput(str, true, mCurEditText, mTextMaxCount);
    }

    /**
     * Applies content settings. Zero colors, empty strings, a non-positive font size and TYPE_NULL
     * leave the existing look and input type unchanged.
     */
    void configContent(InputConfig config) {
        if (config.isContentVisible()) {
            mContentEdit.setVisibility(View.VISIBLE);
        } else {
            mContentEdit.setVisibility(View.GONE);
        }
        // Only stored here; mTextMaxCount picks it up when the content field becomes current.
        mContentMax = config.getContentMax();
        if (config.getType() != InputType.TYPE_NULL) {
            int type = config.getType();
            // Password variations also get a masking transformation, which is set before the input
            // type.
            if ((type & InputType.TYPE_TEXT_VARIATION_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                mContentEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mContentEdit.setInputType(type);
        }
        if (StringUtils2.isNotEmpty(config.getContentValue())) {
            mContentEdit.setText(config.getContentValue());
            mContentEdit.setSelection(config.getContentValue().length());
        }
        if (config.getContentColor() != 0) {
            mContentEdit.setTextColor(config.getContentColor());
        }
        if (StringUtils2.isNotEmpty(config.getContentHintText())) {
            mContentEdit.setHint(config.getContentHintText());
        }
        if (config.getContentHintColor() != 0) {
            mContentEdit.setHintTextColor(config.getContentHintColor());
        }
        if (config.getFontSizePx() > 0) {
            mContentEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.getFontSizePx());
        }
    }

    /**
     * Shows or hides the title and its divider line together. mTitleMax takes effect only once the
     * title becomes current.
     */
    void configTitle(InputConfig config) {
        if (config.isTitleVisible()) {
            mTitleEdit.setVisibility(View.VISIBLE);
            mLineView.setVisibility(View.VISIBLE);
        } else {
            mLineView.setVisibility(View.GONE);
            mTitleEdit.setVisibility(View.GONE);
        }
        mTitleMax = config.getTitleMax();
        if (StringUtils2.isNotEmpty(config.getTitleHintText())) {
            mTitleEdit.setHint(config.getTitleHintText());
        }
        if (config.getTitleHintColor() != 0) {
            mTitleEdit.setHintTextColor(config.getTitleHintColor());
        }
    }

    /**
     * One span watcher per field, because each keeps its own list of tracked spans.
     */
    FullyDeleteLinkSpanTextWatcher mContentFullyDeleteLinkSpanTextWatcher = new FullyDeleteLinkSpanTextWatcher();
    FullyDeleteLinkSpanTextWatcher mTitleFullyDeleteLinkSpanTextWatcher = new FullyDeleteLinkSpanTextWatcher();
    /**
     * Shared by both fields. Truncation and size reports act on mCurEditText; the stored map key
     * follows the field that fired.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 超出长度限制时截断文本
            if (mTextMaxCount <= 0 || mCurEditText.getText().length() <= mTextMaxCount) {
                return;
            }
            // Truncation is posted to run after the current change has been dispatched. Example:
            // with a limit of 10, a paste to 14 characters with the cursor at 14 cuts the text to
            // the first 10 and clamps the cursor to 10. The resulting setText fires this watcher
            // again, but the length then passes the check.
            mCurEditText.post(new Runnable() {
                @Override
                public void run() {
                    final EditText editText = mCurEditText;
                    Editable editable = editText.getText();
                    if (editable == null) {
                        return;
                    }
                    ToastUtils.showToastFromRes(getContext(), R.string.pi_publish_text_overflow_hint);
                    int selectionEnd = Selection.getSelectionEnd(editable);
                    editText.setText(editable.subSequence(0, mTextMaxCount));
                    Editable newEdiable = editText.getText();
                    Selection.setSelection(newEdiable, selectionEnd > newEdiable.length() ? newEdiable.length() : selectionEnd);
                }
            });
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An identity test on the Editable picks the key, and any text other than the content
            // field's is stored as title. The Editable itself is stored, so the map reflects later
            // edits.
            if (editable == mContentEdit.getText()) {
                mChatEditData.put("content", editable);
            } else {
                mChatEditData.put("title", editable);
            }
            if (mOnEditTextChangeListener != null) {
                int maxText = mTextMaxCount;
                // The remaining allowance is clamped at zero, so a limit of 100 with 120
                // characters reports 0. With no limit set, the report is always 0.
                int size = maxText - editable.length();
                size = Math.max(0, size);
                mOnEditTextChangeListener.onTextSizeChange(size);
            }
        }
    };

    /**
     * Paired with addTextChangedListener; every later attach is preceded by this detach, so no
     * watcher is registered twice on a field.
     */
    void removeTextChangedListener() {
        mContentEdit.removeTextChangedListener(mContentFullyDeleteLinkSpanTextWatcher);
        mTitleEdit.removeTextChangedListener(mTitleFullyDeleteLinkSpanTextWatcher);
        mContentEdit.removeTextChangedListener(mTextWatcher);
        mTitleEdit.removeTextChangedListener(mTextWatcher);
    }

    void addTextChangedListener() {
        // Span watchers are registered before the shared watcher, so they handle each change
        // first.
        mContentEdit.addTextChangedListener(mContentFullyDeleteLinkSpanTextWatcher);
        mTitleEdit.addTextChangedListener(mTitleFullyDeleteLinkSpanTextWatcher);
        mContentEdit.addTextChangedListener(mTextWatcher);
        mTitleEdit.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void setConfig(InputConfig config) {
        // Detaching keeps a content value set by configContent from being recorded as an edit.
        // contentRequest then makes the content field current with its limit.
        removeTextChangedListener();
        mInputConfig = config;
        configContent(config);
        configTitle(config);
        contentRequest();
        addTextChangedListener();
    }

    @Override
    public void updateStyle() {
        // Reads mInputConfig, so setConfig must have run first. The style is reapplied only when a
        // different ColorTheme object is configured.
        if (mInputConfig.getStyle() == null) {
            return;
        }
        if (mInputConfig.getStyle() != mStyleManager) {
            mStyleManager = mInputConfig.getStyle();
            mRootView.setBackgroundDrawable(mStyleManager.background);
            mContentEdit.setTextColor(mStyleManager.textColor);
            mContentEdit.setHighlightColor(mStyleManager.placeholderColor);
            mTitleEdit.setTextColor(mStyleManager.textColor);
            mTitleEdit.setHighlightColor(mStyleManager.placeholderColor);
        }
    }

    @Override
    public void reset() {
        // Cleared with the watchers attached, so the map receives the empty texts and the listener
        // gets size reports before the content field is made current and focused.
        mTitleEdit.setText("");
        mContentEdit.setText("");
        chageType(OnEditTextChangeListener.EDIT_CONTENT);
        mContentEdit.requestFocus();
    }

    public void contentRequest() {
        mCurEditText = mContentEdit;
        mTextMaxCount = mContentMax;
    }

    /**
     * Switches the current field and its limit, records the type in mInputConfig, which must
     * already be set, and notifies the listener. Unlike afterTextChanged, the size reported here
     * is not clamped, so with no limit it is zero minus the length.
     */
    private void chageType(int type) {
        if (type == OnEditTextChangeListener.EDIT_CONTENT) {
            mTextMaxCount = mContentMax;
            mCurEditText = mContentEdit;
        } else {
            mCurEditText = mTitleEdit;
            mTextMaxCount = mTitleMax;
        }
        mInputConfig.setEditType(type);
        if (mOnEditTextChangeListener != null) {
            mOnEditTextChangeListener.onTextViewChange(type, mCurEditText);
            mOnEditTextChangeListener.onTextSizeChange(mTextMaxCount - mCurEditText.getText().length());
        }
    }

    private void initView() {
        // Padding is 12dp on the sides and 10dp on top, with none at the bottom.
        int padding = DisplayUtils2.dp2px(12);
        setPadding(padding, DisplayUtils2.dp2px(10), padding, 0);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with attachToRoot true, so the layout's views become children of this panel and
        // can be found below.
        inflater.inflate(R.layout.input_show_panel, this, true);
        mRootView = findViewById(R.id.show_panel_layout);
        mContentEdit = (DeletableEmotionEditText) findViewById(R.id.publish_chat_edit);
        mLineView = findViewById(R.id.pi_title_line);
        mTitleEdit = (DeletableEmotionEditText) findViewById(R.id.pi_title);

        // 按下时切换当前编辑的输入框
        OnTouchListener onTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    if (v == mTitleEdit) {
                        chageType(OnEditTextChangeListener.EDIT_TITLE);
                    } else {
                        chageType(OnEditTextChangeListener.EDIT_CONTENT);
                    }
                }
                // Returning false leaves the touch to the EditText, which still moves focus and
                // the cursor.
                return false;
            }
        };
        mContentEdit.setOnTouchListener(onTouchListener);
        mTitleEdit.setOnTouchListener(onTouchListener);

        // Watchers are attached once here; later loads detach and reattach them.
        addTextChangedListener();
    }
}
