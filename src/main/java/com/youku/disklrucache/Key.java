package com.youku.disklrucache;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * 磁盘缓存的键：写入摘要的内容决定缓存文件名。实现类须同时实现equals和hashCode。
 */
public interface Key {

	void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException;
}
