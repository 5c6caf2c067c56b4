package com.sybase.jdbc3.a.b;

import java.io.IOException;

/**
 * Base of the ASN.1 values: each writes itself to an Asn1OutputStream.
 */
public abstract class Asn1Value {

	abstract void encode(Asn1OutputStream out) throws IOException;
}
