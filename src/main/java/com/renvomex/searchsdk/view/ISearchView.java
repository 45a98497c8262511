package com.renvomex.searchsdk.view;

/**
 * Actions for launching a search and hiding the input method and suggestions.
 */
public interface ISearchView {
    void setQueryAndLaunchSearchResultActivity(boolean returnResult, String query);

    void hideIme();

    boolean hideSuggestion();
}
