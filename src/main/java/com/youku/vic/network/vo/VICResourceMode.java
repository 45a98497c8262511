/*
 * String keys naming resource (material) types. IMG equals the "img" key that
 * VICInteractionScriptStageVO.getImgUrl() looks up in the render data resources map.
 */
package com.youku.vic.network.vo;

/**
 * 申明物料类型
 */
public class VICResourceMode {

    /**
     * 普通图片资源
     */
    public static final String IMG = "img";
    /**
     * 普通文本资源
     */
    public static final String TEXT = "text";
    /**
     * 角标图片
     */
    public static final String TIPSIMG = "tipsImg";
    /**
     * 角标文本
     */
    public static final String TIPSTEXT = "tipsText";

    public static final String STARTID = "starId";
    /**
     * 用户是否允许展示的tips
     */
    public static final String SHOWTIPS = "showTips";
    public static final String SHOWFOCUS = "showFocus";
    public static final String SHOWONCE = "showOnce";
    public static final String FOCUSIMG = "focusImg";
    public static final String FOCUSTEXT = "focusText";

    /**
     * 图片
     */
    public static final String IMAGE = "image";

}
