package com.sk.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sk.TestEnv;
import com.sk.db.DB2CommonSQLImpl;
import com.sk.db.InformixCommonSQLImpl;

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
 * gives them, recorded through a stand-in connection whose only row is tran_pr 7.
 */
public class OtherDialectsTest {

	/** Each statement's text, then its bound values by position. */
	private final List<Object> statements = new ArrayList<Object>();

	private Object proxy(Class<?> type, InvocationHandler handler) {
		return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, handler);
	}

	private Connection recorder() {
		final ResultSet rs = (ResultSet) proxy(ResultSet.class, new InvocationHandler() {
			boolean given;
			public Object invoke(Object p, Method m, Object[] a) {
				if (m.getName().equals("next")) {
					return !given && (given = true);
				}
				return m.getName().equals("getString") ? (a[0].equals("TRAN_PR") ? "7" : "2026-11-30 10:00:00") : null;
			}
		});
		return (Connection) proxy(Connection.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				if (!m.getName().equals("prepareStatement")) {
					return null;
				}
				statements.add(a[0]);
				final Map<Object, Object> values = new TreeMap<Object, Object>();
				statements.add(values);
				return proxy(PreparedStatement.class, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						if (m.getName().startsWith("set")) {
							values.put(a[0], a[1]);
						}
						return m.getName().equals("executeQuery") ? rs : m.getName().equals("executeUpdate") ? 1 : null;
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

			// update, select, move, delete: once from each job
			assertEquals(dialect[0], 16, statements.size());
			for (int i = 0; i < 16; i += 8) {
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
}
