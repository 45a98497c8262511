package com.youku.phone.detail.data;

/**
 * The video now playing on the detail page, with its download rights in the old and new form.
 */
public class NowPlayingVideo {
    public DetailVideoInfo.Permissions permissions;
    public DetailVideoInfo.NewPermissions newPermissions;
}
