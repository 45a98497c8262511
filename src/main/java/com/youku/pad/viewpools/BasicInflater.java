/*
 * A LayoutInflater that logs how long each resource inflation takes. It resolves unqualified view
 * tags by trying the android.widget, android.webkit and android.app packages in turn before the
 * platform default. Clones made by cloneInContext are BasicInflaters that keep the inflater they
 * were cloned from. Parser-based inflation falls back to that inflater when its own pass yields
 * null.
 */
package com.youku.pad.viewpools;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xmlpull.v1.XmlPullParser;

public class BasicInflater extends LayoutInflater {
    private static final String[] sClassPrefixList = {
            "android.widget.",
            "android.webkit.",
            "android.app.",
    };
    /**
     * Set only by the cloning constructor; it is null for an inflater built from a Context alone.
     */
    private LayoutInflater mLayoutInflater;

    public BasicInflater(Context context) {
        super(context);
    }

    public BasicInflater(LayoutInflater original, Context newContext) {
        super(original, newContext);
        mLayoutInflater = original;
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        // Returning a BasicInflater keeps the timing and prefix lookup on inflaters the framework
        // clones for new contexts.
        BasicInflater basicInflater = new BasicInflater(this, newContext);
        return basicInflater;
    }

    @Override
    public View inflate(int resource, @Nullable ViewGroup root, boolean attachToRoot) {
        long time = System.currentTimeMillis();
        View view = super.inflate(resource, root, attachToRoot);
        // Logged at error level under the OnLineMonitor tag. The elapsed time covers the whole
        // inflation, child views included.
        Log.e("OnLineMonitor", "LayoutInflaterExt resource=" + getContext().getResources().getResourceName(resource) + ", time=" + (System.currentTimeMillis() - time));
        return view;
    }

    @Override
    public View inflate(XmlPullParser parser, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = super.inflate(parser, root, attachToRoot);
        if (view == null && mLayoutInflater != null) {
            // When its own pass returns null and this inflater was cloned, the original inflater
            // retries with the same parser.
            view = mLayoutInflater.inflate(parser, root, attachToRoot);
        }
        return view;
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        View view = null;
        for (String prefix : sClassPrefixList) {
            try {
                // createView throws ClassNotFoundException when the class is not in this package;
                // it is swallowed so the next prefix is tried.
                view = createView(name, prefix, attrs);
            } catch (ClassNotFoundException ee) {
            }
            if (view != null)
                return view;
        }
        // Names found in none of the three packages go to the base lookup, which tries the
        // android.view package.
        view = super.onCreateView(name, attrs);
        return view;
    }

}
