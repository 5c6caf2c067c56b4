package com.sybase.jdbc3.a.b;

import java.math.BigInteger;

/**
 * Holds a number that IntegerValue.getInstance takes through getNumber().
 */
public class NumberValue {

	BigInteger value;

	public NumberValue(BigInteger value) {
		this.value = value;
	}

	public BigInteger getNumber() {
		return value;
	}
}
