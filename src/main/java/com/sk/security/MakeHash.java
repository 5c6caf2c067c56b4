/*
 * Computes the MD5 digest of a byte array; main prints the digest of the bytes of "ab" as hex
 * values separated by spaces.
 */
package com.sk.security;

import java.security.MessageDigest;

public class MakeHash {

    public static byte[] getHashByte(byte[] src) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");

        md.update(src);

        return md.digest();
    }

    public static void main(String[] args) throws Exception {
        byte[] hashValue = getHashByte("ab".getBytes());

        // Masking with 0xff turns bytes above 127 into 0 to 255, so they do not print as negative
        // values; values below 16 print as a single hex digit.
        for (int i = 0; i < hashValue.length; i++)
            System.out.print(Integer.toHexString(hashValue[i] & 0xff) + " ");
    }
}
