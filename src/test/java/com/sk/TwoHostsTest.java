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

		StringBuffer rows = new StringBuffer();
		for (int i = 10; i < 40; i++) {
			rows.append(i == 10 ? "" : ",").append("('010123456" + i + "', '1', now(), 'm', 0)");
		}
		TestEnv.update("INSERT INTO em_tran (tran_phone, tran_status, tran_date, tran_msg, tran_type) VALUES " + rows);
		assertEquals("[3 0 30]", SmsSendTest.await("[3 0 30]",
				"SELECT CONCAT_WS(' ', tran_status, tran_rslt, COUNT(*)) FROM em_tran WHERE tran_net IS NOT NULL GROUP BY tran_status, tran_rslt"));

		Set<String> keys = new HashSet<String>();
		int onFirst = sends(first, keys);
		int onSecond = sends(second, keys);
		assertEquals(30, onFirst + onSecond);
		assertTrue(onFirst + " " + onSecond, onFirst > 0 && onSecond > 0);
		assertTrue(second.received().toString().contains("REPORTLINE=Y"));
	}
}
