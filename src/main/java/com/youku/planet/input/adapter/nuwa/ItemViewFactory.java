/*
 * Creates a binder instance for a given view type, with destory as a teardown hook.
 */
package com.youku.planet.input.adapter.nuwa;

import android.content.Context;

public interface ItemViewFactory {
    /**
     * 创建对应 viewType 的 ItemView。
     */
    INuwaItemBinder createItemView(Context context, int viewType);

    void destory();
}
