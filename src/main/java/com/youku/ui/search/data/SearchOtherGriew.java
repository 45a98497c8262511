package com.youku.ui.search.data;

import java.util.ArrayList;

/** One page of the video search answer: the total count and this page's videos. */
public class SearchOtherGriew {
    public int total;
    public ArrayList<SearchOtherGridviewResults> results = new ArrayList<SearchOtherGridviewResults>();
}
