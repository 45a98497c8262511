package com.youku.share.sdk.shareinterface;

/**
 * A platform that a share panel offers: its id, icon and name.
 */
public class ShareOpenPlatformInfo {
    private ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId;
    private int iconResource;
    private String name;

    public ShareOpenPlatformInfo() {
    }

    public ShareOpenPlatformInfo(ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId, int iconResource, String name) {
        this.openPlatformId = openPlatformId;
        this.iconResource = iconResource;
        this.name = name;
    }

    public ShareInfo.SHARE_OPENPLATFORM_ID getOpenPlatformId() {
        return openPlatformId;
    }

    public void setOpenPlatformId(ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId) {
        this.openPlatformId = openPlatformId;
    }

    public int getIconResource() {
        return iconResource;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
