/*
 * Holds the bytes and file name of an SKN file that MakeSkn.makeMMSFile has written, as it returns
 * them to its caller.
 */
package com.sk.file;

/**
 * 생성된 SKN 파일의 내용과 이름
 */
public class SKNFileDAO {

	private byte[] sknbytes;
	private String sknFileName;

	public SKNFileDAO(byte[] sknbytes, String sknFileName) {
		this.sknbytes = sknbytes;
		this.sknFileName = sknFileName;
	}

	public byte[] getSknbytes() {
		return sknbytes;
	}

	public String getSknFileName() {
		return sknFileName;
	}
}
