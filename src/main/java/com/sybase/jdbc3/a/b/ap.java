package com.sybase.jdbc3.a.b;

import java.io.IOException;

/**
 * Base of the ASN.1 values: each writes itself to an ag output.
 */
public abstract class ap {

	abstract void a(ag out) throws IOException;
}
