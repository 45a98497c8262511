/*
 * Plain holder for one search history row as read by SearchDatabase. flag starts at -1 until a
 * value is assigned.
 */
package com.renvomex.searchsdk.data;

public class SearchHistoryItem {
    public String keyword;
    public String showid;
    public int isDirect;
    public String typeYear;
    public int searchType;
    public String last_showid;
    public String headUrl;
    public String title;
    public int flag = -1;
    public String uid;
}
