package com.youku.broadchat.base.network.vo;

/** The room's poster and title. */
public class RoomConfigDO {
    public String roomImg;
    public String roomTitle;
}
