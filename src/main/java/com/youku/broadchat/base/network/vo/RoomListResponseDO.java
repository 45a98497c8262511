package com.youku.broadchat.base.network.vo;

import java.util.List;

/** The rooms of one show, with the show name and the line shown under the card. */
public class RoomListResponseDO extends BaseResponseDO {
    public List<RoomShowPair> roomList;
    public String showName;
    public String enterMessage;
}
