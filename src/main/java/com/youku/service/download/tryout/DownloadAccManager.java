/*
 * Runs a one-per-second countdown of a locally stored acceleration quota while downloads are
 * active, and keeps that quota and an on/off switch in local storage. The singleton constructor
 * reads the saved switch and quota, then re-evaluates the switch from remote config on a
 * background thread and again two seconds after each config update. startDownloadAcc checks the
 * switch, the authority check, the remaining quota and active downloads, then schedules a timer
 * task that decrements retryCount each second and moves state between running, paused and stopped.
 * setState reports the used amount to the server when state becomes 2, 3 or 4 and persists
 * accInfo, and registered callbacks hear about state changes.
 */
package com.youku.service.download.tryout;

import com.draralor.utils.Logger2;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.youku.analytics.sampling.SampleBucket;
import com.youku.service.ServiceLocator;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.DownloadManager;
import com.youku.service.download.OnChangeListener;
import com.youku.service.download.model.DownloadConfig;
import com.youku.service.download.response.VipDownloadLegalData;
import com.youku.service.download.tryout.DownloadVipLegalManager.MtopResultListener;
import com.youku.service.download.v2.DownloadAccConfig;
import com.youku.service.network.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadAccManager {
    private static DownloadAccManager instance;
    /**
     * Listeners notified in registration order by notifyStateCallBacks; addCallBack never adds
     * null.
     */
    private List<DownloadSpeedUpCallBack> callBacks = new ArrayList();
    /**
     * Quota record: errorCode is read as the total and retryCount as the remaining amount by the
     * getters below, and the timer task decrements retryCount.
     */
    private DownloadConfig accInfo;
    /**
     * Static and replaced on each successful start; cancelTimer cancels it and sets it to null.
     */
    private static Timer timer;
    /**
     * 0 at construction, 1 while counting down (isRunning), 2 after pauseDownloadAcc, 3 after
     * stopDownloadAcc; setState reports usage for 2, 3 and 4.
     */
    private int state;
    private TimerTask timerTask;
    private boolean canDownloadAcc;

    private DownloadAccManager() {
        this.state = 0;
        this.timerTask = null;
        this.canDownloadAcc = false;

        // The saved switch is read synchronously so checks made before remote config arrives use
        // the last saved value.
        canDownloadAcc = loadAccSwitch();
        loadAccInfo();
        timer = new Timer();

        Thread thread = new Thread() {
            public void run() {
                super.run();
                loadOrangeConfig();
            }
        };
        thread.start();

        // Each update of this namespace schedules a reload two seconds later on a new Timer.
        OrangeConfig.getInstance().registerListener(new String[]{"video_download_config"},
                new OrangeConfigListenerV1() {

                    @Override
                    public void onConfigUpdate(String ns, boolean isAutomatic) {
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                reloadOrangeConfig();
                            }
                        };
                        Timer timer = new Timer();
                        timer.schedule(task, 2000);
                    }
                }
        );
    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls build only one.
     */
    public static synchronized DownloadAccManager getInstance() {
        if (instance == null) {
            instance = new DownloadAccManager();
        }
        return instance;
    }

    public boolean tryStartDownloadAcc() {
        return startDownloadAcc(false);
    }

    /**
     * When auto is true a refused start notifies nobody; a user-triggered start (auto false)
     * always reports the current state, even on refusal.
     */
    public boolean startDownloadAcc(boolean auto) {
        boolean result = false;
        if (!canStartDownloadAcc()
                || isRunning()
                || !hasDownloadingTask()) {
            if (!auto) {
                notifyStateCallBacks(this.state, null);
            }
            result = false;
        } else {
            setState(1);
            notifyStateCallBacks(this.state, null);

            initTimerTask();
            // A fresh Timer is needed because cancelTimer cancels the previous one, and a
            // cancelled java.util.Timer cannot schedule again.
            timer = new Timer();
            // Zero delay means the first tick, and so the first unit of quota, is taken at once.
            timer.schedule(timerTask, 0, 1000);

            enableVipMode2();
            result = true;
        }

        return result;
    }

    private void notifyStateCallBacks(int state, Map<String, Object> data) {
        for (DownloadSpeedUpCallBack callBack : callBacks) {
            if (callBack != null) {
                callBack.onStateCallBack(state, data);
            }
        }
    }

    public boolean stopDownloadAcc() {
        // The guard keeps repeated stops from reporting usage and switching vip mode off again.
        if (this.state != 3) {
            disableVipMode2();
            setState(3);
            cancelTimer();
        }
        return true;
    }

    /**
     * Unlike stop, this has no state guard, so every call goes through setState and its usage
     * report.
     */
    public void pauseDownloadAcc() {
        setState(2);
        cancelTimer();
    }

    public int getTotalAccTime() {
        return accInfo.errorCode;
    }

    public int getRemainAccTime() {
        return accInfo.retryCount;
    }

    /**
     * Example: total 600 and remaining 450 give 150 used.
     */
    public int getUsedAccTime() {
        return accInfo.errorCode - accInfo.retryCount;
    }

    /**
     * Needs the switch on, no acceleration authority for the user, a loaded quota and some
     * remaining amount.
     */
    public boolean canStartDownloadAcc() {
        return canDownloadAcc && !VipAuthorityManager.getInstance().hasAcceleraterDownloadAuthority() && accInfo != null && accInfo.retryCount > 0;
    }

    /**
     * Case for users who have acceleration authority, who need only the switch.
     */
    public boolean canDownloadAccForVipUser() {
        return VipAuthorityManager.getInstance().hasAcceleraterDownloadAuthority() && canDownloadAcc;
    }

    /**
     * True once part of the quota has been counted down while a start is still allowed.
     */
    private boolean hasAccUsed() {
        return canStartDownloadAcc() && accInfo.errorCode != accInfo.retryCount;
    }

    public boolean isRunning() {
        return state == 1;
    }

    public void addCallBack(DownloadSpeedUpCallBack callBack) {
        if (callBack != null) {
            callBacks.add(callBack);
        }
    }

    public void removeCallBack(DownloadSpeedUpCallBack callBack) {
        if (callBack != null) {
            callBacks.remove(callBack);
        }
    }

    /**
     * Unlike canStartDownloadAcc this tests the total rather than the remaining amount, so it
     * stays true after the quota runs out.
     */
    public boolean isAccAvailable() {
        return canDownloadAcc && !VipAuthorityManager.getInstance().hasAcceleraterDownloadAuthority() && accInfo != null && accInfo.errorCode > 0;
    }


    private void loadAccInfo() {
        accInfo = DownloadVipLegalManager.loadLocalAccInfo();
    }

    /**
     * 拉取配额，同步到本地
     */
    public void requestAccInfo(final MtopResultListener<VipDownloadLegalData> listener, Map<String, String> p) {
        // Queries the server and replaces the local quota with the answer, then passes the result
        // to the caller's listener.
        DownloadVipLegalManager.queryLegalInfo(new MtopResultListener<VipDownloadLegalData>() {
            @Override
            public void onGetDataSuccess(VipDownloadLegalData data, String json) {
                handleLegalData(data, json);
            }

            public void handleLegalData(VipDownloadLegalData data, String json) {
                // A running countdown is stopped first, so its usage is reported against the old
                // quota before accInfo is replaced.
                if (state == 1) {
                    stopDownloadAcc();
                }
                accInfo = parseAccInfo(data);
                DownloadVipLegalManager.saveLocalAccInfo(accInfo);
                if (listener != null) {
                    listener.onGetDataSuccess(data, json);
                }
            }

            @Override
            public void onGetDataFail(String errorMsg) {
                if (listener != null) {
                    listener.onGetDataFail(errorMsg);
                }
            }
        }, p);
    }

    /**
     * 用户使用完配额后，扣减配额，服务器上报额度
     */
    private void consumeLegalInfo(final int consumeCount) {
        // Success is ignored and failure is only logged; the local quota is not changed either
        // way.
        DownloadVipLegalManager.consumeLegal(consumeCount, new MtopResultListener<String>() {
            @Override
            public void onGetDataSuccess(String s, String json) {

            }

            @Override
            public void onGetDataFail(String errorMsg) {
                Logger2.e("DownloadAccManager", "consumeLegalInfo... onGetDataFail: failReason =>  " + errorMsg);
            }
        }, null);


    }

    private void initTimerTask() {
        // Runs on the timer thread once a second. Example: remaining 2 becomes 1 on a tick with a
        // download active, keeping state 1; the next tick makes it 0 and stops the countdown,
        // which cancels the timer from inside its own task.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                accInfo.retryCount--;

                if (accInfo.retryCount <= 0) {
                    stopDownloadAcc();
                } else if (hasDownloadingTask()) {
                    setState(1);
                } else {
                    pauseDownloadAcc();
                }
                // Callbacks hear every tick, including ticks that only keep state 1.
                notifyStateCallBacks(state, null);
            }
        };
    }

    private void cancelTimer() {
        // Exceptions while cancelling are printed and not rethrown.
        try {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setState(int state) {
        // The new value is written first so the check below sees it.
        this.state = state;

        // The amount sent is the cumulative total minus remaining since the quota was last parsed,
        // not the part used since the previous report.
        if (this.state == 2 || this.state == 3 || this.state == 4) {
            int usedAccTime = getUsedAccTime();
            if (usedAccTime > 0) {
                consumeLegalInfo(usedAccTime);
            }
        }

        // Each call persists accInfo on a new thread, so the write completes after setState
        // returns.
        Thread thread = new Thread() {
            public void run() {
                super.run();
                DownloadVipLegalManager.saveLocalAccInfo(accInfo);
            }
        };
        thread.start();
    }

    /**
     * When a download changes and part of the quota has been used, the countdown is restarted
     * without a refusal notice (auto true).
     */
    private OnChangeListener onChangeListener = new OnChangeListener() {

        @Override
        public void onChanged(DownloadInfo downloadInfo) {

            if (hasAccUsed()) {
                startDownloadAcc(true);
            }
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {

        }
    };

    /**
     * 是否有下载任务
     */
    public boolean hasDownloadingTask() {
        // Only entries whose state is 0 count; null entries are skipped and a null or empty map
        // gives false.
        HashMap<String, DownloadInfo> downloadingTasks = DownloadManager.getInstance().getDownloadingData();
        if (downloadingTasks == null || downloadingTasks.isEmpty()) {
            return false;
        }
        for (DownloadInfo info : downloadingTasks.values()) {
            if (info == null) {
                continue;
            }
            if (info.state == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always returns a new record; fields keep their defaults when data, the map or the entry is
     * missing. The entry under the string form of 110001 gives the total, remaining is reset to
     * equal it, localPath gets today's date, and token and playUrl come from the first
     * qualification. A non-numeric amount makes Integer.parseInt throw.
     */
    public DownloadConfig parseAccInfo(VipDownloadLegalData data) {
        DownloadConfig accInfo = new DownloadConfig();
        if (data != null) {
            Map<String, VipDownloadLegalData.LegalInfo> legalInfos = data.model.legalInfos;
            if (legalInfos != null && !legalInfos.isEmpty()) {
                String profileName = String.valueOf(110001);
                VipDownloadLegalData.LegalInfo legalInfo = legalInfos.get(profileName);
                if (legalInfo != null) {
                    accInfo.errorCode = Integer.parseInt(legalInfo.amount);
                    accInfo.localPath = getCurrentDate();
                    accInfo.retryCount = accInfo.errorCode;

                    List<VipDownloadLegalData.Qualification> q = data.model.qualifications;
                    if (q != null && q.size() > 0) {
                        VipDownloadLegalData.Qualification qualifications = q.get(0);
                        if (qualifications != null) {
                            accInfo.token = qualifications.content_type;
                            if (qualifications.linkInfo != null) {
                                accInfo.playUrl = qualifications.linkInfo.link;
                            }
                        }
                    }
                }

            }
        }
        return accInfo;
    }

    public String getCurrentDate() {
        // Uses the default time zone and locale, for example "2000-01-31" shape with dashes.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String date = df.format(new Date(System.currentTimeMillis()));
        return date;
    }


    private void enableVipMode2() {
        Thread thread = new Thread() {
            public void run() {
                super.run();
                try {
                    DownloadManager.getInstance().enableVipMode(3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    private void disableVipMode2() {
        Thread thread = new Thread() {
            public void run() {
                super.run();
                try {
                    DownloadManager.getInstance().disableVipMode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * A rate of -1 or less changes nothing; 0 or less turns the switch off; a positive rate with
     * the switch off lets SampleBucket.isSampledByUtdid decide; a positive rate with the switch
     * already on keeps it on without saving. Any exception is swallowed.
     */
    private void loadOrangeConfig() {
        boolean save = true;
        try {
            float downloadAccRate = DownloadAccConfig.getDownloadAccRate(ServiceLocator.context);
            if (downloadAccRate <= -1) {
                return;
            } else if (downloadAccRate <= 0) {
                canDownloadAcc = false;
            } else if (!canDownloadAcc) {
                canDownloadAcc = SampleBucket.isSampledByUtdid("STRAGE_DOWNLOAD_ACC", downloadAccRate);
            } else {
                save = false;
            }
            if (save) {

                updateVipMode();
                saveAccSwitch(canDownloadAcc);
            }
        } catch (Exception e) {

        }
    }

    private void reloadOrangeConfig() {
        loadOrangeConfig();
    }

    /**
     * Vip mode stays on for authorised users with the switch on, or once some quota has been used;
     * otherwise it is turned off.
     */
    private void updateVipMode() {
        if (!canDownloadAccForVipUser() && !hasAccUsed()) {
            disableVipMode2();
        } else {
            enableVipMode2();
        }
    }

    private void saveAccSwitch(boolean isOn) {
        AppUtils.savePreference("KEY_DOWNLOAD_ACC", Boolean.valueOf(isOn));
    }

    private boolean loadAccSwitch() {
        return AppUtils.getPreferenceBoolean("KEY_DOWNLOAD_ACC");
    }

    /**
     * Receives the state code; every call from DownloadAccManager passes null for info.
     */
    public static interface DownloadSpeedUpCallBack {
        void onStateCallBack(int callbackState, Map<String, Object> info);
    }


}
