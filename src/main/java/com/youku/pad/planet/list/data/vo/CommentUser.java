/*
 * Comment user id and name.
 */
package com.youku.pad.planet.list.data.vo;

import java.io.Serializable;

public class CommentUser implements Serializable {
    public long mUserId;

    public String mName = "";

    public CommentUser(long userId, String userName) {
        mUserId = userId;
        // A null name is stored as "", so construction never leaves mName null.
        mName = userName == null ? "" : userName;
    }
}
