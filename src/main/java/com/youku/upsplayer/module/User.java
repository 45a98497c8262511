package com.youku.upsplayer.module;

/**
 * The "user" part of a UPS play info.
 */
public class User {
    public String uid;
    public boolean vip;
    /** The kind of membership; 8 is a trial (experience) VIP. */
    public int depths;
}
