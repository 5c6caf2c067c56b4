package com.sybase.jdbc3.a.b;

/**
 * A tagged wrapper: D() gives the object it holds.
 */
public class ak {

	Object obj;

	public ak(Object obj) {
		this.obj = obj;
	}

	public Object D() {
		return obj;
	}
}
