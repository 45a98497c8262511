package com.youku.service.download.v2;

import java.io.File;

/**
 * Saves one ad piece of a cached video next to its segments, named by the ad's video id.
 */
public class CutAdDownloader extends FileDownloader {
    public CutAdDownloader(String url, File destFile) throws java.io.IOException {
        super(url, destFile, null);
    }
}
