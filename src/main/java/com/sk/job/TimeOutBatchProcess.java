/*
 * Times out records older than the configured lifetime, moves them into log tables and deletes
 * them from the working table, then on a month's last day prepares the next month's log table.
 * TimeOutRun is the entry point: it does nothing unless the record-move and DB no-batch flags are
 * set. It calls updateRecordPassed, then checks isNextMonth and, for separate monthly tables,
 * calls makeLogTable. All methods share one JDBC connection and dialect object set by initDB. The
 * cut-off is converted through EndedBatchProcess.cutOffDate, so both classes bind it the same way.
 */
package com.sk.job;

import com.sk.common.DBROConfig;
import com.sk.db.DB2CommonSQLImpl;
import com.sk.db.ICommonSQL;
import com.sk.db.InformixCommonSQLImpl;
import com.sk.db.MSSQLCommonSQLImpl;
import com.sk.db.MySQLCommonSQLImpl;
import com.sk.db.OracleCommonSQLImpl;
import com.sk.db.SybaseCommonSQLImpl;
import com.sk.util.DateUtil;
import com.sk.util.StringUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * 현재 날자를 기준으로 보관 주기 값만큼 보다 이전의 Record Set 정보를 
 * Time Out 처리 하고 LOG 테이블로 옮긴 뒤 삭제처리한다.
 * 또한, 월이 바뀌는 시점이고 LOG 테이블이 통합되어 있지 않으면 신규 Log Table 생성 
 */

public class TimeOutBatchProcess {
	
	/**
	 * Read once at construction and used by connectionPing, while updateRecordPassed rereads
	 * getMsgData on each call.
	 */
	String msgName = DBROConfig.getMsgData();
	Connection conn;
	ICommonSQL commSql;
	SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyyMMddHHmmss");
	Logger infoLogger = DBROConfig.getLogFactory().getBioLogger();
	
	public void TimeOutRun() throws Exception {
		if (DBROConfig.isRecordMove() && DBROConfig.isDBNobatch()) {
			updateRecordPassed();
			// Checked only after updateRecordPassed returns, which includes its nTranTerm-second
			// sleep. Unified log tables need no monthly table, so that case just returns.
			if(isNextMonth()) { 
				if( DBROConfig.isLogTableUnify() ) {
					return;
				} else {
					makeLogTable();
					infoLogger.info("");
					infoLogger.info("While Log Table are creating ...");
				}	
			} 
		}
	}
		
	public TimeOutBatchProcess() throws Exception {
		initDB();
	}
	
	/**
	 * Closes and replaces any existing connection, so it can be called again to reconnect. Unknown
	 * DB names fall back to the Oracle SQL.
	 */
	public void initDB() throws Exception{
		if (conn != null) {
			if (!conn.isClosed()) {
				conn.close();
			}
			conn = null;
		}
		conn = DriverManager.getConnection(DBROConfig.getDbUrl(), DBROConfig.getDbUserid(), DBROConfig.getDbPassword());
		
		String dbName = DBROConfig.getDbName();
		if (dbName.toUpperCase().equals("ORACLE")) { 
			commSql = new OracleCommonSQLImpl();
		} else if(dbName.toUpperCase().equals("MYSQL")) {
			commSql = new MySQLCommonSQLImpl();
		} else if(dbName.toUpperCase().equals("MSSQL")){
			commSql = new MSSQLCommonSQLImpl();
		} else if(dbName.toUpperCase().equals("INFORMIX")) {
			commSql = new InformixCommonSQLImpl();
		} else if(dbName.toUpperCase().equals("SYBASE")) {
			commSql = new SybaseCommonSQLImpl();
		}else if(dbName.toUpperCase().equals("DB2")) { 
			commSql = new DB2CommonSQLImpl();
		} else {
			commSql = new OracleCommonSQLImpl();
		}
	}
	
	/**
	 * 고아 Record Setl표 성공 , 실패건 DATA MOVE
	 * @throws Exception
	 */
	public void updateRecordPassed() throws Exception {
		PreparedStatement pstmt = null;
		PreparedStatement selectPstmt = null;
		ResultSet rs = null;
		infoLogger.info("Moving The Record Set Which is Time Over...");
		// Both settings are parsed before the try, so a bad value throws to the caller instead of
		// being rolled back and logged.
		int nTranTerm = Integer.parseInt(DBROConfig.getTranTerm());
		//메시지 보관 주기
		int recordLifeTime = Integer.parseInt(DBROConfig.getRecordLifeTime());
		String now = dateFormat_.format(new Date());
		String garbageDateTime = DateUtil.beforTimeDay(now, recordLifeTime, "yyyyMMddHHmmss");
		try {
			// One transaction for the update, all moves and all deletes. An exception rolls
			// everything back and is logged.
			conn.setAutoCommit(false);
			String updateSql = commSql.getRecordTimeOverUpdateQuery();
			//TIME OUT처리
			pstmt = conn.prepareStatement(updateSql);
			infoLogger.debug(new StringBuffer("TIMEOUT[").append(updateSql).append("]").toString());
			// The update binds '3', '1', 'etc' and the dialect-formatted cut-off for every
			// dialect. The select below looks for the same '1' and 'etc' values.
			pstmt.setString(1, "3");
			pstmt.setString(2, "1");
			pstmt.setString(3, "etc");
			pstmt.setString(4, EndedBatchProcess.cutOffDate(commSql, garbageDateTime));
			pstmt.executeUpdate();
			if (pstmt != null) {
				pstmt.close();
			}
			String getRecordSql = new StringBuffer("SELECT TRAN_PR, TRAN_DATE FROM ").append(DBROConfig.getMsgData()).append(" WHERE TRAN_RSLT='1' AND TRAN_NET='etc'").toString();
			selectPstmt = conn.prepareStatement(getRecordSql);
			rs = selectPstmt.executeQuery();
			infoLogger.debug(new StringBuffer("TABLE [").append(getRecordSql).append("]").toString());
			while (rs.next()) {
				String msgSeq = rs.getString("TRAN_PR");
				String tran_date = rs.getString("TRAN_DATE");
				// TRAN_DATE, stripped of spaces, ':' and '-', gives yyyyMM from its first six
				// characters. Null or shorter values use the current month, so those rows go to
				// this month's table.
				if (tran_date != null) {
					tran_date = tran_date.trim();
					tran_date = StringUtil.replace(tran_date, ":", "");
					tran_date = StringUtil.replace(tran_date, "-", "");
					if (tran_date.length() >= 6) {
						tran_date = tran_date.substring(0, 6);
					} else {
						tran_date = now.substring(0, 6);
					}
				} else {
					tran_date = now.substring(0, 6);
				}
				
				//메시지 로그 INSERT
				String moveSql = commSql.getRecordTimeOverMoveQuery(garbageDateTime, msgSeq);
				
				// For log name L, the token L_yyyymm in the dialect query becomes L_ plus the
				// row's month, or plain L when unified.
				if(! DBROConfig.isLogTableUnify()) {
					moveSql = StringUtil.replace(moveSql, new StringBuffer(DBROConfig.getMsgLog()).append("_yyyymm").toString(), new StringBuffer(DBROConfig.getMsgLog()).append("_").append(tran_date).toString());
					infoLogger.debug(new StringBuffer("LOG TABLE YYYYMMDD INSERT[").append(moveSql).append("]").toString());
				} else if (DBROConfig.isLogTableUnify()) {
					moveSql = StringUtil.replace(moveSql,new StringBuffer(DBROConfig.getMsgLog()).append("_yyyymm").toString(), DBROConfig.getMsgLog());
					infoLogger.debug(new StringBuffer("LOG TABLE YYYYMMDD INSERT[").append(moveSql).append("]").toString());
				}
				
				// Oracle binds msgSeq then garbageDateTime here, and the delete below the reverse.
				pstmt = conn.prepareStatement(moveSql);
				if (commSql.getClass().getName().equals("com.sk.db.OracleCommonSQLImpl")) {
					pstmt.setString(1, msgSeq);
					pstmt.setString(2, garbageDateTime);
				}
				pstmt.executeUpdate();
				if (pstmt != null) {
					pstmt.close();
				}
				
				//성공, 실패건 DELETE
				String deleteQuery = commSql.getRecordTimeOverDeleteQuery(garbageDateTime, msgSeq);
				infoLogger.debug(new StringBuffer("getMoveRealTimeDelete [").append(deleteQuery).append("]").toString());
				pstmt = conn.prepareStatement(deleteQuery);
				if (commSql.getClass().getName().equals("com.sk.db.OracleCommonSQLImpl")) {
					pstmt.setString(1, garbageDateTime);
					pstmt.setString(2, msgSeq);
				}
				pstmt.executeUpdate();
				pstmt.close();
			}
			conn.commit();
		} catch (Exception e) {
			conn.rollback();
			infoLogger.error(e.getMessage(), e);
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (selectPstmt != null) {
				selectPstmt.close();
			}
			if (pstmt != null) {
				pstmt.close();
			}
			conn.setAutoCommit(true);
		}
		// Runs after the commit or rollback, so each call takes at least nTranTerm seconds.
		Thread.sleep(1000 * nTranTerm); 
	}
	
	/**
	 * The table name uses tomorrow's yyyyMM, next month's on a month's last day. The table is
	 * created only when the existence query returns no row, and exceptions reach the caller.
	 */
	public void makeLogTable() throws Exception {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyyMM");
			// Adds 86,400,000 ms to now; the long literal keeps the product in long arithmetic.
			String now = dateFormat_.format(new Date(new Date().getTime() + 1000 * 60 * 60 * 24L)).substring(0, 6);
			String tableName = new StringBuffer(DBROConfig.getMsgLog()).append("_").append(now).toString();
			pstmt = conn.prepareStatement(commSql.getIsTable(tableName));
			rs = pstmt.executeQuery();
			// No row from the dialect's existence query is taken to mean the table is missing.
			if (!rs.next()) {
				if (pstmt != null) {
					pstmt.close();
				}
				String logTableName = new StringBuffer(DBROConfig.getMsgLog()).append("_").append(now.substring(0, 6)).toString();
				// isTable makes it as the dialect makes its log tables, with their indexes.
				commSql.isTable(conn, logTableName);
				infoLogger.info(new StringBuffer(tableName).append(" 테이블 생성...").toString());
			}
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (pstmt != null) {
				pstmt.close();				
			}
		}
	}
	
	/**
	 * True only when now plus 24 hours falls in a different yyyyMM, which means today is a month's
	 * last day.
	 */
	public boolean  isNextMonth() throws Exception {
		SimpleDateFormat dateFormatYYYYMM = new SimpleDateFormat("yyyyMM");
		String nowMonth = dateFormatYYYYMM.format(new Date()).substring(0, 6);
		Date today = new Date();
		String nextDayMonth = dateFormatYYYYMM.format(new Date(today.getTime() + 1000 * 60 * 60 * 24L)).substring(0, 6);
		
		infoLogger.debug(nowMonth);
		infoLogger.debug(nextDayMonth);
		
		if(nowMonth.equals(nextDayMonth)){
			return false;
		}
		return true;
	}

	public void connectionPing() throws Exception {
		infoLogger.debug("TimeOutBatchProcess DB Connection Ping");
		// Runs isTable on the working table as a round trip over the shared connection, and any
		// failure reaches the caller.
		commSql.isTable(conn, msgName); 
	}
	
	public void clean() throws Exception {
		// Closes without nulling conn. initDB checks isClosed before closing it again.
		if (conn != null) {
			 conn.close();
		}     
	}
	
}
