package com.sk.dbrolog;

import org.apache.log4j.Logger;

/**
 * DBro 로그 객체 제공 인터페이스
 * Bio : info log, Jesus : send log, Mary : receive log
 */
public interface ILogFactory {
	public Logger getBioLogger();
	public Logger getJesusLogger();
	public Logger getMaryLogger();
}
