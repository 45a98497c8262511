/*
 * Builds a dialog fragment whose whole layout is driven by one ChoiceConfig. onCreate applies the
 * style and width, then onCreateView inflates a fixed skeleton of title, message and button areas
 * and fills each area with either a caller-supplied view or a ViewStub-backed section chosen by
 * messageStyle and the button visibility flags. Each config helper binds one section's text,
 * gravity, line limits and click listeners to callbacks held in the config, and those callbacks
 * decide whether dismissDialog runs. Views built here stay in fields, so the public getters and
 * setters can read input text, check state and button enablement afterwards; before the views
 * exist they return defaults.
 */
package com.youku.pad.widget.dialog.choice;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.widget.EditTextHelper;
import com.youku.pad.widget.IconTextView;
import com.youku.pad.widget.adapter.BaseHolderView;
import com.youku.pad.widget.adapter.BaseHolderViewAdapter;
import com.youku.pad.widget.adapter.IAdapterData;
import com.youku.pad.widget.dialog.base.UIDialogFragment;

/**
 * 两个按钮的基础对话框
 */
public class ChoiceDialog extends UIDialogFragment {
    /**
     * Set only through setConfig or newInstance. Every build step reads it, and when it is null
     * onCreateView builds no content at all.
     */
    private ChoiceConfig mConfig;
    /**
     * Root of the inflated skeleton. Stubs and title views are looked up from it, so the config
     * helpers must only run after onCreateView has assigned it.
     */
    private View mRootView;
    private ViewGroup mCdRootLayout;
    private ViewGroup mCdTitleLayout;
    private TextView mCdTitlePrimary;
    private TextView mCdTitleSecondary;

    private ViewGroup mCdMessageLayout;
    /**
     * Views inflated from ViewStubs and the children found in them. Each stays null unless the
     * matching messageStyle branch ran, which is why the helpers and public getters null-check
     * them.
     */
    private View mCdStubMessageDesc;
    private TextView mCdMessageDesc;
    private View mCdStubMessageCheckDesc;
    private TextView mCdMessageCheckDesc;
    private View mCdStubMessageMultiList;
    private ListView mCdMessageMultiListView;
    private View mCdStubMessageInput;
    private EditText mCdMessageInput;
    private View mCdMessageInputDelete;
    private TextView mCdMessageInputLimit;

    private ViewGroup mCdButtonLayout;
    /**
     * The single-button and two-button stubs both provide the positive id, so mCdButtonPositive is
     * filled in either layout, while mCdButtonNegative is only filled when both buttons are
     * visible.
     */
    private View mCdStubButtonSingle;
    private TextView mCdButtonPositive;

    private View mCdStubButtonCouple;
    private TextView mCdButtonNegative;

    private View mCdTitleDivider;
    private View mCdButtonDivider;

    private View mLayoutMessageCheck;
    private IconTextView mCdMessageCheckButton;

    /**
     * Wanted enable states, kept apart from the views so that setter calls made before the buttons
     * exist still take effect when configButton reads them.
     */
    private boolean mButtonPositiveEnable = true;
    private boolean mButtonNegativeEnable = true;

    /**
     * True only in single-line input mode. updateInputLimitDelete does nothing unless this is set,
     * so in multi-line mode the delete view stays hidden.
     */
    private boolean mCdMessageInputDeleteEnable = false;

    /**
     * The config is kept only in a field, not in the fragment arguments, so a fragment the system
     * recreates starts with mConfig null and takes the null paths in onCreate and onCreateView.
     */
    public static ChoiceDialog newInstance(ChoiceConfig config) {
        ChoiceDialog dialog = new ChoiceDialog();
        dialog.setConfig(config);
        return dialog;
    }

    public void setConfig(ChoiceConfig config) {
        mConfig = config;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing config only logs and asks for dismissal; the style and width below are still
        // applied, and onCreateView then returns no content for this case.
        if (mConfig == null) {
            Log.e("ChoiceDialog", "mConfig is null, dismiss dialog!");
            dismiss();
        }
        // setStyle has to run here, before the dialog is created, because DialogFragment reads the
        // style when it builds the Dialog.
        setStyle(STYLE_NO_TITLE, R.style.choiceDialog);
        setDialogSpecifyWidthPixels(getResources().getDimensionPixelSize(R.dimen.choice_dialog_default_width));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mConfig != null) {
            // Inflated without a parent; the returned view becomes the dialog content, so parent
            // layout params from the XML root are not applied here.
            mRootView = inflater.inflate(R.layout.uikit_choice_dialog, null, false);
            mCdRootLayout = mRootView.findViewById(R.id.choice_dialog_root_layout);
            mCdTitleLayout = mRootView.findViewById(R.id.choice_dialog_title_layout);
            mCdMessageLayout = mRootView.findViewById(R.id.choice_dialog_message_layout);
            mCdButtonLayout = mRootView.findViewById(R.id.choice_dialog_button_layout);

            mCdTitleDivider = mRootView.findViewById(R.id.choice_dialog_title_divider);
            mCdButtonDivider = mRootView.findViewById(R.id.choice_dialog_button_divider);

            // A custom titleView clears the whole root layout and stands in for the entire dialog,
            // so dividers, message, check and buttons are never configured on this path.
            if (mConfig.titleView != null) {
                try {
                    // A view can only have one parent and addView throws if it already has one, so
                    // a caller's view that was shown before is detached first.
                    ViewGroup parent = (ViewGroup) mConfig.titleView.getParent();
                    if (parent != null) {
                        parent.removeView(mConfig.titleView);
                    }
                    mCdRootLayout.removeAllViews();

                    mCdRootLayout.addView(mConfig.titleView,
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } catch (Exception e) {
                }
            } else {
                // The dividers are set before the message branch on purpose: the list styles below
                // hide the button divider again, overriding showCheck.
                if (mConfig.showMessage) {
                    mCdTitleDivider.setVisibility(View.VISIBLE);
                } else {
                    mCdTitleDivider.setVisibility(View.GONE);
                }
                if (mConfig.showCheck) {
                    mCdButtonDivider.setVisibility(View.VISIBLE);
                } else {
                    mCdButtonDivider.setVisibility(View.GONE);
                }
                // messageView is placed into the title area, not the message area, and that area's
                // padding is cleared; configTitle is skipped in this case.
                if (mConfig.messageView != null) {
                    try {
                        ViewGroup parent = (ViewGroup) mConfig.messageView.getParent();
                        if (parent != null) {
                            parent.removeView(mConfig.messageView);
                        }
                        mCdTitleLayout.removeAllViews();
                        mCdTitleLayout.setPadding(0, 0, 0, 0);

                        mCdTitleLayout.addView(mConfig.messageView,
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } catch (Exception e) {
                    }
                } else {
                    // 配置标题
                    configTitle();
                }

                // A caller's inputView replaces the whole message area and its padding, so
                // messageStyle is ignored on this path.
                if (mConfig.inputView != null) {
                    try {
                        ViewGroup parent = (ViewGroup) mConfig.inputView.getParent();
                        if (parent != null) {
                            parent.removeView(mConfig.inputView);
                        }
                        mCdMessageLayout.removeAllViews();
                        mCdMessageLayout.setPadding(0, 0, 0, 0);

                        mCdMessageLayout.addView(mConfig.inputView,
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } catch (Exception e) {
                    }
                } else {
                    // The custom style leaves the message area exactly as the skeleton layout
                    // inflated it.
                    if (mConfig.messageStyle == ChoiceConfig.DialogMessageStyle.MESSAGE_STYLE_CUSTOM) {
                        // 自定义样式不做处理
                    } else if (mConfig.messageStyle == ChoiceConfig.DialogMessageStyle.MESSAGE_STYLE_NONE) {
                        mCdMessageLayout.setVisibility(View.GONE);
                    } else if (mConfig.messageStyle == ChoiceConfig.DialogMessageStyle.MESSAGE_STYLE_DESC) {
                        // Inflating a ViewStub puts its layout where the stub was; the result is
                        // then detached and re-added to the cleared message layout so it is the
                        // only child.
                        mCdStubMessageDesc = ((ViewStub) mRootView.findViewById(R.id.choice_dialog_stub_message_desc)).inflate();
                        try {
                            ViewGroup parent = (ViewGroup) mCdStubMessageDesc.getParent();
                            if (parent != null) {
                                parent.removeView(mCdStubMessageDesc);
                            }
                            mCdMessageLayout.removeAllViews();
                            // This is the same condition under which configTitle hides the title
                            // area, so a dialog without a title gets top and bottom padding from
                            // the dimen.
                            if (!mConfig.multiItem && !mConfig.checkChecked) {
                                mCdMessageLayout.setPadding(0, getContext().getResources().getDimensionPixelSize(R.dimen.choice_dialog_no_title_message_padding_bottom),
                                        0, getContext().getResources().getDimensionPixelSize(R.dimen.choice_dialog_no_title_message_padding_bottom));
                            }

                            mCdMessageLayout.addView(mCdStubMessageDesc,
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        } catch (Exception e) {
                        }
                        // The inflated view keeps its own children after being moved, so the
                        // lookup works on it directly rather than through the root.
                        mCdMessageDesc = mCdStubMessageDesc.findViewById(R.id.choice_dialog_message_desc);
                        // 配置正文
                        configMessageDesc();
                    } else if (mConfig.messageStyle == ChoiceConfig.DialogMessageStyle.MESSAGE_STYLE_DESC_CHECK) {
                        // Both stubs are inflated before the move; the order of the two addView
                        // calls below puts the description above the check row.
                        mCdStubMessageDesc = ((ViewStub) mRootView.findViewById(R.id.choice_dialog_stub_message_desc)).inflate();
                        mCdStubMessageCheckDesc = ((ViewStub) mRootView.findViewById(R.id.choice_dialog_stub_message_check_desc)).inflate();
                        try {
                            ViewGroup parent = (ViewGroup) mCdStubMessageDesc.getParent();
                            if (parent != null) {
                                parent.removeView(mCdStubMessageDesc);
                            }
                            ViewGroup checkParent = (ViewGroup) mCdStubMessageCheckDesc.getParent();
                            if (checkParent != null) {
                                checkParent.removeView(mCdStubMessageCheckDesc);
                            }
                            mCdMessageLayout.removeAllViews();
                            if (!mConfig.multiItem && !mConfig.checkChecked) {
                                mCdMessageLayout.setPadding(0, getContext().getResources().getDimensionPixelSize(R.dimen.choice_dialog_no_title_message_padding_bottom),
                                        0, getContext().getResources().getDimensionPixelSize(R.dimen.choice_dialog_no_title_message_padding_bottom));
                            }

                            mCdMessageLayout.addView(mCdStubMessageDesc,
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            mCdMessageLayout.addView(mCdStubMessageCheckDesc,
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // addView with a width and height builds params through the parent's
                            // default, so this cast holds while the message area is a
                            // LinearLayout; the top margin spaces the check row from the text.
                            LinearLayout.LayoutParams checkDescParam = (LinearLayout.LayoutParams) mCdStubMessageCheckDesc.getLayoutParams();
                            checkDescParam.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.choice_dialog_message_cell_vertical_gap);
                            mCdStubMessageCheckDesc.setLayoutParams(checkDescParam);
                        } catch (Exception e) {
                        }
                        mCdMessageDesc = mCdStubMessageDesc.findViewById(R.id.choice_dialog_message_desc);
                        mLayoutMessageCheck = mCdStubMessageCheckDesc.findViewById(R.id.layout_dialog_message_check);
                        mCdMessageCheckButton = mCdStubMessageCheckDesc.findViewById(R.id.choice_dialog_message_check_button);
                        mCdMessageCheckDesc = mCdStubMessageCheckDesc.findViewById(R.id.choice_dialog_message_check_desc);
                        // 配置正文
                        configMessageDesc();
                        // 配置选择框
                        configMessageCheckDesc();
                    } else if (mConfig.messageStyle == ChoiceConfig.DialogMessageStyle.MESSAGE_STYLE_DESC_MULTI) {
                        mCdStubMessageDesc = ((ViewStub) mRootView.findViewById(R.id.choice_dialog_stub_message_desc)).inflate();
                        mCdStubMessageMultiList = ((ViewStub) mRootView.findViewById(R.id.choice_dialog_stub_message_multi_list)).inflate();
                        try {
                            ViewGroup parent = (ViewGroup) mCdStubMessageDesc.getParent();
                            if (parent != null) {
                                parent.removeView(mCdStubMessageDesc);
                            }
                            ViewGroup checkParent = (ViewGroup) mCdStubMessageMultiList.getParent();
                            if (checkParent != null) {
                                checkParent.removeView(mCdStubMessageMultiList);
                            }
                            mCdMessageLayout.removeAllViews();
                            // Unlike the other styles, the bottom padding stays 0, and the padding
                            // is reset to 0 when a title shows, so the list runs to the bottom of
                            // the message area.
                            if (!mConfig.multiItem && !mConfig.checkChecked) {
                                mCdMessageLayout.setPadding(0, getContext().getResources().getDimensionPixelSize(R.dimen.choice_dialog_no_title_message_padding_bottom),
                                        0, 0);
                            } else {
                                mCdMessageLayout.setPadding(0, 0, 0, 0);
                            }

                            mCdMessageLayout.addView(mCdStubMessageDesc,
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            mCdMessageLayout.addView(mCdStubMessageMultiList,
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            LinearLayout.LayoutParams multiListParam = (LinearLayout.LayoutParams) mCdStubMessageMultiList.getLayoutParams();
                            multiListParam.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.choice_dialog_message_cell_vertical_gap);
                            mCdStubMessageMultiList.setLayoutParams(multiListParam);
                            // Both list styles hide the button divider, whatever showCheck set
                            // above.
                            mCdButtonDivider.setVisibility(View.GONE);
                        } catch (Exception e) {
                        }
                        mCdMessageDesc = mCdStubMessageDesc.findViewById(R.id.choice_dialog_message_desc);
                        mCdMessageMultiListView = mCdStubMessageMultiList.findViewById(R.id.choice_dialog_message_multi_list);
                        // 配置正文
                        configMessageDesc();
                        // 配置列表
                        configMessageMultiList();
                    } else if (mConfig.messageStyle == ChoiceConfig.DialogMessageStyle.MESSAGE_STYLE_MULTI) {
                        mCdStubMessageMultiList = ((ViewStub) mRootView.findViewById(R.id.choice_dialog_stub_message_multi_list)).inflate();
                        try {
                            ViewGroup parent = (ViewGroup) mCdStubMessageMultiList.getParent();
                            if (parent != null) {
                                parent.removeView(mCdStubMessageMultiList);
                            }
                            mCdMessageLayout.removeAllViews();
                            // A list on its own gets no padding, whether or not a title shows.
                            mCdMessageLayout.setPadding(0, 0, 0, 0);

                            mCdMessageLayout.addView(mCdStubMessageMultiList,
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            mCdButtonDivider.setVisibility(View.GONE);
                        } catch (Exception e) {
                        }
                        mCdMessageMultiListView = mCdStubMessageMultiList.findViewById(R.id.choice_dialog_message_multi_list);
                        // 配置列表
                        configMessageMultiList();
                    } else if (mConfig.messageStyle == ChoiceConfig.DialogMessageStyle.MESSAGE_STYLE_INPUT) {
                        mCdStubMessageInput = ((ViewStub) mRootView.findViewById(R.id.choice_dialog_stub_message_input)).inflate();
                        try {
                            ViewGroup parent = (ViewGroup) mCdStubMessageInput.getParent();
                            if (parent != null) {
                                parent.removeView(mCdStubMessageInput);
                            }
                            mCdMessageLayout.removeAllViews();
                            if (!mConfig.multiItem && !mConfig.checkChecked) {
                                mCdMessageLayout.setPadding(0, getContext().getResources().getDimensionPixelSize(R.dimen.choice_dialog_no_title_message_padding_bottom),
                                        0, getContext().getResources().getDimensionPixelSize(R.dimen.choice_dialog_no_title_message_padding_bottom));
                            }

                            mCdMessageLayout.addView(mCdStubMessageInput,
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        } catch (Exception e) {
                        }
                        // The input, delete and limit views all come from the input stub.
                        // configMessageInput dereferences the delete view without a check, so the
                        // stub must always contain it.
                        mCdMessageInput = mCdStubMessageInput.findViewById(R.id.choice_dialog_message_input);
                        mCdMessageInputDelete = mCdStubMessageInput.findViewById(R.id.choice_dialog_message_input_delete);
                        mCdMessageInputLimit = mCdStubMessageInput.findViewById(R.id.choice_dialog_message_input_limit);
                        // Paired with the detach call in onDestroy, which runs only when
                        // mCdMessageInput was found.
                        EditTextHelper.attach(getContext(), mCdMessageInput);
                        // 配置输入框
                        configMessageInput();
                    } else {
                        // Any messageStyle value not matched above hides the message area, just as
                        // the NONE style does.
                        mCdMessageLayout.setVisibility(View.GONE);
                    }
                }

                // A caller's checkView replaces the whole button area and its padding, so
                // configButton never runs and both button fields stay null.
                if (mConfig.checkView != null) {
                    try {
                        ViewGroup parent = (ViewGroup) mConfig.checkView.getParent();
                        if (parent != null) {
                            parent.removeView(mConfig.checkView);
                        }
                        mCdButtonLayout.removeAllViews();
                        mCdButtonLayout.setPadding(0, 0, 0, 0);

                        mCdButtonLayout.addView(mConfig.checkView);
                    } catch (Exception e) {
                    }
                } else {
                    // 配置按钮
                    configButton();
                }
            }
            // This is returned on both the custom-title path and the configured path; only a null
            // config yields null.
            return mRootView;
        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Shows the title area only when multiItem or checkChecked is set. multiItem controls the
     * primary line, which shows title. checkChecked controls the secondary line, which shows
     * inputHint. With neither flag set, the whole area is hidden and the message branches add
     * padding instead.
     */
    private void configTitle() {
        if (!mConfig.multiItem && !mConfig.checkChecked) {
            mCdTitleLayout.setVisibility(View.GONE);
        } else {
            mCdTitlePrimary = mRootView.findViewById(R.id.choice_dialog_title_primary);
            mCdTitleSecondary = mRootView.findViewById(R.id.choice_dialog_title_secondary);

            if (mCdTitlePrimary != null) {
                if (mConfig.multiItem) {
                    mCdTitlePrimary.setVisibility(View.VISIBLE);
                    mCdTitlePrimary.setGravity(mConfig.titleGravity);
                    // A null title becomes an empty string, so the primary line still takes up
                    // space when multiItem is set.
                    mCdTitlePrimary.setText(null != mConfig.title ? mConfig.title : "");
                    // Line rule shared by the text helpers: 0 or less means unlimited lines; 1
                    // means a single line cut with an ellipsis at the end; for example 3 allows up
                    // to three lines, and the last is ellipsized if the text is longer.
                    if (mConfig.titleLines <= 0) {
                        mCdTitlePrimary.setSingleLine(false);
                    } else if (mConfig.titleLines == 1) {
                        mCdTitlePrimary.setSingleLine(true);
                        mCdTitlePrimary.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        mCdTitlePrimary.setSingleLine(false);
                        mCdTitlePrimary.setEllipsize(TextUtils.TruncateAt.END);
                        mCdTitlePrimary.setMaxLines(mConfig.titleLines);
                    }
                    // The callback is read from the config at click time, so a titleCallback set
                    // after the dialog is built is still used; with none set, the click does
                    // nothing.
                    mCdTitlePrimary.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mConfig.titleCallback != null) {
                                mConfig.titleCallback.onPrimaryTitleClick();
                            }
                        }
                    });
                } else {
                    mCdTitlePrimary.setVisibility(View.GONE);
                }
            }
            if (mCdTitleSecondary != null) {
                if (mConfig.checkChecked) {
                    mCdTitleSecondary.setVisibility(View.VISIBLE);
                    // The secondary line takes messageGravity and the inputHint text, not the
                    // title fields.
                    mCdTitleSecondary.setGravity(mConfig.messageGravity);
                    mCdTitleSecondary.setText(null != mConfig.inputHint ? mConfig.inputHint : "");
                    mCdTitleSecondary.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mConfig.titleCallback != null) {
                                mConfig.titleCallback.onSecondaryTitleClick();
                            }
                        }
                    });
                } else {
                    mCdTitleSecondary.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A null message hides the description view entirely, but an empty string still shows it.
     * Gravity and the line rule come from descGravity and descLines.
     */
    private void configMessageDesc() {
        if (mCdMessageDesc != null) {
            mCdMessageDesc.setVisibility(mConfig.message != null ? View.VISIBLE : View.GONE);
            if (mConfig.message != null) {
                mCdMessageDesc.setGravity(mConfig.descGravity);
                mCdMessageDesc.setText(null != mConfig.message ? mConfig.message : "");
                if (mConfig.descLines <= 0) {
                    mCdMessageDesc.setSingleLine(false);
                } else if (mConfig.descLines == 1) {
                    mCdMessageDesc.setSingleLine(true);
                    mCdMessageDesc.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    mCdMessageDesc.setSingleLine(false);
                    mCdMessageDesc.setEllipsize(TextUtils.TruncateAt.END);
                    mCdMessageDesc.setMaxLines(mConfig.descLines);
                }
                mCdMessageDesc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mConfig.descCallback != null) {
                            // The callback receives the text currently shown, not the config
                            // value, so any later change to the view is what gets passed.
                            String text = mCdMessageDesc.getText() != null ? mCdMessageDesc.getText().toString() : null;
                            mConfig.descCallback.onTextClick(text);
                        }
                    }
                });
            }
        }
    }

    /**
     * Sets up the check button and its text row. The button's starting state is set before the
     * listener is attached, so the initial state never reaches checkCallback.
     */
    private void configMessageCheckDesc() {
        if (mCdMessageCheckButton != null) {
            mCdMessageCheckButton.setVisibility(View.VISIBLE);
            // The icon, colour and checked state start from descSelectable. After that they follow
            // the checked state given to the listener.
            mCdMessageCheckButton.setText(mConfig.descSelectable ? R.string.icon_quanju_xuanzhong : R.string.icon_quanju_xuanquan);
            mCdMessageCheckButton.setTextColor(getResources().getColor(mConfig.descSelectable ? R.color.ykp_c10 : R.color.ykp_c5));
            mCdMessageCheckButton.setCheckable(true);
            mCdMessageCheckButton.setChecked(mConfig.descSelectable);
            // fromUser is not checked: every change this listener receives updates the icon and
            // colour and is forwarded to checkCallback.
            mCdMessageCheckButton.setOnCheckedChangeListener(new IconTextView.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(IconTextView iconTextView, boolean checked, boolean fromUser) {
                    mCdMessageCheckButton.setText(checked ? R.string.icon_quanju_xuanzhong : R.string.icon_quanju_xuanquan);
                    mCdMessageCheckButton.setTextColor(getResources().getColor(checked ? R.color.ykp_c10 : R.color.ykp_c5));
                    if (mConfig.checkCallback != null) {
                        mConfig.checkCallback.onCheckChanged(checked);
                    }
                }
            });
        }

        if (mCdMessageCheckDesc != null) {
            mCdMessageCheckDesc.setVisibility(View.VISIBLE);
            // The text row uses inputGravity, descText and inputLines under the same line rule as
            // the title; a null descText shows as empty.
            mCdMessageCheckDesc.setGravity(mConfig.inputGravity);
            mCdMessageCheckDesc.setText(mConfig.descText != null ? mConfig.descText : "");

            if (mConfig.inputLines <= 0) {
                mCdMessageCheckDesc.setSingleLine(false);
            } else if (mConfig.inputLines == 1) {
                mCdMessageCheckDesc.setSingleLine(true);
                mCdMessageCheckDesc.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                mCdMessageCheckDesc.setSingleLine(false);
                mCdMessageCheckDesc.setEllipsize(TextUtils.TruncateAt.END);
                mCdMessageCheckDesc.setMaxLines(mConfig.inputLines);
            }
            mCdMessageCheckDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mConfig.checkCallback != null) {
                        // Clicking the text only reports the shown text through onTextClick; it
                        // does not toggle the check button.
                        String text = mCdMessageCheckDesc.getText() != null ? mCdMessageCheckDesc.getText().toString() : null;
                        mConfig.checkCallback.onTextClick(text);
                    }
                }
            });
        }
    }

    /**
     * Sets up the editable field. Its text, hint, length cap and line mode come from the config,
     * and line mode decides whether the delete view can appear. A text watcher keeps the counter
     * and the delete view in step with every edit.
     */
    private void configMessageInput() {
        if (mCdMessageInput != null) {
            mCdMessageInput.setVisibility(View.VISIBLE);
            mCdMessageInput.setGravity(mConfig.itemsGravity);
            mCdMessageInput.setText(mConfig.mInputText != null ? mConfig.mInputText : "");
            mCdMessageInput.setHint(mConfig.checkText != null ? mConfig.checkText : "");
            // The length cap applies only when cancelable is set and selectedIndex is positive;
            // for example, 30 stops typing past 30 characters. The filter is added after setText,
            // so prefilled text is not cut by it.
            if (mConfig.cancelable && mConfig.selectedIndex > 0) {
                mCdMessageInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mConfig.selectedIndex)});
            }
            mCdMessageInput.requestFocus();
            mCdMessageInput.requestFocusFromTouch();
            // Posting defers the caret move until the current setup returns, putting it after the
            // last character; for "abc" the selection lands at 3.
            mCdMessageInput.post(new Runnable() {
                @Override
                public void run() {
                    int length = mCdMessageInput.getText() != null ? mCdMessageInput.getText().length() : 0;
                    mCdMessageInput.setSelection(length);
                }
            });
            // With itemsCheckable, itemsColumns is clamped to 1..6 and used as a fixed line count:
            // 0 becomes 1, 9 becomes 6, and 3 stays 3. Only the value 1 counts as single-line
            // mode.
            if (mConfig.itemsCheckable) {
                int itemsColumns = mConfig.itemsColumns <= 0 ? 1 : mConfig.itemsColumns > 6 ? 6 : mConfig.itemsColumns;
                mCdMessageInput.setLines(itemsColumns);
                // itemsColumns = 1 为单行
                if (itemsColumns == 1) {
                    mCdMessageInput.setSingleLine(true);
                    mCdMessageInput.setEllipsize(TextUtils.TruncateAt.END);
                    updateMessageInputMode(true);
                } else {
                    updateMessageInputMode(false);
                }
            } else {
                // Otherwise itemsLines follows the line rule, except that values above 1 only set
                // a maximum line count and do not add an ellipsis; only the value 1 enables
                // single-line mode.
                if (mConfig.itemsLines <= 0) {
                    mCdMessageInput.setSingleLine(false);
                    updateMessageInputMode(false);
                } else if (mConfig.itemsLines == 1) {
                    mCdMessageInput.setSingleLine(true);
                    mCdMessageInput.setEllipsize(TextUtils.TruncateAt.END);
                    updateMessageInputMode(true);
                } else {
                    mCdMessageInput.setMaxLines(mConfig.itemsLines);
                    updateMessageInputMode(false);
                }
            }

            mCdMessageInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mConfig.inputCallback != null) {
                        String text = mCdMessageInput.getText() != null ? mCdMessageInput.getText().toString() : null;
                        mConfig.inputCallback.onTextClick(text);
                    }
                }
            });

            mCdMessageInputDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting empty text fires afterTextChanged, which refreshes the counter and
                    // hides the delete view.
                    mCdMessageInput.setText("");
                }
            });
            mCdMessageInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs on every edit, including the clear from the delete view, so the counter
                    // and delete visibility always match the current text.
                    updateInputLimit();
                    updateInputLimitDelete();
                }
            });
        }

        if (mCdMessageInputLimit != null) {
            // The counter shows only under the same condition as the length filter above;
            // otherwise it is hidden and updateInputLimit does nothing.
            if (mConfig.cancelable && mConfig.selectedIndex > 0) {
                mCdMessageInputLimit.setVisibility(View.VISIBLE);
                updateInputLimit();
            } else {
                mCdMessageInputLimit.setVisibility(View.GONE);
            }
            // Sets the first delete-view state to match any prefilled text, since the watcher only
            // fires on later edits.
            updateInputLimitDelete();
        }
    }

    /**
     * Single mode only enables the delete view. Multi mode disables it, hides it with GONE, and
     * sets the input's right margin from a dimen; the cast assumes the input sits in a
     * RelativeLayout inside the stub.
     */
    private void updateMessageInputMode(boolean singleMode) {
        if (singleMode) {
            mCdMessageInputDeleteEnable = true;
        } else {
            mCdMessageInputDeleteEnable = false;

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCdMessageInput.getLayoutParams();
            layoutParams.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.choice_dialog_message_input_edit_margin_horizontal);
            mCdMessageInput.setLayoutParams(layoutParams);
            mCdMessageInputDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Binds config items to a list through MultiItemHolderView rows and sizes the list to a
     * clamped number of visible rows.
     */
    private void configMessageMultiList() {
        if (mCdMessageMultiListView != null) {
            mCdMessageMultiListView.setVisibility(View.VISIBLE);
            BaseHolderViewAdapter multiItemAdapter = new BaseHolderViewAdapter(
                    getContext(), mConfig.items, MultiItemHolderView.class);
            multiItemAdapter.setHolderViewCallback(new BaseHolderViewAdapter.HolderViewCallback() {
                @Override
                public void onHolderViewInvalidate(BaseHolderView holderView, int position) {
                    if (holderView != null) {
                        ((MultiItemHolderView) holderView).setCallback(new MultiItemHolderView.Callback() {
                            @Override
                            public void onMultiItemClick(IAdapterData data, int position) {
                                // multiItemCallback takes precedence over multiItemCallback2. The
                                // dialog closes only when the chosen callback returns true; with
                                // neither set, clicks do nothing.
                                if (mConfig.multiItemCallback != null) {
                                    if (mConfig.multiItemCallback.onItemClick((MultiItemData) data, position)) {
                                        dismissDialog();
                                    }
                                } else if (mConfig.multiItemCallback2 != null) {
                                    if (mConfig.multiItemCallback2.onItemClick((MultiItemData) data, position, ChoiceDialog.this)) {
                                        dismissDialog();
                                    }
                                }
                            }
                        });
                    }
                }
            });
            mCdMessageMultiListView.setAdapter(multiItemAdapter);
            // 可见条目数限制在 1~6 之间，且不超过实际条目数
            float itemSpacing = mConfig.itemSpacing;
            // Clamped to 1..6, then capped at the item count. For example, 8 with 3 items gives 6
            // and then 3; 2.5 with 10 items stays 2.5, showing part of a third row; with no items
            // the height becomes 0.
            itemSpacing = itemSpacing > 6 ? 6 : itemSpacing < 1 ? 1 : itemSpacing;
            itemSpacing = Math.min(itemSpacing, multiItemAdapter.getCount());
            ViewGroup.LayoutParams layoutParams = mCdMessageMultiListView.getLayoutParams();
            // The fractional row count times the row height is truncated to whole pixels, for
            // example 2.5 × 48 = 120.
            layoutParams.height = (int) (itemSpacing * getContext().getResources().getDimensionPixelSize(R.dimen.choice_dialog_message_multi_item_height));
            mCdMessageMultiListView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Picks the button layout from the two visibility flags. Both set uses the two-button stub,
     * one set uses the single stub, and neither set hides the button area. Click handlers ask
     * buttonCallback first, then buttonCallback2.
     */
    private void configButton() {
        if (mConfig.negativeVisible && mConfig.positiveVisible) {
            mCdStubButtonCouple = ((ViewStub) mRootView.findViewById(R.id.choice_dialog_stub_button_couple)).inflate();
            try {
                ViewGroup parent = (ViewGroup) mCdStubButtonCouple.getParent();
                if (parent != null) {
                    parent.removeView(mCdStubButtonCouple);
                }
                mCdButtonLayout.removeAllViews();

                mCdButtonLayout.addView(mCdStubButtonCouple,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {
            }
            mCdButtonPositive = mCdStubButtonCouple.findViewById(R.id.choice_dialog_button_positive);
            mCdButtonNegative = mCdStubButtonCouple.findViewById(R.id.choice_dialog_button_negative);
            // The stored flags are applied here, so setter calls made before this point are
            // respected.
            mCdButtonPositive.setEnabled(mButtonPositiveEnable);
            mCdButtonNegative.setEnabled(mButtonNegativeEnable);
            mCdButtonPositive.setText(mConfig.negativeText != null ? mConfig.negativeText : getContext().getString(R.string.choice_dialog_positive_button));
            mCdButtonNegative.setText(mConfig.positiveText != null ? mConfig.positiveText : getContext().getString(R.string.choice_dialog_negative_button));
            mCdButtonPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback set, shouldDismiss stays true and every click closes the
                    // dialog; a callback returning false keeps it open.
                    boolean shouldDismiss = true;
                    if (mConfig.buttonCallback != null) {
                        shouldDismiss = mConfig.buttonCallback.onPositiveButtonClick();
                    } else if (mConfig.buttonCallback2 != null) {
                        shouldDismiss = mConfig.buttonCallback2.onPositiveButtonClick(ChoiceDialog.this);
                    }
                    if (shouldDismiss) {
                        dismissDialog();
                    }
                }
            });
            mCdButtonNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean shouldDismiss = true;
                    if (mConfig.buttonCallback != null) {
                        shouldDismiss = mConfig.buttonCallback.onNegativeButtonClick();
                    } else if (mConfig.buttonCallback2 != null) {
                        shouldDismiss = mConfig.buttonCallback2.onNegativeButtonClick(ChoiceDialog.this);
                    }
                    if (shouldDismiss) {
                        dismissDialog();
                    }
                }
            });
        } else if (mConfig.negativeVisible || mConfig.positiveVisible) {
            // The single stub only has the positive id, so mCdButtonNegative stays null:
            // isButtonNegativeEnable then returns false and setButtonNegativeEnable only records
            // the flag.
            mCdStubButtonSingle = ((ViewStub) mRootView.findViewById(R.id.choice_dialog_stub_button_single)).inflate();
            try {
                ViewGroup parent = (ViewGroup) mCdStubButtonSingle.getParent();
                if (parent != null) {
                    parent.removeView(mCdStubButtonSingle);
                }
                mCdButtonLayout.removeAllViews();

                mCdButtonLayout.addView(mCdStubButtonSingle,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {
            }
            mCdButtonPositive = mCdStubButtonSingle.findViewById(R.id.choice_dialog_button_positive);
            // negativeVisible is tested first, so this branch, and its routing to
            // onPositiveButtonClick, is what runs whenever negativeVisible alone is set.
            if (mConfig.negativeVisible) {
                mCdButtonPositive.setText(mConfig.negativeText != null ? mConfig.negativeText : getContext().getString(R.string.choice_dialog_positive_button));
                mCdButtonPositive.setEnabled(mButtonPositiveEnable);
                mCdButtonPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean shouldDismiss = true;
                        if (mConfig.buttonCallback != null) {
                            shouldDismiss = mConfig.buttonCallback.onPositiveButtonClick();
                        } else if (mConfig.buttonCallback2 != null) {
                            shouldDismiss = mConfig.buttonCallback2.onPositiveButtonClick(ChoiceDialog.this);
                        }
                        if (shouldDismiss) {
                            dismissDialog();
                        }
                    }
                });
            } else if (mConfig.positiveVisible) {
                // This branch also applies mButtonPositiveEnable to the single button.
                mCdButtonPositive.setText(mConfig.positiveText != null ? mConfig.positiveText : getContext().getString(R.string.choice_dialog_negative_button));
                mCdButtonPositive.setEnabled(mButtonPositiveEnable);
                mCdButtonPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The single button here reports through onNegativeButtonClick, with the
                        // same default of closing when no callback is set.
                        boolean shouldDismiss = true;
                        if (mConfig.buttonCallback != null) {
                            shouldDismiss = mConfig.buttonCallback.onNegativeButtonClick();
                        } else if (mConfig.buttonCallback2 != null) {
                            shouldDismiss = mConfig.buttonCallback2.onNegativeButtonClick(ChoiceDialog.this);
                        }
                        if (shouldDismiss) {
                            dismissDialog();
                        }
                    }
                });
            }
        } else {
            mCdButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the counter text with the current length and the cap. The length is clamped to the
     * cap because prefilled text is not filtered: with selectedIndex 20 and 25 prefilled
     * characters, 20 and 20 are passed to the format string.
     */
    private void updateInputLimit() {
        if (mCdMessageInput != null && mCdMessageInputLimit != null && mConfig.cancelable && mConfig.selectedIndex > 0) {
            Editable editable = mCdMessageInput.getText();
            int length = editable != null ? editable.length() : 0;
            if (length < 0) {
                length = 0;
            } else if (length > mConfig.selectedIndex) {
                length = mConfig.selectedIndex;
            }
            mCdMessageInputLimit.setText(getResources().getString(R.string.choice_dialog_input_limit, length, mConfig.selectedIndex));
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the delete view's space, so the input does not shift when
     * text appears or is cleared. Outside single mode nothing changes here.
     */
    private void updateInputLimitDelete() {
        if (mCdMessageInputDeleteEnable && mCdMessageInput != null && mCdMessageInputDelete != null) {
            Editable editable = mCdMessageInput.getText();
            int length = editable != null ? editable.length() : 0;
            if (length > 0) {
                mCdMessageInputDelete.setVisibility(View.VISIBLE);
            } else {
                mCdMessageInputDelete.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Reads only the built-in input field; it returns null for every other style, including a
     * caller-supplied inputView.
     */
    public String getMessageInputText() {
        if (mCdMessageInput != null) {
            Editable editable = mCdMessageInput.getText();
            if (editable != null) {
                return editable.toString();
            }
        }
        return null;
    }

    /**
     * Returns false when the check row was never built, which cannot be told apart from an
     * unchecked box.
     */
    public boolean isMessageChecked() {
        return mCdMessageCheckButton != null ? mCdMessageCheckButton.isChecked() : false;
    }

    /**
     * Reflects the view, not the stored flag, so it returns false before configButton runs or when
     * a checkView replaced the buttons.
     */
    public boolean isButtonPositiveEnable() {
        return mCdButtonPositive != null ? mCdButtonPositive.isEnabled() : false;
    }

    public boolean isButtonNegativeEnable() {
        return mCdButtonNegative != null ? mCdButtonNegative.isEnabled() : false;
    }

    /**
     * Stores the flag for later builds and also applies it at once if the button already exists.
     */
    public void setButtonPositiveEnable(boolean enable) {
        this.mButtonPositiveEnable = enable;
        if (mCdButtonPositive != null) {
            mCdButtonPositive.setEnabled(mButtonPositiveEnable);
        }
    }

    public void setButtonNegativeEnable(boolean enable) {
        this.mButtonNegativeEnable = enable;
        if (mCdButtonNegative != null) {
            mCdButtonNegative.setEnabled(mButtonNegativeEnable);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the attach made during onCreateView before the fragment's own teardown runs.
        if (mCdMessageInput != null) {
            EditTextHelper.detach(getContext(), mCdMessageInput);
        }
        super.onDestroy();
    }
}
