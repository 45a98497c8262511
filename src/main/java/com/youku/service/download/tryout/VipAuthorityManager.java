/*
 * Answers whether the current user holds each of several VIP download-related powers. Every method
 * follows the same pattern: when the VIP authority switch in DownloadConfig is off, the answer is
 * VipPayAPI.isVip(). When it is on, the answer comes from VipUserService for a fixed power id,
 * with 2 as the second argument. A difference from isVip() is logged as an error, but the power
 * lookup still decides the result. The methods differ only in power id and log text, and the
 * singleton holds no state.
 */
package com.youku.service.download.tryout;

import com.draralor.utils.Logger;
import com.youku.service.ServiceLocator;
import com.youku.service.download.v2.DownloadConfig;
import com.youku.vip.api.VipPayAPI;
import com.youku.vip.info.VipUserService;

public class VipAuthorityManager {

    private static VipAuthorityManager instance;
    /**
     * Lazy, synchronized creation; the instance has no fields, so any copy would answer the same
     * way.
     */
    public static synchronized VipAuthorityManager getInstance(){
        if(instance == null){
            instance = new VipAuthorityManager();
        }
        return instance;
    }

    public boolean hasHDAuthority(){
        boolean value = false;
        // The switch is read from DownloadConfig on every call, so flipping it changes the next
        // answer with no reset needed.
        if(!DownloadConfig.isVipAuthorityEnabled(ServiceLocator.context)){
            value = VipPayAPI.isVip();
        }else{
            // Power id 100009 is what separates this check from its siblings; changing it changes
            // which power is queried.
            value = VipUserService.getInstance().getUserPowerByIdSync(100009, 2);
            String message = "hasHDAuthority : " + value;

            // isVip() is called again here only for comparison, and a mismatch never changes the
            // return value.
            if(value != VipPayAPI.isVip()){
                Logger.e("VipManager", "hasHDAuthority error : "  + value);
            }
        }
        return value;
    }

    public boolean hasPlayVipDownloadAuthority(){
        boolean value = false;
        if(!DownloadConfig.isVipAuthorityEnabled(ServiceLocator.context)){
            String message = "hasPlayVipDownloadAuthority VipPayAPI.isVip() " + VipPayAPI.isVip();
            value = VipPayAPI.isVip();
        }else{
            // Same pattern with power id 100001; when the switch is off this returns the same
            // result as the other checks.
            value = VipUserService.getInstance().getUserPowerByIdSync(100001, 2);
            String message = "hasPlayVipDownloadAuthority : " + value;

            if(value != VipPayAPI.isVip()){
                Logger.e("VipManager", "hasPlayVipDownloadAuthority error : "  + value);
            }
        }
        return value;
    }

    /**
     * 会员离线
     */
    public boolean hasMemberDownloadAuthority(){
        boolean value = false;
        if(!DownloadConfig.isVipAuthorityEnabled(ServiceLocator.context)){
            String message = "hasMemberDownloadAuthority VipPayAPI.isVip() " + VipPayAPI.isVip();
            value = VipPayAPI.isVip();
        }else{
            // Same pattern with power id 100024.
            value = VipUserService.getInstance().getUserPowerByIdSync(100024, 2);
            String message = "hasMemberDownloadAuthority : " + value;

            if(value != VipPayAPI.isVip()){
                Logger.e("VipManager", "hasMemberDownloadAuthority error : "  + value);
            }
        }
        return value;
    }

    /**
     * 加速器
     */
    public boolean hasAcceleraterDownloadAuthority(){
        boolean value = false;
        if(!DownloadConfig.isVipAuthorityEnabled(ServiceLocator.context)){
            String message = "hasAcceleraterDownloadAuthority VipPayAPI.isVip() " + VipPayAPI.isVip();
            value = VipPayAPI.isVip();
        }else{
            // Same pattern with power id 100054.
            value = VipUserService.getInstance().getUserPowerByIdSync(100054, 2);
            String message = "hasAcceleraterDownloadAuthority : " + value;

            if(value != VipPayAPI.isVip()){
                Logger.e("VipManager", "hasAcceleraterDownloadAuthority error : "  + value);
            }
        }
        return value;
    }

    /**
     * 订阅
     */
    public boolean hasSubscribeDownloadAuthority(){
        boolean value = false;
        if(!DownloadConfig.isVipAuthorityEnabled(ServiceLocator.context)){
            String message = "hasSubscribeDownloadAuthority VipPayAPI.isVip() " + VipPayAPI.isVip();
            value = VipPayAPI.isVip();
        }else{
            // Same pattern with power id 100056; the mismatch log text differs slightly from the
            // other methods.
            value = VipUserService.getInstance().getUserPowerByIdSync(100056, 2);
            String message = "hasSubscribeDownloadAuthority : " + value;

            if(value != VipPayAPI.isVip()){
                Logger.e("VipManager", "hasSubscribeDownloadAuthority error: "  + value);
            }
        }
        return value;
    }
}
