package com.sybase.jdbc3.a.b;

/**
 * Base of values compared through asn1Equals(Asn1Value).
 */
public abstract class ComparableValue extends Asn1Value {

	abstract boolean asn1Equals(Asn1Value o);

	public boolean equals(Object o) {
		return (o instanceof Asn1Value) && asn1Equals((Asn1Value) o);
	}
}
