/*
 * Answers questions about the logged-in user's benefit rights ("power"), either synchronously or
 * through listeners, under three strategies: 1 goes to the network only, 2 reads the memory then
 * disk cache only, and 0 tries memory, then disk, then the network. The latest result lives in the
 * volatile mPower and is also written to preferences as JSON, keyed by the user's uid, with a
 * store timestamp; disk entries expire after diskTime seconds from the remote config. init must
 * run first: it loads that config, registers the passport listener and starts a network fetch.
 * Login and the change notifications clear the caches and refetch.
 */
package com.youku.vip.info;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.fastjson.JSONObject;
import com.youku.usercenter.passport.api.IPassportListener;
import com.youku.usercenter.passport.api.Passport;
import com.youku.usercenter.passport.remote.UserInfo;
import com.youku.vip.info.entity.ApiResponse;
import com.youku.vip.info.entity.PowerEntity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Youku User Service
 */
public final class VipUserService {

    private static final String TAG = "VipUserService";

    private HttpHelper mHttpHelper;
    private OrangeConfigHelper mOrangeConfigHelper;
    private PrefsHelper mPrefsHelper;
    private Handler mMainHandler;

    /**
     * The in-memory result, shared between caller threads and HTTP callbacks, so it is volatile.
     * Null means nothing is loaded. It is cleared on logout, login and notifications, and is
     * overwritten by every strategy-1 fetch.
     */
    volatile IUserPower mPower;
    /**
     * Set during init by registerOriginConfig. While it is null, getPowerJsonForCache treats every
     * disk entry as expired.
     */
    private ConfigPowerSetting mConfigPowerSetting;

    /**
     * Receives fetches the service starts on its own (init and the notify methods). It only logs,
     * since no caller waits for those results.
     */
    private final IUserAllPowerListener mOnlyNetListener = new IUserAllPowerListener() {
        @Override
        public void onSuccess(@NonNull List<PowerEntity> allPower) {
            Logger.d(TAG, "inner listener only net request success");
        }

        @Override
        public void onFailure(@NonNull ApiResponse retObj) {
            Logger.d(TAG, "inner listener only net request failure " + " code=" + retObj.getRetCode() + " message=" + retObj.getRetMsg());
        }
    };
    /**
     * Set only after all three init steps have run, so a later init call returns at once.
     */
    volatile boolean mInitialized;

    /**
     * The singleton in InstanceService supplies the helpers and a Handler on the main looper,
     * which delivers network results.
     */
    VipUserService(HttpHelper httpHelper,
                   OrangeConfigHelper orangeCfgHelper,
                   PrefsHelper prefsHelper,
                   Handler mainHandler) {
        this.mHttpHelper = httpHelper;
        this.mOrangeConfigHelper = orangeCfgHelper;
        this.mPrefsHelper = prefsHelper;
        this.mMainHandler = mainHandler;

        Logger.d(TAG, "construct success");
    }

    @NonNull
    public static VipUserService getInstance() {
        // The holder class is initialised on the first call, and the JVM's class-initialisation
        // rules create sInstance once.
        return InstanceService.sInstance;
    }

    static String getSPInfoKey(String uid) {
        return "info_key_" + uid;
    }

    /**
     * Scoping keys by uid gives each account its own entry; uid "42" stores its JSON under
     * "power_key_42".
     */
    static String getSPPowerKey(String uid) {
        return "power_key_" + uid;
    }

    /**
     * Holds the millisecond wall-clock time of the last write, which the expiry check subtracts
     * from the current time.
     */
    static String getSPPowerStoreKey(String uid) {
        return "power_store_key_" + uid;
    }

    /**
     * get all user power by sync
     *
     * @param strategy
     * @return null or List
     */
    @Nullable
    public List<PowerEntity> getAllUserPowerSync(int strategy) {
        // Null covers many cases: an illegal strategy, no login, no data, or an active
        // restriction, and callers cannot tell these apart. With strategy 1, or a cache miss under
        // 0, this runs HttpHelper.requestPowerSync on the calling thread.
        if (isIllegalStrategy(strategy)) {
            Logger.d(TAG, "query power, strategy illegal");
            return null;
        }
        List<PowerEntity> powerEntityList = null;
        IUserPower iUserPower = getUserPowerSync(strategy);

        if (iUserPower != null && !isPowerRestrict(iUserPower)) {
            Logger.d(TAG, "sync get all powers success, strategy=" + strategy);
            powerEntityList = iUserPower.getAllPower();
        }
        return powerEntityList;
    }

    /**
     * get the specified property right by id in sync
     *
     * @param id       the specified id property
     * @param strategy
     * @return the specified property right
     */
    public boolean getUserPowerByIdSync(int id, int strategy) {
        // False covers an illegal strategy, a negative id, no login, no data, a restriction, and
        // an id that is absent or whose isPass is not 1.
        if (isIllegalStrategy(strategy)) {
            Logger.d(TAG, "query power, strategy illegal");
            return false;
        }
        if (id < 0) {
            Logger.d(TAG, "power query, id illegal");
            return false;
        }
        boolean pass = false;
        IUserPower iUserPower = getUserPowerSync(strategy);
        if (iUserPower != null && !isPowerRestrict(iUserPower)) {
            pass = iUserPower.getPowerById(id);
            Logger.d(TAG, "sync get power by id success," + "id=" + id + " strategy=" + strategy + "  result=" + pass);
        }
        return pass;
    }

    /**
     * get the user every power in async
     *
     * @param strategy
     * @param listener the callback
     */
    public void getAllUserPowerAsync(int strategy, @Nullable final IUserAllPowerListener listener) {
        // An illegal strategy returns without calling the listener at all. By contrast, a negative
        // id in getUserPowerByIdAsync reports false.
        if (isIllegalStrategy(strategy)) {
            Logger.d(TAG, "query power, strategy illegal");
            return;
        }
        getUserPowerAsync(strategy, new IUserPowerListener() {
            @Override
            public void onSuccess(@NonNull IUserPower power) {
                Logger.d(TAG, "async get all powers success, strategy=" + strategy);

                // The restriction is checked before the list, so a restricted user gets a failure
                // even when benefit data is present.
                if (isPowerRestrict(power)) {
                    if (null != listener) {
                        listener.onFailure(new ApiResponse("VIP_INFO_SDK_POWER_RESTRICT", "开启权益限制"));
                    }
                } else {
                    if (null != listener) {
                        // The parameter is annotated NonNull, yet a null is still turned into a
                        // failure rather than a crash.
                        if (null != power) {
                            listener.onSuccess(power.getAllPower());
                        } else {
                            listener.onFailure(new ApiResponse("VIP_INFO_SDK_INNER_USER_POWER_LISTENER_POWER_NULL", "意外状态下数据为NULL"));
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull ApiResponse response) {
                Logger.d(TAG, "async get all powers failure, strategy=" + strategy + " ret_code=" + response.getRetCode() + " ret_msg=" + response.getRetMsg());
                if (null != listener) {
                    listener.onFailure(response);
                }
            }
        });
    }

    /**
     * get the specified property user right by id in async
     *
     * @param id       the specified id property
     * @param strategy
     * @param listener the callback
     */
    public void getUserPowerByIdAsync(final int id, int strategy, @Nullable final IUserPowerPassListener listener) {
        if (isIllegalStrategy(strategy)) {
            Logger.d(TAG, "query power, strategy illegal");
            return;
        }
        // A negative id answers false at once on the caller's thread, without touching cache or
        // network.
        if (id < 0) {
            Logger.d(TAG, "query power, id illegal");

            if (null != listener) {
                listener.isPass(false);
            }
            return;
        }
        getUserPowerAsync(strategy, new IUserPowerListener() {
            @Override
            public void onSuccess(@NonNull IUserPower power) {
                Logger.d(TAG, "async get power by id success, strategy=" + strategy);

                // A restriction yields false no matter what the benefit list says for this id.
                if (isPowerRestrict(power)) {
                    if (null != listener) {
                        listener.isPass(false);
                    }
                } else {
                    if (null != listener) {
                        listener.isPass(power.getPowerById(id));
                    }
                }
            }

            @Override
            public void onFailure(@NonNull ApiResponse response) {
                Logger.d(TAG, "async get power by id failure, strategy=" + strategy + " ret_code=" + response.getRetCode() + " ret_msg=" + response.getRetMsg());

                if (null != listener) {
                    listener.isPass(false);
                }
            }
        });
    }

    /**
     * The order matters: the config must exist before any disk read, or the cache counts as
     * expired. The fetch comes last, so it runs with the listener already registered.
     */
    public void init() {
        if (mInitialized) {
            return;
        }
        registerOriginConfig();
        registerStatusListener();
        tryToLoadData();
        mInitialized = true;

        Logger.d(TAG, "init success");
    }

    /**
     * Not logged in yields null before any cache is consulted, so a previous user's memory copy is
     * never returned here.
     */
    private IUserPower getUserPowerSync(int strategy) {
        if (!Passport.isLogin()) {
            Logger.d(TAG, "query power, user not login");
            return null;
        }
        if (1 == strategy) {
            // Strategy 1 assigns the network result directly, so a failed request returning null
            // also wipes the memory cache.
            mPower = requestPowerSync();

            if (null != mPower) {
                // mPower only ever holds YoukuUserPower instances in this class, which the cast
                // relies on.
                savePowerToCache(((YoukuUserPower)mPower).toJSON());
            }
            Logger.d(TAG, "sync get powers success, strategy=" + strategy);
            return mPower;
        }
        if (2 == strategy || strategy == 0) {
            if (null != mPower) {
                Logger.d(TAG, "sync get powers success, memory cache, strategy=" + strategy);
                return mPower;
            }

            if (null == mPower) {
                String json = getPowerJsonForCache();
                if (json != null && json.length() > 0) {
                    // A disk hit is rebuilt from JSON and promoted into memory, so the next call
                    // returns at the memory check.
                    mPower = new YoukuUserPower(YoukuUserPower.toEntity(json));
                    Logger.d(TAG, "sync get powers success, SP cache, strategy=" + strategy);
                    return mPower;
                }
            }

            if (strategy == 0 && null == mPower) {
                mPower = requestPowerSync();

                if (null != mPower) {
                    savePowerToCache(((YoukuUserPower)mPower).toJSON());
                }
                Logger.d(TAG, "sync get powers success, net data, strategy=" + strategy);
                return mPower;
            }
        }
        // Reached when strategy 2 misses both caches, in which case mPower is null.
        return mPower;
    }

    private void getUserPowerAsync(int strategy, @Nullable final IUserPowerListener listener) {
        // Fails with a code rather than returning silently, so listeners always hear back when the
        // user is not logged in.
        if (!Passport.isLogin()) {
            if (null != listener) {
                listener.onFailure(new ApiResponse("VIP_INFO_SDK_NOT_LOGIN", "请登陆后重试"));
            }
            Logger.d(TAG, "async get user power, user not login");
            return;
        }
        if (1 == strategy) {
            requestPowerAsyncPostMain(listener);
            return;
        }
        if (2 == strategy || strategy == 0) {
            // Cache hits call the listener synchronously on the caller's thread. Only network
            // results are posted to the main thread.
            if (null != mPower) {
                Logger.d(TAG, "async get powers success, memory cache, strategy=" + strategy);
                if (null != listener) {
                    listener.onSuccess(mPower);
                }
                return;
            }

            if (null == mPower) {
                String json = getPowerJsonForCache();
                if (json != null && json.length() > 0) {
                    mPower = new YoukuUserPower(YoukuUserPower.toEntity(json));
                    Logger.d(TAG, "async get powers success, SP cache, strategy=" + strategy);
                    if (null != listener) {
                        listener.onSuccess(mPower);
                    }
                    return;
                } else {
                    // Strategy 2 reports an empty cache as a failure. Strategy 0 falls through to
                    // the network request below.
                    if (2 == strategy && null != listener) {
                        listener.onFailure(new ApiResponse("VIP_INFO_SDK_ONLY_CACHE_BUT_CACHE_NULL", "仅缓存模式下缓存为空"));
                    }
                }
            }

            if (strategy == 0 && null == mPower) {
                requestPowerAsyncPostMain(listener);
                return;
            }
        }
    }

    /**
     * Both outcomes are reposted to the main Handler, so the listener runs on the main thread
     * whatever thread HttpHelper calls back on. mPower and the disk cache are updated before the
     * post.
     */
    private void requestPowerAsyncPostMain(final IUserPowerListener listener) {
        requestPowerAsync(new IUserPowerListener() {
            @Override
            public void onSuccess(@NonNull final IUserPower userPower) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != listener) {
                            listener.onSuccess(userPower);
                        }
                    }
                });
            }

            @Override
            public void onFailure(@NonNull final ApiResponse response) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != listener) {
                            listener.onFailure(response);
                        }
                    }
                });
            }
        });
    }

    private void requestPowerAsync(@Nullable final IUserPowerListener listener) {
        mHttpHelper.requestPowerAsync(new HttpHelper.HttpListener<HttpHelper.UserPowerModelEntity>() {
            @Override
            public void onSuccess(HttpHelper.UserPowerModelEntity entity) {
                // The entity is wrapped even if it is null, so mPower is non-null after any
                // success. In that case getAllPower returns an empty list and getPowerById returns
                // false.
                mPower = new YoukuUserPower(entity);

                Logger.d(TAG, "async get powers success, net data");

                if (null != mPower) {
                    savePowerToCache(((YoukuUserPower)mPower).toJSON());
                }

                if (null != listener) {
                    listener.onSuccess(mPower);
                }
            }

            @Override
            public void onFailed(ApiResponse retObj) {
                Logger.d(TAG, "async get powers failure, net data");
                if (null != listener) {
                    listener.onFailure(retObj);
                }
            }
        });
    }

    /**
     * The type stored in mPower. YoukuUserPower is the implementation that the caching code casts
     * to for toJSON.
     */
    interface IUserPower {
        HttpHelper.PowerRestrictInfoEntity getPowerRestrict();

        List<PowerEntity> getAllPower();

        boolean getPowerById(int id);
    }

    /**
     * Internal callback between the strategy logic and the public methods, which turn a power into
     * a list or a pass flag.
     */
    interface IUserPowerListener {
        void onSuccess(@NonNull IUserPower power);

        void onFailure(@NonNull ApiResponse response);
    }

    /**
     * Restricted only when a restriction record exists, its isPass is 0, and its restrictDate is
     * later than the server time. With restrictDate 2000, a server time of 1500 gives true and
     * 2500 gives false. A null power or a missing record gives false.
     */
    private boolean isPowerRestrict(IUserPower power) {
        boolean isPowerRestrict = false;

        if (null != power && null != power.getPowerRestrict()) {
            if (power.getPowerRestrict().getIsPass() == 0) {
                long serverTimeMills = TimeStampHelper.getServerTimeMills();
                long restrictDate = power.getPowerRestrict().getRestrictDate();
                isPowerRestrict = restrictDate > serverTimeMills;
                Logger.d(TAG, "is power restrict " + "serverTimeMills=" + serverTimeMills + " restrictDate=" + restrictDate + " result=" + isPowerRestrict);
            }
        }

        return isPowerRestrict;
    }

    /**
     * Only 0, 1 and 2 are valid; -1 or 3 make every public query bail out.
     */
    private boolean isIllegalStrategy(int strategy) {
        return strategy < 0 || strategy > 2;
    }

    /**
     * Synchronized together with getPowerJsonForCache, so a read never sees a JSON value without
     * its matching timestamp. Non-empty JSON is dropped when memory holds nothing.
     */
    private synchronized void savePowerToCache(String powerJson) {
        // an empty value clears the stored cache even when no power is held in memory
        if (null == mPower && !"".equals(powerJson)) {
            return;
        }
        UserInfo passport = Passport.getUserInfo();
        if (null == passport) {
            Logger.d(TAG, "save power to cache, but passport is null");
            return;
        }
        // Writes go to the current passport uid. With no user info, nothing is written and the old
        // entry stays.
        mPrefsHelper.putString(getSPPowerKey(passport.mUid), powerJson);
        long storeTime = System.currentTimeMillis();
        mPrefsHelper.putLong(getSPPowerStoreKey(passport.mUid), storeTime);

        Logger.d(TAG, "save power to cache " + "storeTime=" + storeTime);
    }

    @Nullable
    private synchronized String getPowerJsonForCache() {
        // Null is returned when there is no user info, when no entry exists, or when the entry has
        // expired. An empty string from clearAllCache is treated as a miss by the callers' length
        // check.
        String json = null;
        UserInfo passport = Passport.getUserInfo();
        if (null != passport) {
            json = mPrefsHelper.getString(getSPPowerKey(passport.mUid));

            long storeTime = mPrefsHelper.getLong(getSPPowerStoreKey(passport.mUid));
            long currentTime = System.currentTimeMillis();
            long diff = currentTime - storeTime;

            // The stored age is a millisecond difference compared with diskTime in seconds, scaled
            // to milliseconds; stored at 1,000,000 and read at 1,050,000 gives a diff of 50,000,
            // kept while diskTime is 86400 and dropped once the diff passes 86,400,000. With no
            // setting loaded yet, every disk entry counts as expired.
            if (null == mConfigPowerSetting || diff > mConfigPowerSetting.diskTime * 1000L) {
                json = null;
                Logger.d(TAG, "SP cache timeout " + "storeTime=" + storeTime + " currentTime=" + currentTime + " diff=" + diff + " distTime=" + (null == mConfigPowerSetting ? 0 : mConfigPowerSetting.diskTime));
            }
        }

        return json;
    }

    @Nullable
    private IUserPower requestPowerSync() {
        // Null from HttpHelper gives null here, and getUserPowerSync then stores that null into
        // mPower.
        HttpHelper.UserPowerModelEntity userPowerModelEntity = mHttpHelper.requestPowerSync();

        if (null != userPowerModelEntity) {
            return new YoukuUserPower(userPowerModelEntity);
        } else {
            return null;
        }
    }

    private void registerJSBridge() {
        // Makes VipUserJSBridge reachable from WindVane pages under the name "VipUserJSBridge".
        WVPluginManager.registerPlugin("VipUserJSBridge", VipUserJSBridge.class);
    }

    /**
     * Parse errors are swallowed, and the finally block guarantees a setting exists afterwards,
     * defaulting diskTime to 86400 seconds (one day). A default_setting of {"diskTime":3600} gives
     * a one-hour expiry. JSON without diskTime leaves it 0, so any entry older than 0 ms expires.
     */
    private void registerOriginConfig() {
        try {
            String defaultSetting = mOrangeConfigHelper.getConfig("yk_user_info_sdk_common_config", "default_setting", "");

            if (null != defaultSetting && defaultSetting.length() > 0) {
                mConfigPowerSetting = JSONObject.parseObject(defaultSetting, ConfigPowerSetting.class);

                Logger.d(TAG, "parse orange config success " + defaultSetting);
            } else {
                Logger.d(TAG, "parse orange config failure, defaultSetting is null");
            }
        } catch (Exception e) {
            Logger.d(TAG, "parse orange config failure");
        } finally {
            if (null == mConfigPowerSetting) {
                Logger.d(TAG, "init orange config default value" + ", diskTime=" + 86400);

                mConfigPowerSetting = new ConfigPowerSetting();
                mConfigPowerSetting.diskTime = 86400;
            }
        }
    }

    private void registerStatusListener() {
        // Login clears both caches and refetches with strategy 1 and no listener, so the new
        // account starts from network data. Logout clears only memory, leaving the old uid's disk
        // entry under its own key.
        Passport.registerListener(new IPassportListener() {
            @Override
            public void onUserLogin() {
                Logger.d(TAG, "Passport listener user login");

                clearAllCache();

                getAllUserPowerAsync(1, null);
            }

            @Override
            public void onUserLogout() {
                Logger.d(TAG, "Passport listener user logout");

                clearMemoryCache();
            }

            @Override
            public void onExpireLogout() {

            }

            @Override
            public void onTokenRefreshed(String token) {

            }

            @Override
            public void onCookieRefreshed(String cookie) {

            }
        });
    }

    private void tryToLoadData() {
        // Strategy 1 bypasses both caches, so each init fetch refreshes memory and disk.
        getAllUserPowerAsync(1, mOnlyNetListener);
    }

    public void notifyAntiShareChanged() {
        Logger.d(TAG, "notify anti share changed");

        // Clearing before fetching keeps stale data from being served while the strategy-1 request
        // is in flight.
        clearAllCache();

        getAllUserPowerAsync(1, mOnlyNetListener);
    }

    public void notifyPowerChanged() {
        Logger.d(TAG, "notify power changed");

        // Same sequence as notifyAntiShareChanged: drop both caches, then refetch from the network
        // with the logging listener.
        clearAllCache();

        getAllUserPowerAsync(1, mOnlyNetListener);
    }

    private void clearAllCache() {
        // mPower is nulled first. The empty string is the one value savePowerToCache accepts with
        // memory empty, and it overwrites the JSON and stamps a fresh time.
        mPower = null;

        savePowerToCache("");
    }

    /**
     * Drops only the memory copy. A later strategy 0 or 2 read can still restore it from disk if
     * the entry has not expired.
     */
    void clearMemoryCache() {
        mPower = null;
    }

    /**
     * Parsed by fastjson from the remote config. diskTime is in seconds and is multiplied by 1000
     * when compared with millisecond ages.
     */
    static class ConfigPowerSetting implements Serializable {
        public int diskTime;

        @Override
        public String toString() {
            return "ConfigPowerSetting{" + "diskTime=" + diskTime + '}';
        }
    }

    /**
     * Wraps one response entity. A null entity or model means no restriction, an empty list and
     * false for every id.
     */
    static class YoukuUserPower implements IUserPower {
        private HttpHelper.UserPowerModelEntity mEntity;

        public YoukuUserPower(HttpHelper.UserPowerModelEntity mEntity) {
            this.mEntity = mEntity;
        }

        public static HttpHelper.UserPowerModelEntity toEntity(String json) {
            // Rebuilds the entity from the JSON written by toJSON, on disk-cache hits.
            return JSONObject.parseObject(json, HttpHelper.UserPowerModelEntity.class);
        }

        @Override
        public HttpHelper.PowerRestrictInfoEntity getPowerRestrict() {
            if (null == mEntity || null == mEntity.getModel()) {
                return null;
            }
            return mEntity.getModel().getBenefitRestrictInfo();
        }

        @Override
        public List<PowerEntity> getAllPower() {
            if (null == mEntity || null == mEntity.getModel()) {
                return Collections.emptyList();
            }
            return mEntity.getModel().getUserBenefitInfoList();
        }

        /**
         * A linear scan where the first entry with a matching benefit id decides: isPass 1 gives
         * true, anything else false. Later duplicates are never examined.
         */
        @Override
        public boolean getPowerById(int id) {
            if (null != mEntity && null != mEntity.getModel()) {
                List<PowerEntity> list = mEntity.getModel().getUserBenefitInfoList();

                if (null != list) {
                    Iterator<PowerEntity> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        PowerEntity entity = iterator.next();
                        if (id == entity.getBenefitId()) {
                            return entity.getIsPass() == 1;
                        }
                    }
                }
            }
            return false;
        }

        public String toJSON() {
            // This is the string savePowerToCache stores and toEntity parses back.
            return JSONObject.toJSONString(mEntity);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            YoukuUserPower that = (YoukuUserPower)o;

            // Equality and hashCode depend only on the wrapped entity; a null entity hashes to 31.
            return mEntity == that.mEntity || (null != mEntity && mEntity.equals(that.mEntity));
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[] { mEntity });
        }

        @Override
        public String toString() {
            return "YoukuUserPower" + "{mEntity=" + mEntity + '}';
        }
    }

    /**
     * Holder idiom: sInstance is built when getInstance first touches this class, with a Handler
     * bound to the main looper.
     */
    private static class InstanceService {
        static VipUserService sInstance = new VipUserService(HttpHelper.getInstance(), OrangeConfigHelper.getInstance(), PrefsHelper.getInstance(), new Handler(Looper.getMainLooper()));
    }
}
