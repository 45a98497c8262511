/*
 * Base app context that holds process-wide singletons, a VipDataBroadcast and a VipNetworkState,
 * in static fields, and sets up a main-thread handler plus a background worker thread. The static
 * getters build the singletons lazily by double-checked locking, using the Atlas runtime
 * application when no context instance is at hand. The constructor runs the subclass hooks in a
 * fixed order: initSetting, initDB and init on the calling thread, then asyncInit on the worker
 * thread. After that it sets initializeComplete and broadcasts a completion action.
 */
package com.youku.vip.lib.appcompat;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.taobao.atlas.runtime.RuntimeVariables;

import com.youku.vip.lib.broadcast.VipDataBroadcast;
import com.youku.vip.lib.common.VipNetworkState;

/**
 * 此中存储了常用变量的引用
 * 
 */
public abstract class VipAbstractAppContext extends ContextWrapper{

    /**
     * One lock guards creation of both singletons in the getters and of the broadcast in the
     * constructor.
     */
    private static Object mLock = new Object();

    private static volatile VipDataBroadcast mBroadcast = null;

    public static VipNetworkState getNetworkState() {
        // The outer null check avoids locking once the value is set, and the inner check stops two
        // threads from each building one; the volatile field makes the finished object visible to
        // other threads.
        if (mNetworkState == null) {
            synchronized (mLock) {
                if (mNetworkState == null) {
                    VipNetworkState networkState = new VipNetworkState();
                    networkState.setNetworkType(VipNetworkState.getConnectivityState(RuntimeVariables.androidApplication));
                    mNetworkState = networkState;
                }
            }
        }
        return mNetworkState;
    }

    public static VipDataBroadcast getBroadcast() {
        if (mBroadcast == null) {
            synchronized (mLock) {
                if (mBroadcast == null) {
                    mBroadcast = new VipDataBroadcast(RuntimeVariables.androidApplication);
                }
            }
        }
        return mBroadcast;
    }

    public static volatile VipNetworkState mNetworkState;
    public static String          vipVersion = "6.7.4";

    protected Context             context    = null;
    
    public HandlerThread          handlerThread            = null;
    public Handler                workHandler              = null;
    public Handler                handler                  = null;

    public VipAbstractAppContext(Context context) {
        super(context);
        // Created under the lock only when getBroadcast() has not made one already.
        synchronized (mLock) {
            if (mBroadcast == null) {
                mBroadcast = new VipDataBroadcast(context);
            }
        }
        this.context = context;
        // handler posts to the main thread, while workHandler runs on the worker thread, which has
        // to be started before its looper is read.
        handler = new Handler(Looper.getMainLooper());
        handlerThread = new HandlerThread("YK_VIP_WorkThread");
        handlerThread.start();

        workHandler = new Handler(handlerThread.getLooper());
        // The constructor always replaces any state made earlier by getNetworkState with a fresh
        // reading taken from this context.
        VipNetworkState networkState = new VipNetworkState();
        networkState.setNetworkType(VipNetworkState.getConnectivityState(this.context));
        mNetworkState = networkState;
        // These hooks run inside the superclass constructor, before the subclass constructor body
        // and its field initializers, so overrides see subclass fields still unset.
        initSetting();
        initDB();
        init();
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                VipAbstractAppContext.this.asyncInit();
                // initializeComplete turns true only after asyncInit has returned on the worker
                // thread.
                initializeComplete = true;
            mBroadcast.sendBroadcast("ACTION_APP_INITIALIZE_COMPLETE", 1048576);
            }
        });
    }
    /**
     * 这个方法只是判断log打出来的方法
     */
    protected abstract boolean showLog();

    /**
     * 同步的初始化
     */
    protected abstract void init();

    /**
     * 异步的初始化
     */
    protected abstract void asyncInit();

    /**
     * 全部数据的初始化完成,包含同步、异步
     */
    public boolean initializeComplete = false;

    /**
     * 初始化设置
     */
    protected abstract void initSetting();

    /**
     * 初始化,数据库类
     */
    protected abstract void initDB();

    public abstract void release();
}
