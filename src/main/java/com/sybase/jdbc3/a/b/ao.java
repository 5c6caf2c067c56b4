package com.sybase.jdbc3.a.b;

import java.math.BigInteger;

/**
 * Holds a number that IntegerValue.getInstance takes through Q().
 */
public class ao {

	BigInteger value;

	public ao(BigInteger value) {
		this.value = value;
	}

	public BigInteger Q() {
		return value;
	}
}
