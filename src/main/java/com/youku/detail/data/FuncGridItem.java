package com.youku.detail.data;

import com.youku.share.sdk.shareinterface.ShareInfo;

/**
 * One button of the player's function and share grids: a key the click handler switches on, its
 * icon and title, or the share platform with its title.
 */
public class FuncGridItem {

    public int key;
    public int img_id;
    public int title_id;
    public boolean enable = true;
    public ShareInfo.SHARE_OPENPLATFORM_ID platformId;
    public String shareTitle;

    public FuncGridItem(int key, int imgId, int titleId) {
        this.key = key;
        this.img_id = imgId;
        this.title_id = titleId;
    }

    public FuncGridItem(int key, int imgId, int titleId, boolean enable) {
        this(key, imgId, titleId);
        this.enable = enable;
    }

    public FuncGridItem(ShareInfo.SHARE_OPENPLATFORM_ID platformId, int imgId, String shareTitle) {
        this.platformId = platformId;
        this.img_id = imgId;
        this.shareTitle = shareTitle;
    }
}
