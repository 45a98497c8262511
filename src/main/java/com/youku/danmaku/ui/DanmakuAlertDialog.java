/*
 * Shows a dialog with a title, a message, and confirm and cancel buttons inflated from a layout
 * when the dialog is constructed. The setters fill those views; null or empty text leaves the
 * layout's text in place. Button clicks run only the listeners the caller attaches; nothing here
 * dismisses the dialog. The window width is set from a dimension resource in onCreate.
 */
package com.youku.danmaku.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.youku.pad.R;

public class DanmakuAlertDialog  extends Dialog{
	
	private Context mContext;
	
	private TextView mTitle;
	private TextView mMessage;
	
	private TextView mConfirmBtn;
	private TextView mCancelBtn;
	
	/**
	 * Uses the unbound dialog style when no theme is given.
	 */
	public DanmakuAlertDialog(Context context) {
		super(context, R.style.danmaku_unbound_dialog_style);
		mContext = context;
		initView();
	}
	
	public DanmakuAlertDialog(Context context, int themeResId) {
		super(context, themeResId);
		mContext = context;
		initView();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = mContext.getResources().getDimensionPixelOffset(R.dimen.unbound_dialog_width); 
		getWindow().setAttributes(lp);
	}
	
	/**
	 * A String argument picks this overload over Dialog's setTitle(CharSequence), so the text goes
	 * to the layout's title view rather than the window title.
	 */
	public void setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
		}
	}
	
	public void setMessage(String message) {
		if (!TextUtils.isEmpty(message)) {
			mMessage.setText(message);
		}
	}
	
	public void setConfirmBtnText(String message) {
		if (!TextUtils.isEmpty(message)) {
			mConfirmBtn.setText(message);
		}
	}
	
	public void setCancelBtnText(String message) {
		if (!TextUtils.isEmpty(message)) {
			mCancelBtn.setText(message);
		}
	}
	
	
	/**
	 * The listener is attached as given; passing null removes it.
	 */
	public void setConfirmBtnListener(View.OnClickListener listener) {
		mConfirmBtn.setOnClickListener(listener);
	}
	
	public void setCancelBtnListener(View.OnClickListener listener) {
		mCancelBtn.setOnClickListener(listener);
	}
	
	/**
	 * Called from both constructors, so the four views exist right away and the setters may be
	 * used before show().
	 */
	@SuppressLint("InflateParams") private void initView() {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.danmaku_unbound_alert_dialog, null);
		mTitle = (TextView) contentView.findViewById(R.id.alert_title);
		mMessage = (TextView) contentView.findViewById(R.id.alert_message);
		mConfirmBtn = (TextView) contentView.findViewById(R.id.confirm);
		mCancelBtn = (TextView) contentView.findViewById(R.id.cancel);
		setContentView(contentView);
	}
}
