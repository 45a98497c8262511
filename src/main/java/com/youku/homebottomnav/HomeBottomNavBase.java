/*
 * Lifecycle and control contract for the bottom tab bar. HOME_BOTTOM_NAV_SHOW and
 * HOME_BOTTOM_NAV_HIDE are local broadcast actions that HomeBottomNav listens for to show or hide
 * itself.
 */
package com.youku.homebottomnav;

import android.os.Bundle;
import android.view.View;

public interface HomeBottomNavBase {

	String HOME_BOTTOM_NAV_SHOW = "com.youku.homebottomnav.action.show";
	String HOME_BOTTOM_NAV_HIDE = "com.youku.homebottomnav.action.hide";

	void onCreate(Bundle savedInstanceState, View rootView, HomeBottomNavImpl homeBottomNavImpl);

	void showBottomTabView(boolean show);

	void onResume();

	void onPause();

	void onDestroy();

	void callOnTabClick(int index);

	void loadSkin(String path);
}
