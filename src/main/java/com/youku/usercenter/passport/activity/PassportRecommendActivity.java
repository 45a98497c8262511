/*
 * Shows the accounts recommended by an earlier login or bind attempt and lets the user pick one to
 * log in with or bind to. On the bind page the user can also create a new account. createIntent
 * packs the login result into extras, and onCreate reads them back, fills the list through
 * RecommendAdapter and keeps confirm disabled until a row is chosen. Confirm sends a login or bind
 * request on a thread-pool thread. Results mostly come back as numbered messages to a main-thread
 * Handler, which stops the loading button and shows errors, a mobile-change fragment or a web
 * view. Success records the login type, sets RESULT_OK and finishes.
 */
package com.youku.usercenter.passport.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.UiThread;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.verificationsdk.ui.IActivityCallback;
import com.alibaba.verificationsdk.ui.VerifyActivity;
import com.alibaba.verificationsdk.ui.VerifyType;
import com.taobao.tlog.adapter.AdapterForTLog;
import com.youku.pad.R;
import com.youku.usercenter.passport.LastLoginStore;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.PassportTheme;
import com.youku.usercenter.passport.callback.LoginCallback;
import com.youku.usercenter.passport.callback.SNSLoginBindCallback;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.data.PassportMergeData;
import com.youku.usercenter.passport.data.SNSLoginBindData;
import com.youku.usercenter.passport.statistics.PassportTracker;
import com.youku.usercenter.passport.fragment.MobileModifyFragment;
import com.youku.usercenter.passport.fragment.SNSBindFragment;
import com.youku.usercenter.passport.fragment.WebViewFragment;
import com.youku.usercenter.passport.util.ImageLoader;
import com.youku.usercenter.passport.util.PassportLog;
import com.youku.usercenter.passport.util.PassportNavigator;
import com.youku.usercenter.passport.util.PassportToast;
import com.youku.usercenter.passport.util.ViewStyler;
import com.youku.usercenter.passport.popup.PassportPopup;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.SNSBindLoginResult;
import com.youku.usercenter.passport.view.LoadingButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * As an SNSBindFragment.LoginActionListener, it takes error, verify, slider and success reports
 * through the four overridden methods below. Each one leads to the same handler messages or the
 * same finish path that its own requests use.
 */
public class PassportRecommendActivity extends BaseActivity implements View.OnClickListener, SNSBindFragment.LoginActionListener {

    private TextView mergeIcon;

    private ImageView backButton;

    private TextView titleView;

    private TextView tipView;

    private TextView createNewButton;

    private View topDivider;

    private View bottomDivider;

    private ListView passportList;

    private LoadingButton confirmButton;

    /**
     * Never empty once onCreate gets past its checks, because a missing or empty list finishes the
     * activity. The adapter holds this same list.
     */
    private ArrayList<PassportMergeData> passports;

    /**
     * Null until a row is tapped. It is set by the item click listener and read by confirm and
     * openWebView.
     */
    private PassportMergeData selectedPassport;

    private String recommendToken;

    /**
     * Sent with both kinds of bind request and passed to SNSBindFragment in its bundle.
     */
    private String tuserInfoKey;

    /**
     * Site key used in the bind-page title and tip, and sent with bindExist requests.
     */
    private String tlSite;

    /**
     * 1 selects the plain login flow and 2 the bind flow. onCreate also falls back to 1 when the
     * extra is absent.
     */
    private int pageType = 1;

    /**
     * While true, confirm clicks are ignored and back returns to the normal page instead of
     * leaving.
     */
    private boolean merging = false;

    /**
     * Server flag deciding whether the merge icon shows outside merge mode. The merge tip depends
     * on it too.
     */
    private boolean showMerge;

    private boolean showCreateNewUser;

    /**
     * Created in initHandler. Background callbacks post to it so that UI changes run on the main
     * thread.
     */
    private Handler handler;

    /**
     * Kept only so that onDestroy can dismiss a tip that is still showing.
     */
    private PopupWindow mergeTipWindow;

    /**
     * Stored as the last login type on success and passed to the web view and mobile-change
     * fragment.
     */
    private String lastLoginType;

    /**
     * Taken from the intent and forwarded unchanged as LoginData.mPassport on a page-type-1 login.
     */
    private String passport;

    /**
     * 创建一个带有选中用户的界面
     */
    public static Intent createIntent(Context activity, LoginResult result, int pagetype, String lastLoginType) {
        // Delegates with a null passport, so onCreate later reads the passport extra back as null.
        return createIntent(activity, result, pagetype, lastLoginType, null);
    }
    /**
     * 创建一个带有选中用户的界面
     */
    public static Intent createIntent(Context activity, LoginResult result, int pagetype, String lastLoginType, String passport) {
        Intent intent;
        // Returns null instead of an Intent when there is nothing to recommend, so callers must
        // check the result before starting it. The extra keys written here are exactly the ones
        // onCreate reads.
        if (result != null && result.mRecommendList != null && result.mRecommendList.size() != 0) {
            intent = new Intent();
            intent.setClass(activity, PassportRecommendActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("last_login_type", lastLoginType);
            bundle.putParcelableArrayList("recommend_passports_info", result.mRecommendList);
            bundle.putInt("page_type", pagetype);
            bundle.putString("tuser_info_key", result.mTuserInfoKey);
            bundle.putString("recommend_token", result.mRecommendToken);
            bundle.putString("tl_site", result.mTlsite);
            bundle.putBoolean("is_show_merge", result.mShowMerge);
            bundle.putBoolean("is_show_create_new_user", result.mShowCreateNewUser);
            bundle.putString("passport", passport);
            intent.putExtras(bundle);
        } else {
            intent = null;
        }
        return intent;
    }

    /**
     * Fades a view in over 1.5 seconds, but only if it is not already visible. Repeated scroll
     * events therefore do not restart the animation.
     */
    private void showView(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(1500L);
            view.startAnimation(animation);
        }
    }

    /**
     * The top divider shows only while the list is scrolled away from its start, and the bottom
     * divider only while content remains below. Example: with 10 rows and 5 visible starting at
     * index 5, 5 + 5 == 10, so the last child's bottom is compared with the list height.
     */
    private void updateDividers(final AbsListView listView, final int firstVisibleItem,
                                final int visibleItemCount, final int totalItemCount) {
        // Skips calls made before the list has any rows or visible children.
        if (firstVisibleItem >= 0 && visibleItemCount > 0 && totalItemCount > 0) {
            // The top counts as at rest only when row 0 is first and its top edge sits exactly at
            // the list top. A partly scrolled first row still shows the divider.
            if (firstVisibleItem == 0 && listView.getChildAt(0).getTop() == 0) {
                hideView(topDivider);
            } else {
                showView(topDivider);
            }


            boolean touchedBottom = false;
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                View lastChild = listView.getChildAt(visibleItemCount - 1);
                touchedBottom = listView.getHeight() >= lastChild.getBottom();
            }
            if (touchedBottom) {
                hideView(bottomDivider);
            } else {
                showView(bottomDivider);
            }
        }
    }

    /**
     * Opens the slide check. Result code 1 stores the returned session id in data and reruns the
     * login with the same callback. Code 0 posts message 5 to stop loading and closes the check
     * screen. Other codes do nothing, and an exception while starting the check is only logged.
     */
    private void startNocaptchaVerify(final LoginCallback<LoginResult> callback, final LoginData data) {

        try {
            VerifyActivity.startSimpleVerifyUI(PassportRecommendActivity.this, VerifyType.NOCAPTCHA, "", null, new IActivityCallback() {
                @Override
                public void onResult(int code, Map<String, String> map) {
                    switch (code) {
                        case 1:
                            data.mSlideCaptchaSessionId = map.get("sessionID");
                            PassportManager.getInstance().login(callback, data);
                            AdapterForTLog.loge("YKLogin.PassportRecommendActivity", "nocaptcha Success!");
                            break;
                        case 0:
                            PassportLog.log("Verify errorCode = " + map.get("errorCode"));
                            handler.obtainMessage(5).sendToTarget();
                            VerifyActivity.finishVerifyUI();
                            AdapterForTLog.loge("YKLogin.PassportRecommendActivity", "nocaptcha Fail! Code = " + map.get("errorCode"));
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onNotifyBackPressed() {
                    // Backing out of the check only stops the loading state; no error is shown.
                    confirmButton.stopLoading();
                }
            });
        } catch (Exception e) {
            PassportLog.log(e);
        }
    }

    /**
     * Sends the login request off the main thread. Error, verify and risk outcomes reach the UI as
     * handler messages 0, 2 and 7. Success calls onLoginSuccess directly. The callbacks with empty
     * bodies take no action.
     */
    private void loginWithPassport(final LoginData data) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                LoginCallback<LoginResult> call = new LoginCallback<LoginResult>() {
                    @Override
                    public void onNeedShowProtocol(LoginResult result) {

                    }

                    @Override
                    public void onNeedRecommendLogin(LoginResult result) {

                    }

                    @Override
                    public void onSliderRequired(LoginResult result) {
                        AdapterForTLog.loge("YKLogin.PassportRecommendActivity", "Login onSliderRequired");
                        // Passes this same callback, so a login retried after a passed check
                        // reports back to these handlers.
                        startNocaptchaVerify(this, data);
                    }

                    @Override
                    public void onCaptchaRequired(LoginResult result) {

                    }

                    @Override
                    public void onRiskIntercept(LoginResult result) {
                        AdapterForTLog.loge("YKLogin.PassportRecommendActivity", "Login onRiskIntercept! Url = " + result.mRiskUserInterceptorUrl);
                        // With a risk URL, message 7 opens it in a web view. Without one, the
                        // result is handled like a failure through message 0 with its code.
                        if (!TextUtils.isEmpty(result.mRiskUserInterceptorUrl)) {
                            handler.obtainMessage(7, result.mRiskUserInterceptorUrl).sendToTarget();
                        } else {
                            handler.obtainMessage(0, result.getResultCode(), 0, result.getResultMsg()).sendToTarget();
                        }
                    }

                    @Override
                    public void onVerifyRequired(LoginResult result) {
                        AdapterForTLog.loge("YKLogin.PassportRecommendActivity", "Login onVerifyRequired");
                        handler.obtainMessage(2, result).sendToTarget();
                    }

                    @Override
                    public void onBindRequired(LoginResult result) {

                    }

                    @Override
                    public void onSuccess(final LoginResult result) {
                        AdapterForTLog.loge("YKLogin.PassportRecommendActivity", "Login Success!");
                        PassportRecommendActivity.this.onLoginSuccess(result);
                    }

                    @Override
                    public void onFailure(final LoginResult result) {
                        AdapterForTLog.loge("YKLogin.PassportRecommendActivity", "Login Fail! Code = " + result.getResultCode() + " Message = " + result.getResultMsg());
                        // arg1 carries the result code, which handleError uses to choose between a
                        // popup, navigation and a toast.
                        handler.obtainMessage(0, result.getResultCode(), 0,
                                result.getResultMsg()).sendToTarget();
                    }
                };
                PassportManager.getInstance().login(call, data);
                AdapterForTLog.loge("YKLogin.SMSLoginFragment", "Go Login! Type = " + data.mLoginType);
            }
        });
    }

    /**
     * Same pattern as loginWithPassport, but for bind requests. Most outcomes go through this
     * activity's listener methods, which post the same message numbers, instead of building
     * messages inline.
     */
    private void bindAndLogin(final SNSLoginBindData data) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                SNSLoginBindCallback call = new SNSLoginBindCallback() {
                    @Override
                    public void onNeedBindExchange(SNSBindLoginResult result) {
                        // Loading is stopped before handing over to SNSBindFragment, which
                        // receives the keys of the pending bind and of the account this request
                        // binds to (none when it creates a new one).
                        handler.obtainMessage(5).sendToTarget();

                        final Bundle bundle = new Bundle();
                        bundle.putString("tuserinfo_key", tuserInfoKey);
                        bundle.putString("binded_tlsite", tlSite);
                        bundle.putString("user_key", data.mUserKey);
                        bundle.putString("youku_nickname", result.mHiddenPassport);
                        bundle.putString("binded_sns_nickname", result.mBindedSNSNickname);
                        PassportNavigator.switchFragment(PassportRecommendActivity.this, SNSBindFragment.class, bundle);
                    }

                    @Override
                    public void onNeedRecommendLogin(SNSBindLoginResult result) {

                    }

                    @Override
                    public void onSliderRequired(SNSBindLoginResult result) {
                        AdapterForTLog.loge("YKLogin.PassportRecommendActivity", "Login onSliderRequired");
                        // Unlike the login flow, the slide check here is handed to
                        // PassportNavigator together with the request data and this callback.
                        PassportNavigator.startSliderVerify(PassportRecommendActivity.this, result, data, this);
                    }

                    @Override
                    public void onCaptchaRequired(SNSBindLoginResult result) {

                    }

                    @Override
                    public void onRiskIntercept(SNSBindLoginResult result) {
                        AdapterForTLog.loge("YKLogin.PassportRecommendActivity", "Login onRiskIntercept! Url = " + result.mRiskUserInterceptorUrl);
                        if (!TextUtils.isEmpty(result.mRiskUserInterceptorUrl)) {
                            // onSliderRequired2 acts only on a non-empty URL, which this branch
                            // already guarantees.
                            PassportRecommendActivity.this.onSliderRequired2(result);
                        } else {
                            PassportRecommendActivity.this.onLoginError(result.getResultCode(), result.getResultMsg());
                        }
                    }

                    @Override
                    public void onVerifyRequired(SNSBindLoginResult result) {
                        AdapterForTLog.loge("YKLogin.PassportRecommendActivity", "Login onVerifyRequired");
                        PassportRecommendActivity.this.onVerifyRequired2(result);
                    }

                    @Override
                    public void onBindRequired(SNSBindLoginResult result) {

                    }

                    @Override
                    public void onSuccess(final SNSBindLoginResult result) {
                        AdapterForTLog.loge("YKLogin.PassportRecommendActivity", "Login Success!");
                        PassportRecommendActivity.this.onLoginSuccess(result);
                    }

                    @Override
                    public void onFailure(final SNSBindLoginResult result) {
                        AdapterForTLog.loge("YKLogin.PassportRecommendActivity", "Login Fail! Code = " + result.getResultCode() + " Message = " + result.getResultMsg());
                        PassportRecommendActivity.this.onLoginError(result.getResultCode(), result.getResultMsg());

                    }
                };
                PassportManager.getInstance().bindLogin(call, data);
            }
        });
    }

    /**
     * Does nothing while finishing or for an empty URL. extraStrings always holds two entries: an
     * account identifier, then lastLoginType. The identifier is the selected row's mobile, else
     * its email, else its nickname, or an empty string when no row is selected. For example, a row
     * with an empty mobile and a set email gives [email, lastLoginType].
     */
    private void openWebView(String url, String title) {
        if (isFinishing() || TextUtils.isEmpty(url)) return;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        ArrayList<String> params = new ArrayList<String>();
        if (this.selectedPassport == null) {
            params.add("");
        } else if (!TextUtils.isEmpty(this.selectedPassport.mLoginMobile)) {
            params.add(this.selectedPassport.mLoginMobile);
        } else if (!TextUtils.isEmpty(this.selectedPassport.mEmailAddress)) {
            params.add(this.selectedPassport.mEmailAddress);
        } else {
            params.add(this.selectedPassport.mNickName);
        }
        params.add(this.lastLoginType);
        bundle.putStringArrayList("extraStrings", params);
        PassportNavigator.showFragment(this, WebViewFragment.class, bundle);
    }

    /**
     * Switches between the normal page and merge selection. Leaving merge mode restores the icon
     * and create button from the server flags, then rewrites the title, tip and confirm text for
     * the page type. Entering it hides both and relabels confirm; onClick ignores confirm while
     * merging.
     */
    private void setMergeMode(boolean isMerging) {
        this.merging = isMerging;
        if (!merging) {
            if (this.showMerge) {
                mergeIcon.setVisibility(View.VISIBLE);
            } else {
                mergeIcon.setVisibility(View.GONE);
            }
            if (this.showCreateNewUser) {
                createNewButton.setVisibility(View.VISIBLE);
            } else {
                createNewButton.setVisibility(View.GONE);
            }
            int mainColor = getResources().getColor(android.R.color.holo_blue_light);
            // The tip passes the account count as text to highlight. For example, with 3 passports
            // the text "3" inside the formatted tip is colored with mainColor.
            if (pageType == 1) {
                final SpannableString tipText = PassportNavigator.highlight(getString(R.string.passport_select_login_tip, passports.size()),
                        String.valueOf(passports.size()), mainColor);
                tipView.setText(tipText);
                titleView.setText(R.string.passport_select_login_title);
                confirmButton.setDefaultText(getString(R.string.confirm_and_login));
            } else if (pageType == 2) {
                // Both the title and the tip name the site resolved from tlSite through
                // PassportToast.getSiteName.
                final String title = getString(R.string.passport_select_bind_login_title, PassportToast.getSiteName(this, tlSite));
                titleView.setText(title);
                final SpannableString tipText = PassportNavigator.highlight(
                        getString(R.string.passport_select_bind_login_tip, passports.size(), PassportToast.getSiteName(this, tlSite)),
                        String.valueOf(passports.size()), mainColor);
                tipView.setText(tipText);
                confirmButton.setDefaultText(getString(R.string.confirm_bind_and_login));
            }
        } else {
            mergeIcon.setVisibility(View.GONE);
            createNewButton.setVisibility(View.GONE);
            confirmButton.setText(R.string.passport_next);
            titleView.setText(R.string.passport_merge_select_tip);
        }
    }

    /**
     * Maps a failure code to how it is shown. Codes 307, 644 and 744 get a single-button popup
     * with the message. 590 goes to the navigator's member-bind error handling. 905 shows a toast
     * and closes with RESULT_CANCELED. Any other code only shows a toast.
     */
    private void handleError(int code, String msg) {
        switch (code) {
            case 307:
            case 644:
            case 744:
                // The popup needs a live window, so it is skipped while finishing.
                if (!isFinishing()) {
                    final PassportPopup popup = new PassportPopup(this);
                    popup.setSingleButton(true);
                    popup.setConfirmText(getResources().getString(R.string.passport_dialog_known));
                    popup.setMessage(msg);
                    popup.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.dismiss();
                        }
                    });
                    popup.show();
                }
                break;

            case 590:
                PassportNavigator.handleMemberBindError(this, false);
                break;

            case 905:
                PassportToast.showToast(this, msg);
                setResult(RESULT_CANCELED);
                finish();
                break;

            default:
                PassportToast.showToast(this, msg);
                break;
        }
    }

    /**
     * Fades out over 1.5 seconds and sets GONE straight after starting the animation. Views that
     * are already GONE are left alone.
     */
    private void hideView(View view) {
        if (view.getVisibility() != View.GONE) {
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(1500L);
            view.startAnimation(animation);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the current RGB and replaces only the alpha: 0xFF when enabled, 0x9A (about 60
     * percent) when disabled. For example, white 0xFFFFFFFF becomes 0x9AFFFFFF and back again, so
     * toggling never shifts the color itself.
     */
    private void setConfirmEnabled(boolean isEnabled) {
        if (isEnabled) {
            confirmButton.setEnabled(true);
            final int color = confirmButton.getCurrentTextColor();
            confirmButton.setTextColor(Color.argb(0xFF, Color.red(color), Color.green(color), Color.blue(color)));
        } else {
            confirmButton.setEnabled(false);
            final int color = confirmButton.getCurrentTextColor();
            confirmButton.setTextColor(Color.argb(0x9A, Color.red(color), Color.green(color), Color.blue(color)));
        }
    }

    /**
     * Must run on the main thread, because the no-argument Handler binds to the looper of the
     * thread that creates it. Message 0 carries a result code in arg1 and text in obj, 2 carries a
     * LoginResult, 7 carries a URL, and 5 only stops loading.
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages that arrive once finishing has begun are dropped, so nothing opens on a
                // closing activity.
                if (isFinishing()) {
                    return;
                }
                switch (msg.what) {
                    case 0:
                        confirmButton.stopLoading();
                        handleError(msg.arg1, (String) msg.obj);
                        break;
                    case 2:
                        confirmButton.stopLoading();
                        openMobileModify((LoginResult) msg.obj);
                        break;
                    case 5:
                        confirmButton.stopLoading();
                        break;
                    case 7:
                        confirmButton.stopLoading();
                        openWebView((String) msg.obj, null);
                        break;
                    default:
                        break;
                }
                // Create-new also loads on confirm; with no row chosen confirm stays disabled.
                if (selectedPassport == null) {
                    setConfirmEnabled(false);
                }
            }
        };
    }

    /**
     * Passes the failed result's phone, region, masked phone, id, and modify-mobile text and URL
     * to MobileModifyFragment, along with lastLoginType. Skipped while finishing.
     */
    private void openMobileModify(LoginResult errorResult) {
        if (isFinishing()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("mobile", errorResult.mMobile);
        bundle.putString("region", errorResult.mRegion);
        bundle.putString("maskMobile", errorResult.mMaskMobile);
        bundle.putString("ytid", errorResult.mYtid);
        bundle.putString("login_type", lastLoginType);
        bundle.putString("modifyMobileText", errorResult.mModifyMobileText);
        bundle.putString("modifyMobileUrl", errorResult.mModifyMobileUrl);
        PassportNavigator.showFragment(this, MobileModifyFragment.class, bundle);
    }

    /**
     * 排期合并小蓝框提示
     */
    private void scheduleMergeTip() {
        // Posting to the decor view defers the work to a later main-loop turn after the window is
        // set up. The extra 200 ms delay lets mergeIcon settle before showMergeTip reads its
        // position.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showMergeTip();
                    }
                }, 200);
            }
        });
    }

    @UiThread
    private void showMergeTip() {
        // The tip appears only when the merge icon is visible, which means showMerge is set and
        // merge mode is off.
        if (mergeIcon == null || mergeIcon.getVisibility() != View.VISIBLE) return;
        final PopupWindow tipWindow = new PopupWindow(this, null);
        tipWindow.setClippingEnabled(false);
        tipWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        tipWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        tipWindow.setBackgroundDrawable(null);
        final TextView tipView = (TextView) LayoutInflater.from(this).inflate(R.layout.passport_vip_merge_tip_view, null);
        final Resources res = getResources();
        // Distance from the icon's left edge to the right side of the window; subtracting it moves
        // the popup left of the anchor. Example: a window of 1080, an icon left of 960 and an x
        // offset of 20 give 20 - 120 = -100 px.
        final int actionbarRight = getWindow().getDecorView().getWidth() - mergeIcon.getLeft();
        final int previewOffsetX = res.getDimensionPixelSize(R.dimen.passport_vip_merge_tip_offset_x);
        final int previewOffsetY = res.getDimensionPixelSize(R.dimen.passport_vip_merge_tip_offset_y);
        tipWindow.setContentView(tipView);
        if (!isFinishing()) {
            try {
                tipWindow.showAsDropDown(mergeIcon, previewOffsetX - actionbarRight, previewOffsetY);
                mergeTipWindow = tipWindow;
                // Auto-dismisses after 5 seconds if the tip is still showing.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tipWindow != null && tipWindow.isShowing()) {
                            tipWindow.dismiss();
                        }
                    }
                }, 5000);
            }  catch (Throwable e) {
                // Any failure while showing is only logged, and the tip is skipped.
                PassportLog.log(e);
            }
        }
    }

    @Override
    public void onLoginError(int code, String message) {
        // Routed through the handler so the popup or toast runs on the main thread, whichever
        // thread reported the error.
        handler.obtainMessage(0, code, 0, message).sendToTarget();
    }

    @Override
    public void onVerifyRequired2(LoginResult result) {
        handler.obtainMessage(2, result).sendToTarget();
    }

    @Override
    public void onSliderRequired2(LoginResult result) {
        // Does nothing without a risk URL.
        if (!TextUtils.isEmpty(result.mRiskUserInterceptorUrl)) {
            handler.obtainMessage(7, result.mRiskUserInterceptorUrl).sendToTarget();
        }
    }

    @Override
    public void onLoginSuccess(LoginResult result) {
        if (result != null) {
            if (PassportManager.getInstance().getConfig().mSuccessToast) {
                PassportToast.showToast(this, result.getResultMsg(), Toast.LENGTH_LONG);
            }
            LastLoginStore.getInstance(this).setLastLoginType(lastLoginType);
            setResult(RESULT_OK);

            // Risk codes 320 and 321 with a URL first open that URL as a web view in MiscActivity.
            // Without a URL they finish like any other success.
            if (result.mRiskErrorCode == 320 || result.mRiskErrorCode == 321) {
                if (!TextUtils.isEmpty(result.mRiskUserInterceptorUrl)) {
                    Intent intent = new Intent();
                    intent.setClass(this, MiscActivity.class);
                    intent.putExtra("type", "webview");
                    intent.putExtra("url", result.mRiskUserInterceptorUrl);
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                    // An animation with this name in the running package takes precedence.
                    // getIdentifier returns 0 when none exists, and the bundled R.anim resource is
                    // used instead.
                    int slideInAnim = getResources().getIdentifier("passport_slide_in_right", "anim", getPackageName());
                    int stayOutAnim = getResources().getIdentifier("passport_stay_out", "anim", getPackageName());
                    overridePendingTransition(slideInAnim == 0 ? R.anim.passport_slide_in_right : slideInAnim, stayOutAnim == 0 ? R.anim.passport_stay_out : stayOutAnim);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        ImageLoader.release();
    }

    @Override
    public void onBackPressed() {
        if (merging) {
            setMergeMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (this.createNewButton == v) {
            // 创建新帐号
            if (this.pageType == 2) {
                if (this.confirmButton.isLoading()) {
                    return;
                }
                this.confirmButton.startLoading();
                SNSLoginBindData data = new SNSLoginBindData();
                data.mBindType = "bindNew";
                data.mTuserInfoKey = this.tuserInfoKey;
                data.mFromRecommendPage = true;
                bindAndLogin(data);
                PassportTracker.trackClick("page_RecommendAccount", "YKRecommendPageClikeCreateNewAccount",
                        "a2h21.11647145.3.1");
            }
        } else if (this.mergeIcon == v) {
            // 进入合并选择页
            setMergeMode(true);
        } else if (this.backButton == v){
            onBackPressed();
            PassportTracker.trackClick("page_RecommendAccount", "YKRecommendPageClikeBack", "a2h21.11647145.4.1");
        } else if (this.confirmButton == v) {
            // Ignored in merge mode and while a request is loading, so a double tap sends only one
            // request.
            if (merging || this.confirmButton.isLoading()) {
                return;
            }
            this.confirmButton.startLoading();
            if (this.pageType == 1) {
                // 登录
                LoginData params = new LoginData();
                // Logs in as the chosen account by its user key.
                params.mLoginType = "userKey";
                params.mUserKey = this.selectedPassport.mUserKey;
                params.mFromRecommendPage = true;
                params.mPassport = passport;
                loginWithPassport(params);

                final HashMap<String, String> eventProperties = new HashMap<String, String>();
                eventProperties.put("recommendButtonType", "login");
                PassportTracker.trackClick("page_RecommendAccount", "YKRecommendPageClikeConfirmAndLogin",
                                  "a2h21.11647145.2.1", eventProperties);
            } else if (this.pageType == 2) {
                // 绑定已有帐号并登录
                SNSLoginBindData data = new SNSLoginBindData();
                // Binds the pending login held under tuserInfoKey to the chosen account's user
                // key, and sends tlSite along with it.
                data.mBindType = "bindExist";
                data.mTuserInfoKey = this.tuserInfoKey;
                data.mUserKey = this.selectedPassport.mUserKey;
                data.mFromRecommendPage = true;
                data.mTlSite = tlSite;
                bindAndLogin(data);

                final HashMap<String, String> eventProperties = new HashMap<String, String>();
                eventProperties.put("recommendButtonType", "bind");
                PassportTracker.trackClick("page_RecommendAccount", "YKRecommendPageClikeConfirmAndLogin",
                        "a2h21.11647145.2.1", eventProperties);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each check below finishes with RESULT_CANCELED before any view is built. The rest of the
        // activity can therefore rely on a non-empty passports list.
        if (getIntent() == null) {
            PassportLog.log("No data in PassportRecommendActivity, finish!");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        Bundle bundle = getIntent().getExtras();

        if (bundle == null) {
            PassportLog.log("No data in PassportRecommendActivity, finish!");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        this.passports = bundle.getParcelableArrayList("recommend_passports_info");

        if (this.passports == null ||
                this.passports.size() == 0) {
            PassportLog.log("No data in PassportRecommendActivity, finish!");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        this.lastLoginType = bundle.getString("last_login_type");
        this.tlSite = bundle.getString("tl_site");
        this.pageType = bundle.getInt("page_type", 1);
        this.recommendToken = bundle.getString("recommend_token");
        this.tuserInfoKey = bundle.getString("tuser_info_key");
        this.showMerge = bundle.getBoolean("is_show_merge");
        this.showCreateNewUser = bundle.getBoolean("is_show_create_new_user");

        passport = bundle.getString("passport");

        setContentView(R.layout.passport_recommend_layout);
        this.createNewButton = (TextView) findViewById(R.id.create_new_passport);
        this.createNewButton.setOnClickListener(this);
        this.mergeIcon = (TextView) findViewById(R.id.passport_merge_icon);
        this.mergeIcon.setOnClickListener(this);
        this.backButton = (ImageView) findViewById(R.id.passport_back);
        this.backButton.setOnClickListener(this);
        this.titleView = (TextView) findViewById(R.id.passport_merge_title);
        this.tipView = (TextView) findViewById(R.id.passport_merge_tip);
        this.topDivider = findViewById(R.id.passport_recommend_list_top_verd_view);
        this.bottomDivider = findViewById(R.id.passport_recommend_list_bottom_verd_view);
        this.passportList = (ListView) findViewById(R.id.recommended_passports_list);
        // The adapter and the activity share one passports list, so a position from the click
        // listener indexes both.
        final RecommendAdapter adapter = new RecommendAdapter(this, this.passports, R.layout.passport_recommend_item_layout);
        this.passportList.setAdapter(adapter);
        this.passportList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        this.passportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A selection enables confirm, stores the row for the request and redraws the list
                // so that only this row uses the selected background.
                setConfirmEnabled(true);
                selectedPassport = passports.get(position);
                adapter.setSelectedPosition(position);
                PassportTracker.trackClick("page_RecommendAccount", "YKRecommendPageClikeChoiceAccount", "a2h21.11647145.1.1");
            }
        });
        this.passportList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateDividers(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        // Sets the initial divider state once the list has laid out its rows. It uses the last
        // visible position + 1 as the visible count; for example, rows 0 to 3 showing give 4.
        this.passportList.post(new Runnable() {
            @Override
            public void run() {
                updateDividers(passportList, 0, passportList.getLastVisiblePosition() + 1, passports.size());
            }
        });
        this.confirmButton = (LoadingButton) findViewById(R.id.confirm_and_login);

        final PassportTheme theme = PassportManager.getInstance().getConfig().mTheme;
        ViewStyler.applyBackgroundColor(confirmButton, theme.getPrimaryBtnBgColor());
        confirmButton.setTextColor(theme.getPrimaryBtnTextColor());
        // Confirm stays disabled until a row is tapped. That is what keeps selectedPassport
        // non-null when the confirm handler reads it. This call must come after
        // setTextColor, because it derives the dimmed color from the current text color.
        setConfirmEnabled(false);
        this.confirmButton.setOnClickListener(this);

        // initHandler must come before anything that posts to handler. scheduleMergeTip relies on
        // the icon visibility that setMergeMode(false) has just set.
        setMergeMode(false);
        initHandler();
        scheduleMergeTip();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PassportTracker.trackPage(this, "page_RecommendAccount", "a2h21.11647145", null);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the tip if it is still showing, so the popup window does not outlive the
        // activity.
        if (mergeTipWindow != null && mergeTipWindow.isShowing()) {
            mergeTipWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Holds the row layout and the single selected position. Selection is shown only through each
     * row's background, which getView sets.
     */
    public class RecommendAdapter extends BaseAdapter {

        private List<PassportMergeData> passports;

        @LayoutRes
        private int layoutResId;

        private LayoutInflater inflater;

        /**
         * -1 means no row is selected, so every row gets the normal background.
         */
        private int selectedPosition = -1;

        public RecommendAdapter(Context context, List<PassportMergeData> data, @LayoutRes int layoutId) {
            this.passports = data;
            this.layoutResId = layoutId;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Fills one row. isInitiating is true only for freshly inflated views, which get the app
         * logo as a placeholder before the portrait loads. The row's data object is stored as the
         * login-info view's tag so that delayed work can tell whether the view was rebound.
         */
        private void bindItem(final int position, final ViewHolder holder, boolean isInitiating) {
            final PassportMergeData data = this.passports.get(position);
            holder.loginInfoView.setTag(data);
            if (isInitiating) {
                holder.portrait.setImageResource(R.drawable.passport_applogo_youku);
            }
            if (data.mPortrait != null) {
                ImageLoader.getInstance().loadImage(holder.portrait, data.mPortrait);
            }
            holder.nicknameView.setText(TextUtils.isEmpty(data.mNickName) ? "" : data.mNickName);
            Drawable memberIcon = getResources().getDrawable(R.drawable.passport_vip);
            // setCompoundDrawables needs explicit bounds, so the member icon is given its minimum
            // size. It is attached on the right side, and only for members.
            memberIcon.setBounds(0, 0, memberIcon.getMinimumWidth(), memberIcon.getMinimumHeight());
            holder.nicknameView.setCompoundDrawables(null, null, !data.isMember ? null : memberIcon, null);
            int gap = getResources().getDimensionPixelSize(R.dimen.passport_recommend_list_vip_padding_left);
            holder.nicknameView.setCompoundDrawablePadding(gap);
            String loginInfo = "";


            // The second line prefers the login mobile, then the email, then the linked account's
            // site name and nickname formatted with passport_login_info. Otherwise it stays empty.
            if (!TextUtils.isEmpty(data.mLoginMobile)) {
                loginInfo = data.mLoginMobile;
            } else if (!TextUtils.isEmpty(data.mEmailAddress)) {
                loginInfo = data.mEmailAddress;
            } else if (data.mSNSInfo != null && !TextUtils.isEmpty(data.mSNSInfo.mTlsite)) {
                String tbSiteName = PassportToast.getSiteName(PassportRecommendActivity.this, data.mSNSInfo.mTlsite);
                String tbNickName = TextUtils.isEmpty(data.mSNSInfo.mNickName) ? "" : data.mSNSInfo.mNickName;
                loginInfo = getString(R.string.passport_login_info, tbSiteName, tbNickName);
            }

            if (TextUtils.isEmpty(loginInfo)) {
                loginInfo = "";
            }
            // Clears leftover text in a recycled row when the new text differs. Member rows get
            // their text only after the posted measurement below.
            if (!loginInfo.equals(holder.loginInfoView.getText())) {
                holder.loginInfoView.setText("");
            }


            if (data.isMember) {
                Date date = new Date();
                // mExpireDate is in seconds and Date takes milliseconds, hence the factor of 1000.
                date.setTime(data.mExpireDate * 1000L);
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                String expireDate = format.format(date);
                String expireText = getString(R.string.member_expire_tip, expireDate);
                holder.expireView.setText(expireText);
                holder.expireView.setVisibility(View.VISIBLE);
                final String text = loginInfo;
                // 有效期文字测量后再限制登录信息的宽度
                holder.expireView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been rebound to another item before this runs; the tag
                        // check drops the stale update.
                        if (holder.loginInfoView.getTag() != data) {
                            return;
                        }
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.expireView.getLayoutParams();
                        int margin = params.leftMargin;
                        int parentWidth = holder.loginAndExpireLayout.getMeasuredWidth();
                        int expireWidth = holder.expireView.getMeasuredWidth();
                        // The login info gets whatever width the expiry text and its margin leave.
                        // For example, a parent of 600, expiry of 200 and margin of 16 give a max
                        // width of 384.
                        int maxWidth = parentWidth - expireWidth - margin;
                        holder.loginInfoView.setMaxWidth(maxWidth);
                        holder.loginInfoView.setText(text);
                    }
                });
            } else {
                holder.expireView.setVisibility(View.GONE);
                // Removes any width limit set while this view showed a member row.
                holder.loginInfoView.setMaxWidth(Integer.MAX_VALUE);
                holder.loginInfoView.setText(loginInfo);
            }


        }

        private final class ViewHolder {
            ImageView portrait;
            TextView nicknameView;
            TextView loginInfoView;
            TextView expireView;
            LinearLayout loginAndExpireLayout;
        }

        /**
         * Out-of-range positions are ignored and keep the previous selection.
         */
        public void setSelectedPosition(int pos) {
            if (pos >= 0 && pos < this.passports.size()) {
                this.selectedPosition = pos;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return this.passports != null ? this.passports.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return this.passports != null && position >= 0 && position < passports.size()
                    ? this.passports.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are just the row positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New views get a ViewHolder stored in their tag and the placeholder portrait.
            // Recycled views reuse their holder.
            if (convertView == null) {
                final ViewHolder holder = new ViewHolder();
                convertView = inflater.inflate(layoutResId, parent, false);
                holder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
                holder.nicknameView = (TextView) convertView.findViewById(R.id.passport_nickname);
                holder.loginInfoView = (TextView) convertView.findViewById(R.id.passport_login_info);
                holder.expireView = (TextView) convertView.findViewById(R.id.passport_vip_expire_date);
                holder.loginAndExpireLayout = (LinearLayout) convertView.findViewById(R.id.passport_login_and_expire_layout);
                convertView.setTag(holder);
                bindItem(position, holder, true);

            } else {
                bindItem(position, (ViewHolder) convertView.getTag(), false);
            }
            // The background is set on every bind, so a recycled view does not keep the selected
            // look of its previous row.
            if (position == this.selectedPosition) {
                convertView.setBackgroundResource(R.drawable.passport_recommend_item_selected_bg);
            } else {
                convertView.setBackgroundResource(R.drawable.passport_recommend_item_bg);
            }

            return convertView;
        }
    }
}
