/*
 * Provides file and network helpers: download a URL into a file, read a text file into one string,
 * write or append a string, and delete a file or folder tree. getParentPath feeds makeDirs, which
 * writeFile calls before opening the target. Streams and connections are handed to
 * BitmapRecycleUtil in finally blocks, on success and failure alike.
 */
package com.renvomex.searchsdk.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtils2 {

	public static boolean downloadFile(String url, File file) {
		// file must not be null, since getAbsolutePath is called on it directly.
		return downloadToPath(url, file.getAbsolutePath());
	}

	/**
	 * 下载文件
	 * 
	 * @param url 下载地址
	 * @param filePath 保存路径
	 * @return 是否下载成功
	 */
	public static boolean downloadToPath(String url, String filePath) {
		HttpURLConnection httpURLConnection = null;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
			inputStream = httpURLConnection.getInputStream();
			fileOutputStream = new FileOutputStream(filePath);
			byte[] buffer = new byte[4096];
			// Copies in 4 KB chunks until read returns -1; true is returned only after the whole
			// stream has been written.
			while (true) {
				int read = inputStream.read(buffer);
				if (-1 == read) {
					break;
				}
				fileOutputStream.write(buffer, 0, read);
			}
			return true;
		} catch (IOException e) {
			if (AppContext.isShowLog) {
				Log.e("!!!", "downloadFile url:" + url + ",path:" + filePath, e);
			}
			return false;
		} finally {
			BitmapRecycleUtil.closeOutputStream(fileOutputStream);
			BitmapRecycleUtil.closeInputStream(inputStream);
			BitmapRecycleUtil.disconnect(httpURLConnection);
		}
	}

	/**
	 * 读取文件
	 * @param file 要读取的文件
	 * @return 文件内容，文件不存在时返回 null
	 */
	public static String readFile(File file) {
		String content = null;
		// Returns null for a null, missing or non-regular file; an empty file gives "".
		if (file != null && file.isFile() && file.exists()) {
			StringBuilder stringBuilder = new StringBuilder("");
			InputStreamReader inputStreamReader = null;
			BufferedReader bufferedReader = null;
			try {
				inputStreamReader = new InputStreamReader(new FileInputStream(file), "UTF-8");
				bufferedReader = new BufferedReader(inputStreamReader);
				while (true) {
					String readLine = bufferedReader.readLine();
					if (readLine == null) {
						break;
					}
					// readLine strips line terminators and none are added back, so a file holding
					// "a\nb" reads as "ab".
					stringBuilder.append(readLine);
				}
			} catch (Exception e) {
				// 读取出错时返回已读取的内容
			} finally {
				BitmapRecycleUtil.closeQuietly(bufferedReader);
				BitmapRecycleUtil.closeQuietly(inputStreamReader);
			}
			content = stringBuilder.toString();
		}
		return content;
	}

	/**
	 * 写入文件
	 * @param path 目标文件
	 * @param data 写入内容
	 * @return 是否写入成功
	 */
	public static boolean writeFile(File path, String data) {
		return writeFile(path, data, false);
	}

	/**
	 * 写入文件
	 * @param path 目标文件
	 * @param data 写入内容
	 * @param append 是否追加
	 * @return 是否写入成功
	 */
	public static boolean writeFile(File path, String data, boolean append) {
		boolean success = false;
		if (path != null) {
			FileWriter fileWriter = null;
			try {
				// Creates any missing parent folders first. The result is ignored, so a failure
				// shows up as an IOException from FileWriter.
				makeDirs(path.getAbsolutePath());
				fileWriter = new FileWriter(path, append);
				fileWriter.write(data);
				fileWriter.flush();
				success = true;
			} catch (IOException e) {
				return success;
			} finally {
				BitmapRecycleUtil.closeQuietly(fileWriter);
			}
		}
		return success;
	}

	public static boolean makeDirs(String filePath) {
		String folderName = getParentPath(filePath);
		if (TextUtils.isEmpty(folderName)) {
			return false;
		}
		File folder = new File(folderName);
		// Returns true when the folder already exists as a directory, otherwise whatever mkdirs
		// reports.
		return (folder.exists() && folder.isDirectory()) ? true : folder.mkdirs();
	}

	/**
	 * 获取父目录路径
	 * 
	 * @param str 文件路径
	 * @return 父目录路径，没有分隔符时返回空串
	 */
	public static String getParentPath(String str) {
		// "/sdcard/a/b.txt" gives "/sdcard/a", while "b.txt" gives "", which makes makeDirs return
		// false. null and "" are returned as given.
		if (!TextUtils.isEmpty(str)) {
			int lastIndexOf = str.lastIndexOf(File.separator);
			if (lastIndexOf == -1) {
				str = "";
			} else {
				str = str.substring(0, lastIndexOf);
			}
		}
		return str;
	}

	public static void delete(File file) {
		// Children go first because File.delete fails on a non-empty directory. A path that is
		// neither a file nor a directory is left alone.
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File files[] = file.listFiles();
			if (files == null || files.length == 0) {
				file.delete();
				return;
			}
			for (int i = 0; i < files.length; i++) {
				delete(files[i]);
			}
			file.delete();
		}
	}
}
