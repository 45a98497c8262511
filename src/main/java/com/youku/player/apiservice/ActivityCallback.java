/*
 * Declares hooks matching Android Activity lifecycle, configuration, intent, key, search, focus
 * and result callbacks so one object can receive them all; the back, search and key hooks return a
 * boolean.
 */
package com.youku.player.apiservice;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

public interface ActivityCallback {
	boolean onBackPressed();

	void onConfigurationChanged(Configuration newConfig);

	void onCreate();

	void onDestroy();

	void onLowMemory();

	void onNewIntent(Intent intent);

	boolean onSearchRequested();

	boolean onKeyDown(int keyCode, KeyEvent event);

	void onPause();

	void onResume();

	void onStart();

	void onStop();

	void onWindowFocusChanged(boolean hasFocus);

	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
