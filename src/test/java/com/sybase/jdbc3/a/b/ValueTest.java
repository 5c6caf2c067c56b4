/*
 * Tests the value types through their encoding: getInstance and getTagged lookups, the tag, length
 * and content bytes written to an Asn1OutputStream, and equals and hashCode.
 */
package com.sybase.jdbc3.a.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

import org.junit.Test;

public class ValueTest {

	/**
	 * Encodes one value into memory and returns the bytes written.
	 */
	private static byte[] write(Asn1Value value) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		value.encode(new Asn1OutputStream(bytes));
		return bytes.toByteArray();
	}

	@Test
	public void integerValue() throws Exception {
		IntegerValue v = new IntegerValue(-129);
		// getInstance returns null for null and the same object for an IntegerValue. It unwraps
		// nested TaggedValues and builds a new value from a NumberValue.
		assertNull(IntegerValue.getInstance(null));
		assertSame(v, IntegerValue.getInstance(v));
		assertEquals(BigInteger.valueOf(300), IntegerValue.getInstance(new NumberValue(BigInteger.valueOf(300))).toBigInteger());
		assertSame(v, IntegerValue.getInstance(new TaggedValue(new TaggedValue(v))));
		assertSame(v, IntegerValue.getTagged(new TaggedValue(v), true));
		try {
			IntegerValue.getInstance("1");
			fail();
		} catch (IllegalArgumentException e) {
		}

		assertEquals(BigInteger.valueOf(-129), v.toBigInteger());
		// -129 in two's complement is 0xff7f, so it needs two content bytes after the tag and
		// length.
		assertArrayEquals(new byte[] {Asn1Tag.ENUMERATED, 2, (byte) 0xff, 0x7f}, write(v));
		// 2^1200 has 1201 bits, so 151 content bytes starting with 0x01. Since 151 is above 127,
		// the length takes the long form 0x81 151, giving 1 + 2 + 151 = 154 bytes.
		byte[] big = write(new IntegerValue(BigInteger.ONE.shiftLeft(1200)));
		assertArrayEquals(new byte[] {Asn1Tag.ENUMERATED, (byte) 0x81, (byte) 151, 1}, new byte[] {big[0], big[1], big[2], big[3]});
		assertEquals(154, big.length);

		assertEquals(v, new IntegerValue(new byte[] {(byte) 0xff, 0x7f}));
		// The same number with a redundant leading 0xff byte is not equal, so equality follows the
		// exact bytes.
		assertFalse(v.equals(new IntegerValue(new byte[] {(byte) 0xff, (byte) 0xff, 0x7f})));
		assertFalse(v.equals(new PrimitiveValue(Asn1Tag.ENUMERATED, new byte[] {(byte) 0xff, 0x7f})));
		assertEquals(BigInteger.valueOf(-129).hashCode(), v.hashCode());
	}

	@Test
	public void primitiveValue() throws Exception {
		PrimitiveValue p = new PrimitiveValue(Asn1Tag.UTF8_STRING, new byte[] {1, 1});
		assertArrayEquals(new byte[] {Asn1Tag.UTF8_STRING, 2, 1, 1}, write(p));
		assertTrue(p.equals(new PrimitiveValue(Asn1Tag.UTF8_STRING, new byte[] {1, 1})));
		assertFalse(p.equals(new PrimitiveValue(Asn1Tag.OCTET_STRING, new byte[] {1, 1})));
		assertFalse(p.equals(new PrimitiveValue(Asn1Tag.UTF8_STRING, new byte[] {1, 2})));
		// For these two content bytes, the test expects the hash to be 3 XOR the tag.
		assertEquals(3 ^ Asn1Tag.UTF8_STRING, p.hashCode());
	}
}
