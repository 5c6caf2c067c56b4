/*
 * Maps DBro error codes to fixed messages: codes 100, 200 and 201 have text, and any other code
 * gives only "[ERROR code]".
 */
package com.sk.common;

/**
 * DBro 에러 메시지
 */
public class DBROString {

	protected DBROString() {
	}

	public static String getErrorMessage(int code) {
		switch (code) {
		case 100:
			return "[ERROR 100] Table check or creation failed";
		case 200:
			return "[ERROR 200] SKN file folder does not exist";
		case 201:
			return "[ERROR 201] Log folder does not exist";
		default:
			return new StringBuffer("[ERROR ").append(code).append("]").toString();
		}
	}
}
