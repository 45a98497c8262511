package com.youku.ui.search.data;

/** A video length range that search results can be filtered by. */
public class SearchGenreResultsDuration {
    public String title;
    public String value;
}
