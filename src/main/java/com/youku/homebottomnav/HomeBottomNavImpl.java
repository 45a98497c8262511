/*
 * Host callback through which the tab bar asks for a switch to tab index 0 to 4.
 */
package com.youku.homebottomnav;

public interface HomeBottomNavImpl {
	void switchTab(int index);
}
