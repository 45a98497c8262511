/*
 * Holds a label together with a key and value pair and whether the option is checked.
 */
package com.youku.pad.home.domain.model;

public class SelectableOption {
    public String label;
    public String key;
    public String value;

    public boolean mIsChecked;
}
