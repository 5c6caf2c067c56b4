package com.sk.exception;

/**
 * PING 이후 PONG 을 받지 못한 경우 발생하는 예외
 */
public class PingPongException extends Exception {

	public PingPongException(String message) {
		super(message);
	}
}
