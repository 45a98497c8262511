package com.youku.player.module;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch-time promotion of the user: the boxes, how many there are, opened and picked, the
 * time watched, and when to ask again (nextCallTime).
 */
public class PlayerPrizeListInfo {
    public List<PrizeBox> boxList = new ArrayList<PrizeBox>();
    public int configNum;
    public int nextCallTime;
    public int openNum;
    public int pickedNum;
    public int watchedTime;
}
