/*
 * Holds a list of tag items, which stays null until it is assigned.
 */
package com.youku.pad.home.domain.model;

import java.util.List;

public class TagList {
    public List<TagItem> tags;
}
