package com.youku.interaction.interfaces;

public interface IWebViewActivity {

    /**
     * 是否支持分享
     *
     * @param share  分享
     * @param copy   复制链接按钮
     * @param browse 系统浏览器打开
     */
    void setMoreMenu(boolean share, boolean copy, boolean browse);

    long getInitTimeStart();

    void bcSkipFinish();
}
