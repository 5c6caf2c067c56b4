/*
 * Writes an ASN.1 item as a tag byte, a DER length and the content.
 */
package com.sybase.jdbc3.a.b;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * ASN.1 output: a tag, a DER length and the content bytes.
 */
public class Asn1OutputStream extends FilterOutputStream {

	public Asn1OutputStream(OutputStream out) {
		super(out);
	}

	void writeEncoded(int tag, byte[] data) throws IOException {
		write(tag);
		if (data.length > 127) {
			int size = 1;
			// Counts the bytes needed for the length: for 300 the shift gives 1 and then 0, so
			// size is 2, and 0x82, 0x01 and 0x2C are written.
			for (int n = data.length; (n >>>= 8) != 0; size++) {
			}
			write(0x80 | size);
			for (int i = (size - 1) * 8; i >= 0; i -= 8) {
				write(data.length >> i);
			}
		} else {
			write(data.length);
		}
		write(data);
	}
}
