package com.youku.broadchat.base.network.vo;

import java.util.List;

/** A chat room: "reserved" rooms are booked ahead, others are playing. */
public class RoomDO {
    public String roomId;
    public String status;
    public int roomSize;
    public int participantCount;
    public int appointCount;
    public long playTime;
    public PlayStatus playStatus;
    public RoomConfigDO roomConfig;
    public List<String> starMessageList;
    public List<MemberDO> memberList;
    public List<MemberDO> appointedMemberList;
}
