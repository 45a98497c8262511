package com.youku.vic.container.adapters.protocol;

import java.util.Map;

/**
 * 设备信息模块（放一些关于设备的信息）
 */

public interface VICDeviceInfoProtocol {
    /**
     * 返回一个设备信息Map<String,Object>
     */
    Map<String, Object> deviceInfo();

}
