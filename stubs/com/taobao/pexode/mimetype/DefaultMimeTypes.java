// Stand-in for the Pexode decoder SDK: the image formats it knows.
package com.taobao.pexode.mimetype;

public class DefaultMimeTypes {
    public static final MimeType JPEG = new MimeType("JPEG", 0, new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
    public static final MimeType PNG = new MimeType("PNG", 0, new byte[]{(byte) 0x89, 'P', 'N', 'G'});
    public static final MimeType GIF = new MimeType("GIF", 0, new byte[]{'G', 'I', 'F', '8'});
    public static final MimeType BMP = new MimeType("BMP", 0, new byte[]{'B', 'M'});
    /** Lossy or lossless WebP ("RIFF....WEBPVP8"). */
    public static final MimeType WEBP = new MimeType("WEBP", 8, new byte[]{'W', 'E', 'B', 'P', 'V', 'P', '8'});
    /** Extended WebP, which carries alpha or animation ("RIFF....WEBPVP8X"). */
    public static final MimeType WEBP_A = new MimeType("WEBP_A", 8, new byte[]{'W', 'E', 'B', 'P', 'V', 'P', '8', 'X'});
    public static final MimeType APNG = new MimeType("APNG", 0, new byte[]{(byte) 0x89, 'P', 'N', 'G'});

    static final MimeType[] ALL = {JPEG, PNG, GIF, BMP, WEBP_A, WEBP};

    public static MimeType detect(byte[] data, int offset, int length) {
        for (MimeType t : ALL) {
            if (t.isMyHeader(data, offset, length)) return t;
        }
        return null;
    }
}
