package com.youku.player.base;

import android.support.v4.app.FragmentActivity;

/**
 * The base of the player's activities, the host that asks the user for runtime permissions
 * (storage for screenshots and downloads) with the support library's permission requests.
 */
public class PermissionCompatActivity extends FragmentActivity {
}
