package com.youku.broadchat.base.network.vo;

/** One room and whether the user has booked it. */
public class RoomShowPair {
    public RoomDO room;
    public AppointInfo appointInfo;

    public static class AppointInfo {
        public boolean appointed;
    }
}
