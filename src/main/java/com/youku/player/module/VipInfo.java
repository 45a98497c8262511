/*
 * Plain mutable data holder: four boolean flags, three strings and a VipErrorInfo, all public and
 * unchecked.
 */
package com.youku.player.module;

import com.youku.lorravio.pluginad.vip.VipErrorInfo;

public class VipInfo {
    public boolean ad;
    public boolean hd3;
    public boolean acc_support;
    public boolean acc_open;
    public String link;
    public String note;
    public String reason;

    public VipErrorInfo vipErrorInfo;
}
