package com.youku.ui.search.data;

import com.youku.vo.Order;

import java.util.ArrayList;

/** The search screen's filter choices: result orders (value: the order's number in the address), genres and lengths. */
public class SearchGenre {
    public Results results = new Results();

    public static class Results {
        public ArrayList<Order> order = new ArrayList<Order>();
        public ArrayList<SearchGenreResultsFilters> filter = new ArrayList<SearchGenreResultsFilters>();
        public ArrayList<SearchGenreResultsDuration> duration = new ArrayList<SearchGenreResultsDuration>();
    }
}
