/*
 * Plain holder for one page of person-direct results: a page number, an isEnd marker and a list of
 * PersonDirectResult entries, all public and mutable.
 */
package com.renvomex.searchsdk.data;

import java.util.ArrayList;

public class PersonDirectPageData {
    public int isEnd = 0;
    public int page = 0;
    public ArrayList<PersonDirectResult> caches = new ArrayList<PersonDirectResult>();
}
