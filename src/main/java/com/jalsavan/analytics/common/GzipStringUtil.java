/*
 * Compresses a string by gzipping its UTF-8 bytes and carrying the result as an ISO-8859-1 string,
 * and decompress reverses this step by step. compressAndEncode adds a DesCipher.encode pass keyed
 * by AnalyticsConfig.appKey on top. decodeAndDecompress undoes the two steps in reverse order.
 */
package com.jalsavan.analytics.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * 字符串压缩工具类
 *
 */
public class GzipStringUtil {
    
    /** 
     * Base64位URL安全编码 
     *  
     * 将 Base64编码中的 URL非法字符 (+, /) 转为其他字符 (-, _)，并去掉填充符 (=)
     */ 
    public static String encodeUrlSafeBase64(String str) throws UnsupportedEncodingException{
        // Encodes the plain UTF-8 bytes, not a compressed form; for example "ab" becomes bytes
        // 0x61 0x62 and then "YWI", with no padding.
        byte[] data = Base64.encodeBase64URLSafe(str.getBytes("UTF-8"));
        return new String(data, "UTF-8");
    }
    
    /**
     * 字符串压缩
     * 
     * @param str 待压缩的字符串
     * @return 压缩后的字符串，输入为空时为null
     * @throws IOException
     */
    public static String compress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return null;
        }
        
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes("UTF-8"));
        // Closing finishes the gzip stream and writes its trailer, so it must come before
        // toByteArray or the output is cut short.
        gzip.close();
        
        // ISO-8859-1 maps each byte value 0-255 to exactly one char, so decompress can get back
        // the same bytes.
        String ret = new String(out.toByteArray(), "ISO-8859-1");
        out.close();
        
        return ret;
    }
    
    /**
     * 字符串解压
     * 
     * @param str 压缩后的字符串
     * @return 解压后的字符串，输入为空时为null
     * @throws IOException
     */
    public static String decompress(String str) throws IOException{
        // Undoes the ISO-8859-1 mapping from compress; an empty string returns null here.
        byte[] compressedStr = str.getBytes("ISO-8859-1");
        if (compressedStr == null || compressedStr.length == 0) {
            return null;
        }
        
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(compressedStr);
        GZIPInputStream gzip = new GZIPInputStream(in);
        
        byte[] buffer = new byte[256];
        
        int offset = -1;
        // read returns -1 at end of stream and otherwise up to 256 bytes per pass.
        while ((offset = gzip.read(buffer)) >= 0) {
            out.write(buffer, 0, offset);
        }
        
        String ret = new String(out.toByteArray(), "UTF-8");
        in.close();
        out.close();
        gzip.close();
        
        return ret;
    }
    
    /**
     * 先压缩再编码
     */
    public static String compressAndEncode(String str)  throws IOException{
        String compressStr = compress(str);
        // The same appKey must be passed to DesCipher.decode in decodeAndDecompress.
        return DesCipher.encode(AnalyticsConfig.appKey, compressStr);
    }
    
    /**
     * 先解码再解压
     */
    public static String decodeAndDecompress(String str)  throws IOException{
        String result = DesCipher.decode(AnalyticsConfig.appKey, str);
        return decompress(result);
    }

}
