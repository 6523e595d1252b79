/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the lowercase hex digest.
 */
package com.example.searchcodeapp.utils;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5Util {

	/**
	 * 32位小写十六进制MD5（UTF-8）
	 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking makes each byte unsigned, so for example -1 prints as "ff" and every
				// byte takes exactly two digits.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// A missing MD5 or UTF-8 is not expected, so checked exceptions become unchecked.
			throw new IllegalStateException(e);
		}
	}
}
