/*
 * Set to skip exactly one checkChinaMobileFlow call, which resets it.
 */
package com.youku.player.mobile;

public class FlowCheckSkip {
	
	public static boolean skipNextCheck = false;
	
}
