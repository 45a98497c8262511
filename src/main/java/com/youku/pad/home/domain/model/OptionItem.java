/*
 * Holds one key and value pair along with whether it is currently checked.
 */
package com.youku.pad.home.domain.model;

public class OptionItem {
    public String key;
    public String value;

    public boolean mIsChecked;
}
