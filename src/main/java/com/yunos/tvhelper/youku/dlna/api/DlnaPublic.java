package com.yunos.tvhelper.youku.dlna.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.youku.multiscreen.Client;

import java.util.List;
import java.util.Properties;

/**
 * dlna 模块, 向其它模块 / bu 提供的接口宣告: device search, recent devices, projection and its
 * data channel (dop) to the receiver.
 */
public class DlnaPublic {

    // ==========================================================================
    // devs

    public interface IDlnaDevsListener {
        void onDevsChanged();
    }

    public interface IDlnaDevsListenerEx extends IDlnaDevsListener {
        void onDevAdded(Client dev);

        void onDevRemoved(Client dev);

        void onReqDevSearch();
    }

    public interface IDlnaDevs {
        void registerListener(IDlnaDevsListener listener);

        void unregisterListenerIf(IDlnaDevsListener listener);

        void search();

        List<Client> devs();
    }

    // ==========================================================================
    // recent devs

    /** What is kept of one device that was seen or used. */
    public static class DlnaDevUsage {
        public long mFirstDiscoverTick;
        public long mLastDiscoverTick;
        public int mUsedCnt;
        public long mLastUseTick;
    }

    public interface IDlnaRecentDevFilter {
        boolean isExpected(Client recentDev, DlnaDevUsage devUsageDat);
    }

    public interface IDlnaRecentDevs {
        @Nullable
        DlnaDevUsage getRecentDevUsageIf(Client dev);

        List<Client> devs(IDlnaRecentDevFilter filter);

        void clear();
    }

    // ==========================================================================
    // trigger

    public interface IDlnaTrigger {
        void trigger();
    }

    // ==========================================================================
    // branding

    public interface IDlnaBranding {
        boolean shouldUseMp4(Client device);

        String getUrlDlnaopt(Client device);

        boolean shouldPreStop(Client device);

        String getBrandingDesc(Client device);

        void addUtProp(Client device, Properties prop);
    }

    // ==========================================================================
    // proj

    public enum DlnaProjStat {
        IDLE,
        STARTING,
        PLAYING,
    }

    public enum DlnaPlayerStat {
        NONE,
        STOPPED,
        PLAYING,
        PAUSED_PLAYBACK,
    }

    public enum DlnaPlayerAttr {
        STAT,
        PROGRESS,
        VOLUME,
    }

    public enum DlnaProjMode {
        NORMAL,
        NORMAL_2,
    }

    public enum DlnaProjSuccReason {
        NORMAL,
    }

    public enum DlnaProjSuccMode {
        STAT_ONLY,
        STAT_AND_PROG,
    }

    public enum DlnaProjExitReason {
        NEW_REQ(false),
        STOP_REQ(false),
        PLAYER_COMPLETE(false),
        PLAYER_STOPPED(false),
        UNREGISTER_LISTENER(false),
        DEV_REMOVED(false),
        REQ_FAILED(true),
        ;

        DlnaProjExitReason(boolean needRetry) {
            mNeedRetry = needRetry;
        }

        public final boolean mNeedRetry;
    }

    public static class DlnaProjReq {
        public Client mDev;
        public String mUrl;
        public String mTitle;
        public DlnaProjMode mMode;
        public String mVid;
        public String mShowId;
        public String mShowTitle;
        public int mDuration;
        public int mStartPos;
        public String mDefinition;
        public String mDrmCopyrightKey;
        public int mDrmType;

        @Override
        public String toString() {
            return "[dev: " + mDev + ", vid: " + mVid + ", url: " + mUrl + ", start: " + mStartPos + "]";
        }
    }

    public static class DlnaProjReqBuilder {
        private final DlnaProjReq mReq = new DlnaProjReq();

        public DlnaProjReqBuilder setClient(Client dev) {
            mReq.mDev = dev;
            return this;
        }

        public DlnaProjReqBuilder setUrl(String url) {
            mReq.mUrl = url;
            return this;
        }

        public DlnaProjReqBuilder setTitle(String title) {
            mReq.mTitle = title;
            return this;
        }

        public DlnaProjReqBuilder setProjMode(DlnaProjMode mode) {
            mReq.mMode = mode;
            return this;
        }

        public DlnaProjReqBuilder setVid(String vid) {
            mReq.mVid = vid;
            return this;
        }

        public DlnaProjReqBuilder setShowId(String showId) {
            mReq.mShowId = showId;
            return this;
        }

        public DlnaProjReqBuilder setShowTitle(String showTitle) {
            mReq.mShowTitle = showTitle;
            return this;
        }

        public DlnaProjReqBuilder setDuration(int duration) {
            mReq.mDuration = duration;
            return this;
        }

        public DlnaProjReqBuilder setStartPos(int startPos) {
            mReq.mStartPos = startPos;
            return this;
        }

        public DlnaProjReqBuilder setDefinition(String definition) {
            mReq.mDefinition = definition;
            return this;
        }

        public DlnaProjReqBuilder setDrmCopyrightKey(String key) {
            mReq.mDrmCopyrightKey = key;
            return this;
        }

        public DlnaProjReqBuilder setDrmType(int drmType) {
            mReq.mDrmType = drmType;
            return this;
        }

        public DlnaProjReq build() {
            return mReq;
        }
    }

    public interface IDlnaProjListener {
        void onProjReqStart();

        void onProjReqResult(int result);

        void onProjSucc(DlnaProjSuccReason reason, DlnaProjSuccMode mode);

        void onProjExit(DlnaProjExitReason reason);

        void onUpdatePlayerAttr(DlnaPlayerAttr attr);
    }

    public interface IDlnaProj {
        void registerListener(IDlnaProjListener listener);

        void unregisterListenerIf(IDlnaProjListener listener);

        void start(DlnaProjReq req);

        void stop();

        DlnaProjStat stat();

        DlnaProjReq req();

        DlnaPlayerStat getPlayerStat();

        int getPlayerProgress();

        void play();

        void pause();

        void seek(int msec);

        void setVolume(int volume);

        IDlnaDop dop();
    }

    // ==========================================================================
    // dop: data requests to the receiver over the projection

    public interface IBaseDopDataObj {
        boolean checkValidDopDataObj();
    }

    public abstract static class BaseDopReq implements IBaseDopDataObj {
        public String DOP_API_NAME;
        public int DOP_TIMEOUT;
        public String DOP_VERSION;
    }

    public enum DopErrCode {
        NOT_PROJECTING,
        INVALID_REQ,
        RECEIVER_FAILED,
        INVALID_RESP,
    }

    public interface IDopListener<T extends IBaseDopDataObj> {
        void onDopSucc(BaseDopReq req, @NonNull T dataObj);

        void onDopFailed(BaseDopReq req, DopErrCode errCode);
    }

    public interface IDlnaDop {
        <T extends IBaseDopDataObj> void sendReq(BaseDopReq req, Class<T> respCls, IDopListener<T> listener);

        void commitUtEvt(String evt, Properties prop);
    }
}
