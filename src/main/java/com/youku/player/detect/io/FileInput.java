/*
 * Reads a UTF-8 file line by line as a DetectStream.Input: read() returns the next line with
 * LoginUtils.LINE_SEPARATOR appended, or null at end of file, and keyed reads always return an
 * empty string.
 */
package com.youku.player.detect.io;

import com.youku.player2.util.LoginUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileInput implements DetectStream.Input {
	private BufferedReader reader;

	public FileInput(String filePath) throws IOException {
		this.reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"));
	}

	@Override
	public String read(String key) {
		return "";
	}

	@Override
	public String read() throws IOException {
		String line = reader.readLine();
		if (line == null)
			return null;

		return line + LoginUtils.LINE_SEPARATOR;
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}
}
