/*
 * Provides an MD5 hex digest helper and a short identifier generator that mixes random bits with
 * the current time through a 64-symbol alphabet.
 */
package com.video.videosdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Random;

public class Utils {
	
	public static String getMD5Value(byte[] param) {
		String strVal = "";
		try {
			MessageDigest md5 = null;
			md5 = MessageDigest.getInstance("MD5");

			md5.update(param);
			StringBuilder ret = new StringBuilder(40);
			for (byte x : md5.digest()) {
				// Bytes below 0x10 get a leading zero so each byte gives two hex digits and the
				// result is always 32 characters, e.g. 0x0a becomes "0a".
				if ((x & 0xFF) >> 4 == 0) {
					ret.append("0").append(Integer.toHexString(x & 0xFF));
				} else {
					ret.append(Integer.toHexString(x & 0xFF));
				}
			}
			strVal = ret.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return strVal;
	}
	public static String createUid() {
		StringBuffer sb = new StringBuffer();
		// ram may be negative because nextInt is signed; the 0x3f masks below still keep every
		// index within 0 to 63.
		int ram = new Random().nextInt() % 0xfffffff;
		Date date = new Date();
		long timestamp = date.getTime();
		// Four random bits are ORed into bits 44 to 47 of the millisecond time, which the second
		// loop then encodes.
		timestamp |= (long) (ram & 0xf) << 44;
		
		int TYPE = 6;
		// The id is always 12 characters: 4 from bits 4 to 27 of ram (shifts 22, 16, 10, 4), then
		// 8 from bits 0 to 47 of timestamp (shifts 42 down to 0).
		for (int i = 1; i <= 4; i++) {
			sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-".charAt((ram >> (28 - i * TYPE)) & 0x3f));
		}

		for (int i = 1; i <= 8; i++) {
			sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-".charAt(((int) (timestamp >> (48 - i * TYPE)) & 0x3f)));
		}
		return sb.toString();
	}
}
