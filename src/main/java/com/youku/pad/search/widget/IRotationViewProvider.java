/*
 * Supplies the view that RotationLinearView places at a given child index for a target
 * orientation.
 */
package com.youku.pad.search.widget;

import android.view.View;

public interface IRotationViewProvider {
    View getView(int position, int orientation);
}
