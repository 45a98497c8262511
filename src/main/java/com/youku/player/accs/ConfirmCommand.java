/*
 * JSON body sent back over ACCS to acknowledge a received PlayerCommand, echoing its stype and sid
 * plus this device's utdid.
 */
package com.youku.player.accs;

/**
 * 确认命令的消息体发送
 */
public class ConfirmCommand {

    public int stype;
    public ConfirmBody info = new ConfirmBody();

    static class ConfirmBody {
        public String sid;
        public String utdid;
        public String status; //命令执行失败时为failure
    }

}
