/*
 * Plain holder of a message code, two int arguments and an object, used as the payload for error
 * interceptors.
 */
package com.youku.playerservice;

/**
 * 播放器消息
 */
public class PlayerMessage {

    public int what;
    public int arg1;
    public int arg2;
    public Object obj;

    public PlayerMessage(int what, int arg1, int arg2, Object obj) {
        this.what = what;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.obj = obj;
    }
}
