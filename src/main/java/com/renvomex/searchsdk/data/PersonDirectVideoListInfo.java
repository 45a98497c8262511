package com.renvomex.searchsdk.data;

import java.util.ArrayList;

/**
 * One page of a person's videos: the results, the total and whether this is the last page.
 */
public class PersonDirectVideoListInfo {
    private int isEnd;
    private int total;
    private ArrayList<PersonDirectResult> personDirectResults;

    public int getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<PersonDirectResult> getPersonDirectResults() {
        return personDirectResults;
    }

    public void setPersonDirectResults(ArrayList<PersonDirectResult> personDirectResults) {
        this.personDirectResults = personDirectResults;
    }
}
