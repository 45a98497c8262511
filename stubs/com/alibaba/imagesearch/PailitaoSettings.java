// Stand-in for the image search SDK: its start settings.
package com.alibaba.imagesearch;

public class PailitaoSettings {
    public int openType;
    public String vendorId;
    public String brand;
    public boolean logEnabled;
    private String taokePid;

    public void setTaokePid(String pid) {
        taokePid = pid;
    }
}
