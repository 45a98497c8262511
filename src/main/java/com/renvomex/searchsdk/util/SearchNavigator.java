/*
 * Helpers for search results. One maps a tab name to a search type. Another builds a resume hint
 * ("last watched episode N, P%") from local watch history. A third opens a URL in an external app,
 * trying one installed package, then a second, then the SDK's default opener. Each branch of the
 * opener records its play mode in the tracking entity and passes it to SearchUtArgs.
 */
package com.renvomex.searchsdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.draralor.utils.Util;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.data.HistoryManager;
import com.renvomex.searchsdk.data.SearchResultProgramInfo;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.youku.vo.HistoryVideoInfo;

public class SearchNavigator {
    /**
     * Returns 0 for the four named tabs in any letter case and 1 for every other value, including
     * null, since equalsIgnoreCase(null) is false.
     */
    public static int getSearchType(String tabName) {
        if (!"news".equalsIgnoreCase(tabName)
                && !"music".equalsIgnoreCase(tabName)
                && !"point".equalsIgnoreCase(tabName)
                && !"information".equalsIgnoreCase(tabName)) {
            return 1;
        }
        return 0;
    }

    /**
     * 获取上次观看进度提示
     * 
     * @param pi
     * @return
     */
    public static String getLastWatchedHint(SearchResultProgramInfo pi) {
        // Stays null when the program is not eligible, has no usable history, or its percentage
        // falls outside 1 to 99.
        String retStr = null;
        if (isHistoryEligible(pi)) {
            HistoryVideoInfo historyInfo = HistoryManager.getInstance()
                    .getHistoryByShowId(pi.real_showid);
            StringBuilder sb = new StringBuilder();
            if (null != historyInfo && !TextUtils.isEmpty(historyInfo.videoId)
                    && historyInfo.stage > 0 && historyInfo.point > 0
                    && historyInfo.duration > 0) {
                // Integer percentage, rounded down: point 450 with duration 1800 gives 25.
                int per = historyInfo.point * 100 / historyInfo.duration;
                String stageVal = String.valueOf(historyInfo.stage);
                // Excluding 0 and 100 drops hints for barely started or finished episodes.
                if (!TextUtils.isEmpty(stageVal) && per > 0 && per < 100) {
                    sb.append("上次看到第");
                    sb.append(stageVal);
                    // Categories 1 and 5 get the 集 suffix only when the conditions below hold;
                    // every other eligible category gets 期.
                    if (pi.mCateId == 1 || pi.mCateId == 5) {
                        if (pi.isYouku() && (null != pi.youkuSeriesList && pi.youkuSeriesList.size() > 0)) {
                            // A completed program with exactly one series entry gets no suffix at
                            // all.
                            if (pi.completed != 1 || pi.youkuSeriesList.size() != 1) {
                                if (!stageVal.endsWith("集")) {
                                    sb.append("集");
                                }
                            }
                        }
                    } else {
                        if (!stageVal.endsWith("期")) {
                            sb.append("期");
                        }
                    }
                    // The percentage follows the suffix directly, e.g. stage 3 at 25% in category
                    // 1 gives 上次看到第3集25%.
                    sb.append(per);
                    sb.append("%");
                    retStr = sb.toString();
                }
            }
        }
        return retStr;
    }

    public static boolean isHistoryEligible(SearchResultProgramInfo pi) {
        // Only view type 1000 qualifies, and category 2 is always excluded.
        return pi.mViewType == 1000 && pi.mCateId != 2;
    }

    /**
     * 调用外部浏览器播放
     * 
     * @param context
     * @param mKeyword
     * @param url
     */
    public static void openWithExternalApp(Activity context, String url, String mKeyword, String tabName,
            SearchResultUTEntity utEntity) {
        boolean ucInstalled = false;
        try {
            // getPackageInfo throws when the package is absent, which leaves the flag false.
            context.getPackageManager().getPackageInfo("com.UCMobile", 0);
            ucInstalled = true;
        } catch (Exception e) {
        }
        boolean ucNewsInstalled = false;
        // The second package is checked only when the first is absent, so at most one external app
        // is chosen.
        if (!ucInstalled) {
            try {
                context.getPackageManager().getPackageInfo("com.uc.infoflow", 0);
                ucNewsInstalled = true;
            } catch (Exception e) {
            }
        }

        if (ucInstalled) {
            Intent open_ucintent = new Intent();
            open_ucintent.setAction("com.UCMobile.intent.action.INVOKE"); // 记得添加这个哦
            open_ucintent.setPackage("com.UCMobile");
            open_ucintent.putExtra("tp", "UCM_OPENURL"); // 必须添加这一行，表示是采用URL的方式
            open_ucintent.putExtra("openurl", url); // URL
            open_ucintent.putExtra("back_icon", "youku"); // 下载广告返回按钮的图标设置为"youku",

            // uc 快讯 和 视频 都需要设定渠道
            open_ucintent.putExtra("uc_partner", "youku-rcmd");
            open_ucintent.putExtra("source", "soku");
            context.startActivity(open_ucintent);

            // A play mode of 5 marks an external app; the default opener below records 3.
            utEntity.isplay = "5";
            SearchUtArgs.addSearchFromArg(context, mKeyword, tabName, utEntity);
        } else if (ucNewsInstalled) {
            Intent uc = new Intent(Intent.ACTION_VIEW);
            // The whole URL is encoded and placed after the ucnews scheme.
            uc.setData(Uri.parse("ucnews://" + Util.URLEncoder(url)));
            uc.setPackage("com.uc.infoflow");
            uc.putExtra("source", "soku");
            context.startActivity(uc);
            utEntity.isplay = "5";
            SearchUtArgs.addSearchFromArg(context, mKeyword, tabName, utEntity);
        } else {
            // 使用默认方式打开
            SearchSdkUtil.openForResult(context, url);
            utEntity.isplay = "3";
            SearchUtArgs.addSearchFromArg(context, mKeyword, tabName, utEntity);
        }
    }
}
