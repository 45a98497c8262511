package com.yunos.tvhelper.ui.app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.yunos.tvhelper.ui.app.popup.PopupBase;
import com.yunos.tvhelper.ui.app.popup.PopupDef;

/**
 * A dialog popup: a title, a message (text or a layout of the caller's) and a row of buttons; a
 * button closes it normally with the button's ordinal in arg1.
 */
public class AppDlg extends PopupBase {

    private DlgView mDlgView;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        int pad = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(inflater.getContext());
        title.setTextSize(18);
        root.addView(title);
        FrameLayout msg = new FrameLayout(inflater.getContext());
        root.addView(msg);
        LinearLayout btns = new LinearLayout(inflater.getContext());
        btns.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(btns);
        mDlgView = new DlgView(title, msg, btns);
        return root;
    }

    public DlgView dlgView() {
        AssertEx.logic(null != mDlgView);
        return mDlgView;
    }

    @Override
    protected void onPopupDismissedIf(PopupDef.PopupDismissParam dismissParam) {
        super.onPopupDismissedIf(dismissParam);
        mDlgView = null;
    }

    public class DlgView {
        private final TextView mTitle;
        private final FrameLayout mMsg;
        private final DlgBtns mBtns;

        DlgView(TextView title, FrameLayout msg, LinearLayout btns) {
            mTitle = title;
            mMsg = msg;
            mBtns = new DlgBtns(btns);
        }

        public DlgView setTitle(String title) {
            mTitle.setText(title);
            return this;
        }

        public DlgView setTitle(int resId) {
            return setTitle(caller().getString(resId));
        }

        public DlgView setMsg(int resId) {
            mMsg.removeAllViews();
            TextView msg = new TextView(caller());
            msg.setText(resId);
            mMsg.addView(msg);
            return this;
        }

        public DlgView setMsgLayout(int layoutId) {
            mMsg.removeAllViews();
            LayoutInflater.from(caller()).inflate(layoutId, mMsg);
            return this;
        }

        public <T extends View> T msgView(Class<T> cls) {
            return cls.cast(mMsg.getChildAt(0));
        }

        public DlgBtns btns() {
            return mBtns;
        }
    }

    public class DlgBtns {
        private final LinearLayout mRow;

        DlgBtns(LinearLayout row) {
            mRow = row;
        }

        public DlgBtns reset() {
            mRow.removeAllViews();
            return this;
        }

        public DlgBtns setBtn(DlgDef.DlgBtnId id, int textResId, DlgDef.IDlgBtnClickListener listener) {
            return setBtn(id, caller().getString(textResId), listener);
        }

        public DlgBtns setBtn(final DlgDef.DlgBtnId id, String text, final DlgDef.IDlgBtnClickListener listener) {
            Button btn = new Button(caller());
            btn.setText(text);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isShowing()) {
                        return;
                    }
                    if (null != listener) {
                        listener.onBtnClicked(id);
                    }
                    PopupDef.PopupDismissParam param = PopupDef.PopupDismissParam.createNormal();
                    param.arg1 = id.ordinal();
                    dismissIf(param);
                }
            });
            mRow.addView(btn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            return this;
        }
    }
}
