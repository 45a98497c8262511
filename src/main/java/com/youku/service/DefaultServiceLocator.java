/*
 * Maps a requested interface to one implementation object, created lazily on the first request and
 * cached in a static map keyed by the interface's fully qualified name. ServiceLocator.getService
 * forwards to resolveService or resolveServiceOrNew here. Both call createService when no entry
 * exists, then return either the cached object or a new instance of that object's runtime class
 * built by reflection. Cached entries are never removed, so each interface keeps the object
 * registered on its first request for the life of the process. getInstance has to run before any
 * getService call, because the base class dereferences its instance field without creating it.
 */
package com.youku.service;

import android.support.annotation.NonNull;

import com.youku.interaction.utils.WebViewFragmentFactory;
import com.youku.interaction.utils.WebViewService;
import com.youku.network.IHttpRequest;
import com.youku.network.HttpRequestManager;
import com.youku.phone.AppEnvironment;
import com.youku.phone.detail.data.SQLiteManagerProvider;
import com.youku.phone.freeflow.ChinaUnicomManager;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.data.YoukuDataSourceImpl;
import com.youku.service.database.ISQLiteManager;
import com.youku.service.debug.DebugCenterImpl;
import com.youku.service.debug.IDebugCenter;
import com.youku.service.dlna.DlnaServiceImpl;
import com.youku.service.dlna.IDlna;
import com.youku.service.download.DownloadManager;
import com.youku.service.download.IDownload;
import com.youku.service.favorite.FavoriteManager2;
import com.youku.service.favorite.IFavorite;
import com.youku.service.freeflow.IChinaUnicom;
import com.youku.service.history.IMsgHistory;
import com.youku.service.interaction.IWebViewFragment;
import com.youku.service.interaction.IWebViewService;
import com.youku.service.launch.AppLauncher;
import com.youku.service.launch.ILaunch;
import com.youku.service.login.ILogin;
import com.youku.service.login.LoginManager;
import com.youku.service.passport.AccountManager;
import com.youku.service.passport.IAccount;
import com.youku.service.pay.IMobilePay;
import com.youku.service.share.IShareDataDetailSource;
import com.youku.service.statics.IStaticsManager;
import com.youku.service.statics.IStatistics;
import com.youku.service.tracker.ITracker;
import com.youku.service.tracker.TrackerImpl;
import com.youku.util.ShareDataDetailSourceImpl;

import java.util.HashMap;

public final class DefaultServiceLocator extends ServiceLocator {
    /**
     * Shared by both resolve methods and createService, and only touched from synchronized
     * instance methods of the single locator, so lookups and lazy creation don't interleave.
     */
    private static HashMap<String, Object> services = new HashMap<>();

    /**
     * Private so that getInstance is the only way to build the locator.
     */
    private DefaultServiceLocator() {
    }

    /**
     * Get instance.
     *
     * @return the default service locator
     */
    public static synchronized ServiceLocator getInstance() {
        // Creation sits inside a static synchronized method, so two threads racing on the first
        // call still end up with one locator stored in the base class's instance field.
        if (ServiceLocator.instance == null) {
            ServiceLocator.instance = new DefaultServiceLocator();
        }
        return ServiceLocator.instance;
    }

    @Override
    @NonNull
    protected synchronized <T> T resolveService(Class<T> clazz) {
        Object service = null;
        final String serviceName = clazz.getName();
        // Checks containsKey rather than testing for null, so a name with no branch in
        // createService stays absent, is retried on every call and resolves to null.
        if (!services.containsKey(serviceName)) {
            createService(serviceName);
        }
        // IHttpRequest always hands out a fresh instance
        if (serviceName.equals(IHttpRequest.class.getName())) {
            try {
                // The cached HttpRequestManager serves only as a template: each returned object
                // comes from its class's no-arg constructor. If reflection fails, the exception is
                // swallowed and null is returned.
                service = services.get(serviceName).getClass().newInstance();
            } catch (InstantiationException | IllegalAccessException ignore) {
            }
        } else {
            service = services.get(serviceName);
        }
        return (T) service;
    }

    @Override
    @NonNull
    protected synchronized <T> T resolveServiceOrNew(Class<T> clazz, boolean isNew) {
        Object service = null;
        final String serviceName = clazz.getName();
        if (!services.containsKey(serviceName)) {
            createService(serviceName);
        }
        // With isNew false this behaves like resolveService for ordinary interfaces. With isNew
        // true, any interface gets a fresh reflective instance, or null when the constructor can't
        // be invoked, while the cached object stays in the map.
        if (!isNew) {
            service = services.get(serviceName);
        } else {
            try {
                service = services.get(serviceName).getClass().newInstance();
            } catch (InstantiationException | IllegalAccessException ignore) {
            }
        }
        return (T) service;
    }

    /**
     * Picks the implementation by comparing full class names in order, and a name matching no
     * branch stores nothing. Some branches cache a shared getInstance object and others a newly
     * built one. Several read AppEnvironment.context, which has to be set before those interfaces
     * are first requested.
     */
    private void createService(String clazzName) {
        if (ILogin.class.getName().equals(clazzName)) {
            services.put(clazzName, LoginManager.getInstance());
        } else if (IHttpRequest.class.getName().equals(clazzName)) {
            services.put(clazzName, new HttpRequestManager());
        } else if (IDownload.class.getName().equals(clazzName)) {
            services.put(clazzName, DownloadManager.getInstance());
        } else if (com.youku.phone.download.IDownload.class.getName().equals(clazzName)) {
            // The phone screens' download interface, with its own manager.
            services.put(clazzName, com.youku.phone.download.DownloadManager.getInstance(AppEnvironment.context));
        } else if (IMsgHistory.class.getName().equals(clazzName)) {
            // Retired interfaces throw a RuntimeException instead of registering, and since no
            // entry is stored, every later request throws again.
            throw new RuntimeException("IMsgHistory接口已下线!");
        } else if (IYoukuDataSource.class.getName().equals(clazzName)) {
            services.put(clazzName, YoukuDataSourceImpl.getInstance());
        } else if (ILaunch.class.getName().equals(clazzName)) {
            services.put(clazzName, AppLauncher.getInstance());
        } else if (IWebViewFragment.class.getName().equals(clazzName)) {
            // The fragment is created once and cached, so plain lookups hand every caller the same
            // fragment object.
            services.put(clazzName, WebViewFragmentFactory.createFragment());
        } else if (IChinaUnicom.class.getName().equals(clazzName)) {
            services.put(clazzName, ChinaUnicomManager.getInstance(AppEnvironment.context));
        }  else if (IDlna.class.getName().equals(clazzName)) {
            services.put(clazzName, new DlnaServiceImpl());
        } else if(IWebViewService.class.getName().equals(clazzName)) {
            services.put(clazzName, com.youku.interaction.utils.WebViewService.getInstance());
        } else if (IMobilePay.class.getName().equals(clazzName)) {
            throw new RuntimeException("IMobile支付接口已下线，请直接使用YoukuPaySDK模块中API!");
        } else if (IStatistics.class.getName().equals(clazzName)) {
            services.put(clazzName, IStaticsManager.getInstance(AppEnvironment.context, true));
        } else if (ITracker.class.getName().equals(clazzName)) {
            services.put(clazzName, new TrackerImpl());
        } else if (IShareDataDetailSource.class.getName().equals(clazzName)) {
            services.put(clazzName, new ShareDataDetailSourceImpl());
        } else if (IFavorite.class.getName().equals(clazzName)) {
            services.put(clazzName, new FavoriteManager2());
        } else if (IDebugCenter.class.getName().equals(clazzName)) {
            services.put(clazzName, DebugCenterImpl.getInstance());
        } else if (IAccount.class.getName().equals(clazzName)) {
            services.put(clazzName, AccountManager.getInstance());
        } else if (ISQLiteManager.class.getName().equals(clazzName)) {
            services.put(clazzName, SQLiteManagerProvider.getInstance());
        }
    }
}
