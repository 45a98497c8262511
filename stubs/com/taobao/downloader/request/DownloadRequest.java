// Stand-in for the file downloader SDK: the files to fetch and how.
package com.taobao.downloader.request;

import java.util.List;

public class DownloadRequest {
    public List<Item> downloadList;
    public Param downloadParam;
}
