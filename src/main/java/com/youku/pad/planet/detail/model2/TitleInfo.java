/*
 * Holds one title string in a single public mutable field.
 */
package com.youku.pad.planet.detail.model2;

public class TitleInfo {
    public String mTitle;
}
