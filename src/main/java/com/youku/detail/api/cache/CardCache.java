package com.youku.detail.api.cache;

import com.youku.phone.detail.data.CardData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The lists of the detail page's cards, by component id, kept while the page lives; and, as the
 * detail page's continuous-play (LianBo) manager, the cards whose videos play one after another.
 */
public class CardCache {
    /** What each card shows. */
    public static HashMap<Long, List<?>> cards = new HashMap<Long, List<?>>();
    /** The items of cards built from several lists (past episodes and the like). */
    public static HashMap<Long, List<?>> cardItems = new HashMap<Long, List<?>>();
    /** The episodes of each episodes card. */
    public static HashMap<Long, List<?>> seriesVideosMap = new HashMap<Long, List<?>>();

    /** The cards that take part in continuous play, in the page's order. */
    private ArrayList<CardData> lianBoCards = new ArrayList<CardData>();

    public void updateCards(ArrayList<CardData> cards) {
        lianBoCards = cards == null ? new ArrayList<CardData>() : cards;
    }
}
