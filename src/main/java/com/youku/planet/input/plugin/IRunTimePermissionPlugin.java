package com.youku.planet.input.plugin;

/**
 * 权限信息
 */
public interface IRunTimePermissionPlugin {

    /**
     * 权限结果检查
     *
     * @param permissions  权限
     * @param grantResults 结果
     * @return 是否获得权限
     */
    boolean isGranted(String[] permissions, String[] grantResults);
}
