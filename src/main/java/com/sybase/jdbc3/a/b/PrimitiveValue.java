package com.sybase.jdbc3.a.b;

import java.io.IOException;

/**
 *
 * This is a wrapper class for raw ASN.1 primitives that have 
 * not yet been implemented. It provides a mechanism to read and write ASN.1 
 * primitive types that the application does not need to know about, in such a 
 * way that they will be re-sent to another party without losing any data.
 */

public class PrimitiveValue extends Asn1Value
{
    /** The tag is passed back unaltered */
    int tag;
	/** The raw data */
	byte[] data;

	/**
	 * Construct a ASN.1 Primitive, regardless the tag value
	 * @param tag tag which should be used in for the constructed object.
	 * @param data The content of the new object in ASN.1 format.
	 */
	public PrimitiveValue(int tag, byte[] data)
	{
		this.tag = tag;
		// data is kept by reference, so later changes to the caller's array change this value.
		this.data = data;
	}

	/**
	 * Return the tag value
	 * @return An <code>int</code> containing the ASN.1 tag.
	 */
	public int getTag()
	{
		return tag;
	}

	/**
	 * Return the raw data of the object, ignoring the tag.
	 * @return A <code>byte[]</code> containing the ASN.1 contents.
	 */
	public byte[] getData()
	{
		return data;
	}

	void encode(Asn1OutputStream out)
	        throws IOException
	{
		out.writeEncoded(tag, data) ;
	}

    /**
     * {@inheritDoc}
     */
	public boolean equals(Object o)
	{
		if (!(o instanceof PrimitiveValue))
        {
			return false;
        }
        
		PrimitiveValue other = (PrimitiveValue)o;
		
		if(this.tag != other.tag)
		{
			return false;
		}
		
		// Equal only when the tag and every byte match. A null data array throws here.
		if(this.data.length != other.data.length)
		{
			return false;
		}
		
		for(int i = 0;i < this.data.length; ++i)
		{
			if(this.data[i] != other.data[i]) return false;
		}
		
		return true;
	}

	public int hashCode()
	{
			byte [] bytes = this.getData();

	        int value = 0;
	        for (int i = 0; i != bytes.length; i++)
	        {
	            // Each byte is shifted by 0-3 bits by position, so equal tag and bytes always give
	            // equal hashes. For example, {1,1} gives 1 ^ 2 = 3 before the tag is mixed in.
	            value ^= (bytes[i] & 0xff) << (i % 4);
	        }

	        return value ^ this.getTag();
	}
}
