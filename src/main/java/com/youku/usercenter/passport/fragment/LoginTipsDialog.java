/*
 * Shows a dialog that invites the user to log in as the account described by a LoginArgument. This
 * is either a recommend login with an auth code or a switch away from the current session.
 * onAttach reads the argument and source page, and onCreateDialog inflates the layout and hands
 * its decor view to initViews. initViews starts the portrait download, rebuilds the style
 * depending on whether a session exists, fills the texts and then starts optional background and
 * close-icon downloads. Each download callback builds a drawable and posts it to the UI thread,
 * where it checks its target view field for null, because onDestroyView cancels loaders and clears
 * those fields. onClick tracks the choice and carries out the confirm or close action.
 */
package com.youku.usercenter.passport.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.tlog.adapter.AdapterForTLog;
import com.youku.pad.R;
import com.youku.passport.libs.LoginArgument;
import com.youku.passport.libs.LoginStyleUpdater;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.PassportSession;
import com.youku.usercenter.passport.statistics.PassportTracker;
import com.youku.usercenter.passport.util.PassportNavigator;
import com.youku.usercenter.passport.net.ImageDownloader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements DownloadCallback itself only for the portrait download; the background and close-icon
 * downloads use their own anonymous callbacks.
 */
public class LoginTipsDialog extends BaseDialogFragment implements View.OnClickListener, ImageDownloader.DownloadCallback {

    private ImageView portraitView;
    private TextView contentView;
    private TextView descView;
    private ImageView closeButton;
    private Button confirmButton;

    /**
     * Required argument; onAttach dismisses without it. Its style is replaced in initViews, and
     * the rest of the dialog reads colors and texts from that replaced style.
     */
    private LoginArgument loginArgs;
    private ImageDownloader portraitLoader;
    /**
     * The "from" argument, sent with click tracking; onStart reads the source page from
     * PassportSession instead.
     */
    private String fromPage;
    private ImageDownloader backgroundLoader;
    private ImageDownloader closeIconLoader;
    /**
     * Target for the downloaded background; the UI runnable skips the update while this is null.
     */
    private View dialogBgView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Missing arguments or a missing LoginArgument dismiss the dialog while it is still
        // attaching.
        Bundle bundle = getArguments();
        if (null == bundle) {
            dismiss();
        } else {
            loginArgs = bundle.getParcelable("login_args");
            fromPage = bundle.getString("from");
            if (null == loginArgs) {
                dismiss();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setContentView(R.layout.passport_login_tips_dialog);
        // A tap outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        // The content was set on the dialog itself, so its decor view is the root used to find the
        // child views.
        View v = dialog.getWindow().getDecorView();
        initViews(v);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Each loader's callback is cleared before cancel so a download that finishes anyway does
        // not call back. Nulling the view fields turns any already-posted UI runnable into a
        // no-op.
        if (null != portraitLoader) {
            portraitLoader.setCallback((ImageDownloader.DownloadCallback) null);
            portraitLoader.cancel();
            portraitLoader = null;
        }
        closeButton = null;
        confirmButton = null;
        contentView = null;
        descView = null;
        loginArgs = null;
        portraitView = null;

        if (null != backgroundLoader) {
            backgroundLoader.setCallback((ImageDownloader.DownloadCallback) null);
            backgroundLoader.cancel();
            backgroundLoader = null;
        }

        if (null != closeIconLoader) {
            closeIconLoader.setCallback((ImageDownloader.DownloadCallback) null);
            closeIconLoader.cancel();
            closeIconLoader = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The two page-show events are independent: when a session exists and the login type is
        // "authcode_login", both are sent.
        if (PassportManager.getInstance().isLogin()) {
            HashMap<String, String> params = new HashMap<>();
            String fromPg = PassportSession.getInstance().getFrom();
            params.put("from", fromPg);
            PassportTracker.trackPageShow(getActivity(), "page_RelationInvitveLoginAlreadyLogin1",
                    "a2h21.11121520", params);
        }

        if (null != loginArgs && "authcode_login".equals(loginArgs.loginType)) {
            HashMap<String, String> params = new HashMap<>();
            String fromPg = PassportSession.getInstance().getFrom();
            params.put("from", fromPg);
            PassportTracker.trackPageShow(getActivity(), "page_RelationInvitveLoginPassVerify", "a2h21.11121516", params);
        }
    }

    private void initViews(View v) {
        // This is reached when onAttach dismissed for a missing argument but the dialog was still
        // created; the guard stops before any view is bound.
        if (null == loginArgs) {
            dismiss();
            return;
        }
        portraitView = (ImageView) v.findViewById(R.id.passport_portrait);
        closeButton = (ImageView) v.findViewById(R.id.passport_close);
        closeButton.setOnClickListener(this);
        confirmButton = (Button) v.findViewById(R.id.passport_confirm);
        confirmButton.setOnClickListener(this);
        contentView = (TextView) v.findViewById(R.id.passport_content);
        descView = (TextView) v.findViewById(R.id.passport_desc);
        dialogBgView = v.findViewById(R.id.passport_dialog_bg);

        //Step1,this is portrait
        portraitLoader = new ImageDownloader(getActivity().getApplicationContext());
        // The loader uses the application context. Its result comes back to this dialog's
        // onImageLoaded or onImageError.
        portraitLoader.download(loginArgs.portrait, this);

        //Step2,this is text tips
        if (PassportManager.getInstance().isLogin()) {
            // With an active session, the "change" texts are used. The title shows the invited
            // display name, the subtitle shows the current account name, and every color is taken
            // from the default palette resources. The updater starts from the existing style, and
            // build() returns the style that replaces loginArgs.style.
            loginArgs.style = new LoginStyleUpdater(loginArgs.style).setChangeTitleText(getString(R.string.passport_login_invitation_tips_default)).setChangeSubTitleText(getString(R.string.passport_current_account_default)).setChangeBtnText(getString(R.string.passport_relation_switch_login_confirm)).setChangeTitleContent(loginArgs.displayName).setChangeSubTitleContent(PassportNavigator.getCurrentAccountName()).setTitleColor(getResources().getColor(R.color.passport_family_v3_default_title_color)).setSubTitleColor(getResources().getColor(R.color.passport_family_v3_default_sub_title_color)).setBtnBgColor(getResources().getColor(R.color.passport_family_v3_default_button_bg_color)).setBtnTextColor(getResources().getColor(R.color.passport_family_v3_default_button_text_color)).setInputBgColor(getResources().getColor(R.color.passport_family_v3_default_input_bg_color)).setInputBorderColor(getResources().getColor(R.color.passport_family_v3_default_input_border_color)).setInputTextColor(getResources().getColor(R.color.passport_family_v3_default_title_color)).setRetryDefaultColor(getResources().getColor(R.color.passport_family_v3_default_sub_title_color)).setRetryHighlightColor(getResources().getColor(R.color.passport_family_v3_default_button_bg_color)).setVoiceCodeDefaultColor(getResources().getColor(R.color.passport_family_v3_default_sub_title_color)).setVoiceCodeHighlightColor(getResources().getColor(R.color.passport_family_v3_default_button_bg_color)).setChangeSubTitleColor(getResources().getColor(R.color.passport_family_v3_default_sub_title_color)).build();
            // The formatted sentence and the part to highlight are passed together so only the
            // name takes the title color.
            PassportNavigator.setHighlightText(contentView, getString(R.string.passport_login_invitation_tips, loginArgs.style.changeTitleText, loginArgs.style.changeTitleContent), loginArgs.style.changeTitleContent, loginArgs.style.titleIntColor);
            descView.setVisibility(View.VISIBLE);
            PassportNavigator.setHighlightText(descView, getString(R.string.passport_switch_account_tag, loginArgs.style.changeSubTitleText, loginArgs.style.changeSubTitleContent), loginArgs.style.changeSubTitleContent, loginArgs.style.changeSubTitleIntColor);
            confirmButton.setText(loginArgs.style.changeButtonText);
        } else {
            // Without a session, the plain title and button texts are used. The masked mobile is
            // stored as subtitle content, but descView is hidden, so it is not shown.
            loginArgs.style = new LoginStyleUpdater(loginArgs.style).setTitleText(getString(R.string.passport_login_invitation_tips_default)).setSubTitleText(getString(R.string.passport_switch_account_default_text)).
                    setBtnText(getString(R.string.passport_relation_switch_login_confirm)).setTitleContent(loginArgs.displayName).setSubTitleContent(loginArgs.maskMobile).setTitleColor(getResources().getColor(R.color.passport_family_v3_default_title_color)).setSubTitleColor(getResources().getColor(R.color.passport_family_v3_default_sub_title_color)).setBtnBgColor(getResources().getColor(R.color.passport_family_v3_default_button_bg_color)).setBtnTextColor(getResources().getColor(R.color.passport_family_v3_default_button_text_color)).setInputBgColor(getResources().getColor(R.color.passport_family_v3_default_input_bg_color)).setInputBorderColor(getResources().getColor(R.color.passport_family_v3_default_input_border_color)).setInputTextColor(getResources().getColor(R.color.passport_family_v3_default_title_color)).setRetryDefaultColor(getResources().getColor(R.color.passport_family_v3_default_sub_title_color)).setRetryHighlightColor(getResources().getColor(R.color.passport_family_v3_default_button_bg_color)).setVoiceCodeDefaultColor(getResources().getColor(R.color.passport_family_v3_default_sub_title_color)).setVoiceCodeHighlightColor(getResources().getColor(R.color.passport_family_v3_default_button_bg_color)).setChangeSubTitleColor(getResources().getColor(R.color.passport_family_v3_default_sub_title_color)).build();
            PassportNavigator.setHighlightText(contentView, getString(R.string.passport_login_invitation_tips, loginArgs.style.titleText, loginArgs.style.titleContent), loginArgs.style.titleContent, loginArgs.style.titleIntColor);
            confirmButton.setText(loginArgs.style.buttonText);
            descView.setVisibility(View.GONE);
        }

        // These settings run after either branch, so the button uses the colors of whichever style
        // was just built. The same color is passed twice for the rounded background.
        confirmButton.setTextColor(loginArgs.style.buttonTextIntColor);
        confirmButton.setBackgroundDrawable(PassportNavigator.createRoundedBackground(loginArgs.style.buttonBgIntColor, loginArgs.style.buttonBgIntColor, getResources().getDimensionPixelSize(R.dimen.passport_text_bg_radius)));
        confirmButton.setEnabled(true);
        confirmButton.setOnClickListener(this);
        //Step3,this is background tips
        loadBackgroundImage();

        //Step4,this is close tips
        loadCloseIcon();
    }

    /**
     * Runs only when the style has a non-empty background URL; otherwise the layout's own
     * background stays.
     */
    private void loadBackgroundImage() {
        //Step3,this is background tips
        if (null != loginArgs.style && !TextUtils.isEmpty(loginArgs.style.backgroundImageUrl)) {
            backgroundLoader = new ImageDownloader(getActivity().getApplicationContext());
            backgroundLoader.download(loginArgs.style.backgroundImageUrl, new ImageDownloader.DownloadCallback() {
                @Override
                public void onImageLoaded(Map<String, List<String>> header, byte[] bytes) {
                    final Activity activity = getActivity();
                    // A callback arriving after detach has no activity to post to and is dropped.
                    if (null == activity) {
                        return;
                    }
                    // The drawable is built on the callback's thread with the dimens for corner
                    // radius and height; only the view update is posted to the UI thread.
                    final RoundedBitmapDrawable drawable = PassportNavigator.createRoundedDrawable(getResources(), bytes, getResources().getDimensionPixelSize(R.dimen.passport_rect_radius), getResources().getDimensionPixelSize(R.dimen.passport_dialog_bg_height));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null == dialogBgView) {
                                return;
                            }
                            dialogBgView.setBackgroundDrawable(drawable);
                        }
                    });
                }

                @Override
                public void onImageError(int errorCode) {

                }
            });
        }
    }

    /**
     * Mirrors loadBackgroundImage for the close button's icon.
     */
    private void loadCloseIcon() {
        //Step4,this is close tips
        if (null != loginArgs.style && !TextUtils.isEmpty(loginArgs.style.closeIconImageUrl)) {
            closeIconLoader = new ImageDownloader(getActivity().getApplicationContext());
            closeIconLoader.download(loginArgs.style.closeIconImageUrl, new ImageDownloader.DownloadCallback() {
                @Override
                public void onImageLoaded(Map<String, List<String>> header, byte[] bytes) {
                    final Activity activity = getActivity();
                    if (null == activity) {
                        return;
                    }
                    // Zero radius and zero height are passed for the icon, unlike the background
                    // call.
                    final RoundedBitmapDrawable drawable = PassportNavigator.createRoundedDrawable(getResources(), bytes, 0, 0);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null == closeButton) {
                                return;
                            }
                            closeButton.setImageDrawable(drawable);
                        }
                    });
                }

                @Override
                public void onImageError(int errorCode) {

                }
            });
        }
    }

    @Override
    public void onImageLoaded(Map<String, List<String>> header, byte[] data) {
        final Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        final RoundedBitmapDrawable drawable = PassportNavigator.createPortraitDrawable(getResources(), data);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null portraitView means onDestroyView already ran, so the drawable is
                // discarded.
                if (null == portraitView) {
                    return;
                }
                portraitView.setImageDrawable(drawable);
            }
        });
    }

    @Override
    public void onImageError(int errorCode) {

    }


    @Override
    public void onClick(View view) {
        if (closeButton == view) {
            // Close tracking picks the page by login type: "authcode_login" goes to the verify
            // page, and everything else to the already-logged-in page.
            if ("authcode_login".equals(loginArgs.loginType)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("from", fromPage);
                PassportTracker.trackClick("page_RelationInvitveLoginPassVerify", "page_RelationInvitveLoginPassVerifyClickClose", "a2h21.11121516.1.2", params);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("from", fromPage);
                PassportTracker.trackClick("page_RelationInvitveLoginAlreadyLogin1", "page_RelationInvitveLoginAlreadyLogin1Close", "a2h21.11121520.1.2", params);
            }
            dismiss();
        } else if (confirmButton == view) {
            // Confirm first ends any existing session, in both branches.
            if (PassportManager.getInstance().isLogin()) {
                PassportManager.getInstance().logout(fromPage);
            }
            if ("authcode_login".equals(loginArgs.loginType)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("from", fromPage);
                PassportTracker.trackClick("page_RelationInvitveLoginPassVerify", "page_RelationInvitveLoginPassVerifyClickConfirm", "a2h21.11121516.1.1", params);
                // With an auth code, the recommend login starts from the session's login context.
                // An empty code is only logged, and this branch does not dismiss the dialog.
                if (!TextUtils.isEmpty(loginArgs.authCode)) {
                    PassportManager.getInstance().getLoginHelper().recommendLogin(PassportSession.getInstance().getLoginContext(), loginArgs.authCode);
                } else {
                    AdapterForTLog.loge("LoginTipsDialog", "Recommend login fail, authCode is empty");
                }
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("from", fromPage);
                PassportTracker.trackClick("page_RelationInvitveLoginAlreadyLogin1", "page_RelationInvitveLoginAlreadyLogin1ClickConfirm", "a2h21.11121520.1.1", params);
                // The switch login receives the full arguments bundle, not just loginArgs, and the
                // dialog then closes.
                PassportSession.getInstance().startSwitchLogin(getArguments());
                dismiss();
            }
        }
    }
}
