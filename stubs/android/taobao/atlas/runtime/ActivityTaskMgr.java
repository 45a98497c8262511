// Stand-in for the Atlas bundle framework: the stack of the app's live activities.
package android.taobao.atlas.runtime;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityTaskMgr {
    private static ActivityTaskMgr sInstance;
    private final List<WeakReference<Activity>> mStack = new ArrayList<>();

    public static synchronized ActivityTaskMgr getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityTaskMgr();
            Application app = RuntimeVariables.currentApplication();
            if (app != null) {
                app.registerActivityLifecycleCallbacks(sInstance.new Follower());
            }
        }
        return sInstance;
    }

    public synchronized void pushToActivityStack(Activity activity) {
        if (activity == null) {
            return;
        }
        remove(activity);
        mStack.add(new WeakReference<>(activity));
    }

    /** The activity pushed last that is still alive, or null. */
    public synchronized Activity peekTopActivity() {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Activity activity = mStack.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /** Finishes every activity of the stack and empties it. */
    public void clearActivityStack() {
        List<WeakReference<Activity>> stack;
        synchronized (this) {
            stack = new ArrayList<>(mStack);
            mStack.clear();
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private synchronized void remove(Activity activity) {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Activity item = mStack.get(i).get();
            if (item == null || item == activity) {
                mStack.remove(i);
            }
        }
    }

    private class Follower implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            pushToActivityStack(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            remove(activity);
        }
    }
}
