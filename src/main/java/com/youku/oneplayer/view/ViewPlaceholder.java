package com.youku.oneplayer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An empty, unmeasured stand-in that keeps a plugin's place in its layer until the plugin's layout
 * is needed; {@link #inflate()} then puts the inflated layout in its place, at the same index.
 */
public class ViewPlaceholder extends View {
    private int mLayoutId;
    private View mInflatedView;

    public ViewPlaceholder(Context context, int layoutId) {
        super(context);
        mLayoutId = layoutId;
        setVisibility(GONE);
        setWillNotDraw(true);
    }

    public void setLayoutId(int layoutId) {
        mLayoutId = layoutId;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /**
     * Inflates the layout once; later calls return the same view.
     */
    public View inflate() {
        if (mInflatedView != null) {
            return mInflatedView;
        }
        ViewGroup parent = getParent() instanceof ViewGroup ? (ViewGroup) getParent() : null;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (parent == null) {
            mInflatedView = inflater.inflate(mLayoutId, null);
        } else {
            mInflatedView = inflater.inflate(mLayoutId, parent, false);
            int index = parent.indexOfChild(this);
            parent.removeViewInLayout(this);
            ViewGroup.LayoutParams params = mInflatedView.getLayoutParams();
            if (params != null) {
                parent.addView(mInflatedView, index, params);
            } else {
                parent.addView(mInflatedView, index);
            }
        }
        return mInflatedView;
    }
}
