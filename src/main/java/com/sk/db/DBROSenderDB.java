/*
 * Pulls ready transaction rows from the database for sending and writes back the gateway's send
 * results, using a SQL helper chosen by the configured database name. getSendData runs the
 * helper's pre-select update first, then selects ready rows. Each row is screened with isMMSFiles:
 * passing rows become TransData and are marked through updateGetData, and failing rows are marked
 * through updateErrRecord. After sending, updateSendDB maps the gateway reply through
 * getSendErrorCode and stores the status and result letter. updateSKNFlag records a file name
 * against a row's mms_seq.
 */
package com.sk.db;

import com.sk.common.DBROConfig;
import com.sk.common.DBROString;
import com.sk.file.FileUtil;
import com.sk.util.DateUtil;
import com.sk.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class DBROSenderDB extends Thread {


	/**
	 * Passed to getSendDataQuery on every poll; how it narrows the selection is up to the query
	 * builder.
	 */
	int myNumber;

	String msgName;

	ICommonSQL commSql = null;

	public static String TRAN_STATUS_READY = "1";
	public static String TRAN_STATUS_SEND_DONE = "2";
	public static String TRAN_STATUS_RECV_DONE = "3";
	/**
	 * Used only by getSendData to stamp the current time as yyyyMMddHHmmss.
	 */
	SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyyMMddHHmmss");
	Logger sendLogger = DBROConfig.getLogFactory().getJesusLogger();

	/**
	 * Unlike a plain log-and-continue, a failure while checking or creating tables aborts
	 * construction with the message DBROString gives for code 100.
	 */
	public DBROSenderDB(Connection conn, int myNumber) throws Exception {

		this.myNumber = myNumber;
		String dbName = DBROConfig.getDbName();
		msgName = DBROConfig.getMsgData();

		if (dbName.toUpperCase().equals("ORACLE")) {
			commSql = new OracleCommonSQLImpl();
			sendLogger.info("SEND Set Query->Oracle Query option!");
		} else if (dbName.toUpperCase().equals("MYSQL")) {
			commSql = new MySQLCommonSQLImpl();
			sendLogger.info("SEND Set Query->MySQL Query option!");
		} else if (dbName.toUpperCase().equals("MSSQL")) {
			commSql = new MSSQLCommonSQLImpl();
			sendLogger.info("SEND Set Query->MSSQL Query option!");
		} else if (dbName.toUpperCase().equals("INFORMIX")) {
			commSql = new InformixCommonSQLImpl();
			sendLogger.info("SEND Set Query->INFORMIX Query option!");
		} else if (dbName.toUpperCase().equals("SYBASE")) {
			commSql = new SybaseCommonSQLImpl();
			sendLogger.info("SEND Set Query->SYBASE Query option!");
		} else if (dbName.toUpperCase().equals("DB2")) {
			commSql = new DB2CommonSQLImpl();
			sendLogger.info("SEND Set Query->DB2 Query option!");
		} else {
			commSql = new OracleCommonSQLImpl();
			sendLogger.info("SEND Set Query->Default Oracle Query option!");
		}
		try {
			commSql.isTableAndMakeTable(conn, DBROConfig.isRecordMove());
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception(DBROString.getErrorMessage(100));
		}

	}



	/**
	 * Binds status, result letter and tran_pr in that order, matching the placeholders of the
	 * query built by getSendUpdateQuery.
	 */
	public void updateSendDB(Connection conn, TransData td, Hashtable recvPacket)
			throws Exception {

		PreparedStatement updateStream = null;

		try {

			StringTokenizer st = new StringTokenizer(getSendErrorCode(recvPacket), "|");
			String status = st.nextToken();
			String errStatus = st.nextToken();
			String updateSql = commSql.getSendUpdateQuery(status, errStatus, String.valueOf(td.getTran_pr()));
			sendLogger.debug(updateSql);

			updateStream = conn.prepareStatement(updateSql);
			sendLogger.debug("");
			sendLogger.debug(new StringBuffer(" Pr[").append(td.getTran_pr()).append("], TABLE[").append(updateSql).append("]").toString());

			updateStream.setString(1, status);
			updateStream.setString(2, errStatus);
			
			// Sybase gets tran_pr as a long; every other dialect gets its decimal string.
			if(DBROConfig.getDbName().toUpperCase().equals("SYBASE"))
				updateStream.setLong(3, td.getTran_pr());
				else
					updateStream.setString(3, String.valueOf(td.getTran_pr()));
			
			

			updateStream.executeUpdate();

		} finally {

			if (updateStream != null)
				updateStream.close();
		}
	}

	/**
	 * The same file name and mms_seq go both into updateSKNQuery and into parameters 1 and 2.
	 */
	public void updateSKNFlag(Connection conn, TransData td, String sknFileName)
			throws Exception {

		PreparedStatement updateStream = null;

		try {

			String updateSql = commSql.updateSKNQuery(String.valueOf(td.getMms_seq()), sknFileName);
			sendLogger.debug(updateSql);

			updateStream = conn.prepareStatement(updateSql);
			
			sendLogger.debug("");
			sendLogger.debug(new StringBuffer(" Pr[").append(td.getTran_pr()).append("], TABLE[").append(updateSql).append("]").toString());

			updateStream.setString(1, sknFileName);
			updateStream.setString(2, String.valueOf(td.getMms_seq()));	
			
			updateStream.executeUpdate();

		} finally {

			if (updateStream != null)
				updateStream.close();
		}
	}

	/**
	 * CODE and DATA are upper-cased before matching, so "Not enough money" matches "NOT ENOUGH
	 * MONEY". Every branch sets both status and result, and the return value has the form
	 * "status|result".
	 */
	public String getSendErrorCode(Hashtable recvPacket) throws Exception {
		String status = null;
		String errStatus = null;
		String ret = null;

		String compareCode = "";
		String compareData = "";

		if (recvPacket.get("CODE") != null) {

			compareCode = ((String) recvPacket.get("CODE")).toUpperCase();
		}

		if (recvPacket.get("DATA") != null) {
			compareData = ((String) recvPacket.get("DATA")).toUpperCase();
		}

		// Only CODE "100" leaves the row at TRAN_STATUS_SEND_DONE; every other code marks it
		// TRAN_STATUS_RECV_DONE with a failure letter.
		if (compareCode.equals("100")) {
			status = TRAN_STATUS_SEND_DONE;
			errStatus = "0";
		} else if (compareCode.equals("300")) {
			status = TRAN_STATUS_RECV_DONE;
			if (compareData.equals("INVALID PHONE NUMBER")) {
				errStatus = "p";
			} else if (compareData.equals("INVALID RECEIVER PHONE NUMBER")) {
				errStatus = "p";
			} else if (compareData.equals("NO EXTRA CREDIT")) {
				errStatus = "n";
			} else if (compareData.equals("NOT ENOUGH MONEY")) {
				errStatus = "n";
			} else if (compareData.equals("SPAM CHECKED")) {
				errStatus = "m";
			} else if (compareData.equals("RECEIVER BAN PHONE NUMBER")) {
				errStatus = "m";
			} else if (compareData.equals("CALLBACK BAN PHONE NUMBER")) {
				errStatus = "m";
			} else if (compareData.equals("INVALID FIELD VALUE")) {
				errStatus = "q";
			} else if (compareData.equals("SERVER BUSY")) {
				errStatus = "q";
			} else if (compareData.equals("FAILURE")) {
				errStatus = "q";
			} else {
				errStatus = "z";
			}
		} else if (compareCode.equals("310")) {
			status = TRAN_STATUS_RECV_DONE;
			if (compareData.equals("SERVER BUSY")) {
				errStatus = "q";
			} else {
				errStatus = "d";
			}
		} else if (compareCode.equals("330")) {
			status = TRAN_STATUS_RECV_DONE;
			errStatus = "f";
		} else {
			// An unknown CODE yields upper-case "Z", which the lower-case "z" check below does not
			// catch, so it is not logged at fatal level.
			status = TRAN_STATUS_RECV_DONE;
			errStatus = "Z";
		}

		if (errStatus.equals("z")) {
			sendLogger.fatal(new StringBuffer("[TRAN_RSLT = 'z']   PR[").append(recvPacket.get("KEY")).append("]").toString());
			sendLogger.fatal(new StringBuffer("[TRAN_RSLT = 'z']   CODE[").append(recvPacket.get("CODE")).append("]").toString());
			sendLogger.fatal(new StringBuffer("[TRAN_RSLT = 'z']   DATA[").append(recvPacket.get("DATA")).append("]").toString());
		}

		// Example: CODE "300" with DATA "NO EXTRA CREDIT" returns "3|n".
		ret = new StringBuffer().append(status).append("|").append(errStatus).toString();

		return ret;
	}

	public void connectionPing(Connection conn) throws Exception {
		sendLogger.debug("DBro DB Connection Ping");
		commSql.isTable(conn, msgName);
	}

	/**
	 * Returns an empty list when nothing qualifies. Each selected row is acted on as it is read:
	 * it is either added and marked through updateGetData, or marked through updateErrRecord.
	 */
	public List getSendData(Connection conn) throws Exception {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		GetEMRecordSet getRecordSet = new GetEMRecordSet();
		List sendList = null;

		try {

			int beforeTranDate = DBROConfig.getLimitTranDate();
			String now = dateFormat_.format(new Date());
			// limitTranDate lies the configured number of days before now, and dontDateTime two
			// minutes before now; both use the yyyyMMddHHmmss format.
			String limitTranDate = DateUtil.beforTimeDay(now, beforeTranDate,"yyyyMMddHHmmss");
			String dontDateTime = DateUtil.beforTimeMinute(now, 2L, "yyyyMMddHHmmss", "yyyyMMddHHmmss");

			sendList = new ArrayList();

			// Runs before the select, with the two-minute cutoff, so its changes are in place when
			// ready rows are read.
			commSql.updateSetData(conn, dontDateTime);	

			String selectSql = commSql.getSendDataQuery(
					TRAN_STATUS_READY, limitTranDate, myNumber);

			sendLogger.debug("");
			sendLogger.debug(new StringBuffer(" TABLE[").append(selectSql).append("]").toString());

			pstmt = conn.prepareStatement(selectSql);

			// Parameters are bound only when the helper's class name is the Oracle one: status,
			// the day limit as an int, and the fetch limit. Other dialects execute the built query
			// text with nothing bound here.
			if (commSql.getClass().getName().equals("com.sk.db.OracleCommonSQLImpl")) {
				pstmt.setString(1, TRAN_STATUS_READY);
				pstmt.setInt(2, DBROConfig.getLimitTranDate());
				pstmt.setInt(3, DBROConfig.getLimitFetch());
			}

			rs = pstmt.executeQuery();
			while (rs.next()) {

				// A row whose attached files are not all present is not returned; only its tran_pr
				// and mms_seq are copied so updateErrRecord can mark it.
				if (isMMSFiles(rs)) {
					
					
					TransData td = getRecordSet.getEmData(rs, commSql, conn);
					sendList.add(td);

					commSql.updateGetData(conn, td);

					
				} else {

					TransData td = new TransData();
					td.setTran_pr(rs.getLong("tran_pr"));
					td.setMms_seq(rs.getInt("mms_seq"));
					
					commSql.updateErrRecord(conn, td);
				}
			}

			return sendList;

		} finally {

			if (rs != null)
				rs.close();
			if (pstmt != null)
				pstmt.close();
		}
	}

	public void getSendStatus(Connection conn, TransData td) throws Exception {
		commSql.updateSendStatus(conn, td);
	}

	public void resetSendStatus(Connection conn) throws Exception {
		commSql.updateResetSendStatus(conn);
	}

	/**
	 * Only rows with tran_type 6 are checked; any other type returns true. For type 6, each of
	 * file slots 1 to 5 whose file_typeN is non-empty must name an existing file.
	 */
	public boolean isMMSFiles(ResultSet rs) throws Exception {

		boolean ret = true;

		if (StringUtil.null2zero(rs.getString("tran_type")) == 6) {

			// Each check is guarded by ret, so after the first missing file the later slots are
			// skipped and false is returned.
			if (ret	&& StringUtil.null2void(rs.getString("file_type1")).length() > 0) {
				ret = FileUtil.isFile(StringUtil.null2void(rs.getString("file_name1")));
				if (!ret) {
					sendLogger.info("");
					sendLogger.info(new StringBuffer(" tran_pr : ").append(rs.getLong("tran_pr")).toString());
					sendLogger.info(new StringBuffer(" file_name1 : ")
							.append(StringUtil.null2void(rs.getString("file_name1")))
							.append(" Can Not Find!!").toString());
				}
			}

			if (ret	&& StringUtil.null2void(rs.getString("file_type2")).length() > 0) {
				ret = FileUtil.isFile(StringUtil.null2void(rs.getString("file_name2")));
				if (!ret) {
					sendLogger.info("");
					sendLogger.info(new StringBuffer(" tran_pr : ").append(
							rs.getLong("tran_pr")).toString());
					sendLogger.info(new StringBuffer(" file_name2 : ")
							.append(StringUtil.null2void(rs
									.getString("file_name2")))
							.append(" Can Not Find!!").toString());
				}
			}

			if (ret && StringUtil.null2void(rs.getString("file_type3")).length() > 0) {
				ret = FileUtil.isFile(StringUtil.null2void(rs.getString("file_name3")));
				if (!ret) {
					sendLogger.info("");
					sendLogger.info(new StringBuffer(" tran_pr : ").append(rs.getLong("tran_pr")).toString());
					sendLogger.info(new StringBuffer(" file_name3 : ")
									.append(StringUtil.null2void(rs.getString("file_name3")))
									.append(" Can Not Find!!").toString());
				}
			}

			if (ret && StringUtil.null2void(rs.getString("file_type4")).length() > 0) {

				ret = FileUtil.isFile(StringUtil.null2void(rs.getString("file_name4")));
				if (!ret) {
					sendLogger.info("");
					sendLogger.info(new StringBuffer(" tran_pr : ")
							.append(rs.getLong("tran_pr")).toString());
					sendLogger.info(new StringBuffer(" file_name4 : ")
							.append(StringUtil.null2void(rs.getString("file_name4")))
							.append(" Can Not Find!!").toString());
				}
			}

			if (ret
					&& StringUtil.null2void(rs.getString("file_type5")).length() > 0) {
				ret = FileUtil.isFile(StringUtil.null2void(rs.getString("file_name5")));
				if (!ret) {
					sendLogger.info("");
					sendLogger.info(new StringBuffer(" tran_pr : ").append(
							rs.getLong("tran_pr")).toString());
					sendLogger.info(new StringBuffer(" file_name5 : ")
							.append(StringUtil.null2void(rs
									.getString("file_name5")))
							.append(" Can Not Find!!").toString());
				}
			}
		}

		return ret;
	}

}
