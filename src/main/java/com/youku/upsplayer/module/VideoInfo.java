package com.youku.upsplayer.module;

/**
 * A UPS play info: the answer to a play request, read from its JSON "data".
 */
public class VideoInfo {
    public Video video;
    public Show show;
    public Stream[] stream;
    public Stream[] subtitles;
    public Dvd dvd;
    public Controller controller;
    public User user;
    public Trial trial;
    public Pay pay;
    public Fee fee;
    public Ups ups;
    public PlayError error;
    public Uploader uploader;
    public Vip vip;
    public AfterVideoInfo afterVideoStream;
    public PreVideoInfo preVideoStream;
    public Preview preview;
    public SceneContent sceneContent;
    public VipPayInfo vip_pay_info;
    public Playlog playlog;
    public Network network;
    /** The ad data of the answer, as sent. */
    public com.alibaba.fastjson.JSONObject ad;
    /** The whole answer as sent (set by the request, not read from the JSON). */
    public transient String rawJson;

    public String getAd() {
        return ad == null ? null : ad.toJSONString();
    }

    public Video getVideo() {
        return video;
    }

    public Show getShow() {
        return show;
    }

    public Stream[] getStream() {
        return stream;
    }

    public Stream[] getSubtitles() {
        return subtitles;
    }

    public Dvd getDvd() {
        return dvd;
    }

    public Controller getController() {
        return controller;
    }

    public User getUser() {
        return user;
    }

    public Trial getTrial() {
        return trial;
    }

    public Pay getPay() {
        return pay;
    }

    public Fee getFee() {
        return fee;
    }

    public Ups getUps() {
        return ups;
    }

    public PlayError getError() {
        return error;
    }

    public Uploader getUploader() {
        return uploader;
    }

    public Vip getVip() {
        return vip;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public PreVideoInfo getPreVideoStream() {
        return preVideoStream;
    }

    public void setPreVideoStream(PreVideoInfo preVideoStream) {
        this.preVideoStream = preVideoStream;
    }

    public Preview getPreview() {
        return preview;
    }

    public SceneContent getSceneContent() {
        return sceneContent;
    }

    public void setSceneContent(SceneContent sceneContent) {
        this.sceneContent = sceneContent;
    }

    public VipPayInfo getVip_pay_info() {
        return vip_pay_info;
    }

    public void setVip_pay_info(VipPayInfo vip_pay_info) {
        this.vip_pay_info = vip_pay_info;
    }

    public Network getNetwork() {
        return network;
    }

    public Playlog getPlaylog() {
        return playlog;
    }

    public AfterVideoInfo getAfterVideoStream() {
        return afterVideoStream;
    }

    public void setAfterVideoStream(AfterVideoInfo afterVideoStream) {
        this.afterVideoStream = afterVideoStream;
    }

    /**
     * The "playlog" part: where the user stopped watching last time (ms).
     */
    public static class Playlog {
        public String lastpoint;
    }

    /**
     * The "ups" part: the play session id and the client's address as the server saw it.
     */
    public static class Ups {
        public String psid;
        public String ups_client_netip;
    }
}
