package com.youku.ui.search.data;

import java.util.ArrayList;

/** The search screen's filter choices: result orders, genres and lengths. */
public class SearchGenre {
    public Results results = new Results();

    public static class Results {
        public ArrayList<Order> order = new ArrayList<Order>();
        public ArrayList<SearchGenreResultsFilters> filter = new ArrayList<SearchGenreResultsFilters>();
        public ArrayList<SearchGenreResultsDuration> duration = new ArrayList<SearchGenreResultsDuration>();
    }

    /** An order of the results; value is the order's number in the search address. */
    public static class Order {
        public String title;
        public String value;
    }
}
