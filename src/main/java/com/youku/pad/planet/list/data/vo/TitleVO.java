/*
 * Wraps one title string given to the constructor.
 */
package com.youku.pad.planet.list.data.vo;

public class TitleVO {

    public String mTitle;

    public TitleVO(String title){
        mTitle = title;
    }
}
