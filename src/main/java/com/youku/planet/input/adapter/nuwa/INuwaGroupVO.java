/*
 * Lets an item expose a nested list of item data for binding.
 */
package com.youku.planet.input.adapter.nuwa;

import java.util.List;

/**
 * 对Item中的List列表的ItemData绑定
 */

public interface INuwaGroupVO {
    List getNuwaGroupVO();
}
