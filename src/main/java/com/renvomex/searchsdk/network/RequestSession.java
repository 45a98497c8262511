package com.renvomex.searchsdk.network;

/**
 * The show whose detail page (DataDetailActivity) is open; cleared when the page closes.
 */
public class RequestSession {
    private static RequestSession instance;
    private String showId;

    public static synchronized RequestSession getInstance() {
        if (instance == null) {
            instance = new RequestSession();
        }
        return instance;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getShowId() {
        return showId;
    }

    public void clear() {
        showId = null;
    }
}
