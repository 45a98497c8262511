/*
 * Maps a tab's display title to a page name and an spm code held in two public fields. Titles
 * other than the four listed leave both fields unchanged, and a null title throws from the string
 * switch.
 */
package com.youku.pad.track;

public class PageTrackInfo {
    public String mPageName;
    public String spm;

    public void setTabPage(String tabName) {
        switch (tabName) {
            case "首页":
                mPageName = "page_homeselect";
                spm = "a2h04.8165646.0.0";
                break;
            case "缓存":
                mPageName = "page_download";
                spm = "a2h0b.8166716.0.0";
                break;
            case "我的":
                mPageName = "page_usercenterhome";
                spm = "a2h09.8166731.0.0";
                break;
            case "搜索":
                mPageName = "page_searchhome";
                spm = "a2h0c.8166619.0.0";
        }
    }
}
