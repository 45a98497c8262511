package com.youku.service.download.model;

/**
 * 下载配置信息
 */
public class DownloadConfig {

    //下载时的token记录
    public String token;
    //播放地址
    public String playUrl;
    //本地存储绝对地址
    public String localPath;
    //重试的次数
    public int retryCount = 0;
    //下载失败的原因
    public int errorCode = 0;
    //下载时的协议版本
    public int protocolVersion = 110001;

}
