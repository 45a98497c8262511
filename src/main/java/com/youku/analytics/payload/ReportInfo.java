/*
 * Gathers device, app and time values into public fields at construction and serializes them in
 * toString through CommonUtils.convertMapToDataStr. Each initializer reads shared static state
 * when the object is created, so an instance is a snapshot, and later reassignments of
 * DeviceParams or YoukuConfig fields do not reach it. ServiceLocator.context must be set
 * beforehand, or the package-name initializer throws a NullPointerException. resolution puts the
 * larger of ht and wt first: ht 1080 and wt 1920 give "1920*1080".
 */
package com.youku.analytics.payload;

import com.youku.analytics.core.DeviceParams;
import com.youku.config.AppParams;
import com.youku.config.YoukuConfig;
import com.youku.network.TimeSync;
import com.youku.mtop.MtopClient;
import com.youku.sdk.util.CommonUtils;
import com.youku.service.ServiceLocator;

import java.util.HashMap;

/**
 * 请求中的报文
 * 
 */
public class ReportInfo {
	/**
	 * 应用包名
	 */
	public String appPackageName = ServiceLocator.context.getPackageName();
	/**
	 * 手机品牌
	 */
	public String brand = DeviceParams.brand;
	public String btype = DeviceParams.btype;
	/**
	 * 设备id
	 */
	public String deviceId = MtopClient.getMtopInstance().getUtdid();
	/**
	 * 优酷设备id
	 */
	public String guid = YoukuConfig.GUID;
	/**
	 * 网络类型
	 */
	public String network = DeviceParams.network;
	/**
	 * 运营商信息
	 */
	public String operator = DeviceParams.operator;
	/**
	 * 设备类型.如android
	 */
	public String os = DeviceParams.os;
	/**
	 * 系统版本
	 */
	public String osVer = DeviceParams.os_ver;
	/**
	 * 用户ID，默认为空
	 */
	public String ouid = "";
	public String pid = AppParams.pid;
	/**
	 * 分辨率
	 */
	public String resolution = Math.max(DeviceParams.ht,
			DeviceParams.wt) + "*"
			+ Math.min(DeviceParams.ht, DeviceParams.wt);
	/**
	 * 设备屏幕密度
	 */
	public String scale;
	/**
	 * 当前客户端版本
	 */
	public String ver = YoukuConfig.versionName;

	/**
	 * scale, security and idfa have no initializer, so they stay null unless a caller assigns
	 * them; toString still emits their keys.
	 */
	public String security;

	/**
	 * 广告标识
	 */
	public String idfa;

	/**
	 * 当前时间戳,单位(s)
	 */
	public Long time = (System.currentTimeMillis() / 1000) + TimeSync.TIMESTAMP;

	/**
	 * appPackageName is emitted under the key appPackageId, and time is seconds since the epoch
	 * plus TimeSync.TIMESTAMP, taken at construction rather than at toString.
	 */
	@Override
	public String toString() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("appPackageId", appPackageName);
		map.put("brand", brand);
		map.put("btype", btype);
		map.put("deviceId", deviceId);
		map.put("guid", guid);
		map.put("idfa", idfa);
		map.put("network", network);
		map.put("operator", operator);
		map.put("os", os);
		map.put("osVer", osVer);
		map.put("ouid", ouid);
		map.put("pid", pid);
		map.put("resolution", resolution);
		map.put("scale", scale);
		map.put("ver", ver);
		map.put("security", security);
		map.put("time", time);
		return CommonUtils.convertMapToDataStr(map);
	}
}
