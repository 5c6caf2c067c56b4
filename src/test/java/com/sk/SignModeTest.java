/*
 * Runs the agent with dbro_sign=ON against a gateway that knows another password, and waits for
 * four received packets. It then starts a gateway on the same port with the right password. Two
 * rows are inserted: the valid one must end with result 0 and net SKT, and the short number with
 * result p and no net.
 */
package com.sk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gateway.Gateway;

import java.util.List;

import org.junit.Test;

/**
 * Sign mode (dbro_sign=ON): refused while the gateway knows another password, the agent keeps
 * retrying; once it is right, an SMS is sent and reported with AES fields.
 */
public class SignModeTest {

	@Test
	public void signedSmsIsSentAndReportedAfterRefusedLogins() throws Exception {
		Gateway refusing = new Gateway(19003, "dbro", "another1").start();
		TestEnv.dropTables();
		SmsSendTest.startAgent(TestEnv.config("sms_port=19003", "tran_term=1", "dbro_sign=ON"));
		while (refusing.received().size() < 4) {
			Thread.sleep(100);
		}
		// The refusing gateway is closed before the second one binds port 19003, since both use
		// that port.
		refusing.close();
		Gateway gateway = new Gateway(19003, "dbro", "dbro1234").start();
		assertEquals("[em_tran]", SmsSendTest.await("[em_tran]", "SHOW TABLES LIKE 'em_tran'"));

		TestEnv.update("INSERT INTO em_tran (tran_phone, tran_callback, tran_status, tran_date, tran_msg, tran_type) VALUES "
				+ "('01012345678', '0212345678', '1', now(), '안녕하세요', 0), ('0101234', '', '1', now(), 'bad', 0)");
		assertEquals("[3 0 SKT, 3 p -]", SmsSendTest.await("[3 0 SKT, 3 p -]",
				"SELECT CONCAT_WS(' ', tran_status, tran_rslt, IFNULL(tran_net, '-')) FROM em_tran ORDER BY tran_pr"));

		List<String> received = gateway.received();
		assertTrue(received.toString(), received.get(0).endsWith("EUMGP/1.0/AES}"));
		assertTrue(received.toString(), received.contains("{BEGIN=SEND, RECEIVERNUM=01012345678, DATA=안녕하세요, CALLBACK=0212345678, KEY=1}"));
		assertTrue(received.toString(), received.contains("{BEGIN=ACK, KEY=1, CODE=100, DATA=0/DELIVERED}"));
	}
}
