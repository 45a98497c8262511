package com.youku.detail.view;

import android.widget.PopupWindow;

/**
 * The popup of the small player's VR button.
 */
public class VRPopupView extends PopupWindow {
}
