/*
 * Packs one existing file into a new zip archive, compressed with deflate at normal level and
 * encrypted with 256-bit AES under the password from PasswordUtil.getZipPassword(). The result is
 * true only when the archive call finishes without throwing; any exception is printed and turned
 * into false.
 */
package com.youku.player.reporter;

import com.youku.player.PlayerConstants;
import com.youku.player.util.PasswordUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class LogZipper {

	protected static final String TAG = PlayerConstants.TAG_PLAYER;

	/**
	 * zip the srcFile into the dstFile, using the password
	 * 
	 * @param srcFile
	 * @param dstFile
	 * @return succeed or not
	 */
	public static boolean zipEncrypted(String srcFile, String dstFile) {
		try {
			File file = new File(srcFile);
			// A missing source returns false before any archive object is made, so no destination
			// file is touched.
			if (!file.exists()) {
				return false;
			}
			ZipParameters parameters = new ZipParameters();
			// 压缩方式
			parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
			// 压缩级别
			parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
			parameters.setEncryptFiles(true);
			// 加密方式
			parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
			// 密码强度
			parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
			parameters
					.setPassword(PasswordUtil.getZipPassword().toCharArray());
			ZipFile zipFile = new ZipFile(dstFile);
			ArrayList<File> files = new ArrayList<File>();
			files.add(file);
			// The list holds exactly the one source file, so the archive always has a single
			// entry.
			zipFile.createZipFile(files, parameters);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
