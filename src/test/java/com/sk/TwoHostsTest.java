/*
 * Runs the agent with two gateway hosts and inserts rows in batches of ten. It checks that every
 * row is reported sent, that each SEND key appears once across both hosts, and that each host gets
 * some rows. The loop stops once both hosts have sent or after 80 rows.
 */
package com.sk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gateway.Gateway;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * max_activesocket=2 with a second host: a sender and a receiver on each, and every row sent once.
 */
public class TwoHostsTest {

	/**
	 * Counts one gateway's SEND packets and adds each key, the text after the last KEY=, to the
	 * shared set. If add returns false, that key was already sent on either host.
	 */
	private static int sends(Gateway gateway, Set<String> keys) {
		int count = 0;
		for (String packet : gateway.received()) {
			if (packet.startsWith("{BEGIN=SEND")) {
				count++;
				assertTrue("sent twice: " + packet, keys.add(packet.replaceAll(".*KEY=", "")));
			}
		}
		return count;
	}

	@Test
	public void eachRowIsSentOnceOverTwoHosts() throws Exception {
		Gateway first = new Gateway(19005, "dbro", "dbro1234").start();
		Gateway second = new Gateway(19006, "dbro2", "pwd2").start();
		TestEnv.dropTables();
		SmsSendTest.startAgent(TestEnv.config("sms_port=19005", "tran_term=1", "max_activesocket=2",
				"sms_ip1=127.0.0.1", "sms_port1=19006", "sms_id1=dbro2", "sms_pwd1=pwd2"));
		assertEquals("[em_tran]", SmsSendTest.await("[em_tran]", "SHOW TABLES LIKE 'em_tran'"));

		// Which sender takes a row is a matter of timing, so rows go in by tens until both hosts sent.
		Set<String> keys;
		int onFirst, onSecond, rows = 0;
		do {
			StringBuffer values = new StringBuffer();
			// The first batch uses phones 01012345610 to 01012345619, built as 010123456 plus i,
			// so each batch adds numbers not used before.
			for (int i = rows + 10; i < rows + 20; i++) {
				values.append(i == rows + 10 ? "" : ",").append("('010123456" + i + "', '1', now(), 'm', 0)");
			}
			TestEnv.update("INSERT INTO em_tran (tran_phone, tran_status, tran_date, tran_msg, tran_type) VALUES " + values);
			rows += 10;
			assertEquals("[3 0 " + rows + "]", SmsSendTest.await("[3 0 " + rows + "]",
					"SELECT CONCAT_WS(' ', tran_status, tran_rslt, COUNT(*)) FROM em_tran WHERE tran_net IS NOT NULL GROUP BY tran_status, tran_rslt"));
			keys = new HashSet<String>();
			onFirst = sends(first, keys);
			onSecond = sends(second, keys);
			assertEquals(rows, onFirst + onSecond);
		} while ((onFirst == 0 || onSecond == 0) && rows < 80);
		assertTrue(onFirst + " " + onSecond, onFirst > 0 && onSecond > 0);
		assertTrue(second.received().toString().contains("REPORTLINE=Y"));
	}
}
