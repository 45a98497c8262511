/*
 * Declares closeable text streams: Input reads strings, optionally given a size string, and Output
 * writes strings, optionally with a charset name.
 */
package com.youku.playerservice.statistics;

import java.io.Closeable;
import java.io.IOException;

public interface DetectStream {
	
	public interface Input extends Closeable {
		String read() throws IOException;

		String read(String size) throws IOException;
	}
	
	public interface Output extends Closeable {
		void write(String data) throws IOException;

		void write(String data, String charsetName) throws IOException;
	}
}
