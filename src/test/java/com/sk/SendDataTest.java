package com.sk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sk.job.EndedBatchProcess;

import org.junit.Test;

/**
 * The send-data poller's queue: a row whose send status cannot be written is handed out once the
 * table answers again.
 */
public class SendDataTest {

	@Test
	public void queueServesAgainAfterAFailedStatusWrite() throws Exception {
		TestEnv.configSet("tran_term=1");
		new EndedBatchProcess().EndedBatchRun();
		TestEnv.update("INSERT INTO em_tran (tran_phone, tran_status, tran_date, tran_msg, tran_type) VALUES ('01012345678', '1', now(), 'a', 0)");
		DBROSendData poller = new DBROSendData();
		poller.start();
		assertEquals("[0]", SmsSendTest.await("[0]", "SELECT tran_status FROM em_tran"));
		// the poller takes its new list just after marking the rows
		Thread.sleep(500);

		TestEnv.update("RENAME TABLE em_tran TO em_tran_away");
		try {
			DBROSendData.getSendDataQue();
			fail("the status write has no table");
		} catch (Exception e) {
		}
		TestEnv.update("RENAME TABLE em_tran_away TO em_tran");
		assertEquals("a", DBROSendData.getSendDataQue().getTran_msg());
		assertEquals("2", TestEnv.value("SELECT tran_status FROM em_tran"));
		poller.interrupt();
	}
}
