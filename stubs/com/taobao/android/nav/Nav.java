// Stand-in for the Nav router SDK: opens a URI as an ACTION_VIEW intent on the app's own activity that handles it, after the registered preprocessors.
package com.taobao.android.nav;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Nav {
    /** Sees each navigation intent first; false stops the navigation (the preprocessor has handled it). */
    public interface NavPreprocessor {
        boolean beforeNavTo(Intent intent);
    }

    private static final List<NavPreprocessor> sPreprocessors = new ArrayList<>();

    private final Context mContext;
    private Bundle mExtras;
    private int mRequestCode = -1;
    private boolean mDisallowLoopback;
    private boolean mAllowEscape;

    private Nav(Context context) {
        mContext = context;
    }

    public static Nav from(Context context) {
        return new Nav(context);
    }

    public static synchronized void registerPreprocessor(NavPreprocessor preprocessor) {
        if (preprocessor != null && !sPreprocessors.contains(preprocessor)) {
            sPreprocessors.add(preprocessor);
        }
    }

    public Nav withExtras(Bundle extras) {
        if (extras != null) {
            if (mExtras == null) {
                mExtras = new Bundle();
            }
            mExtras.putAll(extras);
        }
        return this;
    }

    /** Opens the activity for a result; needs an Activity context. */
    public Nav forResult(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    /** Does not open the URI on the activity that navigates. */
    public Nav disallowLoopback() {
        mDisallowLoopback = true;
        return this;
    }

    /** Lets the URI go to another app's activity when none of this app handles it. */
    public Nav allowEscape() {
        mAllowEscape = true;
        return this;
    }

    public boolean toUri(NavUri uri) {
        return uri != null && toUri(uri.build());
    }

    public boolean toUri(String uri) {
        return !TextUtils.isEmpty(uri) && toUri(Uri.parse(uri.trim()));
    }

    /** True if an activity was started or a preprocessor took the navigation. */
    public boolean toUri(Uri uri) {
        if (mContext == null || uri == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (mExtras != null) {
            intent.putExtras(mExtras);
        }
        List<NavPreprocessor> preprocessors;
        synchronized (Nav.class) {
            preprocessors = new ArrayList<>(sPreprocessors);
        }
        for (NavPreprocessor preprocessor : preprocessors) {
            if (!preprocessor.beforeNavTo(intent)) {
                return true;
            }
        }
        ComponentName target = resolve(intent);
        if (target == null) {
            Log.w("Nav", "no activity for " + uri);
            return false;
        }
        if (mDisallowLoopback && mContext instanceof Activity
                && target.getClassName().equals(mContext.getClass().getName())) {
            return false;
        }
        intent.setComponent(target);
        try {
            if (mRequestCode >= 0 && mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, mRequestCode);
            } else {
                if (!(mContext instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(intent);
            }
            return true;
        } catch (RuntimeException ex) {
            Log.w("Nav", "cannot open " + uri, ex);
            return false;
        }
    }

    private ComponentName resolve(Intent intent) {
        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
        ComponentName outside = null;
        for (ResolveInfo info : matches) {
            if (info.activityInfo == null) {
                continue;
            }
            ComponentName name = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            if (mContext.getPackageName().equals(info.activityInfo.packageName)) {
                return name;
            }
            if (outside == null) {
                outside = name;
            }
        }
        return mAllowEscape ? outside : null;
    }
}
