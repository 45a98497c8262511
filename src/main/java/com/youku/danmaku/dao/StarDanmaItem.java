package com.youku.danmaku.dao;

import java.io.Serializable;

/**
 * One star danmaku of an activity: who sent it (uid, then the member's name and avatar once
 * matched) and what it says.
 */
public class StarDanmaItem implements Serializable {
    public String uid;
    public String userName;
    public String userIcon;
    public String content;
}
