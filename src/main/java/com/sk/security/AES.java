/*
 * Encrypts and decrypts with AES in ECB mode with PKCS5 padding, using a key made from the
 * platform-default bytes of the given string.
 */
package com.sk.security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (ECB, PKCS5 padding) 암복호화. 키는 16자 문자열의 byte 값이다.
 */
public class AES {

	private SecretKeySpec keySpec;

	public AES(String key) {
		// The string's bytes must number 16, 24 or 32, or cipher init throws when the key is first
		// used.
		keySpec = new SecretKeySpec(key.getBytes(), "AES");
	}

	public byte[] encrypt(String src) throws Exception {
		return encrypt(src.getBytes());
	}

	public byte[] encrypt(byte[] src) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, src);
	}

	public byte[] decrypt(byte[] src) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, src);
	}

	private byte[] doFinal(int mode, byte[] src) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, keySpec);
		return cipher.doFinal(src);
	}
}
