/*
 * Routes a click on an ad to its destination: processClick picks a target by the ad's CUF flag,
 * opening an in-app web view, a video page, a download service, a deep link, a navigation URI or a
 * system ACTION_VIEW intent. Web view clicks go through forwardToWebview, which chooses between a
 * native web view and AdWVWebViewActivity by the global AdSettings.baseCode. When DeepLinkManager
 * cannot open an app, deep links fall back to that web view route. Several branches catch their
 * failures and only log them.
 */
package com.lorravio.forward;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.lorravio.PlayerAdManager;
import com.lorravio.base.model.AdSettings;
import com.lorravio.base.model.ad.AdvInfo;
import com.zalmefen.view.DisplayWebView;
import com.youku.service.ServiceLocator;
import com.youku.service.launch.ILaunch;
import com.youku.xadsdk.base.activity.AdWVWebViewActivity;
import com.youku.lorravio.base.util.AdLog;
import com.youku.xadsdk.base.util.NavUtils;
import com.youku.lorravio.config.AdConfigCenter;

public class AdClickProcessor {

    public void processClick(PlayerAdManager adManager, Context context, String url, AdvInfo advInfo) {
        // An empty URL or missing ad info makes the click a no-op, so the branches below read
        // advInfo without a null check.
        if (TextUtils.isEmpty(url) || advInfo == null) {
            AdLog.debug("AdvClickProcessor", "processAdvClick null adv info or URL.");
            return;
        }
        final int cuFlag = advInfo.CUF;
        final String cu = url;
        AdLog.debug("AdvClickProcessor", "processAdvClick: adForward = " + cuFlag + ", url = " + cu);
        switch (cuFlag) {
            case 1:
                forwardToWebview(adManager, context, cu, advInfo);
                break;
            // Opens the video named by advInfo.CUU, not by url: through the player when a
            // PlayerAdManager is given, otherwise through the launch service. Any exception here
            // is caught and logged.
            case 2: {
                //跳转到视频详情页面
                try {
                    if (adManager != null) {
                        adManager.adForwardToVideoPage(advInfo.CUU);
                    } else {
                        ILaunch launch = ServiceLocator.getService(ILaunch.class);
                        launch.goPlay(context, advInfo.CUU);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AdLog.error("AdvClickProcessor", "processAdvClick failed: cuf = " + cuFlag + ", url = " + advInfo.CUU);
                }
                break;
            }
            // Sends the URL to a download service addressed by explicit class name, with the
            // wifi-only extra set to true.
            case 9: {
                //下载
                Intent downloadIntent = new Intent("com.youku.ppsdk.action.download");
                downloadIntent.setClassName(context, "com.youku.ppsdk.YKPPSDKService");
                downloadIntent.putExtra("com.youku.ppsdk.extra.url", cu);
                downloadIntent.putExtra("com.youku.ppsdk.extra.isWifiOnly", true);
                context.startService(downloadIntent);
                break;
            }
            // Like the video branch, this one uses advInfo.CUU instead of the url argument.
            case 10: {
                Intent intent2 = new Intent(context, DisplayWebView.class);
                intent2.putExtra("url", advInfo.CUU);
                context.startActivity(intent2);
                break;
            }
            case 5: {
                showYoukuWebView(adManager, context, cu, advInfo);
                break;
            }
            case 11: {
                Nav.from(context).toUri(cu);
                break;
            }
            // Tries the app deep link in CUU first; see handleDeepLink for the fallback.
            case 12: {
                handleDeepLink(adManager, context, advInfo);
                break;
            }
            // Passes the ad's VID, RS and CU with a start position of zero to the ad video web
            // view URI.
            case 13: {
                Bundle args = new Bundle();
                args.putString("vid", advInfo.VID);
                args.putString("rs", advInfo.RS);
                args.putString("url", advInfo.CU);//h5页面的点击地址
                args.putLong("pos", 0);
                Nav.from(context).withExtras(args).toUri("youku://advideowebview");
                break;
            }
            default:
                openWithSystemIntent(context, cu);
                break;
        }
    }

    /**
     * Used for flag 12: when DeepLinkManager cannot open CUU, the ad's CU click URL opens in the
     * web view instead; if CU is null the click ends here after logging.
     */
    public void handleDeepLink(PlayerAdManager adManager, Context context, AdvInfo advInfo) {
        boolean forwardSucceed = DeepLinkManager.getInstance().forwardToDeepLink(adManager, context, advInfo);
        AdLog.debug("AdvClickProcessor", "handleDeepLinkForward: succeed = " + forwardSucceed);
        if (forwardSucceed) {
            return;
        }

        String cuu = advInfo.CU;
        AdLog.debug("AdvClickProcessor", "handleDeepLinkForward failed: cuUrl = " + cuu);
        if (cuu != null) {
            forwardToWebview(adManager, context, cuu, advInfo);
        }
    }

    private void forwardToWebview(PlayerAdManager adManager, Context context, String url, AdvInfo advInfo) {
        // The value 10001 selects the native web view route; any other baseCode, as set by
        // AdManager.applyConfig, opens AdWVWebViewActivity with the URL as an extra.
        if (AdSettings.baseCode == 10001) {
            AdLog.debug("AdvClickProcessor", "forwardToWebview: showYoukuWebView.");
            showYoukuWebView(adManager, context, url, advInfo);
        } else {
            AdLog.debug("AdvClickProcessor", "forwardToWebview: AdWebViewActivity.");
            Intent IntentToActive = new Intent(context, AdWVWebViewActivity.class);
            IntentToActive.putExtra("url", url);
            context.startActivity(IntentToActive);
        }
    }

    /**
     * Uri.parse does not validate the URL. When nothing handles it, the click is only logged.
     */
    private void openWithSystemIntent(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AdLog.error("AdvClickProcessor", "openWithSystemIntent failed: url = " + url);
        }
    }

    private void showYoukuWebView(PlayerAdManager adManager, Context context, String url, AdvInfo advInfo) {
        // Every exception in this method, including a failed startActivity in the else branch, is
        // caught and printed, so the click can end silently.
        try {
            if (AdSettings.baseCode == 10001) {
                // The default orientation 2 is kept unless the config aligns web pages to the
                // player and the ad type is one of the listed ones.
                int orientation = 2;
                if (AdConfigCenter.getInstance().getWebOrientationAlignPlayer() == 1 && advInfo != null) {
                    int adType = -1;
                    try {
                        // A POSITION that is not a number, e.g. "abc", leaves adType at -1, which
                        // matches no listed type, so orientation stays 2; "7" with a non-null
                        // adManager takes the player's orientation instead.
                        adType = Integer.parseInt(advInfo.POSITION);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (adType == 7
                            || adType == 8
                            || adType == 9
                            || adType == 23
                            || adType == 10) {
                        // Follow the player's orientation for these ad types when a player is present.
                        if (adManager != null) {
                            orientation = adManager.getAdPluginListener().getPlayerOrientation();
                        } else {
                            orientation = 2;
                        }
                    }
                    AdLog.debug("AdvClickProcessor", "showYoukuWebView: adType = " + adType + ", playerOrientation = " + orientation);
                }
                NavUtils.navToNativeWebView(context, url, advInfo, orientation);
            } else {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
