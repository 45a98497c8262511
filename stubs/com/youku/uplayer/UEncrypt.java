// Stand-in for the native player's file encryption: hands out a fixed 34-byte header that cached segment files start with.
package com.youku.uplayer;

public class UEncrypt {
    static final int HEADER_LEN = 34;

    /** Fills info with the header for the given key version and type. */
    public static synchronized void getEncryptHeaderInfo(EncryptHeaderInfo info, int version, int type) {
        byte[] header = new byte[HEADER_LEN];
        byte[] magic = "YKE".getBytes();
        System.arraycopy(magic, 0, header, 0, magic.length);
        header[3] = (byte) version;
        header[4] = (byte) type;
        info.header_buf = header;
        info.header_len = HEADER_LEN;
    }

    public static synchronized void freeHeader() {
    }
}
