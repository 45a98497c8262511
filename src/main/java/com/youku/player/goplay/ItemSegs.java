package com.youku.player.goplay;

import java.util.ArrayList;
import java.util.List;

/**
 * The segments of the quality that plays, in order.
 */
public class ItemSegs {
    private final List<ItemSeg> segs;

    public ItemSegs(List<ItemSeg> segs) {
        this.segs = segs == null ? new ArrayList<ItemSeg>() : segs;
    }

    public int size() {
        return segs.size();
    }

    public ItemSeg get(int index) {
        return segs.get(index);
    }

    public List<ItemSeg> getSegs() {
        return segs;
    }
}
