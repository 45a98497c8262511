/*
 * A LinearLayout whose orientation change can also replace its children. When the orientation
 * actually changes and a provider is set, it asks the provider for a new view for every current
 * index and swaps them in. It then applies the new orientation. Without a provider, only the
 * orientation changes.
 */
package com.youku.pad.search.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

// 切换 orientation 时通过 IRotationViewProvider 重新获取并替换子 View

public class RotationLinearView extends LinearLayout {

    private IRotationViewProvider mViewProvider;

    public RotationLinearView(Context context) {
        this(context,null);
    }

    public RotationLinearView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public RotationLinearView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewProvider(IRotationViewProvider rotationViewProvider) {
        mViewProvider = rotationViewProvider;
    }

    @Override
    public void setOrientation(int orientation) {
        // Setting the current orientation again does nothing, so children are not rebuilt.
        if (orientation != getOrientation()) {
            if (mViewProvider != null) {
                int childCount = getChildCount();
                View[] array = new View[childCount];
                // Every replacement is collected before any child is removed. For example, with
                // three children, indexes 0, 1 and 2 are requested and then re-added at the same
                // indexes.
                for (int i = 0; i < childCount; i++) {
                    array[i] = mViewProvider.getView(i, orientation);
                }
                // These InLayout variants skip per-view relayout. The super.setOrientation call
                // below then requests one layout pass.
                removeAllViewsInLayout();
                for (int i = 0; i < childCount; i++) {
                    // Each provided view is added with its own layout params, so the provider
                    // should return views whose params are already set.
                    addViewInLayout(array[i], i, array[i].getLayoutParams());
                }
            }

            super.setOrientation(orientation);
        }
    }
}
