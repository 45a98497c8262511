package com.youku.danmaku.base;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A background job of the danmaku module: doInBackground runs on the module's worker thread, its
 * result is handed to onPostExecute on the main thread.
 */
public abstract class HYTask<Params, Progress, Result> {

    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /** What the job belongs to, or null. */
    protected final Object mOwner;

    public HYTask(Object owner) {
        mOwner = owner;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void start(final Params... params) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}
