package com.youku.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Future;

/**
 * Work in the request pool, with progress and the result delivered on the main thread; a
 * cancelled task delivers no result.
 */
public abstract class YoukuAsyncTask<Params, Progress, Result> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private Future<?> future;

    protected abstract Result doInBackground(Params... params);

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    public void start() {
        execute();
    }

    @SafeVarargs
    public final YoukuAsyncTask<Params, Progress, Result> execute(final Params... params) {
        future = ThreadPools.getRequestThreadPoolExecutor().submit(new Runnable() {
            @Override
            public void run() {
                final Result result;
                try {
                    result = doInBackground(params);
                } catch (final RuntimeException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!cancelled) {
                                throw e;
                            }
                        }
                    });
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
        return this;
    }

    @SafeVarargs
    public final void publishProgress(final Progress... values) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    onProgressUpdate(values);
                }
            }
        });
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        return future == null || future.cancel(mayInterruptIfRunning);
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
