/*
 * Holds a single text content string in one public mutable field.
 */
package com.youku.pad.planet.detail.model2;

public class ContentInfo {
    public String mContent;

}
