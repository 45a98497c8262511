package com.youku.planet.input.plugin.multimediapanel;

/** One picked picture of a post; only its url is published. */
public class ImageVo {
    public String url;

    public ImageVo(String url) {
        this.url = url;
    }
}
