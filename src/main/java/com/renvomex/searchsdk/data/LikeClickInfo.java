package com.renvomex.searchsdk.data;

/**
 * The recommendation fields of one recommended video, sent back when the user clicks it.
 */
public class LikeClickInfo {
    public String abver;
    public int dma;
    public int ord;
    public String req_id;
    public String algInfo;
}
