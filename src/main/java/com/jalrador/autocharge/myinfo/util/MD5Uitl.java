/*
 * Hashes a byte array with MD5 and writes the 16-byte digest as 32 lower-case hex digits.
 */
package com.jalrador.autocharge.myinfo.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Uitl {

	/** The MD5 sum of the bytes in lower-case hex. */
	public static String makeMd5Sum(byte[] bytes) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the byte into an int from 0 to 255, so a byte of -16 prints as
				// f0.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
