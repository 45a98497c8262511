/*
 * Wraps a non-null string as a key whose equality and hash follow the string's. The digest is fed
 * the string's UTF-8 bytes, so two signatures with equal strings give the digest the same input.
 */
package com.youku.disklrucache;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class StringSignature implements Key {
	private final String signature;

	/**
	 * 构造一个StringSignature
	 * @param signature 不能为空
	 * @throws NullPointerException 	 如果签名为<code>null</code>
	 */
	public StringSignature(String signature) {
		if (signature == null) {
			throw new NullPointerException("Signature cannot be null!");
		}
		this.signature = signature;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Because this compares getClass, a subclass instance never equals a plain
		// StringSignature, even when the strings match.
		if (o == null || getClass() != o.getClass()) return false;

		StringSignature that = (StringSignature) o;

		return signature.equals(that.signature);

	}

	@Override
	public int hashCode() {
		return signature.hashCode();
	}

	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
		messageDigest.update(signature.getBytes("UTF-8"));
	}

	@Override
	public String toString() {
		return "StringSignature{" +
			"signature='" + signature + '\'' +
			'}';
	}
}
