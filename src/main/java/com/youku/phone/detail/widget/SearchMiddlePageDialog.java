/*
 * Bottom-sheet dialog with three rows. The first opens UCDownloadTipsDialog with the download and
 * open URLs, the second opens openURL in the app with a "noDownload" extra, and the third only
 * closes the sheet. Each choice is reported to PlayerTrack. The three strings are stored in the
 * fragment arguments and restored in onCreate, so a re-created instance keeps them. The activity
 * from onAttach is kept until onDetach, and both onCreateDialog and the click handler use it.
 */
package com.youku.phone.detail.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.youku.pad.R;
import com.youku.phone.freeflow.FreeFlowManager;
import com.youku.service.track.PlayerTrack;

/**
 * 中间页弹窗：
 * 前往UC播放
 * 去网页播放
 * 取消
 **/
public class SearchMiddlePageDialog extends DialogFragment {

    /**
     * The Dialog built in onCreateDialog; the click handler dismisses it directly.
     */
    Dialog dialog;
    MiddlePageClickListener searchMiddlePageListener;
    String downloadURL;
    String vid;
    String openURL;
    RelativeLayout install_uc_layout;
    RelativeLayout webview_open_layout;
    RelativeLayout cancel_layout;
    private TextView tv_webplay;
    private Activity mActivity;

    /** For the fragment manager, which re-creates the dialog with this and its arguments. */
    public SearchMiddlePageDialog() {
    }

    public SearchMiddlePageDialog(String downloadURL, String vid, String openURL) {
        this.downloadURL = downloadURL;
        this.vid = vid;
        this.openURL = openURL;
        Bundle args = new Bundle();
        args.putString("downloadURL", downloadURL);
        args.putString("vid", vid);
        args.putString("openURL", openURL);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onCreateDialog inflates the view and builds the Dialog with this activity, so it depends
        // on onAttach having run first.
        mActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            downloadURL = getArguments().getString("downloadURL");
            vid = getArguments().getString("vid");
            openURL = getArguments().getString("openURL");
        }
        searchMiddlePageListener = new MiddlePageClickListener();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = View.inflate(mActivity, R.layout.search_middle_bottom_dialog, null);
        install_uc_layout = (RelativeLayout) contentView.findViewById(R.id.install_uc_layout);
        webview_open_layout = (RelativeLayout) contentView.findViewById(R.id.webview_open_layout);
        cancel_layout = (RelativeLayout) contentView.findViewById(R.id.cancel_layout);
        tv_webplay = (TextView) contentView.findViewById(R.id.tv_webplay);
        install_uc_layout.setOnClickListener(searchMiddlePageListener);
        webview_open_layout.setOnClickListener(searchMiddlePageListener);
        cancel_layout.setOnClickListener(searchMiddlePageListener);
        dialog = new Dialog(mActivity, R.style.DialogFullscreen);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        // Anchors the window to the bottom at full width, with height fitting the content, and
        // uses the bottom slide animation style.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.windowAnimations = R.style.AnimBottom;
        dialog.getWindow().setAttributes(attributes);

        // When any of the three FreeFlowManager subscription checks is true, the web-play label
        // changes to warn that it uses mobile data.
        if (FreeFlowManager.getInstance().isTelecomSubscribed() || FreeFlowManager.getInstance().isMobileSubscribed()
                || FreeFlowManager.getInstance().isUnicomSubscribed()) {
            tv_webplay.setText("网页播放(消耗流量)");
        }

        return dialog;
    }

    public void showDialog(Activity activity) {
        // Does nothing when there is no activity or fragment manager, or when the activity is
        // finishing. The fragment is shown with an empty tag.
        if (activity == null || activity.getFragmentManager() == null || activity.isFinishing()) return;
        show(activity.getFragmentManager(), "");
    }

    private final class MiddlePageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.install_uc_layout) {
                //uc
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                PlayerTrack.detailExternalMiddlePageDialogSelect("uc");
                // Type 2 is passed to UCDownloadTipsDialog, and the new dialog is shown on the
                // same activity.
                new UCDownloadTipsDialog(downloadURL, 2, openURL).showDialog(mActivity);

            } else if (v.getId() == R.id.webview_open_layout) {
                //网页播放
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }


                Bundle bundle = new Bundle();
                // The "noDownload" flag goes along as a navigation extra with openURL.
                bundle.putBoolean("noDownload", true);
                Nav.from(mActivity).withExtras(bundle).toUri(openURL);

                PlayerTrack.detailExternalMiddlePageDialogSelect("h5");
            } else if (v.getId() == R.id.cancel_layout) {
                //取消
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                PlayerTrack.detailExternalMiddlePageDialogSelect("cancel");
            }

        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }
}
