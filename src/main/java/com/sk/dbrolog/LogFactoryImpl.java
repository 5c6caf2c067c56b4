/*
 * Builds three log4j loggers, for send, receive and info messages, and each one writes to its own
 * daily-rolled UTF-8 file under the log folder and to one shared console appender. The constructor
 * sets the console threshold and the root level first, then makeLogger configures each named
 * logger, and the getters hand the loggers out. Levels come from a five-element array in a fixed
 * order, so a shorter array fails with an index error.
 */
package com.sk.dbrolog;

import java.io.File;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * log4j 로그 객체 생성 클래스
 * 로그는 logPath 아래 smsId 이름의 일별 파일(info, send, recv)과 콘솔에 기록한다.
 */
public class LogFactoryImpl implements ILogFactory {

	private static final String PATTERN = "[%d{yyyy-MM-dd HH:mm:ss}][%-5p][%t] %m%n";

	private Logger bioLogger;
	private Logger jesusLogger;
	private Logger maryLogger;

	/**
	 * @param logPath 로그 폴더
	 * @param levels  console, system, send, recv, info 순서의 로그 레벨
	 * @param smsId   로그 파일 이름
	 */
	public static ILogFactory getInstance(String logPath, String[] levels, String smsId) throws Exception {
		return new LogFactoryImpl(logPath, levels, smsId);
	}

	private LogFactoryImpl(String logPath, String[] levels, String smsId) throws Exception {
		ConsoleAppender console = new ConsoleAppender(new PatternLayout(PATTERN));
		console.setEncoding("UTF-8");
		// levels[0] gates only the console, but each logger's own level filters events first, so a
		// console line must pass both levels.
		console.setThreshold(toLevel(levels[0]));
		console.activateOptions();

		Logger.getRootLogger().setLevel(toLevel(levels[1]));

		jesusLogger = makeLogger("dbro.send", new File(logPath, smsId + "_send.log"), levels[2], console);
		maryLogger = makeLogger("dbro.recv", new File(logPath, smsId + "_recv.log"), levels[3], console);
		bioLogger = makeLogger("dbro.info", new File(logPath, smsId + "_info.log"), levels[4], console);
	}

	private static Logger makeLogger(String name, File file, String level, ConsoleAppender console) throws Exception {
		DailyRollingFileAppender appender = new DailyRollingFileAppender(new PatternLayout(PATTERN), file.getPath(), "'.'yyyyMMdd");
		appender.setEncoding("UTF-8");
		appender.activateOptions();

		Logger logger = Logger.getLogger(name);
		// log4j shares loggers by name, so appenders left by an earlier factory are removed first.
		// Turning off additivity keeps root appenders from printing each event a second time.
		logger.removeAllAppenders();
		logger.setAdditivity(false);
		logger.setLevel(toLevel(level));
		logger.addAppender(appender);
		logger.addAppender(console);
		return logger;
	}

	/**
	 * 설정이 없거나 잘못된 레벨은 INFO로 처리한다.
	 */
	private static Level toLevel(String level) {
		return Level.toLevel(level == null ? null : level.trim(), Level.INFO);
	}

	public Logger getBioLogger() {
		return bioLogger;
	}

	public Logger getJesusLogger() {
		return jesusLogger;
	}

	public Logger getMaryLogger() {
		return maryLogger;
	}
}
