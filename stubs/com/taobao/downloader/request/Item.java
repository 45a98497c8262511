// Stand-in for the file downloader SDK: one file of a download request.
package com.taobao.downloader.request;

public class Item {
    public String url;
    public String name;
    public String md5;
    public long size;
}
