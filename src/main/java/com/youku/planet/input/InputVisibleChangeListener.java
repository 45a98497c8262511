/*
 * Callback taking an int type, stored by the builder in InputConfig.
 */
package com.youku.planet.input;

public interface InputVisibleChangeListener {


    void onVishbleChange(int type);
}
