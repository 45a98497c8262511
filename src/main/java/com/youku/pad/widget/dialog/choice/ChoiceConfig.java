/*
 * Plain settings holder for a choice dialog. It covers the message style, texts, gravities and
 * line counts, button visibility and labels, and callbacks for titles, text, check box, input,
 * buttons and list items, plus the item list for multi-item styles. All fields are public and
 * mutable, with no checks. The constructor fixes the style, and createMultiItem fills in a config
 * for a description with an item list.
 */
package com.youku.pad.widget.dialog.choice;

import android.view.Gravity;
import android.view.View;

import java.util.List;

public class ChoiceConfig {

    /**
     * 消息布局样式
     */
    public static enum DialogMessageStyle {

        /**
         * 自定义布局
         */
        MESSAGE_STYLE_CUSTOM,
        /**
         * 无content区
         */
        MESSAGE_STYLE_NONE,
        /**
         * 仅有1个描述内容
         */
        MESSAGE_STYLE_DESC,
        /**
         * 1个描述内容，并带1个选择框（带文本提示）
         */
        MESSAGE_STYLE_DESC_CHECK,
        /**
         * 有输入框
         */
        MESSAGE_STYLE_INPUT,
        /**
         * 一个描述内容、多种item选择
         */
        MESSAGE_STYLE_DESC_MULTI,
        /**
         * 无描述内容、多种item选择
         */
        MESSAGE_STYLE_MULTI
    }

    public interface TitleCallback {

        /**
         * 主标题点击
         */
        void onPrimaryTitleClick();

        /**
         * 副标题点击
         */
        void onSecondaryTitleClick();
    }

    public interface DescTextCallback {

        /**
         * 文本点击
         */
        void onTextClick(String dialogDesc);
    }

    public interface CheckTextCallback {

        /**
         * 选择框选中状态改变
         */
        void onCheckChanged(boolean newState);

        /**
         * 文本点击
         */
        void onTextClick(String dialogDesc);
    }

    public interface InputTextCallback {

        /**
         * 文本输入
         */
        void onTextClick(String inputText);
    }

    public interface ButtonCallback {

        /**
         * 底部按钮点击
         */
        boolean onPositiveButtonClick();

        /**
         * 底部按钮点击
         */
        boolean onNegativeButtonClick();
    }

    /**
     * Same as ButtonCallback, but hands over the dialog so the handler can act on it directly.
     */
    public interface ButtonCallback2 {

        /**
         * 底部按钮点击
         */
        boolean onPositiveButtonClick(ChoiceDialog dialog);

        /**
         * 底部按钮点击
         */
        boolean onNegativeButtonClick(ChoiceDialog dialog);
    }

    public interface MultiItemCallback {

        /**
         * 多选一项回调
         *
         * @param itemData 回调结果
         */
        boolean onItemClick(MultiItemData itemData, int position);
    }

    /**
     * Variant of MultiItemCallback that also receives the dialog.
     */
    public interface MultiItemCallback2 {

        /**
         * 多选一项回调
         *
         * @param itemData 回调结果
         */
        boolean onItemClick(MultiItemData itemData, int which, ChoiceDialog dialog);
    }

    public DialogMessageStyle messageStyle;

    public View titleView;
    public boolean showMessage = true, showCheck = false;

    public View messageView;

    public String title, message, descText, checkText, inputHint;
    public int titleGravity = Gravity.CENTER, titleLines = 1;
    /**
     * descLines defaults to 0, unlike the title, input and item line counts, which default to 1.
     */
    public int messageGravity = Gravity.CENTER, descGravity = Gravity.CENTER, descLines = 0;
    public int inputGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL, inputLines = 1;
    public int itemsGravity = Gravity.LEFT | Gravity.TOP, itemsLines = 1;
    public float itemSpacing = 3;
    public boolean checkChecked;
    public boolean negativeVisible, positiveVisible, cancelable = true;
    public boolean descSelectable = false;
    public String negativeText, positiveText;
    public ButtonCallback buttonCallback;
    public ButtonCallback2 buttonCallback2;
    public TitleCallback titleCallback;
    public DescTextCallback descCallback;
    public CheckTextCallback checkCallback;
    public InputTextCallback inputCallback;

    public String mInputText;

    public View inputView, checkView;

    // multi item
    public boolean multiItem;
    /**
     * Used by the multi-item styles; createMultiItem stores the list reference it is given, not a
     * copy.
     */
    public List<MultiItemData> items;
    public boolean itemsCheckable = false;
    public int itemsColumns = 1;
    public int selectedIndex = 0;
    public MultiItemCallback multiItemCallback;
    public MultiItemCallback2 multiItemCallback2;



    public ChoiceConfig(DialogMessageStyle messageStyle) {
        this.messageStyle = messageStyle;
        // The input style hides the message area by default; every other style leaves showMessage
        // true.
        if (DialogMessageStyle.MESSAGE_STYLE_INPUT == messageStyle) {
            showMessage = false;
        }
    }

    /**
     * 多事件
     */
    public static ChoiceConfig createMultiItem(String title, String desc,
                                               List<MultiItemData> items, MultiItemCallback multiItemCallback,
                                               boolean negativeVisible, String negativeText, boolean positiveVisible,
                                               String positiveText, ButtonCallback buttonCallback) {
        // Always uses the description-plus-items style and sets multiItem. The desc argument goes
        // into message, not descText, and fields such as itemsColumns and selectedIndex keep their
        // defaults.
        ChoiceConfig config = new ChoiceConfig(DialogMessageStyle.MESSAGE_STYLE_DESC_MULTI);
        config.multiItem = true;
        config.title = title;
        config.message = desc;
        config.items = items;
        config.multiItemCallback = multiItemCallback;
        config.negativeVisible = negativeVisible;
        config.negativeText = negativeText;
        config.positiveVisible = positiveVisible;
        config.positiveText = positiveText;
        config.buttonCallback = buttonCallback;
        return config;
    }


}
