package com.youku.phone.detail.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The episodes of a show that can be cached ahead, with the notice of the next update.
 */
public class SeriesPreData {
    public String preDownFlagTitle;
    public String total;
    public String updateNotice;
    public List<SeriesItem2> videos = new ArrayList<SeriesItem2>();
}
