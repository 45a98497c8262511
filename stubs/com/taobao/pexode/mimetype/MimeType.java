// Stand-in for the Pexode decoder SDK: an image format, recognised by the first bytes of the data.
package com.taobao.pexode.mimetype;

public class MimeType {
    private final String name;
    private final byte[] magic;
    private final int magicOffset;

    public MimeType(String name, int magicOffset, byte[] magic) {
        this.name = name;
        this.magic = magic;
        this.magicOffset = magicOffset;
    }

    public boolean isMyHeader(byte[] data, int offset, int length) {
        if (length < magicOffset + magic.length) return false;
        for (int i = 0; i < magic.length; i++) {
            if (data[offset + magicOffset + i] != magic[i]) return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return name;
    }
}
