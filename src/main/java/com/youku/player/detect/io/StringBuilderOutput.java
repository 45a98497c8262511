/*
 * Formats lines like FileOutput, key=value or plain text followed by LoginUtils.LINE_SEPARATOR,
 * but appends them to a StringBuilder that the caller supplies and reads back.
 */
package com.youku.player.detect.io;

import com.youku.player2.util.LoginUtils;

import java.io.IOException;

public class StringBuilderOutput implements DetectStream.Output {

	private StringBuilder stringBuilder;

	public StringBuilderOutput(StringBuilder stringBuilder) throws Exception {
		this.stringBuilder = stringBuilder;
	}

	@Override
	public void write(final String key, final String value) throws IOException {
		String k = key == null ? "" : key;
		String v = value == null ? "" : value;
		stringBuilder.append(k + "=" + v + LoginUtils.LINE_SEPARATOR);
	}

	@Override
	public void write(final String content) throws IOException {
		stringBuilder.append(content + LoginUtils.LINE_SEPARATOR);
	}

	@Override
	public void close() throws IOException {
		// Only this object's reference is dropped; the caller's builder keeps its text, and any
		// later write throws NullPointerException.
		stringBuilder = null;
	}
}
