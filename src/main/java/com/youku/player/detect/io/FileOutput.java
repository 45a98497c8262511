/*
 * Appends UTF-8 text to a file as a DetectStream.Output, ending every write with
 * LoginUtils.LINE_SEPARATOR; keyed writes produce "key=value".
 */
package com.youku.player.detect.io;

import com.youku.player2.util.LoginUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileOutput implements DetectStream.Output {

	private OutputStreamWriter writer;

	public FileOutput(String filePath) throws Exception {
		// Append mode keeps earlier file content across runs.
		writer = new OutputStreamWriter(new FileOutputStream(filePath, true), "UTF-8");
	}

	@Override
	public void write(final String key, final String value) throws IOException {
		// Null parts become empty, so write(null, "x") writes "=x".
		String k = key == null ? "" : key;
		String v = value == null ? "" : value;
		writer.write(k + "=" + v + LoginUtils.LINE_SEPARATOR);
	}

	@Override
	public void write(final String content) throws IOException {
		writer.write(content + LoginUtils.LINE_SEPARATOR);
	}

	@Override
	public void close() throws IOException {
		writer.close();
	}
}
