/*
 * Decides whether an id falls into a sampled slice by hashing it with SHA-1 into one of 2^20
 * buckets. isSampledByUtdid passes the device utdid and app version name to isInBucketRange with a
 * range starting at zero, and isInBucketRange maps the ratios onto bucket numbers.
 */
package com.youku.analytics.sampling;

import com.youku.config.YoukuConfig;
import com.youku.sdk.util.CommonUtils;

import java.security.MessageDigest;

/**
 * 这个类主要用于采样的时候分桶的。
 *
 */
public class SampleBucket {
	/**
	 * Equals 1048575. Five hex digits of the hash give exactly 20 bits, so every bucket id lies in
	 * 0..bucketMask.
	 */
	private static int bucketMask = 0xFFFFF; // 20bit

	public static boolean isSampledByUtdid(String SampleRate, double ratio)
			throws Exception {
		return isInBucketRange(SampleRate, CommonUtils.getUtdid(),
				YoukuConfig.versionName, 0.0, ratio);
	}

	/**
	 * 判断给定的字符串是否在桶的范围之内
	 * 
	 * @param policyId
	 *            采样策略的id
	 * @param guid
	 *            用户的标识的id
	 * @param version
	 *            客户端的版本号
	 * @param ratioFrom
	 *            用户取桶的开始大小
	 * @param ratioTo
	 *            用户取桶的结束大小
	 */
	public static boolean isInBucketRange(String policyId, String guid,
			String version, double ratioFrom, double ratioTo) throws Exception {

		// An empty or inverted range samples nothing. The bounds are truncated to int and checked
		// inclusively: ratioTo 0.1 gives max (int)104857.5 = 104857, so a hash starting 0199a
		// (6554) is sampled. Hash failures return false.
		if (ratioFrom >= ratioTo)
			return false;

		try {
			// The input is guid, then policyId, then version; changing the order or any part moves
			// ids to different buckets.
			String aString = new StringBuilder().append(guid).append(policyId)
					.append(version).toString();
			int min = (int) (bucketMask * ratioFrom);
			int max = (int) (bucketMask * ratioTo);

			long bucketID = Long.decode(String.format("0x%s",
					sha1Hex(aString).substring(0, 5)));

			if (bucketID <= max && bucketID >= min) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static String sha1Hex(String inStr) throws Exception {

		MessageDigest sha = null;

		sha = MessageDigest.getInstance("SHA1");

		// getBytes uses the platform default charset.
		sha.update(inStr.getBytes());

		byte[] outStr = sha.digest();

		return toHex(outStr);
	}

	/**
	 * 把字节数组转换成Hex码
	 */
	private static String toHex(byte[] bytes) {
		StringBuilder hexString = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Single-digit bytes are zero-padded, so each byte takes two hex characters and the
			// five-character prefix stays aligned; 0x0a becomes 0a.
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				hexString.append('0');
			}
			hexString.append(hex);
		}
		return hexString.toString();
	}
}
