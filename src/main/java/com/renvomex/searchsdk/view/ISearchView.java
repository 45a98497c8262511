package com.renvomex.searchsdk.view;

/**
 * Actions for launching a search and hiding the input method and suggestions. The search page and
 * the search tab implement it; the suggestion list reads its host through it.
 */
public interface ISearchView {
    void setQueryAndLaunchSearchResultActivity(boolean returnResult, String query);

    void hideIme();

    boolean hideSuggestion();

    SokuSearchView getSearchView();

    void scrollToTop();

    boolean isPause();

    void setKuboxClick(boolean kubox);
}
