/*
 * Gathers hardware and build details of the device, mostly from a GetSysInfo helper plus
 * identifiers from DeviceParams, and reports them as one request to a URL built from them.
 * sendDeviceInfo is the entry point. It returns early without a connection, when a preference flag
 * says the data was already sent, or while a send is running. Otherwise it fills a parameter map,
 * builds the URL, sends it and saves the flag. release drops the lazily created instance, but the
 * flag stays in preferences.
 */
package com.youku.uplayer;

import android.content.Context;

import com.draralor.utils.Util;
import com.youku.analytics.core.DeviceParams;
import com.youku.player.util.PreferenceUtil;
import com.youku.player.util.RequestUtils;
import com.youku.player.util.UrlUtils;

import java.util.HashMap;

/**
 * 设备底层信息汇报类
 */
public class DeviceSysInfo {
	private static final String TAG = DeviceSysInfo.class.getSimpleName();
	private String mUrl;
	/**
	 * Guards against re-entry. It is set just before the parameters are gathered and cleared right
	 * after the request call returns.
	 */
	private boolean isSending;
	private GetSysInfo mGetSysInfo = new GetSysInfo();
	private static final int SEND_DELAY_TIME = 3 * 1000;

	/**
	 * Created on the first getInstance call and cleared by release; the next call then builds a
	 * fresh instance with isSending false.
	 */
	private static DeviceSysInfo mInstance;

	public static DeviceSysInfo getInstance() {
		if (mInstance == null) {
			mInstance = new DeviceSysInfo();
		}
		return mInstance;
	}

	private DeviceSysInfo() {
	}

	/**
	 * Each early check ends the call silently, in this order: Util.hasInternet false, flag already
	 * saved, send already running. The flag is saved only after RequestUtils.send returns, so an
	 * exception while building or sending leaves it unsaved and a later call tries again.
	 */
	public void sendDeviceInfo(Context context) {
		if (!Util.hasInternet()) {
			return;
		}

		if (isSentDeviceInfo()) {
			return;
		}

		if (isSending) {
			return;
		}
		if (mGetSysInfo == null) {
			mGetSysInfo = new GetSysInfo();
		}
		isSending = true;
		String info = "cpukernel：cpu核数 : " + mGetSysInfo.getCpuCoresNumber();
		String info2 = "maxfrq：最大主频 : " + getMaxfrq();
		String info3 = "minfrq：最小主频 : " + getMinfrq();
		String info4 = "is64 : " + mGetSysInfo.isSurpportArch64();
		String info5 = "isneon : " + mGetSysInfo.isSurpportNeon();
		String info6 = "architecture：cpu架构 : "
				+ mGetSysInfo.getArchitectureName();
		String info7 = "ram：内存大小 : " + mGetSysInfo.getMemoryTotalSize();
		String info8 = "freeram：空闲内存大小 : " + mGetSysInfo.getMemoryFreeSize();
		String info9 = "rom：外存大小 : " + mGetSysInfo.getExternTotalSize();
		String info10 = "freerom：空闲外存大小 : " + mGetSysInfo.getExternFreeSize();
		String info11 = "gpu：GPU型号 : " + mGetSysInfo.getGraphicsRenderer();
		String info12 = "gpufactory：GPU厂商 : " + mGetSysInfo.getGraphicsVendor();
		String info13 = "gpuver：GPU版本 : " + mGetSysInfo.getGraphicsVersion();
		String info14 = "sdkver：sdk版本 : " + mGetSysInfo.getPhoneAndroidSdkVersion();
		String info15 = "ua：设备型号 : " + mGetSysInfo.getUA();
		String info16 = "cpufactory：CPU厂商 : " + mGetSysInfo.getCPUVendor();
		String info17 = "pixel：分辨率 : " + mGetSysInfo.getPixel(context);
		String info18 = "device_id：设备ID : " + mGetSysInfo.getDeViceId(context);
		String info19 = "is_root：是否ROOT : " + mGetSysInfo.isDeviceRooted();
		String info21 = "boared：主板名称 : " + mGetSysInfo.getBoard();
		String info22 = "bootloader：系统引导程序版本号 : " + mGetSysInfo.getBootLoader();
		String info23 = "device：设备参数 : " + mGetSysInfo.getDevice();
		String info24 = "display：显示屏参数 : " + mGetSysInfo.getDisplay();
		String info25 = "fingerprint：硬件名 : " + mGetSysInfo.getFingerprint();
		String info26 = "hardware：内核命令行中的硬件名 : " + mGetSysInfo.getHardWare();
		String info27 = "host：android.os.Build中的HOST字段 : " + mGetSysInfo.getHost();
		String info28 = "id：版本的changelist编号 : " + mGetSysInfo.getID();
		String info29 = "manufacturer：硬件厂 : "
				+ mGetSysInfo.getanufacturer();
		String info30 = "model：用户可见的设备版本 : " + mGetSysInfo.getModel();
		String info31 = "product：手机厂商 : " + mGetSysInfo.getProduct();
		String info32 = "serial：序列号 : " + mGetSysInfo.getSerial();
		String info33 = "type：Build的类型 : " + mGetSysInfo.getType();
		String info34 = "unknown：android.os.Build中的UNKNOWN字段 : "
				+ mGetSysInfo.getUnknown();
		String info35 = "user：android.os.Build中的USER字段 : " + mGetSysInfo.getUser();
		String info36 = "cpu_abi：CPU 和ABI的本地代码指令集 : "
				+ mGetSysInfo.getCpuAbi();
		String info37 = "cpu_abi2：CPU 和ABI的本地代码指令集的第二套 : "
				+ mGetSysInfo.getCpuAbi2();
		String info38 = "radio：radio firmware : " + mGetSysInfo.getRadio();

		// Counts and sizes become strings by appending an empty string, and booleans become "1" or
		// "0". Keys, including "boared", are sent as they stand.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("pid", DeviceParams.pid);
		param.put("guid", DeviceParams.guid);
		param.put("mac", DeviceParams.mac);
		param.put("imei", DeviceParams.imei);
		param.put("cpukernel", mGetSysInfo.getCpuCoresNumber() + "");
		// Per-core values joined with "|"; see getMaxfrq.
		param.put("maxfrq", getMaxfrq());
		param.put("minfrq", getMinfrq());
		param.put("is64", mGetSysInfo.isSurpportArch64() ? "1" : "0");
		param.put("isneon", mGetSysInfo.isSurpportNeon() ? "1" : "0");
		param.put("architecture", mGetSysInfo.getArchitectureName());
		param.put("ram", mGetSysInfo.getMemoryTotalSize() + "");
		param.put("freeram", mGetSysInfo.getMemoryFreeSize() + "");
		param.put("rom", mGetSysInfo.getExternTotalSize() + "");
		param.put("freerom", mGetSysInfo.getExternFreeSize() + "");
		param.put("gpu", mGetSysInfo.getGraphicsRenderer());
		param.put("gpufactory", mGetSysInfo.getGraphicsVendor());
		param.put("gpuver", mGetSysInfo.getGraphicsVersion());
		param.put("sdkver", mGetSysInfo.getPhoneAndroidSdkVersion());
		param.put("ua", mGetSysInfo.getUA());
		param.put("cpufactory", mGetSysInfo.getCPUVendor());
		param.put("pixel", mGetSysInfo.getPixel(context));
		param.put("device_id", mGetSysInfo.getDeViceId(context));
		param.put("is_root", mGetSysInfo.isDeviceRooted() ? "1" : "0");
		param.put("boared", mGetSysInfo.getBoard());
		param.put("bootloader", mGetSysInfo.getBootLoader());
		param.put("device", mGetSysInfo.getDevice());
		param.put("display", mGetSysInfo.getDisplay());
		param.put("fingerprint", mGetSysInfo.getFingerprint());
		param.put("hardware", mGetSysInfo.getHardWare());
		param.put("host", mGetSysInfo.getHost());
		param.put("id", mGetSysInfo.getID());
		param.put("manufacturer", mGetSysInfo.getanufacturer());
		param.put("model", mGetSysInfo.getModel());
		param.put("product", mGetSysInfo.getProduct());

		param.put("serial", mGetSysInfo.getSerial());
		param.put("type", mGetSysInfo.getType());
		param.put("unknown", mGetSysInfo.getUnknown());
		param.put("user", mGetSysInfo.getUser());
		param.put("cpu_abi", mGetSysInfo.getCpuAbi());
		param.put("cpu_abi2", mGetSysInfo.getCpuAbi2());
		param.put("radio", mGetSysInfo.getRadio());

		// The whole map goes to UrlUtils.buildUrl. The result is kept in mUrl and requested with
		// an empty second argument.
		mUrl = UrlUtils.buildUrl(param);

		String sendInfo = "发送设备配置信息 ----> " + mUrl;

		RequestUtils.send(mUrl, "");
		isSending = false;
		// Passing false stores true under "isSentDeviceInfo", so isSentDeviceInfo stops later
		// calls.
		needToSendDeviceInfo(false);
	}

	/**
	 * 获得多核CPU最大频率
	 */
	private String getMaxfrq() {
		StringBuffer sb = new StringBuffer();
		// The core count is read again on every call. One core yields just that core's value. With
		// 4 cores the result is "f0|f1|f2|f3" with no trailing separator, and zero or a negative
		// count gives an empty string.
		int coresNum = mGetSysInfo.getCpuCoresNumber();
		if (coresNum == 1) {
			sb.append(mGetSysInfo.getCoresMaxFrequence(0));
		} else if (coresNum > 1) {
			String maxFrequence = null;
			for (int i = 0; i < coresNum; i++) {
				maxFrequence = mGetSysInfo.getCoresMaxFrequence(i);
				sb.append(maxFrequence);
				if (i < coresNum - 1) {
					sb.append("|");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 获得多核CPU最小频率
	 */
	private String getMinfrq() {
		StringBuffer sb = new StringBuffer();
		// Same shape as getMaxfrq, using each core's minimum frequency instead.
		int coresNum = mGetSysInfo.getCpuCoresNumber();
		if (coresNum == 1) {
			sb.append(mGetSysInfo.getCoresMinFrequence(0));
		} else if (coresNum > 1) {
			String minFrequence = null;
			for (int i = 0; i < coresNum; i++) {
				minFrequence = mGetSysInfo.getCoresMinFrequence(i);
				sb.append(minFrequence);
				if (i < coresNum - 1) {
					sb.append("|");
				}
			}
		}
		return sb.toString();
	}

	public static void release() {
		mInstance = null;
	}

	/**
	 * 是否已发送设备配置信息
	 */
	private boolean isSentDeviceInfo() {
		// Reads the flag written by needToSendDeviceInfo under the same key.
		return PreferenceUtil.getPreferenceBoolean("isSentDeviceInfo");
	}

	/**
	 * 发送设备配置信息标识
	 */
	private void needToSendDeviceInfo(boolean isNeedToSend) {
		// Stores the inverse of the argument, so the key records that sending is done rather than
		// still needed.
		PreferenceUtil.savePreference("isSentDeviceInfo", Boolean.valueOf(!isNeedToSend));
	}

}
