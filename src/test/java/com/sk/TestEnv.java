/*
 * Prepares test settings and database access. config writes a fresh temporary folder with log and
 * skn subfolders and a dbro.conf made of the project's file followed by override lines. configSet
 * also loads that file into DBROConfig and empties the database. update, column and value each
 * open a new MariaDB connection on localhost, bind parameters by position and close the connection
 * in finally.
 */
package com.sk;

import com.sk.common.DBROConfig;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Test settings: the project's dbro.conf with the given lines after it (a later key wins), log and
 * SKN folders in a fresh temporary folder, and plain JDBC helpers on the
 * MariaDB that it names.
 */
public class TestEnv {

	/**
	 * Set by each config call and read by tests for file paths; it is static, so it points at the
	 * latest folder.
	 */
	public static File dir;

	public static String config(String... lines) throws Exception {
		dir = Files.createTempDirectory("dbro").toFile();
		new File(dir, "log").mkdir();
		new File(dir, "skn").mkdir();
		File conf = new File(dir, "dbro.conf");
		FileWriter w = new FileWriter(conf);
		// Reads dbro.conf relative to the working directory, so the tests must run from the
		// project root.
		w.write(new String(Files.readAllBytes(new File("dbro.conf").toPath()), "UTF-8"));
		w.write("\nlog_path=" + new File(dir, "log") + "\nsknfile_path=" + new File(dir, "skn") + "\n");
		// Written after the project's lines and before the caller's, so a caller line can set
		// consol.log_level again.
		w.write("consol.log_level=ERROR\n");
		for (String line : lines) {
			w.write(line + "\n");
		}
		w.close();
		return conf.getPath();
	}

	/** Loads the settings as DBROMain does, on an empty database. */
	public static void configSet(String... lines) throws Exception {
		DBROConfig.configSet(config(lines));
		dropTables();
	}

	public static Connection connect() throws Exception {
		return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/dbro", "dbro", "dbro");
	}

	public static void dropTables() throws Exception {
		Connection conn = connect();
		List<String> tables = new ArrayList<String>();
		ResultSet rs = conn.createStatement().executeQuery("SHOW TABLES");
		while (rs.next()) {
			tables.add(rs.getString(1));
		}
		// Table names are collected first, while the SHOW TABLES result set is read, and only then
		// are the tables dropped.
		Statement st = conn.createStatement();
		for (String table : tables) {
			st.executeUpdate("DROP TABLE " + table);
		}
		conn.close();
	}

	public static int update(String sql, Object... params) throws Exception {
		Connection conn = connect();
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			return ps.executeUpdate();
		} finally {
			conn.close();
		}
	}

	/** The first column of each row, as text. */
	public static List<String> column(String sql, Object... params) throws Exception {
		Connection conn = connect();
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ResultSet rs = ps.executeQuery();
			List<String> ret = new ArrayList<String>();
			while (rs.next()) {
				ret.add(rs.getString(1));
			}
			return ret;
		} finally {
			conn.close();
		}
	}

	public static String value(String sql, Object... params) throws Exception {
		List<String> ret = column(sql, params);
		return ret.isEmpty() ? null : ret.get(0);
	}
}
