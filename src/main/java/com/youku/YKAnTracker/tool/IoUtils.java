package com.youku.YKAnTracker.tool;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.youku.util.YoukuUtil;

public class IoUtils {

	public static String convertStreamToString(InputStream is) throws IOException {
		return YoukuUtil.readStream(is);
	}

	/** 把文件srcPath压缩成zipPath，压缩包里的文件名为entryName */
	public static void zipFile(String srcPath, String entryName, String zipPath) throws IOException {
		FileInputStream in = new FileInputStream(srcPath);
		ZipOutputStream zos;
		try {
			zos = new ZipOutputStream(new FileOutputStream(zipPath));
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			zos.putNextEntry(new ZipEntry(entryName));
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				zos.write(buf, 0, n);
			}
			zos.closeEntry();
		} finally {
			in.close();
			zos.close();
		}
	}
}
