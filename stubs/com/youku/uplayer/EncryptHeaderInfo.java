// Stand-in for the native player's file-encryption header record: the header bytes and their length.
package com.youku.uplayer;

public class EncryptHeaderInfo {
    public byte[] header_buf;
    public int header_len;
}
