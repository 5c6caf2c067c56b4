/*
 * Starts the agent in a daemon thread through DBROMain.main, inserts three em_tran rows and polls
 * the database until each row has its expected status, result and network. The await and
 * startAgent helpers are shared with the other end-to-end tests.
 */
package com.sk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gateway.Gateway;

import java.util.List;

import org.junit.Test;

/**
 * The agent started as DBROMain.main starts it, against the stand-in gateway: SMS and URL rows are
 * sent, answered and reported.
 */
public class SmsSendTest {

	/** Waits until the query gives the expected text, for at most 60 s. */
	static String await(String expected, String sql) throws Exception {
		// Makes up to 600 tries 100 ms apart. It returns the last value even when it does not
		// match, so the caller's assertEquals shows what was seen.
		String value = null;
		for (int i = 0; i < 600; i++) {
			value = String.valueOf(TestEnv.column(sql));
			if (value.equals(expected)) {
				break;
			}
			Thread.sleep(100);
		}
		return value;
	}

	static void startAgent(final String conf) {
		Thread main = new Thread(new Runnable() {
			public void run() {
				DBROMain.main(new String[] {conf});
			}
		});
		// Runs as a daemon so that the agent's loop does not keep the JVM alive after the tests
		// end.
		main.setDaemon(true);
		main.start();
	}

	@Test
	public void smsAndUrlAreSentAnsweredAndReported() throws Exception {
		Gateway gateway = new Gateway(19001, "dbro", "dbro1234").start();
		TestEnv.dropTables();
		startAgent(TestEnv.config("sms_port=19001", "tran_term=1"));
		assertEquals("[em_tran]", await("[em_tran]", "SHOW TABLES LIKE 'em_tran'"));

		TestEnv.update("INSERT INTO em_tran (tran_phone, tran_callback, tran_status, tran_date, tran_msg, tran_type) VALUES "
				+ "('01012345678', '0212345678', '1', now(), '안녕하세요', 0), ('0101234', '', '1', now(), 'bad', 0), "
				+ "('01699998888', '', '1', now(), 'http://a.b/c', 5)");

		// Ordering by tran_pr lists the rows in insert order: the 11-digit number is expected sent
		// with SKT, the 7-digit one with result p and no net, and the URL row with KTF.
		assertEquals("[3 0 SKT, 3 p -, 3 0 KTF]", await("[3 0 SKT, 3 p -, 3 0 KTF]",
				"SELECT CONCAT_WS(' ', tran_status, tran_rslt, IFNULL(tran_net, '-')) FROM em_tran ORDER BY tran_pr"));
		assertEquals("0", TestEnv.value("SELECT COUNT(*) FROM em_tran WHERE tran_rsltdate IS NULL"));

		List<String> received = gateway.received();
		assertTrue(received.toString(), received.contains("{BEGIN=SEND, RECEIVERNUM=01012345678, DATA=안녕하세요, CALLBACK=0212345678, KEY=1}"));
		assertTrue(received.toString(), received.contains("{BEGIN=URL, RECEIVERNUM=01699998888, DATA=http://a.b/c, KEY=3}"));
		assertTrue(received.toString(), received.contains("{BEGIN=ACK, KEY=1, CODE=100, DATA=0/DELIVERED}"));
	}
}
