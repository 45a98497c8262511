/*
 * A dialog with a message view and two clickable text views, inflated from free_flow_dialog_view.
 * Text and listener may be set before the views exist. Each setter stores its value and writes it
 * to the view only if the view has been found, and initView, which runs from onCreate on the first
 * show, writes the stored values. Each button dismisses the dialog and then calls the listener.
 * The back key is kept from super in onKeyDown, and onBackPressed does nothing.
 */
package com.youku.phone.freeflow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.youku.pad.R;

/**
 * 免流量对话框显示类
 */
public class FreeFlowDialog extends Dialog implements View.OnClickListener {
    private TextView free_flow_dialog_txt = null;
    private TextView layout_free_flow_dialog_cancel = null;
    private TextView layout_free_flow_dialog_goplay = null;
    private String showText;
    private String doneText = null;
    private String cancelText;
    /**
     * One listener receives both button events; onClick decides which of its methods each view
     * calls.
     */
    private FreeFlowClickListener confirmBtnListener;
    private Context mContext;

    public FreeFlowDialog(Context context) {
        super(context, R.style.SoKuDialog);
        this.mContext = context;
    }

    public interface FreeFlowClickListener {
        void doClickEvent();

        void cancelClickEvent();
    }

    public FreeFlowDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;

    }

    /**
     * 显示FreeFlowDialog
     *
     * @param showText         显示主信息
     * @param doneText         显示确定按钮文案信息
     * @param cancelText       显示取消按钮文案信息
     * @param confirmBtnListener 点击确定按钮所做的业务事件
     */
    public void showFreeFlowDialog(String showText, String doneText, String cancelText, FreeFlowClickListener confirmBtnListener) {
        final FreeFlowDialog dialog = this;
        // On first use these setters run while the views are still null, so they only store the
        // strings; onCreate applies them.
        setShowText(showText);
        setDoneShowText(doneText);
        setCancelShowText(cancelText);
        setConfirmBtnListener(confirmBtnListener);

        // The first show triggers onCreate, which inflates the layout and writes the stored texts.
        dialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_flow_dialog_view);
        initView();
    }

    private void initView() {
        free_flow_dialog_txt = (TextView) findViewById(R.id.free_flow_dialog_txt);
        layout_free_flow_dialog_cancel = (TextView) findViewById(R.id.free_flow_dialog_txt_cancel);
        layout_free_flow_dialog_goplay = (TextView) findViewById(R.id.free_flow_dialog_txt_goplay);
        layout_free_flow_dialog_cancel.setOnClickListener(this);
        layout_free_flow_dialog_goplay.setOnClickListener(this);
        // An empty message keeps the layout's own text.
        if (!TextUtils.isEmpty(showText))
            free_flow_dialog_txt.setText(showText);
        // Run again so the stored button texts reach the views now that they exist; empty texts
        // keep the layout defaults.
        setDoneShowText(doneText);
        setCancelShowText(cancelText);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The goplay view dismisses the dialog and then calls cancelClickEvent, while the cancel
        // view calls doClickEvent. The setters place the done text on the cancel view, so the
        // button showing the done text triggers doClickEvent.
        if (id == R.id.free_flow_dialog_txt_goplay) {
            dismiss();
            if (confirmBtnListener != null) {
                confirmBtnListener.cancelClickEvent();
            }
        } else if (id == R.id.free_flow_dialog_txt_cancel) {
            dismiss();
            if (confirmBtnListener != null) {
                confirmBtnListener.doClickEvent();
            }
        }
    }

    public void setShowText(String showText) {
        this.showText = showText;
        if (!TextUtils.isEmpty(this.showText) && free_flow_dialog_txt != null) {
            free_flow_dialog_txt.setText(this.showText);
        }
    }

    /**
     * 设置确定按钮的文字信息
     */
    public void setDoneShowText(String doneShowText) {
        this.doneText = doneShowText;
        // The done text goes to the view with id free_flow_dialog_txt_cancel, whose click calls
        // doClickEvent.
        if (!TextUtils.isEmpty(this.doneText) && layout_free_flow_dialog_cancel != null) {
            layout_free_flow_dialog_cancel.setText(this.doneText);
        }
    }

    /**
     * 重新设置取消按钮显示的文字信息
     */
    public void setCancelShowText(String cancelText) {
        this.cancelText = cancelText;
        // The cancel text goes to the goplay view, whose click calls cancelClickEvent.
        if (!TextUtils.isEmpty(this.cancelText) && layout_free_flow_dialog_goplay != null) {
            layout_free_flow_dialog_goplay.setText(this.cancelText);
        }
    }

    /**
     * 设置确定按钮监听事件
     */
    public void setConfirmBtnListener(FreeFlowClickListener confirmBtnListener) {
        this.confirmBtnListener = confirmBtnListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is not passed to super; together with the empty onBackPressed, this leaves the
            // dialog open.
            case KeyEvent.KEYCODE_BACK:
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Left empty so back does not cancel the dialog; FreeFlowDialogManager also turns off cancel
     * on outside touch.
     */
    @Override
    public void onBackPressed() {
    }
}
