/*
 * Callback with no arguments, stored in InputConfig by the builder.
 */
package com.youku.planet.input;

public interface InputDataChangeListener {

    void onDataChange();
}
