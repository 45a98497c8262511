/*
 * Names shared by the download service: its class name, the action strings it handles, a
 * concurrency value and a storage key name.
 */
package com.youku.service.download;

public interface IActions {
	int VIP_MODE_CONCURRENCY = 3;
	/**下载服务全路径*/
	String CLASS_DOWNLOAD = "com.youku.service.download.DownloadService";
	/**创建任务*/
	String ACTION_CREATE = "create";
	/**继续所有下载*/
	String ACTION_START_ALL_TASK = "startAllTask";
	/**停止所有下载*/
	String ACTION_STOP_ALLTASK = "stopAllTask";
	/**启动新任务*/
	String ACTION_STAER_NEWTASK = "startNewTask";
	/**暂停所有下载*/
	String ACTION_PAUSE_ALL_TASK = "pauseAllTask";

	String UNWATCHED_VIDEO_DB = "download.video.unwatched";
}
