package com.sybase.jdbc3.a.b;

/**
 * Base of values compared through a(ap).
 */
public abstract class m extends ap {

	abstract boolean a(ap o);

	public boolean equals(Object o) {
		return (o instanceof ap) && a((ap) o);
	}
}
