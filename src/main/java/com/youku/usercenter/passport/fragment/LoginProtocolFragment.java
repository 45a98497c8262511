/*
 * Shows a registration-agreement prompt and, once the user agrees, completes a login with a
 * pre-registration auth code. onAttach reads the auth code and passport from the fragment
 * arguments, and closes the fragment when either the arguments or the code are missing. initViews
 * builds two link-bearing agreement texts and themes the confirm button. Tapping confirm or
 * pressing Enter on it calls startLogin, which runs the login request on a background pool thread
 * using the fields set in onAttach. The success and failure callbacks stop the button's spinner on
 * the UI thread through runIfActive, show a toast and close the fragment.
 */
package com.youku.usercenter.passport.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.tlog.adapter.AdapterForTLog;
import com.youku.pad.R;
import com.youku.passport.result.AbsResult;
import com.youku.usercenter.passport.LastLoginStore;
import com.youku.usercenter.passport.PassportConfig;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.PassportTheme;
import com.youku.usercenter.passport.statistics.PassportTracker;
import com.youku.usercenter.passport.callback.LoginCallback;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.util.PassportToast;
import com.youku.usercenter.passport.util.ViewStyler;
import com.youku.usercenter.passport.result.CaptchaResult;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.view.LoadingButton;
import com.youku.usercenter.passport.view.PassportLinkSpan;

/**
 * Acts as its own click and key listener, so both buttons and the Enter key on the confirm button
 * are handled in onClick and onKey.
 */
public class LoginProtocolFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener {

    private TextView agreementPart1View;
    private TextView agreementPart2View;
    private ImageView closeButton;
    private LoadingButton confirmButton;
    /**
     * Filled in onAttach, which closes the fragment instead when it is empty. It is read later on
     * a worker thread as the login credential.
     */
    private String preRegAuthCode;
    /**
     * Can be null when the argument is absent; it is copied into the login request as-is.
     */
    private String passport;

    /**
     * A host activity implementing this is told when a login fails with result code 730.
     */
    public interface LoginErrorListener {
        void onVerifyFailed();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Without arguments there is no code to log in with, so the fragment closes before
        // anything else is read.
        Bundle bundle = getArguments();
        if (null == bundle) {
            close(false);
            return;
        }
        preRegAuthCode = bundle.getString("pre_reg_authcode");
        if (TextUtils.isEmpty(preRegAuthCode)) {
            close(false);
            return;
        }
        passport = bundle.getString("passport");
        // The appearance event is tracked only after both argument checks have passed.
        PassportTracker.trackEvent("page_loginpassport", "YKQuickSignInRegistrationAgreementAppear", "a2h21.8280571.22.1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater, container, R.layout.passport_protocol_dialog);
    }

    @Override
    protected void initViews() {
        closeButton = (ImageView) rootView.findViewById(R.id.passport_protocol_close);
        closeButton.setOnClickListener(this);
        confirmButton = (LoadingButton) rootView.findViewById(R.id.passport_protocol_confirm);
        confirmButton.setOnClickListener(this);
        confirmButton.setOnKeyListener(this);

        agreementPart1View = (TextView) rootView.findViewById(R.id.passport_protocol_content_part1);
        agreementPart2View = (TextView) rootView.findViewById(R.id.passport_protocol_content_part2);

        Resources res = getActivity().getResources();
        PassportConfig config = PassportManager.getInstance().getConfig();
        int textColor = res.getColor(R.color.passport_desc_text_color_normal);
        String agreementString = res.getString(R.string.passport_agreement);
        String privateString = res.getString(R.string.passport_privacy);
        // The format string takes the agreement and privacy link texts as its two arguments.
        // indexOf then finds each inserted text so the span covers exactly it. For example, a
        // 4-character agreement text found at index 9 gets the span [9, 13). The formatted
        // resource must contain each link text; otherwise indexOf returns -1 and setSpan rejects
        // the negative start.
        String source = res.getString(R.string.passport_protocol_content_part1, agreementString,
                privateString);
        PassportLinkSpan agreementLinkSpan = new PassportLinkSpan(getActivity(), config.mAgreementUrl,
                agreementString, textColor, "page_loginpassport");
        PassportLinkSpan privateLinkSpan = new PassportLinkSpan(getActivity(), config.mPrivacyUrl,
                privateString, textColor, "page_loginpassport");

        SpannableString spanText = new SpannableString(source);
        // indexOf takes the first match, so the span lands on the earliest place the link text
        // appears in the sentence.
        int start = source.indexOf(agreementString);
        spanText.setSpan(agreementLinkSpan, start, start + agreementString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        start = source.indexOf(privateString);
        spanText.setSpan(privateLinkSpan, start, start + privateString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        agreementPart1View.setText(spanText);
        // A transparent highlight keeps a tapped link from leaving a colored selection.
        // LinkMovementMethod is what lets the spans receive clicks at all.
        agreementPart1View.setHighlightColor(Color.TRANSPARENT);
        agreementPart1View.setMovementMethod(LinkMovementMethod.getInstance());

        // The second paragraph reuses the same privacy span object and places it with the same
        // indexOf technique.
        source = res.getString(R.string.passport_protocol_content_part2, privateString);
        spanText = new SpannableString(source);
        start = source.indexOf(privateString);
        spanText.setSpan(privateLinkSpan, start, start + privateString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        agreementPart2View.setText(spanText);
        agreementPart2View.setHighlightColor(Color.TRANSPARENT);
        agreementPart2View.setMovementMethod(LinkMovementMethod.getInstance());

        // Button colors come from the shared theme in the manager's config rather than from the
        // layout.
        PassportTheme theme = PassportManager.getInstance().getConfig().mTheme;
        ViewStyler.setButtonBackground(confirmButton, theme.getPrimaryBtnBgColor());
        confirmButton.setTextColor(theme.getPrimaryBtnTextColor());
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The close event is tracked after close(false) is called; the confirm event is tracked
        // right after the login is started, before any result arrives.
        if (R.id.passport_protocol_close == viewId) {
            close(false);
            PassportTracker.trackEvent("page_loginpassport", "YKQuickSignInRegistrationAgreementClickClose", "a2h21.8280571.22.2");
        } else if (R.id.passport_protocol_confirm == viewId) {
            startLogin();
            PassportTracker.trackEvent("page_loginpassport", "YKQuickSignInRegistrationAgreementClickAgree", "a2h21.8280571.22.3");
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up of Enter counts, so one press starts one login and not one for the down
        // event and another for the up event. Other keys return false and keep their default
        // handling.
        if (KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_ENTER == keyCode) {
            startLogin();
            return true;
        }
        return false;
    }

    /**
     * Shows the spinner on the calling UI thread, then hands the request to AsyncTask's shared
     * pool so the login call does not run on the UI thread.
     */
    private void startLogin() {
        confirmButton.startLoading();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached by the time the pool runs this task; in that
                // case nothing is sent.
                if (null == getActivity()) {
                    return;
                }
                LoginData data = new LoginData();
                data.mLoginType = "mobile_sms_pre_reg";
                data.mPreRegAuthCode = preRegAuthCode;
                data.mPassport = passport;
                // The on* overrides below cast each result to LoginResult and forward it to the
                // matching handle* method. Only handleSuccess and handleFailure have bodies.
                PassportManager.getInstance().login(new LoginCallback() {
                    public void handleSuccess(LoginResult result) {
                        if (null == getActivity()) {
                            return;
                        }
                        // hideLoading posts the spinner change to the UI thread, because this
                        // callback's thread is not fixed here.
                        hideLoading();
                        if (PassportManager.getInstance().getConfig().mSuccessToast) {
                            PassportToast.showWithDuration(getActivity(), result.getResultMsg(), Toast.LENGTH_LONG);
                        }
                        // Records the SMS-code login type in LastLoginStore; note that this label
                        // differs from the request's own login type.
                        LastLoginStore.getInstance(getActivity()).setLastLoginType("mobile_sms_code");
                        close(false);
                        AdapterForTLog.loge("YKLogin.ProtocolFragment", "Login Success!");
                    }

                    public void handleFailure(LoginResult result) {
                        if (null == getActivity()) {
                            return;
                        }
                        hideLoading();
                        PassportToast.show(getActivity(), result.getResultMsg());
                        // Only a 730 result reaches the host's LoginErrorListener, and only if the
                        // host implements it. Any other failure just shows the message before
                        // closing.
                        if (730 == result.getResultCode() && getActivity() instanceof LoginErrorListener) {
                            ((LoginErrorListener) getActivity()).onVerifyFailed();
                        }
                        close(false);
                        AdapterForTLog.loge("YKLogin.ProtocolFragment", "Login Fail! Code = " + result.getResultCode() + " Message = " + result.getResultMsg());
                    }

                    public void handleCaptchaRequired(LoginResult result) {

                    }

                    public void handleBindRequired(LoginResult result) {

                    }

                    public void handleRiskIntercept(LoginResult result) {

                    }

                    public void handleVerifyRequired(LoginResult result) {

                    }

                    public void handleNeedRecommendLogin(LoginResult result) {

                    }

                    public void handleNeedShowProtocol(LoginResult result) {

                    }

                    public void handleSliderRequired(LoginResult result) {

                    }

                    @Override
                    public void onBindRequired(Result result) {
                        // Each cast holds only if the login layer delivers LoginResult instances
                        // through these callbacks; any other type would throw ClassCastException.
                        handleBindRequired((LoginResult) result);
                    }

                    @Override
                    public void onCaptchaRequired(CaptchaResult result) {
                        handleCaptchaRequired((LoginResult) result);
                    }

                    @Override
                    public void onFailure(AbsResult result) {
                        handleFailure((LoginResult) result);
                    }

                    @Override
                    public void onNeedRecommendLogin(Result result) {
                        handleNeedRecommendLogin((LoginResult) result);
                    }

                    @Override
                    public void onNeedShowProtocol(Result result) {
                        handleNeedShowProtocol((LoginResult) result);
                    }

                    @Override
                    public void onRiskIntercept(Result result) {
                        handleRiskIntercept((LoginResult) result);
                    }

                    @Override
                    public void onSliderRequired(CaptchaResult result) {
                        handleSliderRequired((LoginResult) result);
                    }

                    @Override
                    public void onSuccess(AbsResult result) {
                        handleSuccess((LoginResult) result);
                    }

                    @Override
                    public void onVerifyRequired(Result result) {
                        handleVerifyRequired((LoginResult) result);
                    }
                }, data);
                // This is logged once login() has returned, not when a result comes back.
                AdapterForTLog.loge("YKLogin.ProtocolFragment", "Go Login! Type = " + data.mLoginType);
            }
        });
    }

    /**
     * The null check covers callbacks that arrive before initViews has assigned the button.
     */
    private void hideLoading() {
        runIfActive(new Runnable() {
            @Override
            public void run() {
                if (null != confirmButton) {
                    confirmButton.stopLoading();
                }
            }
        });
    }

    /**
     * Drops r when the fragment is detached or its activity is finishing, so late login callbacks
     * never touch views. runOnUiThread runs r at once if the caller is already on the UI thread;
     * otherwise it queues r.
     */
    private void runIfActive(Runnable r) {
        Activity activity = getActivity();
        if (null == activity || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(r);
    }
}
