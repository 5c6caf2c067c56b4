package com.sk.job;

import static org.junit.Assert.assertEquals;

import com.sk.TestEnv;

import org.junit.Test;

/**
 * Tables made as the agent makes them, with renamed tables, an extra column (db_field), a log
 * table index (db_index) and duplex mode's em_info; a finished row keeps its extra column in the
 * log table.
 */
public class TableCreationTest {

	@Test
	public void renamedTablesWithExtraFieldIndexAndDuplex() throws Exception {
		TestEnv.configSet("db_table_name.em_tran=sms_tran", "db_table_name.em_log=sms_log", "db_table_name.em_tran_mms=sms_mms",
				"duplex_switch=ON", "DB_FIELD1 = tran_extra VARCHAR(20)", "DB_INDEX1 = tran_phone, tran_date");
		String log = "sms_log_" + TableMoverTest.month(0);
		EndedBatchProcess batch = new EndedBatchProcess();
		batch.EndedBatchRun();
		assertEquals("[em_info, sms_log_" + TableMoverTest.month(-1) + ", " + log + ", sms_mms, sms_tran]", TestEnv.column("SHOW TABLES").toString());
		assertEquals("[idx_" + log + "_01]", TestEnv.column("SELECT DISTINCT INDEX_NAME FROM information_schema.STATISTICS"
				+ " WHERE TABLE_SCHEMA = 'dbro' AND TABLE_NAME = ?", log).toString());
		assertEquals("MyISAM", TestEnv.value("SELECT ENGINE FROM information_schema.TABLES WHERE TABLE_NAME = 'sms_tran'"));

		TestEnv.update("INSERT INTO sms_tran (tran_phone, tran_status, tran_date, tran_msg, tran_type, tran_extra) VALUES ('0100000001', '3', now(), 'm', 0, 'extra')");
		batch.EndedBatchRun();
		assertEquals("extra", TestEnv.value("SELECT tran_extra FROM " + log));
		assertEquals("0", TestEnv.value("SELECT COUNT(*) FROM sms_tran"));
	}
}
