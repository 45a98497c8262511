/*
 * Basic video identity: video id, show id and name.
 */
package com.youku.vic.container.adapters.model;

public class VideoInfo2 {
    public String vid;
    public String showId;
    public String name;
}
