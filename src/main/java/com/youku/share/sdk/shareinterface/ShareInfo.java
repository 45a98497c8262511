package com.youku.share.sdk.shareinterface;

/**
 * What is shared: its kind, where in the app the share starts, title, description, link,
 * picture and extra data for the target platform.
 */
public class ShareInfo {

    public enum SHARE_SOURCE_ID {
        SHARE_SOURCE_ID_PLAYERGIF, SHARE_SOURCE_ID_PLAYERMORE, SHARE_SOURCE_ID_PLAYERSCREENSHOT,
        SHARE_SOURCE_ID_PLAYERSMALLVIDEO, SHARE_SOURCE_ID_WEBVIEWMORE, SHARE_SOURCE_ID_YOUKUADSDK
    }

    public enum SHARE_CONTENT_OUTPUT_TYPE {
        SHARE_CONTENT_OUTPUT_TYPE_WEB, SHARE_CONTENT_OUTPUT_TYPE_VIDEO, SHARE_CONTENT_OUTPUT_TYPE_IMAGE,
        SHARE_CONTENT_OUTPUT_TYPE_GIF, SHARE_CONTENT_OUTPUT_TYPE_SMALL_VIDEO
    }

    public enum SHARE_OPENPLATFORM_ID {
        SHARE_OPENPLATFORM_ID_WEIXIN, SHARE_OPENPLATFORM_ID_WEIXINCIRCLE, SHARE_OPENPLATFORM_ID_WEIBO,
        SHARE_OPENPLATFORM_ID_QQ, SHARE_OPENPLATFORM_ID_QQSPACE, SHARE_OPENPLATFORM_ID_TENCENTWEIBO,
        SHARE_OPENPLATFORM_ID_ALIPAY, SHARE_OPENPLATFORM_ID_ALIPAYCIRCLE, SHARE_OPENPLATFORM_ID_DINGDING,
        SHARE_OPENPLATFORM_ID_MOMO, SHARE_OPENPLATFORM_ID_MOMOTIMELINE, SHARE_OPENPLATFORM_ID_YIXIN,
        SHARE_OPENPLATFORM_ID_YIXINCIRCLE, SHARE_OPENPLATFORM_ID_360ASSISTANT, SHARE_OPENPLATFORM_ID_BLUETOOTH,
        SHARE_OPENPLATFORM_ID_EMAIL, SHARE_OPENPLATFORM_ID_COPYLINK, SHARE_OPENPLATFORM_ID_PLANET,
        SHARE_OPENPLATFORM_ID_OTHER, SHARE_OPENPLATFORM_ID_TEST
    }

    private SHARE_SOURCE_ID sourceId;
    private SHARE_CONTENT_OUTPUT_TYPE type;
    private String title;
    private String description;
    private String url;
    private String imageUrl;
    private String extralObject;

    public SHARE_SOURCE_ID getSourceId() {
        return sourceId;
    }

    public void setSourceId(SHARE_SOURCE_ID sourceId) {
        this.sourceId = sourceId;
    }

    public SHARE_CONTENT_OUTPUT_TYPE getType() {
        return type;
    }

    public void setType(SHARE_CONTENT_OUTPUT_TYPE type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getExtralObject() {
        return extralObject;
    }

    public void setExtralObject(String extralObject) {
        this.extralObject = extralObject;
    }
}
