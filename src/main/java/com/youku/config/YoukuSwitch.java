package com.youku.config;

import com.youku.vo.Initial;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端初始化接口下发的开关。initial为空时（接口未返回）一律取默认值。
 */
public class YoukuSwitch {
    public static Initial initial;
    public static List<Initial.HomeInit.SubTag> mActionBars = new ArrayList<Initial.HomeInit.SubTag>();

    public static boolean showNetMenu = false;
    public static boolean showAppExchange = false;
    public static boolean unicomMessageShow = false;
    public static boolean h5SubscriptionSwitch = false;
    public static boolean allow3GPlay = true;
    public static boolean playerQxd = true;

    public static int getArea_code() {
        return initial == null ? 0 : initial.area_code;
    }

    public static boolean hasAdvMessage() {
        return initial != null && initial.adv_message != null;
    }

    public static boolean hasAlipayAdvMessage() {
        return initial != null && initial.alipay_adv_message != null;
    }

    public static boolean is3GAllowPlay() {
        return allow3GPlay;
    }

    public static boolean isShowNetMenu() {
        return showNetMenu;
    }

    public static boolean isShowAppExchange() {
        return showAppExchange;
    }

    public static boolean isUnicomMessageShow() {
        return unicomMessageShow;
    }

    public static boolean isH5SubscriptionSwitch() {
        return h5SubscriptionSwitch;
    }

    public static boolean player_qxd() {
        return playerQxd;
    }
}
