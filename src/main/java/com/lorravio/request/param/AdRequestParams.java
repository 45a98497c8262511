/*
 * Mutable carrier of everything an ad request needs. AdRequestManager reads playType to decide
 * whether to request at all, and AdRequestUrlBuilder turns the fields into query parameters. Many
 * fields are sent only for certain position values.
 */
package com.lorravio.request.param;

import com.lorravio.base.constant.PlayType;

public class AdRequestParams {
    public boolean isVip;
    public String payToken;
    public int paid;
    public int position;
    public int playSize;
    public double playTime;
    public String vid;
    public String cid;
    public String sessionid;
    public String showId;
    /**
     * Defaults to empty so that the builder's emptiness check leaves out the "d" parameter unless
     * a caller sets it.
     */
    public String playlistCode = "";
    public String playlistId = "";
    public boolean isFullscreen;
    public String quality;
    public int offline = 0;
    /**
     * ONLINE by default, so a request goes to the network unless the caller picks another play
     * type.
     */
    public PlayType playType = PlayType.ONLINE;
    public int isVertical = 0;
    public int width;
    public int height;

    public int finishTime = 0;
    public int viewTime = 0;
    public int custom = 1;
    public int closed = 0;
    public String showCode;
    public String genderTarget;
    public String extraParams;
    public int loopAdStyle;
    public int liveType;
    public String liveId;
    public int liveState;
    public int liveAdFlag;
    public String eventParams;


    @Override
    public String toString() {
        // Logs only the identifying fields: position, play size, vid and session id.
        return "{AdRequestParams:position = " + position + ",ps = " + playSize + ",vid = " + vid + ",sid = " + sessionid + "}";
    }

}
