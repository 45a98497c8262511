package com.lib.downloader.info;

/**
 * One download task. States: 1 waiting, 2 downloading, 3 stopped, 4 completed, 5 error,
 * 6 deleted.
 */
public class RPPDTaskInfo {
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_STOPPED = 3;
    public static final int STATE_COMPLETED = 4;
    public static final int STATE_ERROR = 5;
    public static final int STATE_DELETED = 6;

    private long uniqueId;
    private String dUrl;
    private String localPath;
    private String packageName = "";
    private long time;
    private boolean wifiOnly;
    private volatile int state = STATE_WAITING;
    private volatile float curSize;
    private volatile float totalSize;
    private int errCode;

    public long getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(long uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getDUrl() {
        return dUrl;
    }

    public void setDUrl(String dUrl) {
        this.dUrl = dUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /** creation time */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSizes(float curSize, float totalSize) {
        this.curSize = curSize;
        this.totalSize = totalSize;
    }

    public float getCurSize() {
        return curSize;
    }

    public float getTotalSize() {
        return totalSize;
    }

    /** 0..100 */
    public float getProgress() {
        return totalSize > 0 ? curSize * 100f / totalSize : 0f;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }
}
