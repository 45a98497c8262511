/*
 * Bundle-level implementation of the trunk UI API, with empty create and destroy hooks. Each open
 * method takes the calling activity only as the context to launch from. Tips opens TipsActivity,
 * help and the install guide open fixed pages in a web view, and feedback hands its page to
 * another screen through a custom-scheme VIEW intent.
 */
package com.yunos.tvhelper.ui.trunk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.interaction.utils.WebViewUtils;
import com.yunos.lego.LegoBundle;
import com.yunos.tvhelper.ui.api.IUiApi_trunk;
import com.yunos.tvhelper.ui.trunk.activities.TipsActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

class UiTrunkBu extends LegoBundle implements IUiApi_trunk {
    private String tag() {
        return LogEx.tag(this);
    }

    @Override
    protected void onBundleCreate() {

    }

    @Override
    protected void onBundleDestroy() {

    }

    /**
     * Fixed page addresses used by the open methods below: feedback goes through the custom-scheme
     * intent, and help and the install guide go to the web view.
     */
    private static final String PROJ_FEEDBACK_URL = "http" + "://" + "m.youku.com/html/feedback.html?page=opt&index=6";
    private static final String PROJ_HELP_URL = "https" + "://" + "fez.alicdn.com/wow/tvact/act/youku_help?spm=a1zap.8214580.0.0.ogZSaH";
    private static final String PROJ_CIBN_INSTALL_GUIDE = "https" + "://" + "fez.alicdn.com/wow/tvact/act/youku_tv";

    @Override
    public void openProjTips(final Activity fromForResultAct) {
        TipsActivity.open(fromForResultAct);
    }

    @Override
    public void openProjHelp(final Activity fromForResultAct) {
        WebViewUtils.launchWebView(fromForResultAct, PROJ_HELP_URL);
    }

    @Override
    public void openProjFeedback(final Activity fromForResultAct) {
        // The feedback page address is percent-encoded as the single url query value of the
        // custom-scheme URI. For example ':' becomes %3A, '?' becomes %3F and '&' becomes %26, so
        // the page's own query stays inside that one parameter.
        try {
            final Uri geturi = Uri.parse(String.format(Locale.US, "youku://feedback?url=%s", URLEncoder.encode(PROJ_FEEDBACK_URL, "UTF-8")));
            final Intent it = new Intent(Intent.ACTION_VIEW, geturi);
            fromForResultAct.startActivity(it);
        } catch (final UnsupportedEncodingException e) {
            LogEx.e(tag(), e.toString());
        }
    }

    @Override
    public void openCibnInstallGuide(final Activity fromForResultAct) {
        WebViewUtils.launchWebView(fromForResultAct, PROJ_CIBN_INSTALL_GUIDE);
    }

}
