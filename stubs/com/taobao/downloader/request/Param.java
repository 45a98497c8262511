// Stand-in for the file downloader SDK: the settings of a download request.
package com.taobao.downloader.request;

public class Param {
    public String bizId;
    /** Networks allowed, as bits. */
    public int network;
    public int callbackCondition;
    public boolean foreground;
    public int priority;
    /** Folder of the files; the app's cache folder when null. */
    public String fileStorePath;
}
