/*
 * Lets a value object expose a raw list of grouped items.
 */
package com.youku.pad.planet.nuwa;

import java.util.List;

public interface INuwaGroupVO {
    List getNuwaGroupVO();
}
