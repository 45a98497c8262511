/*
 * A DOP request type whose data-object check always passes; toggleDanmaku uses it as the reply
 * class for the danmaku toggle request.
 */
package com.youku.player2.plugin.dlna;

import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

public class DanmakuResultReq extends DlnaPublic.BaseDopReq
{
    @Override
    public boolean checkValidDopDataObj()
    {
        return true;
    }
}
