/*
 * Moves finished message records from the working table named by getMsgData into log tables, over
 * one JDBC connection opened by initDB, using SQL text from the dialect object chosen there.
 * EndedBatchRun does one bulk move and delete. EndedRealTimeRun first moves records past their
 * lifetime, then polls without end, moving rows one at a time. Dialect queries carry a placeholder
 * table name, the log name plus _yyyymm, which each method replaces with a monthly table name or,
 * when log tables are unified, the bare log name. Values are bound as parameters only for the
 * Oracle implementation. clean closes the shared connection.
 */
package com.sk.job;

import com.sk.common.DBROConfig;
import com.sk.common.DBROString;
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
import java.util.Timer;

import org.apache.log4j.Logger;

/**
 * Ended Message Batch Process 작업
 */
public class EndedBatchProcess {
	String msgName = "";
	/**
	 * logName is the placeholder token searched for in dialect query text. logNameRe is the prefix
	 * to which a yyyyMM month is appended to form a monthly log table name. Both are set in
	 * initDB.
	 */
	String logName = "";
	String logNameRe = "";
	Connection conn;
	ICommonSQL commSql;
	/**
	 * Produces 14-digit stamps, and the methods rely on the first six characters being yyyyMM.
	 */
	SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyyMMddHHmmss");
	Timer timer;
	Logger infoLogger = DBROConfig.getLogFactory().getBioLogger();

	public void EndedBatchRun() throws Exception {
		// Does nothing unless both the record-move and DB no-move flags are set.
		if (DBROConfig.isRecordMove() && DBROConfig.isDBNomove()) {
			infoLogger.info("");
			infoLogger.info("While Ended Record are Moving ...");
			updateRecordEnded();
		}
	}

	/**
	 * updateRecordPassed runs first, including its nTranTerm-second pause. The call then stays in
	 * updateRecordEndedRealTime until that loop sees the interrupt flag or an exception escapes.
	 */
	public void EndedRealTimeRun() throws Exception {
		if (DBROConfig.isRecordMove() && DBROConfig.isDBNomove()) {
			infoLogger.info("timeout Record Moving....");
			updateRecordPassed();
			infoLogger.info("");
			infoLogger.info("Ended Real Time Recored Are Moving ...");
			updateRecordEndedRealTime();
		}
	}

	public EndedBatchProcess() throws Exception {
		initDB();
	}
	
	/**
	 * Can be called again to reconnect: an open connection is closed and replaced, and the dialect
	 * and table names are recomputed from DBROConfig.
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
		// Matching ignores case, and any unrecognised name falls back to the Oracle SQL.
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
		} else if(dbName.toUpperCase().equals("DB2")) { 
			commSql = new DB2CommonSQLImpl();
		} else {
			commSql = new OracleCommonSQLImpl();
		}
		msgName = DBROConfig.getMsgData();
		// For a log name L, logName becomes L_yyyymm, the token in dialect queries, and logNameRe
		// becomes L_.
		logName = new StringBuffer(DBROConfig.getMsgLog()).append("_yyyymm").toString();
		logNameRe = new StringBuffer(DBROConfig.getMsgLog()).append("_").toString();
	}
	
	public void updateRecordEnded() throws Exception {
		PreparedStatement pstmt = null;
		String now = dateFormat_.format(new Date());
		//전달 yyyymm
		String preYearMonth = DateUtil.preYearMonth();
		//현재 yyyymm
		String nowYearMonth = now.substring(0, 6);
		// compareDate is midnight on the first of the current month in yyyyMMddHHmmss form:
		// nowYearMonth followed by 01000000.
		String compareDate = new StringBuffer(nowYearMonth).append("01").append("00").append("00").append("00").toString();
		try {
			//LOG테이블 생성
			try {
				// A failure here is turned into error message 100. The outer catch then logs it at
				// debug level only, so updateRecordEnded does not throw it.
				commSql.isTableAndMakeTable(conn, DBROConfig.isRecordMove());
			} catch(Exception e) {
				e.printStackTrace();
				throw new Exception(DBROString.getErrorMessage(100));
			}
			//성공, 실패건 MOVE
			String moveSql = commSql.getMoveQuery(compareDate);
			
			// With separate tables, this month's rows go into L_ plus nowYearMonth.
			if (! DBROConfig.isLogTableUnify()) {
				//logNameRe + yyyymm LOG테이블명
				moveSql = StringUtil.replace(moveSql, logName, new StringBuffer(logNameRe).append(nowYearMonth).toString());
			} else if (DBROConfig.isLogTableUnify()) {
				moveSql = StringUtil.replace(moveSql, logName, DBROConfig.getMsgLog());
			}
			infoLogger.debug(new StringBuffer("Ended Record Move Query...[TABLE] [").append(moveSql).append("]").toString());
			pstmt = conn.prepareStatement(moveSql);
			// Only the Oracle query takes compareDate as a bound parameter; other dialects get no
			// values here.
			if( commSql.getClass().getName().equals("com.sk.db.OracleCommonSQLImpl")) { 
				pstmt.setString(1, compareDate);
			}
			pstmt.executeUpdate();
			if (pstmt != null) {
				pstmt.close();
			}
			//PRE MOVE (전달)
			//전달 LOG테이블이 있는지 먼저 확인하고 없으면 생성한다. 단일 로그 테이블이면 그 테이블로 옮긴다.
			String preLogName = DBROConfig.isLogTableUnify() ? DBROConfig.getMsgLog()
					: new StringBuffer(DBROConfig.getMsgLog()).append("_").append(preYearMonth).toString();
			// preLogName is L_ plus the previous month from DateUtil.preYearMonth, or L itself
			// when unified.
			commSql.isTable(conn, preLogName);
			moveSql = commSql.getPreMonthMoveQuery(compareDate);
			// Unlike the first move, the placeholder here is always replaced with preLogName, so
			// unified mode also lands in L.
			moveSql = StringUtil.replace(moveSql, logName, preLogName);
			infoLogger.debug(new StringBuffer("Ended Record Move Query...[TABLE] [").append(moveSql).append("]").toString());
			pstmt = conn.prepareStatement(moveSql);
			if( commSql.getClass().getName().equals("com.sk.db.OracleCommonSQLImpl")) { 
				pstmt.setString(1, compareDate);
			}
			pstmt.executeUpdate();
			
			if (pstmt != null) {
				pstmt.close();
			}
			//성공, 실패건 DELETE
			String deleteQuery = commSql.getDeleteQuery(); 
			infoLogger.debug(new StringBuffer("Ended Record Delete Query...[TABLE] [").append(deleteQuery).append("]").toString());
			// Runs after both moves and takes no parameters. Autocommit is on here, so each of the
			// three statements commits on its own.
			pstmt = conn.prepareStatement(deleteQuery);
			pstmt.executeUpdate();
		} catch (Exception e) {
			// Any failure, including the table check, ends the pass and is logged at debug level
			// without being rethrown.
			infoLogger.debug(e.toString());
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}
	
	public void updateRecordEndedRealTime() throws Exception {
		PreparedStatement pstmt = null;
		PreparedStatement selectPstmt = null;
		ResultSet rs = null;
		
		String now = dateFormat_.format(new Date());
		String nowYearMonth = now.substring(0, 6);
		
		// nTranTerm is the pause in seconds between polls, so a value of 5 sleeps 5000 ms. It is
		// parsed before the try, so a non-numeric setting throws straight to the caller.
		int nTranTerm= Integer.parseInt(DBROConfig.getTranTerm());
		String selectSql = "";	
		String msgSeq = "";
		String sentDate = "";
		try {
			// Thread.sleep below throws InterruptedException when interrupted, which clears the
			// flag. The outer catch then ends the loop and hands the exception on, as it does a
			// database error, so this check only covers an interrupt that arrives while not sleeping.
			while(true) {
				if(Thread.currentThread().isInterrupted()) {
					break;
				}
				//처리 이력에서 MOVE할 대상 데이터 SELECT
				selectSql = commSql.getMoveDataQuery();
				infoLogger.debug("");
				infoLogger.debug(new StringBuffer("TABLE[").append(selectSql).append("]").toString());
			
				// Each poll reselects candidate rows. The Oracle query takes the fetch limit from
				// getLimitFetch as its only parameter.
				selectPstmt = conn.prepareStatement(selectSql);
				if(commSql.getClass().getName().equals("com.sk.db.OracleCommonSQLImpl")) {
					selectPstmt.setInt(1, DBROConfig.getLimitFetch());
				}
				rs = selectPstmt.executeQuery();
				while(rs.next()) {
					try { 
						// Each row is its own transaction: the log insert and the working-table
						// delete commit together. A failure rolls back only that row, and the loop
						// goes on to the next one.
						conn.setAutoCommit(false);
						msgSeq = rs.getString("tran_pr");
						sentDate = rs.getString("tran_date");
						// tran_date loses surrounding spaces, ':' and '-', and its first six
						// characters are taken as yyyyMM. A null or shorter value falls back to
						// the current month.
						if(sentDate != null) {
							sentDate = sentDate.trim();
							sentDate = StringUtil.replace(sentDate, ":", "");
							sentDate = StringUtil.replace(sentDate, "-", "");
							if(sentDate.length() >= 6) {
								sentDate = sentDate.substring(0, 6);
							}else {
								sentDate = nowYearMonth;
							}
						} else {
							sentDate = nowYearMonth;
						}
						if(! DBROConfig.isLogTableUnify()) {
							// With monthly tables, isTable is called on the row's month table
							// before the insert names it.
							commSql.isTable(conn, new StringBuffer(logNameRe).append(sentDate).toString());
						}
						
						//메시지 로그 INSERT
						selectSql = commSql.getMoveRealTimeQuery(msgSeq);
						if(! DBROConfig.isLogTableUnify()) {
							selectSql = StringUtil.replace(selectSql, logName, new StringBuffer(logNameRe).append(sentDate).toString());
							infoLogger.debug(new StringBuffer("LOG TABLE YYYYMMDD INSERT[").append(selectSql).append("]").toString());
						} else if (DBROConfig.isLogTableUnify()) {
							selectSql = StringUtil.replace(selectSql, logName, DBROConfig.getMsgLog());
							infoLogger.debug(new StringBuffer("LOG TABLE UNIFY INSERT[").append(selectSql).append("]").toString());
						}
						
						pstmt = conn.prepareStatement(selectSql);
						if(commSql.getClass().getName().equals("com.sk.db.OracleCommonSQLImpl")) {
							pstmt.setString(1, msgSeq);
						}
						pstmt.executeUpdate();
						if(pstmt != null) {
							pstmt.close();
						}
						
						//처리 이력에서 해당 DATA DELETE
						selectSql = commSql.getMoveRealTimeDeleteQuery(msgSeq);
						infoLogger.debug(new StringBuffer("getMoveRealTimeDelete [").append(selectSql).append("]").toString());
						// The delete follows the insert in the same transaction, so the row leaves
						// the working table only if its log copy commits with it.
						pstmt = conn.prepareStatement(selectSql);
						if(commSql.getClass().getName().equals("com.sk.db.OracleCommonSQLImpl")) {
							pstmt.setString(1,msgSeq);
						}
						pstmt.executeUpdate();
						if(pstmt != null) {
							pstmt.close();
						}
						conn.commit();
						infoLogger.debug(new StringBuffer("[MOVE] PR[")
											.append(msgSeq).append("] LOG[")
											.append(logNameRe).append(sentDate)
											.append("] DONE Moving ").toString());
					}catch(Exception e) {
						infoLogger.debug(e.toString());
						conn.rollback();
					} finally {
						// Restores autocommit after every row, whether it committed or rolled
						// back.
						conn.setAutoCommit(true);
					}
				}
				if(rs != null) {
					rs.close();
				}
				if (selectPstmt != null) {
					selectPstmt.close();
				}
				Thread.sleep(1000 * nTranTerm);
			}
			if (pstmt != null) {
				pstmt.close();
			}
		} catch(Exception e) {
			infoLogger.debug(e.toString());
			throw e;
		} finally {
			if(rs != null) {
				rs.close();
			}
			if (selectPstmt != null) {
				selectPstmt.close();
			}
			if (pstmt != null) {
				pstmt.close();
			}
			// Leaves the shared connection in autocommit mode for the other methods.
			conn.setAutoCommit(true);	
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
		// Both settings are parsed before the try, so a bad value throws to the caller rather than
		// being rolled back and logged.
		int nTranTerm = Integer.parseInt(DBROConfig.getTranTerm());
		//메시지 보관 주기
		int recordLifeTime = Integer.parseInt(DBROConfig.getRecordLifeTime());
		String now = dateFormat_.format(new Date());
		// garbageDateTime is the cut-off that DateUtil.beforTimeDay derives from now and the
		// configured lifetime, in the same 14-digit form.
		String garbageDateTime = DateUtil.beforTimeDay(now, recordLifeTime, "yyyyMMddHHmmss");
		try {
			// The whole pass is one transaction: the timeout update, every move and every delete
			// commit or roll back together. An exception rolls back and is logged, not rethrown.
			conn.setAutoCommit(false);
			String updateSql = commSql.getRecordTimeOverUpdateQuery();
			
			pstmt = conn.prepareStatement(updateSql);
			infoLogger.debug(new StringBuffer("TIMEOUT[").append(updateSql).append("]").toString());
			// The four parameters are '3', '1', 'etc' and the cut-off converted by cutOffDate.
			// Unlike the move and delete below, this update binds its values for every dialect.
			pstmt.setString(1, "3");
			pstmt.setString(2, "1");
			pstmt.setString(3, "etc");
			pstmt.setString(4, cutOffDate(commSql, garbageDateTime));
			pstmt.executeUpdate();
			pstmt.close();
	
			// Picks rows whose TRAN_RSLT is '1' and TRAN_NET is 'etc', the same literals bound as
			// parameters 2 and 3 above. The table name is concatenated into the text, not bound.
			String getRecordSql = new StringBuffer("SELECT TRAN_PR, TRAN_DATE FROM ").append(DBROConfig.getMsgData()).append(" WHERE TRAN_RSLT='1' AND TRAN_NET='etc'").toString();
			selectPstmt = conn.prepareStatement(getRecordSql);
			rs = selectPstmt.executeQuery();
	
			while (rs.next()) {
				String msgSeq = rs.getString("TRAN_PR");
				String tran_date = rs.getString("TRAN_DATE");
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
				
				// Each row goes to the monthly table for its own TRAN_DATE month, or to L when
				// unified.
				if( !DBROConfig.isLogTableUnify() ) {
					moveSql = StringUtil.replace(moveSql, new StringBuffer(DBROConfig.getMsgLog()).append("_yyyymm").toString(), new StringBuffer(DBROConfig.getMsgLog()).append("_").append(tran_date).toString());
				} else if (DBROConfig.isLogTableUnify()) {
					moveSql = StringUtil.replace(moveSql, new StringBuffer(DBROConfig.getMsgLog()).append("_yyyymm").toString(),DBROConfig.getMsgLog());
				}
				
				pstmt = conn.prepareStatement(moveSql);
				// Oracle binds msgSeq and then garbageDateTime for the move; the delete below
				// binds them in the reverse order.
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
		// The pause runs after the finally, so it happens even when the pass rolled back.
		Thread.sleep(1000 * nTranTerm);
	}

	/**
	 * The cut-off (yyyyMMddHHmmss) in the form the dialect's time-over update takes, as
	 * DBROReceiverDB.updateResult binds its date.
	 */
	static String cutOffDate(ICommonSQL commSql, String date) {
		// Oracle, MySQL and any other implementation get the yyyyMMddHHmmss string unchanged.
		if (commSql instanceof MSSQLCommonSQLImpl) {
			return ((MSSQLCommonSQLImpl) commSql).mssqlDate(date);
		} else if (commSql instanceof DB2CommonSQLImpl) {
			return ((DB2CommonSQLImpl) commSql).convertDB2Date(date);
		} else if (commSql instanceof InformixCommonSQLImpl) {
			return ((InformixCommonSQLImpl) commSql).informixDate(date);
		} else if (commSql instanceof SybaseCommonSQLImpl) {
			return ((SybaseCommonSQLImpl) commSql).sybaseDateTimeFormat(date);
		}
		return date;
	}

	public void connectionPing() throws Exception {
		infoLogger.debug("EndedBatchProcess DB Connection Ping");
		// Runs isTable on the working table as a round trip over the shared connection, so a dead
		// connection surfaces as an exception for the caller.
		commSql.isTable(conn, msgName) ;
	}

	public void clean() throws Exception {
		// Closes without nulling conn. initDB checks isClosed before closing it again.
		if (conn != null) {
			conn.close();
		}
	}
}
