package com.youku.YKAnTracker.tool;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class IoUtils {

	public static String convertStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		try {
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			is.close();
		}
		return out.toString("UTF-8");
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
