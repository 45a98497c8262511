package com.youku.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.pad.R;

/**
 * 通用对话框：normal 为标题、内容和两个按钮；picker 为清晰度选择列表（标清、高清、超清、语言设置）加确定按钮。
 */
public class YoukuDialog extends Dialog {

    public enum TYPE {
        normal,
        picker
    }

    public interface OnClickListener {
        void onClick(int which);
    }

    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveBtn;
    private final Button negativeBtn;
    private OnClickListener itemClickListener;

    public YoukuDialog(Context context, TYPE type) {
        super(context, R.style.YoukuDialog);
        LinearLayout root = (LinearLayout) View.inflate(context, R.layout.youku_dialog, null);
        titleView = (TextView) root.findViewById(R.id.youku_dialog_title);
        messageView = (TextView) root.findViewById(R.id.youku_dialog_message);
        positiveBtn = (Button) root.findViewById(R.id.youku_dialog_positive);
        negativeBtn = (Button) root.findViewById(R.id.youku_dialog_negative);
        ListView list = (ListView) root.findViewById(R.id.youku_dialog_list);
        if (type == TYPE.picker) {
            list.setVisibility(View.VISIBLE);
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice,
                    context.getResources().getStringArray(R.array.youku_dialog_picker_items)));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(position);
                    }
                }
            });
            positiveBtn.setText(R.string.youku_dialog_ok);
            positiveBtn.setVisibility(View.VISIBLE);
            positiveBtn.setOnClickListener(dismissListener);
        }
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private final View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getString(messageId));
    }

    public void setNormalPositiveBtn(int textId, View.OnClickListener listener) {
        setNormalPositiveBtn(getContext().getString(textId), listener);
    }

    public void setNormalPositiveBtn(String text, View.OnClickListener listener) {
        setButton(positiveBtn, text, listener);
    }

    public void setNormalNegtiveBtn(int textId, View.OnClickListener listener) {
        setNormalNegtiveBtn(getContext().getString(textId), listener);
    }

    public void setNormalNegtiveBtn(String text, View.OnClickListener listener) {
        setButton(negativeBtn, text, listener);
    }

    /** picker：选中一行时回调行号 */
    public void setItemClickListener(OnClickListener listener) {
        itemClickListener = listener;
    }

    /** picker：确定按钮 */
    public void setPositiveBtnClickListener(View.OnClickListener listener) {
        positiveBtn.setOnClickListener(listener == null ? dismissListener : listener);
    }

    private void setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener == null ? dismissListener : listener);
    }
}
