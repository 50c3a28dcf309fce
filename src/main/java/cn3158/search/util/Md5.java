/*
 * Hashes the string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits, or an empty string
 * if hashing throws.
 */
package cn3158.search.util;

import java.security.MessageDigest;

public class Md5 {

	public static String encode(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps a negative byte from printing as a sign-extended value,
				// so every byte becomes exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
