/*
 * Creates the MySQL tables of a message relay when they are missing, and builds the SQL that moves
 * message rows through their states. isTableAndMakeTable checks each table with getIsTable and
 * asks selectVersion for the server's major version. It then takes a CREATE script from a
 * get...Script method, swaps TYPE for ENGINE when usesEngine says so, runs it, and adds indexes
 * through isMakeIndexMain or isMakeIndex. The query builders read table names and limits from
 * DBROConfig and return strings; some have ? markers the caller binds and some have values written
 * straight into the text. The update methods run their own statements and set tran_status to '0',
 * '1', '2' or '3', or reset 'S' back to '1'.
 */
package com.sk.db;

import com.sk.common.DBROConfig;
import com.sk.util.DateUtil;
import com.sk.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Every CREATE TABLE script here ends in TYPE=MyISAM, so a new script needs the same version check
 * before it runs. Apart from the logger, the class keeps no state; its builders depend only on
 * DBROConfig and their arguments.
 */
public class MySQLCommonSQLImpl implements ICommonSQL {

	/**
	 * Taken from DBROConfig's log factory when the instance is built. Each creation step logs its
	 * DDL text through it at info level, and selectVersion logs the full version string at debug
	 * level.
	 */
	Logger infoLogger = DBROConfig.getLogFactory().getBioLogger();

	public MySQLCommonSQLImpl() {
	}

	/**
	 * MySQL 버전 확인
	 * 
	 * @param conn
	 *            Db Connection Obj
	 * @return String 버전 문자열의 첫 글자
	 */
	public String selectVersion(Connection conn) throws Exception {
		// Runs select Version() and keeps only the first character of the value, which usesEngine
		// then compares with "3" and "4". If the query returns no row, the result stays "", which
		// usesEngine treats like any newer server.
		String version = "";
		String Query = "select Version()";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		pstmt = conn.prepareStatement(Query);
		rs = pstmt.executeQuery();
		String tv = "";
		while (rs.next()) {
			tv = rs.getString(1);
			// One character only: a value beginning "5." gives "5", and a two-digit major version
			// such as 10 gives "1"; usesEngine relies on neither of these being "3" or "4".
			version = tv.substring(0, 1);
		}
		pstmt.close();
		rs.close();
		infoLogger.debug(new StringBuffer("MYSQL version is ").append(tv).append("... Create DDL").toString());
		return version;
	}

	/**
	 * TYPE= is refused from MySQL 5.5 on; ENGINE= is taken by every server newer than 4.x.
	 */
	private static boolean usesEngine(String version) {
		// Example: "5" and "1" give true, so the script gets ENGINE=MyISAM; "4" gives false, so
		// TYPE=MyISAM is kept.
		return !version.equals("3") && !version.equals("4");
	}

	/**
	 * 테이블이 존재하지 않으면 테이블을 생성
	 * 
	 * @param conn
	 *            DataBase Connection Obj
	 * @param isRecordMove
	 *            Move Flag : if(isRecordMove){Move 테이블 Create} else{Move 테이블
	 *            미생성}
	 */
	public void isTableAndMakeTable(Connection conn, boolean isRecordMove) throws Exception {
		
		// isRecordMove 가 false 이면 로그 테이블을 생성하지 않는다.
		// LOG_TABLE_UNIFY 가 true 이면 월별 테이블 대신 단일 로그 테이블을 사용한다.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// table create
			SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyyMM");
			// yyyyMM yields six characters of year and month, so tableName[1] becomes the
			// configured log name, an underscore and those six digits. The month is read once per
			// call, so a run that spans a month change still uses the month it started in.
			String now = dateFormat_.format(new Date());
			now = now.substring(0, 6);
			// Every name comes from DBROConfig except em_info, which is fixed both here and in
			// getInfoTableScript, so the existence check and the CREATE agree on it.
			String[] tableName = new String[5];
			tableName[0] = DBROConfig.getMsgData();
			tableName[1] = DBROConfig.getMsgLog() + "_" + now;
			tableName[2] = DBROConfig.getMmsContentsInfo();
			tableName[3] = DBROConfig.getMsgSpam();
			tableName[4] = "em_info";
			String tempQuery = null;
			String version;
			// [0]은 메인 테이블, [1]은 월별 로그 테이블, [2]는 MMS 테이블, [3]은 스팸 테이블, [4]는 em_info 테이블

			// ------------------------------------------------------------------------------
			// Table Check & Make Area Start
			// ------------------------------------------------------------------------------
			/**
			 * 메인 테이블 생성
			 */
			
			pstmt = conn.prepareStatement(getIsTable(tableName[0]));
			// getIsTable yields a SHOW TABLES LIKE query, so an existing table returns one row,
			// and no row means the table must be created.
			rs = pstmt.executeQuery();
			if (!rs.next()) {

				infoLogger.info("[MAKE TABLE ] ");
				// MySQL 5.x 이상이면 TYPE=MyISAM 을 ENGINE=MyISAM 으로 바꾼다
				version = selectVersion(conn);
				// Every version from 5 on (MySQL 8 and 9, MariaDB 10 and 11 included) swaps TYPE for
				// ENGINE; only 3.x and 4.x run the script exactly as built.
				if (usesEngine(version)) {
					infoLogger.info("[MAKE TABLE ] MysqlVersion 5.x.x");
					// The script is built with TYPE=MyISAM and rewritten through
					// StringUtil.replace. The same choice is made again for each table below, each
					// time with a fresh selectVersion call.
					tempQuery = StringUtil.replace(getMainTableScript(), "TYPE", "ENGINE");
				} else {
					tempQuery = getMainTableScript();
				}
				infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tableName[0]).append(" 테이블 생성...")
						.toString());
				infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tempQuery.trim()).toString());
				// The existence check's statement is closed and the variable reused for the DDL.
				pstmt.close();
				pstmt = conn.prepareStatement(tempQuery);
				// The main index must come after this DDL, because ALTER TABLE needs the new table
				// to exist. It is added only when the table was just created, never to a table
				// that already existed.
				pstmt.executeUpdate();

				// 인덱스를 생성한다.
				isMakeIndexMain(conn, tableName[0]);

			}
			// Reached whether or not the table was created. If it was, pstmt holds the DDL
			// statement; either way, the statement in hand is closed before the variable is reused
			// for the log table.
			if (rs != null)
				rs.close();
			if (pstmt != null)
				pstmt.close();

			/**
			 * 로그 테이블 생성
			 */

			if (DBROConfig.isDBNomove() && DBROConfig.isDBNobatch() && !DBROConfig.isLogTableUnify()) {
				// The log table is handled only when both DBNomove and DBNobatch are set.
				// LogTableUnify then picks between the monthly name and the plain log name; with
				// either of the first two flags off, no log table is checked here.
				pstmt = conn.prepareStatement(getIsTable(tableName[1]));
				rs = pstmt.executeQuery();
				if (!rs.next()) {
					// If the table is missing but isRecordMove is false, nothing is created and
					// the empty check result is only closed below. A later isTable call for the
					// same name can still create it.
					if (isRecordMove) {
						infoLogger.info("[MAKE TABLE ] ");
						// MySQL 5.x 이상이면 TYPE=MyISAM 을 ENGINE=MyISAM 으로 바꾼다
						version = selectVersion(conn);
						if (usesEngine(version)) {
							infoLogger.info("[MAKE TABLE ] MysqlVersion 5.x.x");
							tempQuery = StringUtil.replace(getLogTableScript(tableName[1]), "TYPE", "ENGINE");
						} else {
							tempQuery = getLogTableScript(tableName[1]);
						}

						infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tableName[1]).append(" 테이블 생성...")
								.toString());
						infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tempQuery.trim()).toString());
						pstmt.close();
						pstmt = conn.prepareStatement(tempQuery);
						// After the CREATE, the configured index list is applied, with each index
						// named after this monthly table.
						pstmt.executeUpdate();
						infoLogger.info("[MAKE TABLE ] 월별 로그테이블 생성 완료.");

						// 인덱스를 생성한다.
						isMakeIndex(conn, tableName[1]);
						infoLogger.info("[MAKE TABLE ] 월별 로그테이블 인덱스 생성 완료.");
					}
				}
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
			} else if (DBROConfig.isDBNomove() && DBROConfig.isDBNobatch() && DBROConfig.isLogTableUnify()) {
				// 단일 로그 테이블 생성(월별 구분 없음)
				pstmt = conn.prepareStatement(getIsTable(DBROConfig.getMsgLog()));
				// The unified log table uses DBROConfig.getMsgLog() as it stands, with no month
				// suffix, and gets the same log script and configured indexes as the monthly one.
				rs = pstmt.executeQuery();
				if (!rs.next()) {
					if (isRecordMove) {
						infoLogger.info("[MAKE TABLE ] ");
						// MySQL 5.x 이상이면 TYPE=MyISAM 을 ENGINE=MyISAM 으로 바꾼다
						version = selectVersion(conn);
						if (usesEngine(version)) {
							infoLogger.info("[MAKE TABLE ] MysqlVersion 5.x.x");
							tempQuery = StringUtil.replace(getLogTableScript(DBROConfig.getMsgLog()), "TYPE", "ENGINE");
						} else {
							tempQuery = getLogTableScript(DBROConfig.getMsgLog());
						}

						infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(DBROConfig.getMsgLog()).append(
								" 테이블 생성...").toString());
						infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tempQuery.trim()).toString());
						pstmt.close();
						pstmt = conn.prepareStatement(tempQuery);
						pstmt.executeUpdate();
						infoLogger.info("[MAKE TABLE ] 단일 로그테이블 생성 완료.");

						// 인덱스를 생성한다.
						isMakeIndex(conn, DBROConfig.getMsgLog());
						infoLogger.info("[MAKE TABLE ] 단일 로그테이블 인덱스 생성 완료.");
					}
				}
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();

			}
			/**
			 * MMS 테이블 생성
			 */

			pstmt = conn.prepareStatement(getIsTable(tableName[2]));
			// The MMS table is checked whatever the log flags and isRecordMove say. When created
			// it gets no index here; its mms_seq primary key is the column that getSendDataQuery
			// joins on.
			rs = pstmt.executeQuery();
			if (!rs.next()) {

				infoLogger.info("[MAKE TABLE ] ");
				version = selectVersion(conn);
				if (usesEngine(version)) {
					infoLogger.info("[MAKE TABLE ] MysqlVersion 5.x.x");
					tempQuery = StringUtil.replace(getMMSTableScript(), "TYPE", "ENGINE");
				} else {
					tempQuery = getMMSTableScript();
				}
				infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tableName[2]).append(" 테이블 생성...")
						.toString());
				infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tempQuery.trim()).toString());
				pstmt.close();
				pstmt = conn.prepareStatement(tempQuery);
				pstmt.executeUpdate();

			}

			// 듀플렉스 모드일때 사용되는 em_info 테이블 생성
			if (DBROConfig.isOnDuplex()) {
				// These closes run only when the em_info check follows. Otherwise the MMS check's
				// result set and statement stay open until the finally block closes them.
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();

				// em_info is checked and created only in duplex mode and, like the MMS table, gets
				// no index.
				pstmt = conn.prepareStatement(getIsTable(tableName[4]));
				rs = pstmt.executeQuery();
				if (!rs.next()) {

					infoLogger.info("[MAKE TABLE ] ");
					version = selectVersion(conn);
					if (usesEngine(version)) {
						infoLogger.info("[MAKE TABLE ] MysqlVersion 5.x.x");
						tempQuery = StringUtil.replace(getInfoTableScript(), "TYPE", "ENGINE");
					} else {
						tempQuery = getInfoTableScript();
					}
					infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tableName[4]).append(" 테이블 생성...")
							.toString());
					infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tempQuery.trim()).toString());
					pstmt.close();
					pstmt = conn.prepareStatement(tempQuery);
					pstmt.executeUpdate();
				}
			}
			tempQuery = null;
			// ------------------------------------------------------------------------------
			// Table Check & Make Area End
			// ------------------------------------------------------------------------------

		} finally {
			// Covers every exit, including a failed DDL or index statement. Whatever statement and
			// result set the variables last hold are closed, and the exception still propagates to
			// the caller.
			if (rs != null)
				rs.close();
			if (pstmt != null)
				pstmt.close();
		}
	}

	/**
	 * 테이블이 존재하는지 확인하고 없으면 로그 테이블과 인덱스를 생성한다
	 * 
	 * @param conn
	 *            DB connection Obj
	 * @param tableName
	 *            Check Table Name
	 */
	public void isTable(Connection conn, String tableName) throws Exception {
		// Creates one named log table with its configured indexes if SHOW TABLES finds no match.
		// Unlike isTableAndMakeTable, it ignores isRecordMove and the DBNomove, DBNobatch and
		// LogTableUnify flags.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean isTab = false;
		try {
			String version;
			String tempQuery = null;
			pstmt = conn.prepareStatement(getIsTable(tableName));
			rs = pstmt.executeQuery();
			if (rs.next())
				isTab = true;
			// The check statement is closed before pstmt may be reassigned to the DDL, since the
			// finally block can close only the last statement held.
			if (pstmt != null)
				pstmt.close();
			/**
			 * Create SQL Area Start
			 */
			if (!isTab) { // 테이블이 없으면
				infoLogger.info("[MAKE TABLE ] ");
				version = selectVersion(conn);
				if (usesEngine(version)) {
					infoLogger.info("[MAKE TABLE ] MysqlVersion 5.x.x");
					// getLogTableScript declares no primary key and no AUTO_INCREMENT, so tran_pr
					// values copied from the main table keep their numbers.
					tempQuery = StringUtil.replace(getLogTableScript(tableName), "TYPE", "ENGINE");
				} else {
					tempQuery = getLogTableScript(tableName);
				}

				infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tableName).append(" 테이블 생성...")
						.toString());
				infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tempQuery.trim()).toString());
				// Indexes are added only right after this CREATE. If the table already existed,
				// isMakeIndex is not called, even when some configured indexes are absent.
				pstmt = conn.prepareStatement(tempQuery);
				pstmt.executeUpdate();

				// 색인을 생성한다.
				isMakeIndex(conn, tableName);
			}

			/**
			 * Create SQL Area End
			 */
		} finally {
			if (rs != null)
				rs.close();
			if (pstmt != null)
				pstmt.close();
		}
	}

	/**
	 * 로그 테이블 생성시 인덱스 생성 함.
	 * 
	 * @param conn
	 *            DB connection Obj
	 * @param tableName
	 *            인덱스를 생성할 테이블 명
	 */
	public void isMakeIndex(Connection conn, String tableName) throws Exception {
		// Adds one index per entry of DBROConfig.getDBIndex(), in list order; each entry is a
		// String array whose element 1 holds the column list. An empty list adds no index, and a
		// failing ALTER stops the loop while the indexes already added stay in place.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			String[] dbIndexData = null;
			int intIndexCount = 0;
			String strIndexCount = null;

			for (int i = 0; i < DBROConfig.getDBIndex().size(); i++) {
				dbIndexData = (String[]) DBROConfig.getDBIndex().get(i);
				intIndexCount = i;

				// The test uses the zero-based position before one is added. Position 0 gives
				// suffix "01", position 8 gives "09" and position 9 gives "10".
				if (intIndexCount < 9) {
					intIndexCount = intIndexCount + 1;
					strIndexCount = new StringBuffer("0").append(intIndexCount).toString();
				} else {
					intIndexCount = intIndexCount + 1;
					strIndexCount = String.valueOf(intIndexCount);
				}
				String indexName = new StringBuffer("idx_").append(tableName).append("_").append(strIndexCount)
						.toString();
				// The name is lowercased, so table "EM_LOG" at position 0 gets index
				// "idx_em_log_01".
				indexName = indexName.toLowerCase();
				String tempQuery = getLogTableIndexScript(tableName, indexName, dbIndexData[1].toString());
				infoLogger.info("[MAKE INDEX ] ");
				infoLogger.info(new StringBuffer("[MAKE INDEX ] ").append(tableName).append(".").append(indexName)
						.append(" 인덱스 생성...").toString());
				infoLogger.info(new StringBuffer("[MAKE INDEX ] ").append(tempQuery.trim()).toString());

				// Each statement is closed inside the loop right after it runs, so at most one is
				// open at a time. The finally block matters only when executeUpdate throws before
				// that close.
				pstmt = conn.prepareStatement(tempQuery);
				pstmt.executeUpdate();
				pstmt.close();
			}
			dbIndexData = null;

		} finally {
			if (rs != null)
				rs.close();
			if (pstmt != null)
				pstmt.close();
		}
	}

	/**
	 * 메인테이블에 인덱스를 생성한다.
	 * 
	 * @param conn
	 * @param tableName
	 * @throws Exception
	 */
	public void isMakeIndexMain(Connection conn, String tableName) throws Exception {
		// Adds exactly one index, named idx_<table>_01 in lowercase, on tran_status then
		// tran_date, the two columns getSendDataQuery filters the main table by.
		PreparedStatement pstmt = null;
		try {
			String indexName = new StringBuffer("idx_").append(tableName).append("_01").toString();
			indexName = indexName.toLowerCase();
			String tempQuery = getLogTableIndexScript(tableName, indexName, "tran_status, tran_date");
			infoLogger.info("[MAKE INDEX ] ");
			infoLogger.info(new StringBuffer("[MAKE INDEX ] ").append(tableName).append(".").append(indexName).append(
					" 인덱스 생성...").toString());
			infoLogger.info(new StringBuffer("[MAKE INDEX ] ").append(tempQuery.trim()).toString());
			pstmt = conn.prepareStatement(tempQuery);
			pstmt.executeUpdate();

		} finally {
			if (pstmt != null)
				pstmt.close();
		}
	}

	/**
	 * 메인 테이블에서 전송할 대상을 가져오는 쿼리
	 * 
	 * @param tranStatus
	 *            : 대기 상태
	 * @param limitTranDate
	 *            : 사용하지 않음 (DBROConfig.getLimitTranDate() 사용)
	 * @param myNumber
	 *            : 사용하지 않음
	 * @return String dbroQuery
	 */
	public String getSendDataQuery(String tranStatus, String limitTranDate, int myNumber) {
		// Builds the fetch of messages in state tranStatus whose tran_date lies in the recent
		// window, joined with their MMS content and capped at LimitFetch rows.
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append("SELECT ");
		dbroQuery.append(" tran_pr,");
		dbroQuery.append(" tran_refkey,");
		dbroQuery.append(" tran_id,");
		dbroQuery.append(" tran_phone,");
		dbroQuery.append(" tran_callback,");
		dbroQuery.append(" tran_status,");
		dbroQuery.append(" tran_date,");
		dbroQuery.append(" tran_rsltdate,");
		dbroQuery.append(" tran_reportdate,");
		dbroQuery.append(" tran_rslt,");
		dbroQuery.append(" tran_net,");
		dbroQuery.append(" tran_msg,");
		dbroQuery.append(" tran_etc1,");
		dbroQuery.append(" tran_etc2,");
		dbroQuery.append(" tran_etc3,");
		dbroQuery.append(" tran_etc4,");
		dbroQuery.append(" tran_type,");
		dbroQuery.append(" mms_seq,");
		dbroQuery.append(" file_cnt,");
		dbroQuery.append(" build_yn,");
		dbroQuery.append(" mms_body,");
		dbroQuery.append(" mms_subject,");
		dbroQuery.append(" file_type1,");
		dbroQuery.append(" file_type2,");
		dbroQuery.append(" file_type3,");
		dbroQuery.append(" file_type4,");
		dbroQuery.append(" file_type5,");
		dbroQuery.append(" file_name1,");
		dbroQuery.append(" file_name2,");
		dbroQuery.append(" file_name3,");
		dbroQuery.append(" file_name4,");
		dbroQuery.append(" file_name5,");
		dbroQuery.append(" service_dep1,");
		dbroQuery.append(" service_dep2,");
		dbroQuery.append(" service_dep3,");
		dbroQuery.append(" service_dep4,");
		dbroQuery.append(" service_dep5,");
		dbroQuery.append(" skn_file_name");
		dbroQuery.append(new StringBuffer(" FROM ").append(DBROConfig.getMsgData()).toString());
		// LEFT OUTER JOIN keeps rows that have no MMS content: tran_etc4 holds the mms_seq, and
		// when it is NULL or matches nothing, the MMS columns come back NULL.
		dbroQuery.append(new StringBuffer(" LEFT OUTER JOIN ").append(DBROConfig.getMmsContentsInfo()).append(" ON ")
				.append(DBROConfig.getMsgData()).append(".tran_etc4 = ").append(DBROConfig.getMmsContentsInfo())
				.append(".mms_seq").toString());

		// tranStatus is written between single quotes into the text, so it must be a bare status
		// value such as "1".
		dbroQuery.append(new StringBuffer(" WHERE ").append(DBROConfig.getMsgData()).append(".tran_status = '").toString())
				.append(tranStatus).append("' ");
		// 현재 시각부터 설정된 시간(LimitTranDate) 이전까지의 데이터만 대상으로 한다
		dbroQuery.append(new StringBuffer(" AND ").append(DBROConfig.getMsgData()).append(".tran_date <= now() ")
				.toString());
		// The lower bound is now() minus the configured LimitTranDate as a DAY_HOUR interval. For
		// example, '3 12' means three days and twelve hours, and a single number such as '72' is
		// read as hours, because MySQL treats missing leftmost parts as absent.
		dbroQuery.append(new StringBuffer(" AND ").append(DBROConfig.getMsgData()).append(".tran_date >= DATE_SUB( now(), INTERVAL '").toString())
				.append(DBROConfig.getLimitTranDate()).append("' DAY_HOUR ) ");
		
		// With DBOrderBy off, no ORDER BY is written, so the server decides which rows fill the
		// LIMIT.
		if (DBROConfig.isDBOrderBy()) {
			dbroQuery.append(
					new StringBuffer(" ORDER BY ").append(DBROConfig.getMsgData()).append(".tran_pr ").append(
							DBROConfig.getOrderCase()).toString());
		}
		// LIMIT 0, n returns at most n rows, starting from the first. With LimitFetch 100, a
		// backlog of 250 matching rows takes three fetches, provided each fetched row leaves
		// tranStatus before the next fetch.
		dbroQuery.append(" LIMIT 0, ").append(DBROConfig.getLimitFetch()).append(" ");
		return dbroQuery.toString();
	}

	/**
	 * 전송후 데이타 업데이트하는 쿼리[0:전송상태값, 1:전송결과코드, 2:전송고유번호]
	 * 
	 * @param tranStatus:전송상태값
	 * @param tranRslt:전송결과코드
	 * @param tranPr:전송고유번호
	 * @return String 전송이후 업데이트 쿼리
	 */
	public String getSendUpdateQuery(String tranStatus, String tranRslt, String tranPr) {
		// The text depends only on the configured table name. The caller binds tran_status,
		// tran_rslt and tran_pr to the three markers in that order, and both the report date and
		// the result date take the server's now().
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append(new StringBuffer("UPDATE ").append(DBROConfig.getMsgData()).append(" ").toString());
		dbroQuery.append(" SET tran_status = ? ,tran_rslt = ? ,tran_reportdate = now() ,tran_rsltdate = now() ");
		dbroQuery.append(" WHERE tran_pr = ?");
		return dbroQuery.toString();
	}

	/**
	 * 수신후 데이타 업데이트하는 쿼리 [0:처리 status값, 1:처리 완료 일자, 2:결과 코드,
	 * 3:결과 망 정보, 4:전송번호]
	 * 
	 * @param tranStatus
	 *            처리결과 status값
	 * @param tranRsltDate
	 *            처리 완료 일자
	 * @param tranRslt
	 *            리포트시 리턴되는 결과 코드
	 * @param tranPr
	 *            전송번호
	 * @param tranNet
	 *            리포트시 오는 망 정보
	 * @return String 수신후 데이타 업데이트하는 쿼리
	 */
	public String getRecvUpdateQuery(String tranStatus, String tranRsltDate, String tranRslt, String tranPr,
			String tranNet) {
		// Five markers, bound in this order: status, result date, result code, network, tran_pr.
		// Only tran_reportdate takes the server clock; tran_rsltdate gets the date bound by the
		// caller.
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append(new StringBuffer("UPDATE ").append(DBROConfig.getMsgData()).append(" ").toString());
		dbroQuery.append(" SET ");
		dbroQuery.append(" tran_status = ? ");
		dbroQuery.append(" ,tran_rsltdate = ? ");
		dbroQuery.append(" ,tran_reportdate = now() ");
		dbroQuery.append(" ,tran_rslt = ?");
		dbroQuery.append(" ,tran_net = ?");
		dbroQuery.append(" WHERE tran_pr = ?");
		return dbroQuery.toString();
	}

	/**
	 * 기준일(compDate) 이후의 완료 데이터를 이관한다... [0:기준일]
	 * 
	 * @param compDate
	 *            : 기준일
	 * @return String 기준일(compDate) 에 따라 이관하는 쿼리
	 */
	public String getMoveQuery(String compDate) {
		// Copies every finished row ('3') whose tran_date is on or after compDate, or is NULL,
		// into the log table in a single INSERT ... SELECT.
		StringBuffer dbroQuery = new StringBuffer();
		// The same extra-column string is appended to the INSERT column list and to the SELECT
		// list, so both lists gain the same columns in the same order and stay aligned.
		String fieldAdd = StringUtil.getTableFiledQuery();
		// The target name ends in the literal text _yyyymm; no month is computed here.
		dbroQuery.append(new StringBuffer(" INSERT INTO ").append(DBROConfig.getMsgLog()).append("_yyyymm ").toString());
		dbroQuery.append(" (");
		dbroQuery.append(" tran_pr, ");
		dbroQuery.append(" tran_refkey,	");
		dbroQuery.append(" tran_id,");
		dbroQuery.append(" tran_phone,");
		dbroQuery.append(" tran_callback,");
		dbroQuery.append(" tran_status,");
		dbroQuery.append(" tran_date,");
		dbroQuery.append(" tran_rsltdate,");
		dbroQuery.append(" tran_reportdate, ");
		dbroQuery.append(" tran_rslt,");
		dbroQuery.append(" tran_net,");
		dbroQuery.append(" tran_msg,");
		dbroQuery.append(" tran_etc1,");
		dbroQuery.append(" tran_etc2,");
		dbroQuery.append(" tran_etc3,");
		dbroQuery.append(" tran_etc4,");
		dbroQuery.append(" tran_type ");
		dbroQuery.append(fieldAdd);
		dbroQuery.append(" )");
		dbroQuery.append("SELECT ");
		dbroQuery.append("tran_pr, ");
		dbroQuery.append("tran_refkey, ");
		dbroQuery.append("tran_id, ");
		dbroQuery.append("tran_phone, ");
		dbroQuery.append("tran_callback, ");
		dbroQuery.append("tran_status, ");
		dbroQuery.append("tran_date, ");
		dbroQuery.append("tran_rsltdate, ");
		dbroQuery.append("tran_reportdate, ");
		dbroQuery.append("tran_rslt, ");
		dbroQuery.append("tran_net, ");
		dbroQuery.append("tran_msg, ");
		dbroQuery.append("tran_etc1, ");
		dbroQuery.append("tran_etc2, ");
		dbroQuery.append("tran_etc3, ");
		dbroQuery.append("tran_etc4, ");
		dbroQuery.append("tran_type ");
		dbroQuery.append(fieldAdd);
		dbroQuery.append(new StringBuffer("FROM ").append(DBROConfig.getMsgData()).append("	WHERE tran_status = '3' ").toString());
		// compDate is compared as quoted text against the datetime column. For the same compDate,
		// any non-NULL tran_date falls under exactly one of this query and getPreMonthMoveQuery,
		// and NULL dates fall only under this one.
		dbroQuery.append("AND ( tran_date >= '").append(compDate).append("' OR tran_date IS NULL )");
		return dbroQuery.toString();
	}

	/**
	 * 이관할 대상의 데이터를 가져 온다
	 * 
	 * @return String 이관할 대상의 데이터를 가져 온다
	 */
	public String getMoveDataQuery() {
		// Lists tran_pr and tran_date for up to LimitFetch finished rows. The same rows come back
		// on each call until they leave state '3' or are deleted.
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append("SELECT ");
		dbroQuery.append(" tran_pr, ");
		dbroQuery.append(" tran_date ");
		dbroQuery.append(new StringBuffer(" FROM ").append(DBROConfig.getMsgData()).append(" ").toString());
		// Only finished rows ('3') are selected; 'S' and other codes stay.
		dbroQuery.append(new StringBuffer(" WHERE ").append(DBROConfig.getMsgData()).append(".tran_status = '3' ")
				.toString());
		// Ordering by tran_pr before the LIMIT makes each batch the lowest ids among the finished
		// rows.
		dbroQuery.append(new StringBuffer(" ORDER BY ").append(DBROConfig.getMsgData()).append(".tran_pr LIMIT 0, ")
				.toString()).append(DBROConfig.getLimitFetch()).append(" ");
		return dbroQuery.toString();
	}

	/**
	 * 개별적으로 실시간 이관한다... [0:이관할 고유번호(msgSeq)]
	 * 
	 * @param msgSeq
	 *            이관할 고유번호
	 * @return String 개별적으로 실시간 이관하는 쿼리
	 */
	public String getMoveRealTimeQuery(String msgSeq) {
		// Copies the single row with the given tran_pr into the log table, whatever its status;
		// getMoveRealTimeDeleteQuery removes the same row by the same key.
		StringBuffer dbroQuery = new StringBuffer();
		String fieldAdd = StringUtil.getTableFiledQuery();
		dbroQuery.append(new StringBuffer(" INSERT INTO ").append(DBROConfig.getMsgLog()).append("_yyyymm ").toString());
		dbroQuery.append(" (");
		dbroQuery.append(" tran_pr, ");
		dbroQuery.append(" tran_refkey,	");
		dbroQuery.append(" tran_id,");
		dbroQuery.append(" tran_phone,");
		dbroQuery.append(" tran_callback,");
		dbroQuery.append(" tran_status,");
		dbroQuery.append(" tran_date,");
		dbroQuery.append(" tran_rsltdate,");
		dbroQuery.append(" tran_reportdate, ");
		dbroQuery.append(" tran_rslt,");
		dbroQuery.append(" tran_net,");
		dbroQuery.append(" tran_msg,");
		dbroQuery.append(" tran_etc1,");
		dbroQuery.append(" tran_etc2,");
		dbroQuery.append(" tran_etc3,");
		dbroQuery.append(" tran_etc4,");
		dbroQuery.append(" tran_type ");
		dbroQuery.append(fieldAdd);
		dbroQuery.append(" )");
		dbroQuery.append(" SELECT ");
		dbroQuery.append(" tran_pr, ");
		dbroQuery.append(" tran_refkey,	");
		dbroQuery.append(" tran_id,");
		dbroQuery.append(" tran_phone,");
		dbroQuery.append(" tran_callback,");
		dbroQuery.append(" tran_status,");
		dbroQuery.append(" tran_date,");
		dbroQuery.append(" tran_rsltdate,");
		dbroQuery.append(" tran_reportdate, ");
		dbroQuery.append(" tran_rslt,");
		dbroQuery.append(" tran_net,");
		dbroQuery.append(" tran_msg,");
		dbroQuery.append(" tran_etc1,");
		dbroQuery.append(" tran_etc2,");
		dbroQuery.append(" tran_etc3,");
		dbroQuery.append(" tran_etc4,");
		dbroQuery.append(" tran_type ");
		dbroQuery.append(fieldAdd);
		dbroQuery.append(new StringBuffer(" FROM ").append(DBROConfig.getMsgData()).append(" ").toString());
		// msgSeq is written between quotes and compared with the int tran_pr column. When it names
		// no message, no row matches and the INSERT adds nothing.
		dbroQuery.append(new StringBuffer(" WHERE ").append(DBROConfig.getMsgData()).append(".tran_pr = '").toString())
				.append(msgSeq).append("' ");
		return dbroQuery.toString();
	}

	/**
	 * 기준일(compDate) 이전의 완료 데이터를 이관한다... [0:기준일]
	 * 
	 * @param compDate
	 *            : 기준일
	 * @return String 기준일(compDate) 이전 데이터를 이관하는 쿼리
	 */
	public String getPreMonthMoveQuery(String compDate) {
		// Copies finished rows dated strictly before compDate; rows with a NULL tran_date are left
		// to getMoveQuery.
		StringBuffer dbroQuery = new StringBuffer();
		String fieldAdd = StringUtil.getTableFiledQuery();
		dbroQuery.append(new StringBuffer(" INSERT INTO ").append(DBROConfig.getMsgLog()).append("_yyyymm ").toString());
		dbroQuery.append(" (");
		dbroQuery.append(" tran_pr, ");
		dbroQuery.append(" tran_refkey,	");
		dbroQuery.append(" tran_id,");
		dbroQuery.append(" tran_phone,");
		dbroQuery.append(" tran_callback,");
		dbroQuery.append(" tran_status,");
		dbroQuery.append(" tran_date,");
		dbroQuery.append(" tran_rsltdate,");
		dbroQuery.append(" tran_reportdate, ");
		dbroQuery.append(" tran_rslt,");
		dbroQuery.append(" tran_net,");
		dbroQuery.append(" tran_msg,");
		dbroQuery.append(" tran_etc1,");
		dbroQuery.append(" tran_etc2,");
		dbroQuery.append(" tran_etc3,");
		dbroQuery.append(" tran_etc4,");
		dbroQuery.append(" tran_type ");
		dbroQuery.append(fieldAdd);
		dbroQuery.append(" )");
		dbroQuery.append("SELECT ");
		dbroQuery.append("tran_pr,");
		dbroQuery.append("tran_refkey,");
		dbroQuery.append("tran_id,");
		dbroQuery.append("tran_phone,");
		dbroQuery.append("tran_callback,");
		dbroQuery.append("tran_status,");
		dbroQuery.append("tran_date,");
		dbroQuery.append("tran_rsltdate,");
		dbroQuery.append("tran_reportdate,");
		dbroQuery.append("tran_rslt,");
		dbroQuery.append("tran_net,");
		dbroQuery.append("tran_msg,");
		dbroQuery.append("tran_etc1,");
		dbroQuery.append("tran_etc2,");
		dbroQuery.append("tran_etc3,");
		dbroQuery.append("tran_etc4,");
		dbroQuery.append("tran_type ");
		dbroQuery.append(fieldAdd);
		dbroQuery.append(
				new StringBuffer("FROM ").append(DBROConfig.getMsgData()).append(" WHERE tran_status = '3' ").toString());
		// The strict < here, against >= in getMoveQuery, keeps a row dated exactly at compDate out
		// of this copy.
		dbroQuery.append("AND tran_date < '").append(compDate).append("'");
		return dbroQuery.toString();
	}

	/**
	 * RecordTimeOver 데이터를 이관한다... [0:기준 년월일시분초, 1:이관할 고유번호(msgSeq)]
	 * 
	 * @param cmpDate:기준
	 *            년월일시분초
	 * @param msgSeq:이관할
	 *            고유번호
	 * @return String RecordTimeOver 데이터를 이관하는 쿼리
	 */
	public String getRecordTimeOverMoveQuery(String cmpDate, String msgSeq) {
		// Copies one message by tran_pr, but only if its status is above '0' and its tran_date is
		// at or before cmpDate, or is NULL; otherwise the INSERT adds no row.
		StringBuffer dbroQuery = new StringBuffer();
		String fieldAdd = StringUtil.getTableFiledQuery();
		dbroQuery.append(new StringBuffer(" INSERT INTO ").append(DBROConfig.getMsgLog()).append("_yyyymm ").toString());
		dbroQuery.append(" (");
		dbroQuery.append(" tran_pr,");
		dbroQuery.append(" tran_refkey,");
		dbroQuery.append(" tran_id,");
		dbroQuery.append(" tran_phone,");
		dbroQuery.append(" tran_callback,");
		dbroQuery.append(" tran_status,");
		dbroQuery.append(" tran_date,");
		dbroQuery.append(" tran_rsltdate,");
		dbroQuery.append(" tran_reportdate,");
		dbroQuery.append(" tran_rslt,");
		dbroQuery.append(" tran_net,");
		dbroQuery.append(" tran_msg,");
		dbroQuery.append(" tran_etc1,");
		dbroQuery.append(" tran_etc2,");
		dbroQuery.append(" tran_etc3,");
		dbroQuery.append(" tran_etc4,");
		dbroQuery.append(" tran_type ");
		dbroQuery.append(fieldAdd);
		dbroQuery.append(" )");
		dbroQuery.append("SELECT ");
		dbroQuery.append("tran_pr,");
		dbroQuery.append("tran_refkey,");
		dbroQuery.append("tran_id,");
		dbroQuery.append("tran_phone,");
		dbroQuery.append("tran_callback,");
		dbroQuery.append("tran_status,");
		dbroQuery.append("tran_date,");
		dbroQuery.append("tran_rsltdate,");
		dbroQuery.append("tran_reportdate,");
		dbroQuery.append("tran_rslt,");
		dbroQuery.append("tran_net,");
		dbroQuery.append("tran_msg,");
		dbroQuery.append("tran_etc1,");
		dbroQuery.append("tran_etc2,");
		dbroQuery.append("tran_etc3,");
		dbroQuery.append("tran_etc4,");
		dbroQuery.append("tran_type ");
		dbroQuery.append(fieldAdd);
		dbroQuery.append(new StringBuffer(" FROM ").append(DBROConfig.getMsgData()).append(" ").toString());
		// This is a one-character comparison, so '0' is excluded while '1', '2' and '3' pass.
		dbroQuery.append(" WHERE tran_status > '0' ");
		dbroQuery.append(" AND tran_pr = '").append(msgSeq).append("'");
		dbroQuery.append(new StringBuffer(" AND ( tran_date <= '").append(cmpDate).append("' OR tran_date IS NULL )")
				.toString());
		return dbroQuery.toString();
	}

	/**
	 * RecordTimeOver 업데이트 쿼리
	 * 
	 * @return RecordTimeOver 업데이트
	 */
	public String getRecordTimeOverUpdateQuery() {
		// Marks every row in a state below '3' whose tran_date is at or before the cutoff, or is
		// NULL. The markers are bound as status, result code and network, then the cutoff date.
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append(new StringBuffer("UPDATE ").append(DBROConfig.getMsgData()).toString());
		dbroQuery.append(" SET tran_status = ? ,tran_rslt = ? ,tran_net = ?  ");
		// A character comparison, so '0', '1' and '2' qualify and '3' does not. A row given status
		// '3' here is then selected by the move and delete queries, which look for '3'.
		dbroQuery.append(" WHERE tran_status < '3' ");
		dbroQuery.append(" AND ( tran_date <= ? OR tran_date IS NULL )");
		return dbroQuery.toString();
	}

	/**
	 * 완료된 데이터를 삭제한다
	 * 
	 * @return String 완료된 데이터를 삭제하는 쿼리
	 */
	public String getDeleteQuery() {
		// Removes every finished row from the main table, with no date or count limit. It selects
		// the same '3' rows the move copies read, so it has to run after the copy.
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery
				.append(new StringBuffer("DELETE FROM ").append(DBROConfig.getMsgData()).append(" WHERE ").append(
						DBROConfig.getMsgData()).append(".tran_status = '3'").toString());
		return dbroQuery.toString();
	}

	/**
	 * 이관된 데이터를 삭제한다... [0:삭제데이터 고유번호(msgSeq)]
	 * 
	 * @param msgSeq
	 *            :삭제데이터 고유번호
	 * @return String 이관된 데이터를 삭제하는 쿼리
	 */
	public String getMoveRealTimeDeleteQuery(String msgSeq) {
		// Removes one row by tran_pr; it is the counterpart of getMoveRealTimeQuery.
		StringBuffer DBROQuery = new StringBuffer();
		DBROQuery.append(new StringBuffer("DELETE FROM ").append(DBROConfig.getMsgData()).append(" WHERE ").append(
				DBROConfig.getMsgData()).append(".tran_pr = '").toString()).append(msgSeq).append("'");
		return DBROQuery.toString();
	}

	/**
	 * 이관된 데이터를 삭제한다... [0:기준날짜, 1:삭제데이터 고유번호(msgSeq)]
	 * 
	 * @param cmpDate:기준날짜
	 * @param msgSeq
	 *            :삭제데이터 고유번호
	 * @return String 이관된 데이터를 삭제하는 쿼리
	 */
	public String getRecordTimeOverDeleteQuery(String cmpDate, String msgSeq) {
		// Removes the row with the given tran_pr only if its tran_date is at or before cmpDate.
		// MySQL accepts the closing quote followed directly by AND.
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append(new StringBuffer("DELETE FROM ").append(DBROConfig.getMsgData()).append(" WHERE ").append(
				DBROConfig.getMsgData()).append(".tran_date <= '").toString())
				.append(cmpDate)
				.append(new StringBuffer("'AND ").append(DBROConfig.getMsgData()).append(".tran_pr = '").toString())
				.append(msgSeq).append("' ");
		return dbroQuery.toString();
	}

	/**
	 * 메인테이블 생성 쿼리
	 * 
	 * @return String 메인 테이블 스크립트
	 */
	public String getMainTableScript() {
		// Main table: tran_pr is the AUTO_INCREMENT primary key, and tran_etc4 is an int that
		// getSendDataQuery joins to mms_seq.
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append(new StringBuffer(" CREATE TABLE ").append(DBROConfig.getMsgData()).append(" \n").toString());
		dbroQuery.append(" ( \n");
		dbroQuery.append(" tran_pr	int	NOT NULL	AUTO_INCREMENT,	\n");
		dbroQuery.append(" tran_refkey	varchar(40), \n");
		dbroQuery.append(" tran_id	varchar(20), \n");
		dbroQuery.append(" tran_phone	varchar(15)	NOT NULL, \n");
		dbroQuery.append(" tran_callback	varchar(15), \n");
		dbroQuery.append(" tran_status	char(1), \n");
		dbroQuery.append(" tran_date	datetime	NOT NULL, \n");
		dbroQuery.append(" tran_rsltdate	datetime, \n");
		dbroQuery.append(" tran_reportdate	datetime, \n");
		dbroQuery.append(" tran_rslt	char(1), \n");
		dbroQuery.append(" tran_net	varchar(3), \n");
		dbroQuery.append(" tran_msg	varchar(255), \n");
		dbroQuery.append(" tran_etc1	varchar(64), \n");
		dbroQuery.append(" tran_etc2	varchar(16), \n");
		dbroQuery.append(" tran_etc3	varchar(16), \n");
		dbroQuery.append(" tran_etc4	int, \n");
		dbroQuery.append(" tran_type	int	NOT NULL, \n");
		// When the extra-column text is not empty, it goes before PRIMARY KEY, followed by ", ".
		// The fixed columns above already end in commas, so the list stays comma-separated either
		// way.
		if (StringUtil.getTableFiledMake("").length() > 0) {
			dbroQuery.append(new StringBuffer(" ").append(StringUtil.getTableFiledMake("")).append(", ").toString());
		}
		dbroQuery.append(" PRIMARY KEY( tran_pr ) \n");
		// TYPE=MyISAM is left for the caller to swap; isTableAndMakeTable and isTable do this
		// through usesEngine.
		dbroQuery.append(" ) TYPE=MyISAM \n");
		return dbroQuery.toString();
	}

	/**
	 * 인덱스 생성 쿼리
	 * 
	 * @param logTableName
	 *            :인덱스 걸 테이블 명
	 * @param indexName
	 *            :인덱스 명
	 * @param indexField
	 *            :인덱스 컬럼명(1개 이상일 경우 콤마(,)로 구분)
	 * @return String 인덱스 생성 쿼리
	 */
	public String getLogTableIndexScript(String logTableName, String indexName, String indexField) {
		// Yields ALTER TABLE <table> ADD INDEX <name> ( <columns> ), with the columns passed as
		// written, for instance "tran_status, tran_date" from isMakeIndexMain.
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append(new StringBuffer(" ALTER TABLE ").append(logTableName).toString());
		dbroQuery.append(new StringBuffer(" ADD INDEX ").append(indexName).append(" ( ").append(indexField).append(
				" ) ").toString());
		return dbroQuery.toString();
	}

	/**
	 * 메인테이블 Sequence 생성 쿼리
	 * 
	 * @return String 메인 테이블 시퀀스 생성
	 */
	public String getSequenceScript() {
		// The sequence is named after the main table plus _pr, so a table called MSG gives MSG_pr;
		// it starts at 1 and steps by 1.
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append(new StringBuffer(" CREATE SEQUENCE ").append(DBROConfig.getMsgData()).append(
				"_pr INCREMENT BY 1 START WITH 1 ").toString());
		return dbroQuery.toString();
	}

	/**
	 * 로그 테이블 생성 쿼리
	 * 
	 * @param logTableName
	 *            :로그 테이블 명
	 * @return String 로그 테이블 생성 쿼리
	 */
	public String getLogTableScript(String logTableName) {
		// Log table: it has the same fixed columns as the main table, but tran_pr is a plain NOT
		// NULL int with no primary key. Copied rows therefore keep their ids, and a row copied
		// twice is stored twice.
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append(new StringBuffer(" CREATE TABLE  ").append(logTableName).append(" \n").toString());
		dbroQuery.append(" ( \n");
		dbroQuery.append(" tran_pr	int	NOT NULL,	\n");
		dbroQuery.append(" tran_refkey	varchar(40), \n");
		dbroQuery.append(" tran_id	varchar(20), \n");
		dbroQuery.append(" tran_phone	varchar(15)	NOT NULL, \n");
		dbroQuery.append(" tran_callback	varchar(15), \n");
		dbroQuery.append(" tran_status	char(1), \n");
		dbroQuery.append(" tran_date	datetime	NOT NULL, \n");
		dbroQuery.append(" tran_rsltdate	datetime, \n");
		dbroQuery.append(" tran_reportdate	datetime, \n");
		dbroQuery.append(" tran_rslt	char(1), \n");
		dbroQuery.append(" tran_net	varchar(3), \n");
		dbroQuery.append(" tran_msg	varchar(255),	 \n");
		dbroQuery.append(" tran_etc1	varchar(64), \n");
		dbroQuery.append(" tran_etc2	varchar(16), \n");
		dbroQuery.append(" tran_etc3	varchar(16), \n");
		dbroQuery.append(" tran_etc4	int, \n");
		dbroQuery.append(" tran_type	int	NOT NULL \n");
		// Unlike the main script, the last fixed column, tran_type, has no trailing comma. The
		// extra columns are appended with "," passed to getTableFiledMake, while the emptiness
		// test passes "".
		if (StringUtil.getTableFiledMake("").length() > 0) {
			dbroQuery.append(new StringBuffer(" ").append(StringUtil.getTableFiledMake(",")).append(" ").toString());
		}
		dbroQuery.append(" ) TYPE=MyISAM \n");
		return dbroQuery.toString();
	}

	/**
	 * MMS 테이블 생성 쿼리
	 * 
	 * @return String MMS 테이블 생성 쿼리String
	 */
	public String getMMSTableScript() {
		// MMS table: mms_seq is the AUTO_INCREMENT primary key, with up to five file type and name
		// pairs, plus build_yn and skn_file_name, which updateSKNQuery and updateErrRecord change.
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append(new StringBuffer(" CREATE TABLE ")
				.append(DBROConfig.getMmsContentsInfo()).append(" \n").toString());
		dbroQuery.append(" ( \n");
		dbroQuery.append(" mms_seq\tint\tNOT NULL\tAUTO_INCREMENT,\t \n");
		dbroQuery.append(" file_cnt	int	NOT NULL, \n");
		dbroQuery.append(" build_yn	char(1), \n");
		dbroQuery.append(" mms_body	text, \n");
		dbroQuery.append(" mms_subject	varchar(40), \n");
		dbroQuery.append(" file_type1	varchar(3), \n");
		dbroQuery.append(" file_type2	varchar(3), \n");
		dbroQuery.append(" file_type3	varchar(3), \n");
		dbroQuery.append(" file_type4	varchar(3), \n");
		dbroQuery.append(" file_type5	varchar(3), \n");
		dbroQuery.append(" file_name1	varchar(100), \n");
		dbroQuery.append(" file_name2	varchar(100), \n");
		dbroQuery.append(" file_name3	varchar(100), \n");
		dbroQuery.append(" file_name4	varchar(100), \n");
		dbroQuery.append(" file_name5	varchar(100), \n");
		dbroQuery.append(" service_dep1	varchar(3), \n");
		dbroQuery.append(" service_dep2	varchar(3), \n");
		dbroQuery.append(" service_dep3	varchar(3), \n");
		dbroQuery.append(" service_dep4	varchar(3), \n");
		dbroQuery.append(" service_dep5	varchar(3), \n");
		dbroQuery.append(" skn_file_name	varchar(255), \n");
		dbroQuery.append(" PRIMARY KEY (mms_seq) \n");
		dbroQuery.append(" ) TYPE=MyISAM \n");
		return dbroQuery.toString();
	}

	/**
	 * em_info 테이블 생성 쿼리
	 * 
	 * @return String em_info 테이블 생성 쿼리String
	 */
	public String getInfoTableScript() {
		// em_info has a fixed name, no key and no index; the tabs are only whitespace inside the
		// DDL.
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append(" CREATE TABLE em_info\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append(" (\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tinfo_id\t\t\t\t\tchar(20)\t\t\tNOT NULL\t,\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tinfo_address\t\tvarchar(50)\t\tNOT NULL\t,\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tinfo_name\t\t\tvarchar(50)\t\tNOT NULL\t,\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tinfo_alive\t\t\t\tchar(1)\t\t\t\tNOT NULL\t,\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tinfo_alivedate\t\tdatetime\t\t\tNOT NULL\t,\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tinfo_diedate\t\t\tdatetime\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append(" ) TYPE=MyISAM\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		return dbroQuery.toString();
	}

	/**
	 * isTable 체크 쿼리 자체에서 케이스에 따라 존재 여부 판단함
	 * 
	 * @param objName
	 *            : 비교할 스트링 값
	 * @return String is Table Check Query String
	 */
	public String getIsTable(String objName){
		// Builds SHOW TABLES LIKE with the name lowercased by default, so "EM_TRAN" becomes
		// 'em_tran'; with DBcase set, the name is kept as given.
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append("SHOW TABLES LIKE 'compareTableName'");
		String returnval = StringUtil.replace(dbroQuery.toString(),"compareTableName",objName.toLowerCase());

		// Both branches fill the same template, so the DBcase result simply replaces the
		// lowercased one.
		if (DBROConfig.isDBcase()) {
			returnval = StringUtil.replace(dbroQuery.toString(),"compareTableName",objName);
		} 
		return returnval;
	}

	/**
	 * MMS seq 에 생성된 SKN 파일명 및 상태 업데이트 쿼리
	 * SKN Update Query
	 * 
	 * @return String SKN Update Query String
	 */
	public String updateSKNQuery(String mmsSeq,String sknFileName) {
		// Sets build_yn to '1'; the caller binds skn_file_name, then mms_seq, to the markers. The
		// arguments do not enter the text.
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append(new StringBuffer("UPDATE ").append(
										DBROConfig.getMmsContentsInfo()).append(
										" SET build_yn='1' ,skn_file_name = ? "
												).append("WHERE mms_seq = ? ").toString());
		return dbroQuery.toString();
	}

	/**
	 * 파일 로드 중 에러 발생 레코드 처리
	 * Record Update Query
	 */
	public void updateErrRecord(Connection conn,TransData td) throws Exception {
		// Marks a message whose MMS files failed to load as finished with result 'x', then sets
		// its MMS row's build_yn to '9'. The two UPDATEs run as separate statements, and this
		// method neither commits nor rolls back.
		PreparedStatement pstmt = null;
		// Reporting 처리용.
		String tranStatus = "3";
		// Status '3' places the row among those that the move and delete queries select.
		String tranRslt = "x";
		String tranPr = String.valueOf(td.getTran_pr());
		String mmsSeq = String.valueOf(td.getMms_seq());			
		StringBuffer updateEmTran = new StringBuffer();
		StringBuffer updateEmTranMMS = new StringBuffer();

		// Update 쿼리 할당
		updateEmTran
				.append(new StringBuffer("UPDATE ")
						.append(DBROConfig.getMsgData())
						.append(" SET  tran_status = ? ,tran_rslt = ? WHERE tran_pr = ?")
						.toString());
		// The MMS row is found by td.getMms_seq(), not by the message's tran_etc4, so the
		// TransData must carry that value.
		updateEmTranMMS.append(new StringBuffer("UPDATE ").append(
				DBROConfig.getMmsContentsInfo()).append(
				" SET build_yn = '9' WHERE  mms_seq = ?").toString());

		try {
			// 메인 테이블 Update
			pstmt = conn.prepareStatement(updateEmTran.toString());
			infoLogger
					.info(new StringBuffer(
							"[TRAN_RSLT = 'x'] MMS File Error  Pr[").append(
							td.getTran_pr()).append("], TABLE[").append(
							updateEmTran.toString()).append("]").toString());
			pstmt.setString(1, tranStatus);
			pstmt.setString(2, tranRslt);
			pstmt.setString(3, tranPr);
			// The first statement is closed before pstmt is reassigned, leaving the finally block
			// to close only the second.
			pstmt.executeUpdate();
			if (pstmt != null)
				pstmt.close();
			// MMS 테이블 Update
			pstmt = conn.prepareStatement(updateEmTranMMS.toString());
			infoLogger
					.info(new StringBuffer(
							"[BUILD_YN = 'x'] MMS File Error  MMS_Pr[").append(
							td.getMms_seq()).append("], TABLE[").append(
							updateEmTranMMS.toString()).append("]").toString());
			pstmt.setString(1, mmsSeq);
			pstmt.executeUpdate();

		} finally {
			if (pstmt != null)
				pstmt.close();
		}
	}
	
	/**
	 * 가져온 데이터의 상태값을 처리중(0)으로 업데이트
	 * @param conn
	 * @param td
	 * @throws Exception
	 */
	public void updateGetData(Connection conn,TransData td) throws Exception {
		// Sets one fetched row to '0' by tran_pr; updateSetData later returns rows still at '0' to
		// '1' within its date window.
		PreparedStatement pstmt = null;
		StringBuffer updateQuery = new StringBuffer();
		String tranPr = String.valueOf(td.getTran_pr());
		updateQuery
				.append(new StringBuffer("UPDATE ")
				.append(DBROConfig.getMsgData())
				.append(" SET tran_status = '0' WHERE tran_pr = ?")
				.toString());

		try {
			pstmt = conn.prepareStatement(updateQuery.toString());
			pstmt.setString(1, tranPr);
			pstmt.executeUpdate();
		} finally {
			if (pstmt != null)
				pstmt.close();
		}
	}
	
	/**
	 * 최대 72시간 이전 데이터 포함 데이터를 가져오기 위해 대기중(1) 셋팅
	 * @param conn
	 * @param dontDateTime
	 * @throws Exception
	 */
	public void updateSetData(Connection conn,String dontDateTime) throws Exception {	
		// Returns rows stuck at '0' to '1' when their tran_date lies between dontDateTime and a
		// lower bound from DateUtil.beforTimeDay(dontDateTime, 72, "yyyyMMddHHmmss"), both bounds
		// inclusive. Rows at '0' outside that window stay as they are.
		PreparedStatement pstmt = null;		
		StringBuffer updateQuery = new StringBuffer();				
		// 72 시간 전을 고려하기 위해 계산함
		String mintDateTime =   DateUtil.beforTimeDay( dontDateTime , 72L ,"yyyyMMddHHmmss");
		
		// Only rows at '0' change, so rows already at '2' or '3' are untouched.
		updateQuery.append(new StringBuffer("UPDATE ").append(DBROConfig
				.getMsgData()).append(" SET tran_status = '1' WHERE tran_status = '0' ").toString());		
		// Both bounds are bound as strings and compared with the datetime column.
		updateQuery.append(" AND tran_date >= ? ");	
		updateQuery.append(" AND tran_date <= ? ");		
		
		try {					
			pstmt = conn.prepareStatement(updateQuery.toString());
			pstmt.setString(1, mintDateTime);
			pstmt.setString(2, dontDateTime);
			pstmt.executeUpdate();
		} finally {
			if (pstmt != null)
				pstmt.close();
		}		
	}

	/**
	 * 가져온 데이터 전송상태값 업데이트
	 * @param conn
	 * @param td
	 * @throws Exception
	 */
	public void updateSendStatus(Connection conn,TransData td) throws Exception {
		// Sets one row to '2' by tran_pr; rows at '2' fall outside updateSetData's '0' filter and
		// outside the '3' filters of the move queries.
		PreparedStatement pstmt = null;
		StringBuffer updateQuery = new StringBuffer();
		

		String tranPr = String.valueOf(td.getTran_pr());
		updateQuery
				.append(new StringBuffer("UPDATE ").append(DBROConfig
						.getMsgData()).append(" SET tran_status = '2' WHERE tran_pr = ?")
				.toString());

		try {
			pstmt = conn.prepareStatement(updateQuery.toString());
			pstmt.setString(1, tranPr);
			pstmt.executeUpdate();
		} finally {
			if (pstmt != null)
				pstmt.close();
		}
	}
	
	/**
	 * 발송중(S) 상태인 데이터의 상태값을 대기(1)로 초기화
	 * @param conn
	 * @throws Exception
	 */
	public void updateResetSendStatus(Connection conn) throws Exception {			
			// Resets every row in state 'S' to '1', with no date or id filter, so all of them
			// match the next fetch that asks for status '1'.
			PreparedStatement pstmt = null;				
			StringBuffer updateQuery = new StringBuffer();
			updateQuery
					.append(new StringBuffer("UPDATE ").append(DBROConfig.getMsgData())
									.append(" SET tran_status = '1' WHERE tran_status = 'S'")
									.toString());
			try {
				pstmt = conn.prepareStatement(updateQuery.toString());
				pstmt.executeUpdate();
			} finally {
				if (pstmt != null)
					pstmt.close();
			}
	}

	/**
	 * 리포트 대상의 pr값을 가져온다
	 * @return String Report tran_pr Get Query String
	 */
	public String getTranPrQuery() {
		// Lists tran_pr for rows with result code '1' and network 'etc'; there is no marker to
		// bind.
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append("");
		dbroQuery.append(new StringBuffer("SELECT tran_pr FROM ").append(
				DBROConfig.getMsgData()).append(
				" WHERE tran_rslt='1' AND tran_net='etc'").toString());
		return dbroQuery.toString();
	}

	/**
	 * 발송시간을 가져온다.
	 * @return String Report time Get Query String
	 */
	public String getTimeQuery() {
		// Has one marker, bound to tran_pr, and returns that row's tran_date.
		StringBuffer dbroQuery = new StringBuffer();
		dbroQuery.append("");
		dbroQuery.append(new StringBuffer("SELECT tran_date FROM ")
				.append(DBROConfig.getMsgData()).append(
						" WHERE tran_pr = ?").toString());
		return dbroQuery.toString();
	}
	
	
}
