/*
 * Checks that EndedBatchProcess and TimeOutBatchProcess move finished or timed-out rows out of
 * em_tran into log tables, named em_log_ plus the row's yyyyMM month, or into one em_log table
 * when logtable_unify is ON. Each test calls configSet first, then runs the batch once so that the
 * tables exist before rows are inserted. Then it inserts rows and runs the batch, the real-time
 * loop or the timeout pass. It reads the tables back as lists of tran_msg.
 */
package com.sk.job;

import static org.junit.Assert.assertEquals;

import com.sk.TestEnv;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/**
 * EndedBatchProcess and TimeOutBatchProcess as DBROTableMover runs them: finished rows move to the
 * log table of their month and leave em_tran.
 */
public class TableMoverTest {

	/**
	 * This is computed once, when the class loads, so it names the month in which the tests
	 * started.
	 */
	private static final String THIS_MONTH = new SimpleDateFormat("yyyyMM").format(new Date());

	/**
	 * Shifts the current month by add, so month(-1) in March gives February's yyyyMM; Calendar
	 * rolls the year back for January.
	 */
	static String month(int add) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, add);
		return new SimpleDateFormat("yyyyMM").format(c.getTime());
	}

	/** A finished row of this month, one of last month and one not finished. */
	private static void insertRows() throws Exception {
		// The second row is dated the day before the first of this month, so it is always last
		// month's final day.
		TestEnv.update("INSERT INTO em_tran (tran_phone, tran_status, tran_date, tran_rslt, tran_msg, tran_type) VALUES "
				+ "('0100000001', '3', now(), '0', 'this', 0), "
				+ "('0100000002', '3', DATE_SUB(DATE_FORMAT(now(), '%Y-%m-01'), INTERVAL 1 DAY), '0', 'last', 0), "
				+ "('0100000003', '2', now(), NULL, 'open', 0)");
	}

	/**
	 * Ordering by tran_pr gives each list a fixed order for the string comparisons.
	 */
	private static String msgs(String table) throws Exception {
		return TestEnv.column("SELECT tran_msg FROM " + table + " ORDER BY tran_pr").toString();
	}

	@Test
	public void batchMovesFinishedRowsToThisAndLastMonth() throws Exception {
		TestEnv.configSet();
		EndedBatchProcess batch = new EndedBatchProcess();
		batch.EndedBatchRun();
		insertRows();
		batch.EndedBatchRun();
		assertEquals("[this]", msgs("em_log_" + THIS_MONTH));
		assertEquals("[last]", msgs("em_log_" + month(-1)));
		assertEquals("[open]", msgs("em_tran"));
	}

	@Test
	public void unifiedLogTableTakesAllMonths() throws Exception {
		// With unify on, no monthly log table may appear, as the SHOW TABLES check shows.
		TestEnv.configSet("logtable_unify=ON");
		EndedBatchProcess batch = new EndedBatchProcess();
		batch.EndedBatchRun();
		insertRows();
		batch.EndedBatchRun();
		assertEquals("[this, last]", msgs("em_log"));
		assertEquals("[open]", msgs("em_tran"));
		assertEquals("[em_log, em_tran, em_tran_mms]", TestEnv.column("SHOW TABLES").toString());
	}

	@Test
	public void realModeMovesEachFinishedRow() throws Exception {
		TestEnv.configSet("dbro_logmode=REAL", "tran_term=1");
		final EndedBatchProcess batch = new EndedBatchProcess();
		batch.EndedBatchRun();
		insertRows();
		// Status S is not a finished status here, so this row must stay in em_tran next to the
		// open one.
		TestEnv.update("INSERT INTO em_tran (tran_phone, tran_status, tran_date, tran_msg, tran_type) VALUES ('0100000004', 'S', now(), 'held', 0)");
		// Runnable.run cannot throw checked exceptions, so any failure is wrapped.
		Thread real = new Thread(new Runnable() {
			public void run() {
				try {
					batch.EndedRealTimeRun();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		real.start();
		// Polls for at most 100 × 100 ms, about ten seconds, until only the open and held rows
		// remain.
		for (int i = 0; i < 100 && !msgs("em_tran").equals("[open, held]"); i++) {
			Thread.sleep(100);
		}
		// The real-time loop is stopped through an interrupt, and join waits for it to end.
		real.interrupt();
		real.join();
		assertEquals("[open, held]", msgs("em_tran"));
		assertEquals("[this]", msgs("em_log_" + THIS_MONTH));
		assertEquals("[last]", msgs("em_log_" + month(-1)));
	}

	@Test
	public void timedOutRowsMoveWithResultOneAndNetEtc() throws Exception {
		TestEnv.configSet("record_life_time=1", "tran_term=1");
		new EndedBatchProcess().EndedBatchRun();
		TestEnv.update("INSERT INTO em_tran (tran_phone, tran_status, tran_date, tran_msg, tran_type) VALUES "
				+ "('0100000001', '1', DATE_SUB(now(), INTERVAL 2 HOUR), 'old', 0), ('0100000002', '2', now(), 'new', 0)");
		// The row's month is read back from the database, because two hours ago can fall in last
		// month.
		String old = TestEnv.value("SELECT DATE_FORMAT(tran_date, '%Y%m') FROM em_tran WHERE tran_msg = 'old'");

		TimeOutBatchProcess timeout = new TimeOutBatchProcess();
		timeout.TimeOutRun();
		assertEquals("[new]", msgs("em_tran"));
		assertEquals("[3 1 etc old]", TestEnv.column("SELECT CONCAT_WS(' ', tran_status, tran_rslt, tran_net, tran_msg) FROM em_log_" + old).toString());

		// on a month's last day this is next month's table
		String tomorrow = "em_log_" + new SimpleDateFormat("yyyyMM").format(new Date(System.currentTimeMillis() + 86400000L));
		// The table is dropped first, so the assertion proves that makeLogTable created it.
		TestEnv.update("DROP TABLE IF EXISTS " + tomorrow);
		timeout.makeLogTable();
		assertEquals("[" + tomorrow + "]", TestEnv.column("SHOW TABLES LIKE '" + tomorrow + "'").toString());
	}
}
