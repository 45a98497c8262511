package com.youku.player;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片下载队列：任务按加入的顺序在一个后台线程上执行。
 */
public class NetTaskManager {
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	public static void addTask(NetTask task) {
		EXECUTOR.execute(task);
	}
}
