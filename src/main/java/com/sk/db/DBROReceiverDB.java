/*
 * Turns result packets received from a gateway into updates of stored transaction rows, using a
 * SQL helper chosen by the configured database name. The constructor picks the helper and asks it
 * to check or create the tables. updateResult drives each packet: it calls getReceiveErrorCode to
 * turn CODE and DATA into a status and result letter. It then normalizes DATE to 14 characters,
 * reshapes the date for the target database with one of the date helpers, and binds five values
 * into the update query. The now field is rewritten on every updateResult call.
 */
package com.sk.db;

import com.sk.common.DBROConfig;
import com.sk.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class DBROReceiverDB extends Thread {

	Logger recvLogger = DBROConfig.getLogFactory().getMaryLogger();

	String msgName;

	ICommonSQL commSql = null;

	/**
	 * getReceiveErrorCode starts its status at TRAN_STATUS_RECV_DONE and never changes it, so
	 * updateResult always writes that status.
	 */
	public static String TRAN_STATUS_READY = "1";
	public static String TRAN_STATUS_SEND_DONE = "2";
	public static String TRAN_STATUS_RECV_DONE = "3";

	GetEMRecordSet getRecordSet = new GetEMRecordSet();

	int successCnt = 0;

	/**
	 * Holds the current time as yyyyMMddHHmmss, set on each updateResult call, and used as the
	 * received date when a packet has none.
	 */
	String now = "";

	/**
	 * The dialect is matched on the upper-cased database name, and any unrecognized name falls
	 * back to Oracle. A failure while checking or creating tables is only logged, so the object is
	 * still built.
	 */
	public DBROReceiverDB(Connection conn) {

		String dbName = DBROConfig.getDbName();
		msgName = DBROConfig.getMsgData();

		if (dbName.toUpperCase().equals("ORACLE")) {
			commSql = new OracleCommonSQLImpl();
			recvLogger.info("RECV Set Query->Oracle Query option!");
		} else if (dbName.toUpperCase().equals("MYSQL")) {
			commSql = new MySQLCommonSQLImpl();
			recvLogger.info("RECV Set Query->MySQL Query option!");
		} else if (dbName.toUpperCase().equals("MSSQL")) {
			commSql = new MSSQLCommonSQLImpl();
			recvLogger.info("RECV Set Query->MSSQL Query option!");
		} else if (dbName.toUpperCase().equals("INFORMIX")) {
			commSql = new InformixCommonSQLImpl();
			recvLogger.info("RECV Set Query->INFORMIX Query option!");
		} else if (dbName.toUpperCase().equals("SYBASE")) {
			commSql = new SybaseCommonSQLImpl();
			recvLogger.info("RECV Set Query->SYBASE Query option!");
		} else if (dbName.toUpperCase().equals("DB2")) {
			commSql = new DB2CommonSQLImpl();
			recvLogger.info("RECV Set Query->DB2 Query option!");
		} else {
			commSql = new OracleCommonSQLImpl();
			recvLogger.info("RECV Set Query->Default Oracle Query option!");
		}
		try {
			commSql.isTableAndMakeTable(conn,DBROConfig.isRecordMove());
		} catch (Exception e) {
			recvLogger.error(e.getMessage(), e);
		}
	}

	/**
	 * Throws on a null KEY, a malformed status string, a bad date length or SQL failure; the
	 * statement is closed in every case.
	 */
	public void updateResult(Connection conn, Hashtable recvPacket)
			throws Exception {

		String key = (String) recvPacket.get("KEY");
		// The transaction number is the last '_'-separated segment of KEY, so "A_B_123" gives
		// "123", and a KEY without '_' is used whole.
		String[] keySplit = key.split("_");
		String tranPr = keySplit[keySplit.length - 1];
		tranPr = StringUtil.getIsNumber(tranPr);
		PreparedStatement pstmt = null;

		String receivedDate = "";
		String tranNet = "";
		String status = "";
		String errStatus = "";
		String updateSQL = "";

		try {
			StringTokenizer st = new StringTokenizer(
					getReceiveErrorCode(recvPacket), "|");
			// The status string has the form status|result|code; only its first two tokens are
			// read here.
			status = st.nextToken();
			errStatus = st.nextToken();

			SimpleDateFormat dateFormat_ = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			now = dateFormat_.format(new Date());

			if (recvPacket.get("DATE") != null
					&& !recvPacket.get("DATE").equals("")) {
				receivedDate = (String) recvPacket.get("DATE");
			} else {
				receivedDate = now;
			}

			if (recvPacket.get("NET") != null
					&& !recvPacket.get("NET").equals("")) {
				tranNet = (String) recvPacket.get("NET");
			} else {
				tranNet = "XXX";
			}

			// Dates are forced to exactly 14 characters for the substring-based formatters below;
			// a 17-character value keeps only its first 14, and a shorter one is padded by
			// StringUtil.paddingZero.
			if (receivedDate.length() < 14) {
				receivedDate = StringUtil.paddingZero(receivedDate, 14);
			}
			else if (receivedDate.length() > 14) {
				receivedDate = receivedDate.substring(0, 14);
			}

			recvLogger.debug(new StringBuffer(
					"The date when gateway has send message to commonication server is ==> ")
					.append(receivedDate).toString());

			// The query is built from the 14-character date before the per-database reshaping
			// below, while the bound parameter gets the reshaped value.
			updateSQL = commSql.getRecvUpdateQuery(status, receivedDate,
					errStatus, tranPr, tranNet);

			recvLogger.debug("");
			recvLogger.debug(new StringBuffer(" Pr[").append(tranPr).append(
					"], TABLE[").append(updateSQL).append("]").toString());
			pstmt = conn.prepareStatement(updateSQL);

			// MSSQL, DB2 and Informix receive "yyyy-MM-dd HH:mm:ss" and Sybase receives "yyyyMMdd
			// HH:mm:ss". Oracle, MySQL and unrecognized names bind the 14-digit string unchanged.
			if (DBROConfig.getDbName().toUpperCase().equals("MSSQL")) {
				receivedDate = mssqlDate(receivedDate);
			} else if (DBROConfig.getDbName().toUpperCase().equals("DB2")) {
				receivedDate = convertDB2Date(receivedDate);
			} else if (DBROConfig.getDbName().toUpperCase().equals("INFORMIX")) {
				receivedDate = informixDate(receivedDate);
			} else if (DBROConfig.getDbName().toUpperCase().equals("SYBASE")) {
				receivedDate = sybaseDateTimeFormat(receivedDate);
			}

			// Binding order is status, date, result, network and transaction number, and it must
			// match the placeholders in the query from getRecvUpdateQuery.
			pstmt.setString(1, status);
			pstmt.setString(2, receivedDate);
			pstmt.setString(3, errStatus);
			pstmt.setString(4, tranNet);
			if (DBROConfig.getDbName().toUpperCase().equals("SYBASE")) {
				// Sybase binds the number as a long, so a non-numeric tranPr throws
				// NumberFormatException here, before the update runs.
				pstmt.setLong(5, Long.parseLong(tranPr));
			} else {
				pstmt.setString(5, tranPr);
			}
			pstmt.executeUpdate();
			recvLogger.debug(" update data status from 2 to 3 ...");

		} finally {
			if (pstmt != null)
				pstmt.close();
		}
	}

	/**
	 * Returns "3|result|code", where the result letter depends on CODE and on the part of DATA
	 * before the first '/'.
	 */
	public String getReceiveErrorCode(Hashtable recvPacket) throws Exception {
		String status = TRAN_STATUS_RECV_DONE;
		String errStatus = "";
		String ret = "";

		String compareCode = "";

		if (recvPacket.get("CODE") != null) {

			compareCode = (String) recvPacket.get("CODE");
		}

		int charIdx = 0;

		String compareData = "";
		if (recvPacket.get("DATA") != null) {
			compareData = (String) recvPacket.get("DATA");
			// If DATA is absent, charIdx stays 0 and the prefix is "", giving "z". If DATA has no
			// '/', the whole of it is the prefix.
			charIdx = ((String) recvPacket.get("DATA")).indexOf('/');
			if (charIdx < 0) {
				charIdx = compareData.length();
			}

		}

		recvLogger.debug(new StringBuffer("Received PR   : ").append(
				recvPacket.get("KEY")).toString());
		recvLogger.debug(new StringBuffer("Received CODE : ").append(
				recvPacket.get("CODE")).toString());
		recvLogger.debug(new StringBuffer("Received DATA : ").append(
				recvPacket.get("DATA")).toString());

		// CODE "100" always gives "0", whatever DATA holds; any CODE other than 100, 400 or 410
		// gives "z".
		if (compareCode.equals("100")) {

			errStatus = "0";

		} else if (compareCode.equals("400")) {

			// Example: CODE "400" with DATA "2/extra" has prefix "2", which gives "B"; a prefix of
			// "5" or more falls through to "z".
			if (compareData.substring(0, charIdx).equals("0")) {
				errStatus = "1";
			} else if (compareData.substring(0, charIdx).equals("1")) {
				errStatus = "A";
			} else if (compareData.substring(0, charIdx).equals("2")) {
				errStatus = "B";
			} else if (compareData.substring(0, charIdx).equals("3")) {
				errStatus = "C";
			} else if (compareData.substring(0, charIdx).equals("4")) {
				errStatus = "D";
			} else {
				errStatus = "z";
			}
		} else if (compareCode.equals("410")) {
			// Example: CODE "410" with DATA "10" has no '/', so the whole "10" is the prefix and
			// gives "j", while "13" gives "z".
			if (compareData.substring(0, charIdx).equals("0")) {
				errStatus = "2";
			} else if (compareData.substring(0, charIdx).equals("1")) {
				errStatus = "a";
			} else if (compareData.substring(0, charIdx).equals("2")) {
				errStatus = "b";
			} else if (compareData.substring(0, charIdx).equals("3")) {
				errStatus = "c";
			} else if (compareData.substring(0, charIdx).equals("4")) {
				errStatus = "d";
			} else if (compareData.substring(0, charIdx).equals("5")) {
				errStatus = "e";
			} else if (compareData.substring(0, charIdx).equals("6")) {
				errStatus = "f";
			} else if (compareData.substring(0, charIdx).equals("7")) {
				errStatus = "g";
			} else if (compareData.substring(0, charIdx).equals("8")) {
				errStatus = "h";
			} else if (compareData.substring(0, charIdx).equals("9")) {
				errStatus = "i";
			} else if (compareData.substring(0, charIdx).equals("10")) {
				errStatus = "j";
			} else if (compareData.substring(0, charIdx).equals("11")) {
				errStatus = "k";
			} else if (compareData.substring(0, charIdx).equals("12")) {
				errStatus = "l";
			} else {
				errStatus = "z";
			}
		} else {

			errStatus = "z";
		}

		recvLogger.info(new StringBuffer("PR[").append(
				recvPacket.get("KEY")).append("] RSLT[").append(
				errStatus).append("] DATE[").append(
				recvPacket.get("DATE")).append("] CODE[").append(
				recvPacket.get("CODE")).append("] DATA[").append(
				recvPacket.get("DATA")).append("]").toString());

		// A missing CODE yields "3|z|"; StringTokenizer then returns only two tokens, which is all
		// updateResult reads.
		ret = new StringBuffer().append(status).append("|").append(errStatus)
				.append("|").append(compareCode).toString();

		return ret;
	}

	/**
	 * Reuses the helper's table-existence check as a liveness test; any exception from that check
	 * reaches the caller.
	 */
	public void connectionPing(Connection conn) throws Exception {
		recvLogger.debug("DBro DB Connection Ping");
		commSql.isTable(conn, msgName);
	}

	/**
	 * Expects at least 14 characters, otherwise substring throws. A 14-digit yyyyMMddHHmmss value
	 * becomes "yyyy-MM-dd HH:mm:ss".
	 */
	public String mssqlDate(String msDate) {
		StringBuffer ret = new StringBuffer();
		ret.append(msDate.substring(0, 4)).append("-").append(
				msDate.substring(4, 6)).append("-").append(
				msDate.substring(6, 8));
		ret.append(" ").append(msDate.substring(8, 10)).append(":").append(
				msDate.substring(10, 12)).append(":").append(
				msDate.substring(12, 14));

		return ret.toString();
	}

	/**
	 * Gives the same "yyyy-MM-dd HH:mm:ss" layout as mssqlDate and has the same 14-character
	 * minimum.
	 */
	public String convertDB2Date(String db2Date) {
		StringBuffer ret = new StringBuffer();
		ret.append(db2Date.substring(0, 4));
		ret.append("-").append(db2Date.substring(4, 6));
		ret.append("-").append(db2Date.substring(6, 8));
		ret.append(" ").append(db2Date.substring(8, 10));
		ret.append(":").append(db2Date.substring(10, 12));
		ret.append(":").append(db2Date.substring(12, 14));

		return ret.toString();
	}

	/**
	 * Same layout and 14-character minimum as mssqlDate.
	 */
	public String informixDate(String informixDate) {
		StringBuffer ret = new StringBuffer();
		ret.append(informixDate.substring(0, 4)).append("-").append(
				informixDate.substring(4, 6)).append("-").append(
				informixDate.substring(6, 8));
		ret.append(" ").append(informixDate.substring(8, 10)).append(":")
				.append(informixDate.substring(10, 12)).append(":").append(
						informixDate.substring(12, 14));

		return ret.toString();
	}

	/**
	 * Keeps the 8-digit date part unsplit and only separates the time, so yyyyMMddHHmmss becomes
	 * "yyyyMMdd HH:mm:ss".
	 */
	public String sybaseDateTimeFormat(String sybaseDatetime) {
		StringBuffer tempDate = new StringBuffer();

		tempDate.append(sybaseDatetime.substring(0, 8));
		tempDate.append(new StringBuffer(" ").append(
				sybaseDatetime.substring(8, 10)).toString());
		tempDate.append(new StringBuffer(":").append(
				sybaseDatetime.substring(10, 12)).toString());
		tempDate.append(new StringBuffer(":").append(
				sybaseDatetime.substring(12, 14)).toString());

		return tempDate.toString();
	}

}
