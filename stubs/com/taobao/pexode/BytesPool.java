// Stand-in for the Pexode decoder SDK: reuses the scratch buffers that decoding needs.
package com.taobao.pexode;

import java.util.ArrayDeque;

public class BytesPool {
    private static final int SIZE = 16 * 1024;
    private final ArrayDeque<byte[]> free = new ArrayDeque<>();
    private final int max;

    public BytesPool(int max) {
        this.max = max;
    }

    public synchronized byte[] obtain() {
        byte[] b = free.poll();
        return b != null ? b : new byte[SIZE];
    }

    public synchronized void release(byte[] b) {
        if (b != null && b.length == SIZE && free.size() < max) {
            free.push(b);
        }
    }
}
