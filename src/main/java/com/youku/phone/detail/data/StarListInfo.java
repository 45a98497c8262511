package com.youku.phone.detail.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The people card of the detail page.
 */
public class StarListInfo {
    public String title;
    public String name;
    public List<StarInfo> stars = new ArrayList<StarInfo>();
}
