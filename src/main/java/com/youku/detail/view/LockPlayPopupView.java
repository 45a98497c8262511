package com.youku.detail.view;

import android.widget.PopupWindow;

/**
 * The popup of the small player's lock-play button.
 */
public class LockPlayPopupView extends PopupWindow {
}
