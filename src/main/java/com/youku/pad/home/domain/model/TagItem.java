/*
 * Holds the name of a single tag.
 */
package com.youku.pad.home.domain.model;

public class TagItem {
    public String name;
}
