/*
 * Checks DBROMain's command line by running it in a child JVM on the test classpath. It checks
 * start-up by constructing DBROMain on a TestEnv config: the settings are loaded, the log files
 * are made, and the tables exist once a sender database object is built.
 */
package com.sk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sk.common.DBROConfig;
import com.sk.db.DBROSenderDB;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

import org.junit.Test;

public class DBROMainTest {

	/**
	 * Puts the java binary, the classpath and the main class before the arguments. The \A
	 * delimiter reads all output as one token. Help and usage must both exit with code 1.
	 */
	private String run(String... args) throws Exception {
		String[] cmd = new String[args.length + 4];
		cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = "com.sk.DBROMain";
		System.arraycopy(args, 0, cmd, 4, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		InputStream in = p.getInputStream();
		String out = new Scanner(in).useDelimiter("\\A").next();
		assertEquals(1, p.waitFor());
		return out;
	}

	@Test
	public void helpPrintsVersionsAndWrongArgumentsPrintUsage() throws Exception {
		String help = run("help");
		assertTrue(help, help.contains("JDK Version : "));
		assertTrue(help, help.contains("ReleaseVersion : "));
		assertTrue(help, help.contains("Version Form : "));
		assertTrue(run().startsWith("Usage: java -jar dbro.jar [option]"));
		assertTrue(run("a", "b").startsWith("Usage:"));
	}

	@Test
	public void startLoadsSettingsMakesLogsAndTables() throws Exception {
		// Tables are dropped first so that SHOW TABLES lists only what this run creates, including
		// this month's log table.
		TestEnv.dropTables();
		DBROMain dbro = new DBROMain(TestEnv.config());
		assertEquals("em_tran", DBROConfig.getMsgData());
		Connection conn = TestEnv.connect();
		new DBROSenderDB(conn, 1);
		conn.close();

		// The log table name carries the current yyyyMM, so the expected name is computed when the
		// test runs.
		String month = new SimpleDateFormat("yyyyMM").format(new Date());
		assertEquals("[em_log_" + month + ", em_tran, em_tran_mms]", TestEnv.column("SHOW TABLES").toString());
		for (String log : new String[] {"dbro_info.log", "dbro_send.log", "dbro_recv.log"}) {
			assertTrue(log, new File(TestEnv.dir, "log/" + log).isFile());
		}
		dbro.getInfoLogger().info("test");
	}
}
