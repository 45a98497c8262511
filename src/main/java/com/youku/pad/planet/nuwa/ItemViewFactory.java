/*
 * Creates binder instances per view type; destory drops cached state.
 */
package com.youku.pad.planet.nuwa;

import android.content.Context;

public interface ItemViewFactory {
    void destory();
    INuwaItemBinder createItemView(Context context, int viewType);

}
