/*
 * Settings for an assist card; it starts hidden, with type 1, top margin 45, and null text and
 * callback.
 */
package com.youku.pad.planet.list.data.vo;

import com.youku.pad.planet.list.IAssistClickCallBack;

public class AssistCardVO {

    // 辅助卡类型
    public int mType = 1;

    // 控制辅助卡是否展示
    public boolean isShowAssist = false;

    // 控制辅助卡与上级布局的距离
    public int mMarginTop = 45;

    // 辅助卡上显示的文字
    public String assistText;

    // 辅助卡点击回调
    public IAssistClickCallBack clickCallback;

}
