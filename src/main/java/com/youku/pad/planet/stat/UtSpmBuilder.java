package com.youku.pad.planet.stat;

/**
 * Joins the spm parts: the page's "a.b" prefix, then the area and the item, separated by dots.
 */
public class UtSpmBuilder {
    public static String buildSpm(String pageAB, String area, String item) {
        return pageAB + "." + area + "." + item;
    }
}
