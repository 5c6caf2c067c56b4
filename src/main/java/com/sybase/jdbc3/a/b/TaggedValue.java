package com.sybase.jdbc3.a.b;

/**
 * A tagged wrapper: getObject() gives the object it holds.
 */
public class TaggedValue {

	Object obj;

	public TaggedValue(Object obj) {
		this.obj = obj;
	}

	public Object getObject() {
		return obj;
	}
}
