package com.youku.detail.api.cache;

import java.util.HashMap;
import java.util.List;

/**
 * The lists of the detail page's cards, by component id, kept while the page lives.
 */
public class CardCache {
    /** What each card shows. */
    public static HashMap<Long, List<?>> cards = new HashMap<Long, List<?>>();
    /** The items of cards built from several lists (past episodes and the like). */
    public static HashMap<Long, List<?>> cardItems = new HashMap<Long, List<?>>();
    /** The episodes of each episodes card. */
    public static HashMap<Long, List<?>> seriesVideosMap = new HashMap<Long, List<?>>();
}
