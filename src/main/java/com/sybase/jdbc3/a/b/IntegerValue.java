/*
 * getInstance accepts null, IntegerValue, NumberValue or a TaggedValue. It unwraps a TaggedValue
 * recursively and throws IllegalArgumentException for anything else. The value itself is held as
 * big-endian two's-complement bytes and written through Asn1OutputStream under the ENUMERATED tag.
 */
package com.sybase.jdbc3.a.b;

import java.io.IOException;
import java.math.BigInteger;

/**
 * Wraps an integer value as two's-complement bytes, encoded with the
 * ASN.1 ENUMERATED tag.
 */

public class IntegerValue extends ComparableValue {

	byte[] value;

	public static IntegerValue getInstance(Object obj) {
		if (obj == null || obj instanceof IntegerValue)
		{
			return (IntegerValue) obj;
		}
		if (obj instanceof NumberValue)
		{
			return new IntegerValue(((NumberValue) obj).getNumber());
		}
		if (obj instanceof TaggedValue)
		{
			return getInstance(((TaggedValue) obj).getObject());
		}
		throw new IllegalArgumentException(
				"illegal object in getInstance: " + obj.getClass().getName());
	}

	public static IntegerValue getTagged(TaggedValue obj, boolean explicit) {
		return getInstance(obj.getObject());
	}

	public IntegerValue(int value) {
		this.value = BigInteger.valueOf(value).toByteArray();
	}

	public IntegerValue(BigInteger value) {
		this.value = value.toByteArray();
	}

	/**
	 * Stores the caller's array without copying it, so later changes to that array change this
	 * value.
	 */
	public IntegerValue(byte[] value) {
		this.value = value;
	}

	public BigInteger toBigInteger() {
		return new BigInteger(value);
	}

	void encode(Asn1OutputStream out)
			throws IOException {
		out.writeEncoded(Asn1Tag.ENUMERATED, value);
	}

	boolean asn1Equals(Asn1Value o) {
		if (!(o instanceof IntegerValue)) {
			return false;
		}

		IntegerValue other = (IntegerValue) o;

		// Equality compares the bytes one by one, so a padded array such as {0, 1} passed to the
		// byte[] constructor differs from IntegerValue(1), whose bytes are {1}.
		if (value.length != other.value.length) {
			return false;
		}

		for (int i = 0; i != value.length; i++) {
			if (value[i] != other.value[i]) {
				return false;
			}
		}

		return true;
	}

	public int hashCode() {
		return toBigInteger().hashCode();
	}
}
