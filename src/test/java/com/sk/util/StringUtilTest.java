package com.sk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The sign mode's key: at most 8 bytes of the password, filled up to the size from the crypt key.
 */
public class StringUtilTest {

	@Test
	public void cryptKeyTakesEightPasswordBytesThenTheCryptKey() throws Exception {
		assertEquals("abcdefgh01234567", new String(StringUtil.getCryptKey(16, "abcdefghij".getBytes(), "0123456789ABCDEF".getBytes())));
	}
}
