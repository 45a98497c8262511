package com.yunos.tvhelper.ui.app.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

/**
 * A popup over the caller activity: prepare builds its content, showAsPopup shows it, and it is
 * told how it was closed; after that it is idle and may be prepared again.
 */
public class PopupBase {

    private Activity mCaller;
    private PopupDef.PopupStat mStat = PopupDef.PopupStat.IDLE;
    private PopupDef.PopupOpt mOpt;
    private View mView;
    private Dialog mDialog;
    private PopupDef.PopupDismissParam mDismissParam;

    private String tag() {
        return LogEx.tag(this);
    }

    public void setCaller(Activity caller) {
        mCaller = caller;
    }

    public Activity caller() {
        AssertEx.logic(null != mCaller);
        return mCaller;
    }

    public PopupDef.PopupStat getPopupStat() {
        return mStat;
    }

    public void prepare() {
        prepare(new PopupDef.PopupOpt());
    }

    public void prepare(PopupDef.PopupOpt opt) {
        AssertEx.logic("invalid stat: " + mStat, PopupDef.PopupStat.IDLE == mStat);
        mOpt = opt;
        LayoutInflater inflater = LayoutInflater.from(caller());
        FrameLayout container = new FrameLayout(caller());
        View content = createContentView(inflater, container);
        if (content != container && null == content.getParent()) {
            container.addView(content);
        }
        mView = container;
        onContentViewCreated(inflater, content);
        mStat = PopupDef.PopupStat.READY;
    }

    public boolean canShow() {
        return PopupDef.PopupStat.READY == mStat && null != mCaller && !mCaller.isFinishing();
    }

    public void showAsPopup() {
        AssertEx.logic("invalid stat: " + mStat, canShow());
        mDismissParam = null;
        mDialog = new Dialog(mCaller);
        mDialog.setContentView(mView);
        mDialog.setCanceledOnTouchOutside(mOpt.mCloseOnTouchOutside);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogDismissed();
            }
        });
        mStat = PopupDef.PopupStat.SHOWING;
        mDialog.show();
        onPopupShow();
    }

    public boolean isShowing() {
        return PopupDef.PopupStat.SHOWING == mStat;
    }

    public void dismissIf() {
        dismissIf(null);
    }

    /** param null closes it as cancelled. */
    public void dismissIf(PopupDef.PopupDismissParam param) {
        if (isShowing()) {
            mDismissParam = param;
            mDialog.dismiss();
        }
    }

    private void onDialogDismissed() {
        LogEx.i(tag(), "dismissed, param: " + mDismissParam);
        PopupDef.PopupDismissParam param = null != mDismissParam ? mDismissParam : PopupDef.PopupDismissParam.createCancel();
        mDismissParam = null;
        mDialog = null;
        mStat = PopupDef.PopupStat.IDLE;
        onPopupDismissedIf(param);
        mView = null;
    }

    public View view() {
        AssertEx.logic(null != mView);
        return mView;
    }

    /** The popup's content, added to container unless it is there already. */
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return new FrameLayout(inflater.getContext());
    }

    protected void onContentViewCreated(LayoutInflater inflater, View contentView) {
    }

    protected void onPopupShow() {
    }

    protected void onPopupDismissedIf(PopupDef.PopupDismissParam dismissParam) {
    }
}
