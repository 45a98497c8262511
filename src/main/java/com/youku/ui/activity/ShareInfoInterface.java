package com.youku.ui.activity;

/** A page host that takes the share info that the page's script sets. */
public interface ShareInfoInterface {
    void setShareInfo(String shareInfo);
}
