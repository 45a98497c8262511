package com.youku.player.apiservice;

/**
 * 提供 PlayerSDK 产品对下载接口的抽象.
 */
@Deprecated
public interface IDownloadApk {

	/**
	 * 新的 apk 下载接口, 通过 id 来下载已知的应用
	 * 
	 * @param args_key
	 *            下载参数 key
	 * @param args_value
	 *            下载参数 value
	 */
	public void downloadApkById(String id, String[] args_key,
			String[] args_value);

	/**
	 * 新的 apk 下载接口, 通过 click str 来下载应用
	 * 
	 * @param record_key
	 *            下载流程参数 key
	 * @param record_value
	 *            下载流程 参数 value
	 */
	public void downloadApk(String clickString, String[] record_key,
			String[] record_value);

	/**
	 * 显示下载对话框
	 */
	public void onDownloadDialogShow(String clickString);
}
