/*
 * Contract for an input panel that exposes the field currently being typed into and adds or
 * removes text there. A listener is told about switches between the content and title fields and
 * about the remaining length.
 */
package com.youku.planet.input.plugin.showpanel;

import android.widget.EditText;

import com.youku.planet.input.plugin.PluginPanel;

/**
 * 展示面板。文本输入框、标题输入框等
 */

public interface IShowPanelPlugin extends PluginPanel {

    /**
     * 获得当前正在输入的editText
     */
    EditText getEditText();

    /**
     * 向当前输入框添加文本
     */
    void appendText(CharSequence str);

    /**
     * 从当前输入框删除文本
     */
    void removeText(CharSequence str);

    void setOnEditTextChangeListener(OnEditTextChangeListener l);

    /**
     * 输入框改变时回调
     */
    interface OnEditTextChangeListener {
        /**
         * 当前编辑的输入框类型
         */
        public static final int EDIT_CONTENT = 1;
        public static final int EDIT_TITLE = 2;

        /**
         * type is EDIT_CONTENT or EDIT_TITLE.
         */
        public void onTextViewChange(int type, EditText textView);

        /**
         * Receives the remaining character allowance; ShowPanel ignores the returned boolean.
         */
        boolean onTextSizeChange(int size);
    }
}
