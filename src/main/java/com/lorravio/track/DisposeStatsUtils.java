/*
 * Sends the ad tracking URLs ("stats") stored on an AdvInfo for a named event type. Each public
 * entry point passes a type string, and getStatListByType or getEmStatListByType picks the
 * matching list. Each stat is then either passed to the cn.com.mma.mobile.tracking library (SDK ==
 * 1 while that library is enabled) or has its placeholders filled and is fired over HTTP through
 * sendUrl, which also flushes offline exposures. For most main-list types the sent stats are
 * removed from the AdvInfo lists so a repeat call does not resend them. The offline variants hand
 * the raw URLs to ExposeManager.saveOffline instead.
 */
package com.lorravio.track;

import android.content.Context;
import android.text.TextUtils;

import com.draralor.utils.AppContextHolder;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.EMEvent;
import com.lorravio.base.model.ad.Stat;
import com.lorravio.request.param.AdRequestParams;
import com.youku.lorravio.base.expose.ExposeManager;
import com.youku.lorravio.base.ut.AdUtUtils;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.base.util.AdUtils;
import com.youku.xadsdk.base.util.TrackUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DisposeStatsUtils {
    // Last progress reported for EMBED_SU, so the same point is not reported twice in a row.
    private static int lastEmbedProgress = 0;

    private DisposeStatsUtils() {
    }

    public static void disposeSus(Context context, AdvInfo advInfo, AdRequestParams adRequestParams) {
        AdLog.debug("DisposeStatsUtils", "SUS");
        disposeByType(context, advInfo, "SUS", adRequestParams);
    }

    public static void disposeShu(Context context, AdvInfo advInfo, AdRequestParams adRequestParams) {
        AdLog.debug("DisposeStatsUtils", "SHU");
        disposeByType(context, advInfo, "SHU", adRequestParams);
    }

    /**
     * Passes the playback point through, so only SU stats whose T equals progress are sent. They
     * are removed afterwards, so each point fires once per ad.
     */
    public static void disposeSu(Context context, AdvInfo advInfo, int progress, AdRequestParams adRequestParams) {
        disposeStats(context, advInfo, "SU", progress, adRequestParams);
    }

    public static void disposeSue(Context context, AdvInfo advInfo, AdRequestParams adRequestParams) {
        AdLog.debug("DisposeStatsUtils", "SUE");
        disposeByType(context, advInfo, "SUE", adRequestParams);
    }

    public static void disposePausedSus(Context context, AdvInfo advInfo, AdRequestParams adRequestParams) {
        AdLog.debug("DisposeStatsUtils", "PAUSED_SUS");
        disposeByType(context, advInfo, "PAUSED_SUS", adRequestParams);
    }

    public static void disposeCum(Context context, AdvInfo advInfo, AdRequestParams adRequestParams) {
        AdLog.debug("DisposeStatsUtils", "CUM");
        disposeByType(context, advInfo, "CUM", adRequestParams);
    }

    public static void disposeVr(Context context, AdvInfo advInfo) {
        AdLog.debug("DisposeStatsUtils", "VR");
        // VR has no request params; null is passed on to recordStat and fireHttp.
        disposeByType(context, advInfo, "VR", null);
    }

    public static void disposeCustomSus(Context context, AdvInfo advInfo, AdRequestParams adRequestParams) {
        AdLog.debug("DisposeStatsUtils", "CUSTOM_SUS");
        disposeByType(context, advInfo, "CUSTOM_SUS", adRequestParams);
    }

    /**
     * Sends the CUSTOM_SUS stats, then queues the same URLs offline. CUSTOM_SUS reads advInfo.SUS
     * and is never pruned after sending, so the list read below still holds every URL. advInfo
     * must be non-null here, because that list is read directly after the send.
     */
    public static void disposeOfflineCustomSus(Context context, AdvInfo advInfo, boolean isSaveOffline) {
        AdLog.debug("DisposeStatsUtils", "CUSTOM_SUS");
        disposeByType(context, advInfo, "CUSTOM_SUS", null);
        List<Stat> list = getStatListByType(advInfo, "CUSTOM_SUS");
        if (list != null) {
            List<String> urls = new ArrayList<String>();
            for (final Stat stat : list) {
                urls.add(stat.U);
            }
            AdLog.debug("DisposeStatsUtils", "disposeOfflineCustomSUS TYPE_CUSTOM_SUS.");
            disposeOffline(urls);
            // Clearing the shared SUS list stops later SUS, PAUSED_SUS and CUSTOM_SUS calls from
            // sending these stats again.
            if (isSaveOffline) {
                list.clear();
            }
        }
    }

    /**
     * A progress of -1 disables the T filter in disposeStatList, so every usable stat of the type
     * is sent.
     */
    private static void disposeByType(Context context, AdvInfo advInfo, String type, AdRequestParams adRequestParams) {
        disposeStats(context, advInfo, type, -1, adRequestParams);
    }

    /**
     * EMBED_SU reads the SU list but never prunes it, so this guard is the only thing that stops
     * the same progress from being reported on back-to-back calls. For example, calls with 10, 10,
     * 20 send at 10 and at 20 only.
     */
    public static void disposeEmbedSu(Context context, AdvInfo advInfo, int progress, AdRequestParams adRequestParams) {
        if (advInfo != null && lastEmbedProgress != progress) {
            disposeStats(context, advInfo, "EMBED_SU", progress, adRequestParams);
        }
        // Updated even when advInfo is null or the send was skipped, so the next call compares
        // against the latest progress.
        lastEmbedProgress = progress;
    }

    /**
     * Queues the URLs of any main-list type for offline sending without firing them now. An
     * unsupported type yields a null list and does nothing. isSaveOffline empties the AdvInfo list
     * so later online calls skip those stats.
     */
    public static void disposeOfflineRaw(AdvInfo advInfo, String type, boolean isSaveOffline) {
        if (advInfo == null) {
            AdLog.error("DisposeStatsUtils", type + " disposeOfflineRaw: failed type = " + type);
        } else {
            final List<Stat> list = getStatListByType(advInfo, type);
            if (list != null) {
                List<String> urls = new ArrayList<String>();
                for (final Stat stat : list) {
                    urls.add(stat.U);
                }
                AdLog.debug("DisposeStatsUtils", "AdSDK -----> disposeOfflineRaw " + type);
                disposeOffline(urls);
                if (isSaveOffline) {
                    list.clear();
                }
            }
        }
    }

    /**
     * Empty or missing lists return before recordStat, so nothing is recorded for a type with no
     * stats.
     */
    private static void disposeStats(Context context, final AdvInfo advInfo, final String type, int progress, AdRequestParams adRequestParams) {
        if (advInfo == null) {
            AdLog.error("DisposeStatsUtils", type + " 失败: advInfo非法 !!!!");
            return;
        }
        final List<Stat> statsList = getStatListByType(advInfo, type);
        if (statsList == null || statsList.size() == 0) {
            return;
        }
        disposeStatList(context, advInfo, statsList, type, progress, adRequestParams);
    }

    /**
     * Walks the list once and sends each usable stat. A null stat, an empty U or SDK 9 is skipped;
     * skipped stats are never added to sentStats, so they stay in the list.
     */
    private static void disposeStatList(Context context, final AdvInfo advInfo, List<Stat> statsList, String type, int progress, AdRequestParams adRequestParams) {
        int index = 0;
        // Recorded once per dispatch, before any filtering, even if no stat ends up matching
        // progress.
        AdUtUtils.recordStat(advInfo, type, adRequestParams);
        final List<Stat> sentStats = new ArrayList<Stat>(10);
        for (final Stat stat : statsList) {
            ++index;
            if (stat == null) {
                AdLog.info("DisposeStatsUtils", "disposeStat: failed because stat == null, type = " + type);
            } else if (TextUtils.isEmpty(stat.U)) {
                AdLog.info("DisposeStatsUtils", "disposeStat: failed because u == null, type = " + type);
            } else if (stat.SDK == 9) {
                AdLog.info("DisposeStatsUtils", "disposeStat: failed because SEND_BY_ADSDK type = " + type);
            } else if (progress == -1 || (!TextUtils.isEmpty(stat.T) && progress == Integer.parseInt(stat.T))) {
                // index counts skipped entries too, so the label shows list position; the third of
                // five stats gives "(3/5)".
                final String msg = type + "  (" + index + "/" + statsList.size() + ") ";
                // SDK 1 stats are reported through the MMA tracking SDK, the rest by plain HTTP.
                if (stat.SDK == 1 && !AppContextHolder.mmaSdkDisabled) {
                    try {
                        if (type.equals("CUM")) {
                            AdLog.debug("DisposeStatsUtils", "disposeStat cum:" + stat.U);
                            // Clicks use onClick; every other type here uses the same Y call.
                            cn.com.mma.mobile.tracking.api.b.cn().onClick(stat.U);
                        } else if (type.equals("SU")) {
                            AdLog.debug("DisposeStatsUtils", "disposeStat su:" + stat.U);
                            cn.com.mma.mobile.tracking.api.b.cn().Y(stat.U);
                        } else if (type.equals("SUS")) {
                            AdLog.debug("DisposeStatsUtils", "disposeStat sus:" + stat.U);
                            cn.com.mma.mobile.tracking.api.b.cn().Y(stat.U);
                        } else if (type.equals("SUE")) {
                            AdLog.debug("DisposeStatsUtils", "disposeStat sue:" + stat.U);
                            cn.com.mma.mobile.tracking.api.b.cn().Y(stat.U);
                        } else if (type.equals("PAUSED_SUS")) {
                            AdLog.debug("DisposeStatsUtils", "disposeStat sus:" + stat.U);
                            cn.com.mma.mobile.tracking.api.b.cn().Y(stat.U);
                        } else if (type.equals("PAUSED_SUE")) {
                            AdLog.debug("DisposeStatsUtils", "disposeStat sue:" + stat.U);
                            cn.com.mma.mobile.tracking.api.b.cn().Y(stat.U);
                        } else if (type.equals("SHU")) {
                            AdLog.debug("DisposeStatsUtils", "disposeStat shu:" + stat.U);
                            cn.com.mma.mobile.tracking.api.b.cn().Y(stat.U);
                        } else if (type.equals("EMBED_SU")) {
                            AdLog.debug("DisposeStatsUtils", "disposeStat embed_su:" + stat.U);
                            cn.com.mma.mobile.tracking.api.b.cn().Y(stat.U);
                        } else if (type.equals("CUSTOM_SUS")) {
                            AdLog.debug("DisposeStatsUtils", "disposeStat custom_sus:" + stat.U);
                            cn.com.mma.mobile.tracking.api.b.cn().Y(stat.U);
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } else {
                    String u = stat.U;
                    // The placeholder becomes the current epoch milliseconds at send time, so each
                    // send carries its own timestamp.
                    if (u.contains("##TS##")) {
                        u = u.replace("##TS##", String.valueOf(System.currentTimeMillis()));
                    }
                    // Appended after the timestamp substitution, so the flag always ends the URL.
                    if (needsDeepLinkFlag(advInfo, type, u, stat.SDK)) {
                        u += "&dep=1";
                    }
                    AdLog.debug("DisposeStatsUtils", "disposeStat: advInfo = " + advInfo + ", type = " + type + ", sdk = " + stat.SDK + ", url = " + u);
                    sendUrl(u, msg, advInfo, type, adRequestParams);
                }
                // Added on both the library path and the HTTP path, so either counts as sent for
                // the pruning below.
                sentStats.add(stat);
            }
        }
        // CUM, EMBED_SU and CUSTOM_SUS keep their stats so each click or embed point can report
        // again. Other types remove what they sent. remove(Object) drops one equal element per
        // sent stat, and it runs after the loop, so the list is not changed while it is being
        // iterated.
        if (!type.equals("CUM") && !type.equals("EMBED_SU") && !type.equals("CUSTOM_SUS")) {
            Iterator<Stat> iterator = sentStats.iterator();
            while (iterator.hasNext()) {
                statsList.remove(iterator.next());
            }
            sentStats.clear();
        }
    }

    /**
     * True only for a forwarded deep-link click (CUF 12, mDeepLinkForwardSucceed) on a plain HTTP
     * stat (sdk 0) whose URL passes the AdUtils server check.
     */
    private static boolean needsDeepLinkFlag(AdvInfo advInfo, String type, String url, int sdk) {
        return advInfo.CUF == 12 && "CUM".equalsIgnoreCase(type) && advInfo.mDeepLinkForwardSucceed && sdk == 0 && AdUtils.isYoukuServer(url);
    }

    /**
     * Returns the live list held on advInfo, not a copy, so pruning and clearing by callers change
     * the ad itself. SUS, PAUSED_SUS and CUSTOM_SUS share advInfo.SUS, SU and EMBED_SU share
     * advInfo.SU, and SUE and PAUSED_SUE share advInfo.SUE.
     */
    private static List<Stat> getStatListByType(AdvInfo advInfo, String type) {
        List<Stat> list = null;
        if (type.equals("SUS") || type.equals("PAUSED_SUS") || type.equals("CUSTOM_SUS")) {
            list = advInfo.SUS;
        } else if (type.equals("SU") || type.equals("EMBED_SU")) {
            list = advInfo.SU;
        } else if (type.equals("SUE") || type.equals("PAUSED_SUE")) {
            list = advInfo.SUE;
        } else if (type.equals("CUM")) {
            list = advInfo.CUM;
        } else if (type.equals("SHU")) {
            list = advInfo.SHU;
        } else if (type.equals("VR") && advInfo.EM != null && advInfo.EM.VR != null) {
            list = advInfo.EM.VR.IMP;
        } else {
            AdLog.error("DisposeStatsUtils", " Failed because getStatListByType doesn't support type " + type);
        }
        return list;
    }

    public static void disposeSkipImp(AdvInfo advInfo, int progress, AdRequestParams adRequestParams) {
        AdLog.debug("DisposeStatsUtils", "------> disposeSkipIMP()");
        disposeEmStatImp(advInfo, progress, "SKIP_IMP", null, adRequestParams);
    }

    public static void disposeCloseImp(AdvInfo advInfo, AdRequestParams adRequestParams) {
        AdLog.debug("DisposeStatsUtils", "------> disposeCloseIMP()");
        disposeEmStatImp(advInfo, -1, "CLOSE_IMP", null, adRequestParams);
    }

    public static void disposeEventImpSkip(AdvInfo advInfo, int position, AdRequestParams adRequestParams) {
        AdLog.debug("DisposeStatsUtils", "------> disposeEventIMPSkip()");
        disposeEmStatImp(advInfo, position, "EVENT_SKIP_IMP", null, adRequestParams);
    }

    public static void disposeEventImp(AdvInfo advInfo, int position, IUrlFormatter urlFormatter, AdRequestParams adRequestParams) {
        AdLog.debug("DisposeStatsUtils", "------> disposeEventIMP()");
        disposeEmStatImp(advInfo, position, "EVENT_CHANGE_IMP", urlFormatter, adRequestParams);
    }

    public static void disposeEventImpRed(AdvInfo advInfo, int position, AdRequestParams adRequestParams) {
        AdLog.debug("DisposeStatsUtils", "------> disposeEventIMPRed()");
        disposeEmStatImp(advInfo, position, "EVENT_RED_IMP", null, adRequestParams);
    }

    /**
     * Callers must ensure advInfo.EM is non-null; disposeEmStatImp checks it before calling. A
     * missing section returns null without a warning.
     */
    private static List<Stat> getEmStatListByType(AdvInfo advInfo, String type) {
        List<Stat> list = null;
        if (type.equals("SKIP_IMP")) {
            list = advInfo.EM.SKIP == null ? null : advInfo.EM.SKIP.IMP;
        } else if (type.equals("VIEW_IMP")) {
            list = advInfo.EM.VIEW == null ? null : advInfo.EM.VIEW.IMP;
        } else if (type.equals("CLOSE_IMP")) {
            list = advInfo.EM.CLOSE == null ? null : advInfo.EM.CLOSE.IMP;
        } else if (type.equals("PLAY_IMP")) {
            list = advInfo.EM.PLAY == null ? null : advInfo.EM.PLAY.IMP;
        } else if (type.equals("FULL_IMP")) {
            list = advInfo.EM.FULL == null ? null : advInfo.EM.FULL.IMP;
        } else if (type.equals("EXIT_FULL_IMP")) {
            list = advInfo.EM.EXFU == null ? null : advInfo.EM.EXFU.IMP;
        } else if (type.equals("PAUSE_IMP")) {
            list = advInfo.EM.PAUSE == null ? null : advInfo.EM.PAUSE.IMP;
        } else {
            // Event stats are matched by event type: 1 skip, 24 change, 25 red.
            if (advInfo.EM.EVENT != null) {
                // Returns the IMP list of the first event whose TYPE matches; later events with
                // the same TYPE are ignored. No match logs a warning and returns null.
                for (final EMEvent em_Event : advInfo.EM.EVENT) {
                    if (type.equals("EVENT_SKIP_IMP")) {
                        if (1 == em_Event.TYPE) {
                            return em_Event.IMP;
                        }
                    } else if (type.equals("EVENT_CHANGE_IMP")) {
                        if (24 == em_Event.TYPE) {
                            return em_Event.IMP;
                        }
                    } else if (type.equals("EVENT_RED_IMP") && 25 == em_Event.TYPE) {
                        return em_Event.IMP;
                    }
                }
            }
            AdLog.warn("DisposeStatsUtils", "getEMStatListByType failed: type = " + type);
        }
        return list;
    }

    /**
     * Unlike disposeStatList there is no T filter or SDK 9 skip: every stat with a URL is sent on
     * each call. progress only fills the ##VE## placeholder.
     */
    private static void disposeEmStatImp(AdvInfo advInfo, int progress, String type, IUrlFormatter urlFormatter, AdRequestParams adRequestParams) {
        if (advInfo == null || advInfo.EM == null || TextUtils.isEmpty(type)) {
            AdLog.debug("DisposeStatsUtils", "disposeEMStatIMP ----> advInfo.EM is null.");
            return;
        }
        final List<Stat> statsList = getEmStatListByType(advInfo, type);
        if (statsList == null || statsList.size() <= 0) {
            AdLog.debug("DisposeStatsUtils", "disposeEMStatIMP ----> statlist is null.");
            return;
        }
        AdLog.debug("DisposeStatsUtils", "disposeEMStatIMP ----> progress : " + progress);
        AdUtUtils.recordStat(advInfo, type, adRequestParams);
        final List<Stat> sentStats = new ArrayList<Stat>(10);
        int index = 0;
        for (final Stat stat : statsList) {
            ++index;
            // Skipped entries still advance index, so the "(i/n)" label keeps list positions.
            if (stat == null || TextUtils.isEmpty(stat.U)) {
                continue;
            }
            final String msg = type + " (" + index + "/" + statsList.size() + ") ";
            if (stat.SDK == 1 && !AppContextHolder.mmaSdkDisabled) {
                try {
                    if (type.equals("SKIP_IMP")) {
                        AdLog.debug("DisposeStatsUtils", "disposeEMStatIMP skip.ipm:" + stat.U);
                        cn.com.mma.mobile.tracking.api.b.cn().Y(stat.U);
                    } else if (type.equals("VIEW_IMP")) {
                        AdLog.debug("DisposeStatsUtils", "disposeEMStatIMP view.imp:" + stat.U);
                        cn.com.mma.mobile.tracking.api.b.cn().Y(stat.U);
                    } else if (type.equals("CLOSE_IMP")) {
                        AdLog.debug("DisposeStatsUtils", "disposeEMStatIMP close_imp:" + stat.U);
                        cn.com.mma.mobile.tracking.api.b.cn().Y(stat.U);
                    } else if (type.equals("PLAY_IMP")) {
                        AdLog.debug("DisposeStatsUtils", "disposeEMStatIMP play_imp:" + stat.U);
                        cn.com.mma.mobile.tracking.api.b.cn().Y(stat.U);
                    } else if (type.equals("FULL_IMP")) {
                        AdLog.debug("DisposeStatsUtils", "disposeEMStatIMP full_imp:" + stat.U);
                        cn.com.mma.mobile.tracking.api.b.cn().Y(stat.U);
                    } else if (type.equals("EXIT_FULL_IMP")) {
                        AdLog.debug("DisposeStatsUtils", "disposeEMStatIMP exit_full_imp:" + stat.U);
                        cn.com.mma.mobile.tracking.api.b.cn().Y(stat.U);
                    } else if (type.equals("PAUSE_IMP")) {
                        AdLog.debug("DisposeStatsUtils", "disposeEMStatIMP pause_imp:" + stat.U);
                        cn.com.mma.mobile.tracking.api.b.cn().Y(stat.U);
                    } else if (type.equals("EVENT_SKIP_IMP")) {
                        AdLog.debug("DisposeStatsUtils", "disposeEMStatIMP event skip:" + stat.U);
                        cn.com.mma.mobile.tracking.api.b.cn().Y(stat.U);
                    } else if (type.equals("EVENT_CHANGE_IMP")) {
                        AdLog.debug("DisposeStatsUtils", "disposeEMStatIMP change imp:" + stat.U);
                        cn.com.mma.mobile.tracking.api.b.cn().Y(stat.U);
                    } else if (type.equals("EVENT_RED_IMP")) {
                        AdLog.debug("DisposeStatsUtils", "disposeEMStatIMP event red imp:" + stat.U);
                        cn.com.mma.mobile.tracking.api.b.cn().Y(stat.U);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } else {
                String u = stat.U;
                // Fills in the position passed by the caller; for example, progress 5 turns ##VE##
                // into "5", and disposeCloseImp passes -1, so ##VE## becomes "-1".
                if (u.contains("##VE##")) {
                    u = u.replace("##VE##", String.valueOf(progress));
                }
                if (u.contains("##TS##")) {
                    u = u.replace("##TS##", String.valueOf(System.currentTimeMillis()));
                }
                // Runs after both substitutions, so the formatter sees a finished URL; only
                // disposeEventImp supplies one.
                if (urlFormatter != null) {
                    u = urlFormatter.format(u);
                }
                AdLog.debug("DisposeStatsUtils", "disposeEMStatIMP ----> url : " + u);
                sendUrl(u, msg, advInfo, type, adRequestParams);
            }
            sentStats.add(stat);
        }
        // Only PLAY_IMP stats are removed after sending; every other EM type fires again on each
        // call.
        if (type.equals("PLAY_IMP")) {
            Iterator<Stat> iterator = sentStats.iterator();
            while (iterator.hasNext()) {
                statsList.remove(iterator.next());
            }
        }
        sentStats.clear();
    }

    /**
     * logPrefix is only used for logging.
     */
    private static void sendUrl(String url, String logPrefix, final AdvInfo advInfo, final String statType, AdRequestParams adRequestParams) {
        // logPrefix is the "(index/size)" prefix built by the callers.
        AdLog.debug("DisposeStatsUtils", logPrefix + "url : " + url);
        TrackUtils.fireHttp(url, advInfo, statType, adRequestParams);
        // Runs after every single URL, so each send also tries to flush queued offline exposures.
        ExposeManager.getInstance().exposeOffline();
    }

    /**
     * Does not fire anything; the URLs are only handed over to be stored for later.
     */
    private static void disposeOffline(List<String> list) {
        ExposeManager.getInstance().saveOffline(list);
    }

    /**
     * Lets disposeEventImp callers rewrite an event URL after the ##VE## and ##TS## placeholders
     * have been filled.
     */
    public interface IUrlFormatter {
        String format(String url);
    }
}
