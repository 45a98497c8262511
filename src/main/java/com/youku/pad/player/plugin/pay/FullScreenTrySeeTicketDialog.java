/*
 * Shows a confirm/cancel dialog with a tip text, where the texts and listeners may be set before
 * or after the dialog's views exist. Each setter stores its value or writes it to a view, but only
 * touches the view when that view is non-null, which first happens once onCreate has run initView.
 * initView then binds the stored listeners and the stored tip text. showFullscreenDialog runs all
 * the setters and then show(), so on the first show the views are built from whatever state was
 * stored. The back key is swallowed, so the dialog stays up until something else dismisses it.
 */
package com.youku.pad.player.plugin.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.youku.pad.R;

public class FullScreenTrySeeTicketDialog extends Dialog {

    /**
     * These stay null until initView runs inside onCreate; every setter checks them before use.
     */
    private TextView mDialogTextView = null;
    private TextView mConfirmBtn = null;
    private TextView mCancleBtn = null;
    private View.OnClickListener onConfirmBtnListener;
    private View.OnClickListener onCancleBtnListener;
    private Context mContext;
    /**
     * Filled by showFullscreenDialog; of the three, initView reads back only showTips.
     */
    private String showTips, ok, cancel;

    public void showFullscreenDialog(String showTips, String ok, String cancel, View.OnClickListener onConfirmBtnListener, View.OnClickListener OnCancelBtnListener) {
        this.showTips = showTips;
        this.ok = ok;
        this.cancel = cancel;
        this.onConfirmBtnListener = onConfirmBtnListener;
        this.onConfirmBtnListener = OnCancelBtnListener;
        setShowText(showTips);
        setConfirmBtnText(ok);
        setCancelBtnText(cancel);
        setConfirmBtnListener(onConfirmBtnListener);
        setCancleBtnListener(OnCancelBtnListener);
        show();
    }

    /**
     * Uses the TrySeeTicketDialog style; the second constructor lets the caller choose the theme.
     */
    public FullScreenTrySeeTicketDialog(Context context) {
        super(context, R.style.TrySeeTicketDialog);
        this.mContext = context;
    }

    public FullScreenTrySeeTicketDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    /**
     * Dialog calls this the first time the dialog is created or shown, so the layout and views
     * exist only from then on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_pay_fullscreen_try_see_ticket_dialog);
        initView();
    }

    /**
     * Binds the listeners stored by earlier setter calls, because those calls could not reach the
     * buttons before the layout was inflated. An empty or null showTips leaves the layout's own
     * text in place.
     */
    private void initView() {
        mDialogTextView = (TextView) findViewById(R.id.video_title);
        mCancleBtn = (TextView) findViewById(R.id.cancel);
        mConfirmBtn = (TextView) findViewById(R.id.confirm);
        mCancleBtn.setOnClickListener(onCancleBtnListener);
        mConfirmBtn.setOnClickListener(onConfirmBtnListener);
        if(!TextUtils.isEmpty(showTips)){
            mDialogTextView.setText(showTips);
        }
    }

    public void setShowText(String showText) {
        if (!TextUtils.isEmpty(showText) && mDialogTextView != null) {
            mDialogTextView.setText(showText);
        }
    }

    /**
     * The text is not stored, so a call made before onCreate has no effect; the same holds for
     * setCancelBtnText. An empty or null text leaves the current label unchanged.
     */
    public void setConfirmBtnText(String ok) {
        if (!TextUtils.isEmpty(ok) && mConfirmBtn != null) {
            mConfirmBtn.setText(ok);
        }
    }

    public void setCancelBtnText(String cancel) {
        if (!TextUtils.isEmpty(cancel) &&mCancleBtn != null) {
            mCancleBtn.setText(cancel);
        }
    }

    /**
     * This stores the listener and, once the dialog has been created, also binds it to the button.
     * Before that, it reaches the button when initView runs.
     */
    public void setConfirmBtnListener(View.OnClickListener onConfirmBtnListener) {
        this.onConfirmBtnListener = onConfirmBtnListener;
        if (mConfirmBtn != null) {
            mConfirmBtn.setOnClickListener(onConfirmBtnListener);
        }
    }

    /**
     * Same pattern as the confirm setter: the listener is stored for initView and also bound right
     * away once the button exists.
     */
    public void setCancleBtnListener(View.OnClickListener onCancleBtnListener) {
        this.onCancleBtnListener = onCancleBtnListener;
        if (mCancleBtn != null) {
            mCancleBtn.setOnClickListener(onCancleBtnListener);
        }
    }

    /**
     * Overrides the default so the back key neither cancels nor dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    /**
     * Drops the dialog's references to its views, listeners, tip and button strings and context,
     * then asks the runtime for a garbage collection. After this the setters no longer reach any
     * view.
     */
    private void clear(){
        if(mDialogTextView != null) {
            mDialogTextView = null;
        }
        if(mConfirmBtn != null){
            mConfirmBtn = null;
        }
        if(mCancleBtn != null){
            mCancleBtn = null;
        }
        if(onCancleBtnListener != null){
            onCancleBtnListener = null;
        }
        if(onConfirmBtnListener != null){
            onConfirmBtnListener =null;
        }
        if(showTips != null){
            showTips = null;
        }
        if(ok != null){
            ok = null;
        }
        if(mContext != null){
            mContext = null;
        }
        System.gc();
    }
}
