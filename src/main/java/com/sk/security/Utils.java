/*
 * Wraps the standard encoder and decoder of java.util.Base64; decoding throws
 * IllegalArgumentException on input outside the standard alphabet.
 */
package com.sk.security;

import java.util.Base64;

/**
 * 표준 Base64 인코딩, 디코딩
 */
public class Utils {

	protected Utils() {
	}

	public static String base64EncodeString(byte[] src) {
		return Base64.getEncoder().encodeToString(src);
	}

	public static byte[] base64Encode(byte[] src) {
		return Base64.getEncoder().encode(src);
	}

	public static byte[] base64Decode(byte[] src) {
		return Base64.getDecoder().decode(src);
	}
}
