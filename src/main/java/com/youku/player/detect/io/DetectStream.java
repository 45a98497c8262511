package com.youku.player.detect.io;

import java.io.IOException;

/**
 * Where the network detection reads its input and writes its report.
 */
public interface DetectStream {
    interface Input {
        String read(String key);

        String read() throws IOException;

        void close() throws IOException;
    }

    interface Output {
        void write(String key, String value) throws IOException;

        void write(String content) throws IOException;

        void close() throws IOException;
    }
}
