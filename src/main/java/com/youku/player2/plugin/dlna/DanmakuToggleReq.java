/*
 * Request asking the projection device to switch danmaku on or off; the constructor fixes its DOP
 * API name, version and zero timeout.
 */
package com.youku.player2.plugin.dlna;

import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

public class DanmakuToggleReq extends DlnaPublic.BaseDopReq
{
    public boolean danmakuEnabled;

    @Override
    public boolean checkValidDopDataObj()
    {
        return true;
    }

    public DanmakuToggleReq()
    {
        DOP_API_NAME = "com.youku.dop.danmaku.toggle";
        DOP_TIMEOUT = 0;
        DOP_VERSION = "1.0";
    }
}
