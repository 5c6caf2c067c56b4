package com.sk.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sk.TestEnv;
import com.sk.db.DB2CommonSQLImpl;
import com.sk.db.ICommonSQL;
import com.sk.db.InformixCommonSQLImpl;
import com.sk.db.MSSQLCommonSQLImpl;
import com.sk.db.OracleCommonSQLImpl;
import com.sk.db.SybaseCommonSQLImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

/**
 * The dialects that need servers of their own: the statements and values that the time-over pass
 * gives them, recorded through a stand-in connection each of whose queries gives two rows of
 * tran_pr 7; and that each pass closes every statement it opens.
 */
public class OtherDialectsTest {

	/** Each statement's text, then its bound values by position. */
	private final List<Object> statements = new ArrayList<Object>();

	/** How many of the recorded statements are not closed. */
	private int unclosed;

	private Object proxy(Class<?> type, InvocationHandler handler) {
		return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, handler);
	}

	private ResultSet twoRows() {
		return (ResultSet) proxy(ResultSet.class, new InvocationHandler() {
			int given;
			public Object invoke(Object p, Method m, Object[] a) {
				if (m.getName().equals("next")) {
					return given++ < 2;
				}
				return m.getName().equals("getString") ? (a[0].toString().equalsIgnoreCase("TRAN_PR") ? "7" : "2026-11-30 10:00:00") : null;
			}
		});
	}

	private Connection recorder() {
		return (Connection) proxy(Connection.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				if (!m.getName().equals("prepareStatement")) {
					return null;
				}
				statements.add(a[0]);
				final Map<Object, Object> values = new TreeMap<Object, Object>();
				statements.add(values);
				unclosed++;
				return proxy(PreparedStatement.class, new InvocationHandler() {
					boolean closed;
					public Object invoke(Object p, Method m, Object[] a) {
						if (m.getName().startsWith("set")) {
							values.put(a[0], a[1]);
						} else if (m.getName().equals("close") && !closed) {
							closed = true;
							unclosed--;
						}
						return m.getName().equals("executeQuery") ? twoRows() : m.getName().equals("executeUpdate") ? 1 : null;
					}
				});
			}
		});
	}

	@Test
	public void timeOverPassBindsEachDialectsFormsAndMendedStatements() throws Exception {
		String[][] cutOff = {{"ORACLE", "\\d{14}"}, {"MYSQL", "\\d{14}"}, {"MSSQL", "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"},
			{"DB2", "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"}, {"INFORMIX", "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"},
			{"SYBASE", "\\d{8} \\d\\d:\\d\\d:\\d\\d"}};
		for (String[] dialect : cutOff) {
			TestEnv.configSet("db_name=" + dialect[0], "tran_term=0");
			TimeOutBatchProcess timeout = new TimeOutBatchProcess();
			timeout.conn = recorder();
			timeout.updateRecordPassed();
			EndedBatchProcess ended = new EndedBatchProcess();
			ended.conn = recorder();
			ended.updateRecordPassed();

			// update, select, then move and delete for each row: from each job
			assertEquals(dialect[0], 24, statements.size());
			assertEquals(dialect[0], 0, unclosed);
			for (int i = 0; i < 24; i += 12) {
				Map<?, ?> update = (Map<?, ?>) statements.get(i + 1);
				String date = (String) update.get(4);
				assertTrue(dialect[0] + " " + date, date.matches(dialect[1]));
				if (dialect[0].equals("ORACLE")) {
					assertEquals("{1=7, 2=" + date + "}", statements.get(i + 5).toString());
					assertEquals("{1=" + date + ", 2=7}", statements.get(i + 7).toString());
				}
			}
			statements.clear();
		}

		assertTrue(new InformixCommonSQLImpl().getMoveRealTimeDeleteQuery("7").contains(" WHERE em_tran.tran_pr = '7'"));
		TestEnv.configSet("db_table_name.em_tran=sms_tran", "db_table_name.em_tran_mms=sms_mms");
		assertTrue(new DB2CommonSQLImpl().getSequenceScriptMms().contains(" CREATE SEQUENCE sms_mms_seq "));
	}

	@Test
	public void realTimeMoveClosesEachPollsStatements() throws Exception {
		TestEnv.configSet("dbro_logmode=REAL", "tran_term=1");
		final EndedBatchProcess ended = new EndedBatchProcess();
		ended.conn = recorder();
		Thread real = new Thread(new Runnable() {
			public void run() {
				try {
					ended.updateRecordEndedRealTime();
				} catch (Exception e) {
				}
			}
		});
		real.start();
		for (int i = 0; i < 100 && statements.size() < 14; i++) {
			Thread.sleep(50);
		}
		real.interrupt();
		real.join();
		// select, then for each row the table check, move and delete
		assertEquals(14, statements.size());
		assertEquals(0, unclosed);
	}

	/** A letter in tran_rslt, a row held at 'S' and the MMS table's constraint, in each dialect's text. */
	@Test
	public void statementsKeepToTextCodesAndOwnNames() throws Exception {
		TestEnv.configSet();
		for (ICommonSQL sql : new ICommonSQL[] {new OracleCommonSQLImpl(), new MSSQLCommonSQLImpl(), new SybaseCommonSQLImpl()}) {
			assertTrue(sql.getTranPrQuery(), sql.getTranPrQuery().endsWith(" WHERE tran_rslt='1' AND tran_net='etc'"));
		}
		assertTrue(new OracleCommonSQLImpl().getMoveDataQuery().contains(".tran_status = '3' "));
		assertTrue(new SybaseCommonSQLImpl().getMMSTableScript().contains("CONSTRAINT pk_em_tran_mms PRIMARY KEY"));
	}
}
