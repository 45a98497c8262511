/*
 * Connects the app to an acceleration service that runs as a separate component, and answers
 * queries about it without callers ever holding the service themselves. startAcc leads to
 * startAccService, which starts and binds the service by an explicit intent. If the binder is not
 * yet connected, it records the requested p2p type. onServiceConnected stores the proxy, notifies
 * listeners and replays the recorded types. Every public getter goes through resolveService, which
 * falls back to a stub returning neutral values while disconnected. A shared downloading flag
 * queues start intents until a bundle download and install finish, after which each queued intent
 * is started and bound.
 */
package com.youku.service.acc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.taobao.atlas.bundleInfo.AtlasBundleInfoManager;
import android.taobao.atlas.bundleInfo.BundleListing;
import android.taobao.atlas.framework.Atlas;
import android.taobao.atlas.framework.BundleInstaller;

import com.draralor.utils.AppContextHolder;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;

import java.util.ArrayList;
import java.util.List;

public class AcceleraterManager {
    /**
     * Created lazily inside the class-locked getInstance, so one instance serves the whole
     * process.
     */
    private static AcceleraterManager instance;
    private IAcceleraterService service;
    private Context mContext;
    /**
     * Start intents that arrive while a bundle download is running; they are replayed in order
     * after the install finishes, then cleared.
     */
    private List<Intent> pendingIntents = new ArrayList<Intent>();
    /**
     * P2p types that were requested before the binder connected; onServiceConnected starts each
     * one and then empties the list.
     */
    private List<Integer> pendingP2pTypes = new ArrayList<Integer>();
    /**
     * Set to true just before a download starts, and back to false on error, finish or onFinish;
     * while it is true, new start requests only queue their intent.
     */
    private boolean downloading = false;
    private List<OnAccServiceStartedListener> listeners = new ArrayList<OnAccServiceStartedListener>();
    /**
     * The same connection object is passed to every bindService call, so every bind reports back
     * here and overwrites the cached service.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IAcceleraterService.Stub.asInterface(binder);
            notifyListeners(new Accessor() {
                @Override
                public void access(OnAccServiceStartedListener listener) {
                    listener.onAccServiceStarted();
                }
            });
            // A RemoteException stops the loop and skips the remaining types, but the list is
            // cleared anyway. For example, with pending [1, 1], start(1) runs twice and then the
            // list becomes empty.
            if (pendingP2pTypes != null && pendingP2pTypes.size() > 0) {
                try {
                    for (int type : pendingP2pTypes) {
                        service.start(type);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                pendingP2pTypes.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect, the getters fall back to defaultService, and later start
            // requests queue their type until the next connection.
            service = null;
        }
    };

    /**
     * Fallback returned by resolveService whenever no binder is connected, so the public getters
     * never need null checks. For example, getPcdnAddress(1, src) returns src unchanged, so the
     * caller keeps its original address.
     */
    private IAcceleraterService defaultService = new IAcceleraterService() {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void start(int p2pType) throws RemoteException {
        }

        @Override
        public void stop(int p2pType) throws RemoteException {
        }

        @Override
        public int getHttpProxyPort() throws RemoteException {
            return 0;
        }

        @Override
        public String getAccPort() throws RemoteException {
            return null;
        }

        @Override
        public int pause(int p2pType) throws RemoteException {
            return 0;
        }

        @Override
        public int resume(int p2pType) throws RemoteException {
            return 0;
        }

        @Override
        public int isAvailable() throws RemoteException {
            return 0;
        }

        @Override
        public boolean canDownloadWithP2p() throws RemoteException {
            return false;
        }

        @Override
        public boolean canPlayWithP2P() throws RemoteException {
            return false;
        }

        @Override
        public String getVersionName(int accType) throws RemoteException {
            // This is the same string that getVersionName2 returns on a RemoteException, so
            // callers see one value whether the service is unconnected or the call failed.
            return "0.0.0.0";
        }

        @Override
        public int getVersionCode() throws RemoteException {
            return 0;
        }

        @Override
        public boolean isACCEnable() throws RemoteException {
            return false;
        }

        @Override
        public boolean getDownloadSwitch() throws RemoteException {
            return false;
        }

        @Override
        public boolean getPlaySwitch() throws RemoteException {
            return false;
        }

        @Override
        public int getCurrentStatus() throws RemoteException {
            return 0;
        }

        @Override
        public String getPcdnAddress(int type, String source) throws RemoteException {
            return source;
        }
    };

    private boolean initialized = false;
    /**
     * Makes startAcc act only on its first enabled call; nothing in this class resets it.
     */
    private boolean startRequested = false;

    private AcceleraterManager(Context context) {
        // Only the application context is kept, so the context passed in is not retained itself;
        // the argument to any later getInstance call is ignored.
        mContext = context.getApplicationContext();
    }

    private interface OnAccServiceStartedListener {
        void onAccServiceStarted();
    }

    private interface Accessor {
        void access(OnAccServiceStartedListener listener);
    }

    public synchronized static AcceleraterManager getInstance(Context context) {
        if (instance == null) {
            instance = new AcceleraterManager(context);
        }
        return instance;
    }

    /**
     * A non-null binder fills service only when none is cached; with null, as all the getters
     * pass, the result is the cached proxy or defaultService.
     */
    private IAcceleraterService resolveService(IBinder binder) {
        if (binder != null) {
            if (service == null) {
                service = IAcceleraterService.Stub.asInterface(binder);
            }
        }
        return service == null ? defaultService : service;
    }

    /**
     * On a remote failure this returns an empty string, whereas the disconnected stub returns
     * source itself.
     */
    public String getPcdnAddress(int definition, String source) {
        try {
            return resolveService(null).getPcdnAddress(definition, source);
        } catch (RemoteException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getVersionName2() {
        try {
            return resolveService(null).getVersionName(1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return "0.0.0.0";
        }
    }

    /**
     * -1 marks a remote failure, which keeps it apart from the 0 that the disconnected stub
     * returns.
     */
    public int isAvailable() {
        try {
            return resolveService(null).isAvailable();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public boolean canPlayWithP2P() {
        try {
            return resolveService(null).canPlayWithP2P();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean canDownloadWithP2p2() {
        try {
            return resolveService(null).canDownloadWithP2p();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean getPlaySwitch() {
        try {
            return resolveService(null).getPlaySwitch();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The outer Throwable catch also swallows runtime errors, so every failure path yields 0, the
     * same value as the stub.
     */
    public int getHttpProxyPort() {
        try {
            try {
                return resolveService(null).getHttpProxyPort();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
        }
        return 0;
    }

    /**
     * Does nothing when accessor is null or the list is empty, and skips null entries.
     */
    private void notifyListeners(Accessor accessor) {
        if (accessor != null) {
            if (listeners.size() > 0) {
                for (OnAccServiceStartedListener listener : listeners) {
                    if (listener != null) {
                        accessor.access(listener);
                    }
                }
            }
        }
    }

    public void startAcc() {
        // When AppContextHolder reports acceleration as disabled, nothing is started and
        // startRequested stays false, so a later call can still start it.
        if (!AppContextHolder.isAccDisabled()) {
            if (!startRequested) {
                startRequested = true;
                startAccService(1);
            }
        }
    }

    /**
     * 在使用一个或多个p2p功能前，先调用此方法启动acc
     *
     * @param p2pType p2p类型
     */
    private void startAccService(int p2pType) {
        // The explicit component plus the start action; the key_p2p_type extra tells the service
        // which p2p type is wanted.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mContext, "com.youku.service.acccontainer.AcceleraterService"));
        intent.setAction("com.youku.acc.ACTION_START_SERVER");
        intent.putExtra("key_p2p_type", p2pType);

        // In this branch only the intent is queued; the type is not added to pendingP2pTypes, so
        // service.start is not called for it on connection.
        if (downloading) {
            // 正在下载中，先排队……
            pendingIntents.add(intent);
        } else {
            // Before the connection exists, the type is recorded so that onServiceConnected can
            // start it.
            if (service == null) {
                pendingP2pTypes.add(p2pType);
            } else {
                try {
                    service.start(p2pType);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            if (!isBundleReady()) {
                // If the bundle info is missing, nothing is downloaded, started or bound for this
                // request.
                BundleListing.BundleInfo bundleInfo = AtlasBundleInfoManager.instance().getBundleInfo("com.youku.phone.playeracc");
                if (bundleInfo != null) {
                    DownloadRequest request = new DownloadRequest();
                    List<Item> items = new ArrayList<Item>();
                    Item item = new Item();
                    item.url = bundleInfo.getUrl();
                    // The file name comes from the package name, e.g. com.youku.phone.playeracc
                    // becomes com_youku_phone_playeracc.so.
                    item.name = bundleInfo.getPkgName().replace(".", "_") + ".so";
                    item.md5 = bundleInfo.getMd5();
                    item.size = bundleInfo.getSize();
                    items.add(item);
                    request.downloadList = items;
                    Param param = new Param();
                    param.network = 7;
                    param.callbackCondition = 0;
                    param.foreground = true;
                    param.priority = 20;
                    request.downloadParam = param;

                    // Set before download is called, so requests that arrive during the download
                    // are queued rather than starting a second one.
                    downloading = true;

                    // 开始下载acc模块
                    Downloader.getInstance().download(request, new DownloadListener() {
                        @Override
                        public void onNetworkLimit(int continueType, Param downloadParam, NetworkLimitCallback callback) {
                        }

                        @Override
                        public void onDownloadProgress(int i) {
                        }

                        @Override
                        public void onDownloadError(String s, int i, String s1) {
                            downloading = false;
                        }

                        @Override
                        public void onDownloadFinish(String url, String filePath) {
                            // Cleared before the install runs, so a request made during the
                            // install starts its own path instead of queueing.
                            downloading = false;
                            Atlas atlas = Atlas.getInstance();
                            atlas.installBundleTransitivelyAsync(new String[]{"com.youku.phone.playeracc"}, new BundleInstaller.InstallListener() {
                                @Override
                                public void onFinished() {
                                    // 首先启动并绑定当前请求的服务
                                    startAndBind(intent);

                                    // 加载acc模块完成后，启动排队等待的请求
                                    if (pendingIntents.size() > 0) {
                                        for (Intent i : pendingIntents) {
                                            startAndBind(i);
                                        }
                                        pendingIntents.clear();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onDownloadStateChange(String s, boolean b) {
                        }

                        @Override
                        public void onFinish(boolean b) {
                            downloading = false;
                        }
                    });
                }
            } else {
                // With the bundle present, the service is started and bound right away.
                startAndBind(intent);
            }
        }
    }

    /**
     * Starts the service and then binds it with BIND_AUTO_CREATE using the same intent; any
     * exception is only printed, so callers never learn of a failure.
     */
    private void startAndBind(Intent intent) {
        try {
            mContext.startService(intent);
            mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isBundleReady() {
        return true;
    }
}
