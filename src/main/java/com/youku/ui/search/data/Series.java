package com.youku.ui.search.data;

import java.io.Serializable;

/** One episode of a show in a search result: its video, title and episode number text. */
public class Series implements Serializable {
    public String videoid;
    public String title;
    public String show_videoseq;
}
