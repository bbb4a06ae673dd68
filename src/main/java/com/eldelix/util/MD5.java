/*
 * Computes an MD5 digest and returns it as 32 lowercase hex characters. The String overload
 * encodes its input as UTF-8 first. md532 wraps that overload and returns an empty string if
 * hashing throws.
 */
package com.eldelix.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @ClassName: MD5
 * @Description: MD5摘要
 * 
 */
public class MD5 {

	private static String[] hexDigits = { "0", "1", "2", "3", "4", "5", "6",
			"7", "8", "9", "a", "b", "c", "d", "e", "f" };

	public static String md5(byte[] source) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(source, 0, source.length);
		return byteArrayToHexString(md.digest());
	}

	public static String md5(String msg) throws NoSuchAlgorithmException,
			UnsupportedEncodingException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] bytes = msg.getBytes("utf-8");
		md.update(bytes, 0, bytes.length);
		return byteArrayToHexString(md.digest());
	}

	public static String md532(String msgs) {
		String msg = "";
		try {
			msg = md5(msgs);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Each byte becomes exactly two characters, so a 16-byte digest yields 32 characters.
	 */
	private static String byteArrayToHexString(byte[] b) {
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			resultSb.append(byteToHexString(b[i]));
		}
		return resultSb.toString();
	}

	private static String byteToHexString(byte b) {
		// Shifts signed bytes into 0–255. For example, -1 becomes 255, which gives "ff", and 10
		// gives "0a", keeping the leading zero.
		int n = b;
		if (n < 0)
			n = 256 + n;
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}

}
