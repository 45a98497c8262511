package com.youku.ui.search.data;

/** A genre that search results can be filtered by. */
public class SearchGenreResultsFilters {
    public String id;
    public String name;
}
