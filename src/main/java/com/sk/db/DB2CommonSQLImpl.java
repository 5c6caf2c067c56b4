/*
 * Builds DB2 SQL text for a message table, its log tables and an MMS contents table, and runs some
 * of that SQL itself on a Connection the caller passes in. All table and sequence names come from
 * DBROConfig getters at call time, so the class keeps no state besides its logger.
 * isTableAndMakeTable sets up the schema: it asks the SYSCAT catalog through getIsTable and
 * getIsSequence whether each object exists. It creates only the missing ones, using the CREATE
 * scripts built further down, and indexes newly made tables through isMakeIndexMain or
 * isMakeIndex. The remaining public methods either return statement text or run single-row status
 * updates, and callers use them in sequence. For example, getSendDataQuery picks rows by status,
 * the update methods move tran_status between values, and the move and delete queries copy rows
 * into a log table and then remove them. Timestamps arrive as 14-digit yyyyMMddHHmmss strings and
 * go through convertDB2Date before TIMESTAMP_FORMAT sees them.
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
 * DB2 기반 Query 제작 부분
 *
 */
public class DB2CommonSQLImpl implements ICommonSQL {
	
	/**
	 * Taken from the configured log factory once per instance. Every DDL statement and both MMS
	 * error updates are logged here before they run, so the exact generated SQL shows up in the
	 * log.
	 */
	Logger infoLogger = DBROConfig.getLogFactory().getBioLogger();

	/**
	 * EM_TRAN, EM_LOG 테이블 및 인덱스 생성 부분
	 * @param conn
	 * @throws Exception
	 */
	public void isTableAndMakeTable(Connection conn, boolean isRecordMove) throws Exception{
		
		// Both handles are declared outside the try so the finally block can close whichever
		// statement and result set were opened last, even when a CREATE in the middle fails.
		PreparedStatement pstmt = null;
		ResultSet 		  rs    = null;
		
		try {
			
			//현재 수행 중인 로그 테이블이 EM_LOG_년월로 존재하는지 검사 없으면 생성
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
	        // The "yyyyMM" pattern already yields six characters, so substring(0, 6) keeps the
	        // whole string. The monthly log table name built from it is <log>_YYYYMM.
	        String now = dateFormat.format(new Date()).substring(0, 6);
	        
	        // Slot 0 is the message table, slot 1 is the current month's log table and slot 2 is
	        // the MMS contents table; the checks below read the names from these slots.
	        String[] registTableName = new String[5];
	        registTableName[0] = DBROConfig.getMsgData();
	        registTableName[1] = new StringBuffer(DBROConfig.getMsgLog()).append("_").append(now).toString();
	        registTableName[2] = DBROConfig.getMmsContentsInfo();
	        registTableName[3] = DBROConfig.getMsgSpam();
	        registTableName[4] = "em_info";
			/**
			 * em_tran 
			 */
			pstmt = conn.prepareStatement(getIsTable(registTableName[0]));
			rs = pstmt.executeQuery();
			
			// An empty result means no matching table. Only then are the main table and its single
			// index created, so an existing table is never altered or re-indexed.
			if(!rs.next()){
				
				String tempQuery = getMainTableScript();
				
				infoLogger.info("[MAKE TABLE ] ");
				infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(registTableName[0]).append(" 테이블 생성...").toString());
				infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tempQuery.trim()).toString());
				// The catalog-check statement is closed before the variable is reused for the
				// CREATE, so no open statement is lost on this path.
				pstmt.close();
				pstmt = conn.prepareStatement(tempQuery);
				pstmt.executeUpdate();
				
				// The main table gets its fixed index on tran_status, tran_date right after
				// creation; if the index DDL fails, the table already exists and the next run will
				// not retry the index.
				isMakeIndexMain(conn, registTableName[0]);
			}
			
			// Closing here, before the next prepareStatement, keeps each check from overwriting an
			// open handle; calling close on an already closed JDBC statement or result set has no
			// effect.
			if(rs != null){ rs.close(); }
			if(pstmt != null) { pstmt.close(); }
			
			/**
			 * em_log
			 */
			if(DBROConfig.isDBNomove() && DBROConfig.isDBNobatch() && !DBROConfig.isLogTableUnify()) {
				
				pstmt = conn.prepareStatement(getIsTable(registTableName[1]));
				rs = pstmt.executeQuery();
				
				// Creation needs both a missing table and isRecordMove set, so a caller passing
				// false only checks existence and never creates the log table.
				if(!rs.next() && isRecordMove){
					
					String tempQuery = getLogTableScript(registTableName[1]);
					
					infoLogger.info("[MAKE TABLE ] ");
					infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(registTableName[1]).append(" 테이블 생성...").toString());
					infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tempQuery.trim()).toString());
					pstmt.close();
					pstmt = conn.prepareStatement(tempQuery);
					pstmt.executeUpdate();
					
					infoLogger.info(new StringBuffer("[MAKE TABLE ] " ).append("월별 로그테이블 생성 완료.").toString());
					
					// Monthly tables are indexed from the DBIndex configuration list, one index
					// per entry, unlike the fixed single index on the main table.
					isMakeIndex(conn, registTableName[1]);
					
					infoLogger.info(new StringBuffer("[MAKE TABLE ] " ).append("월별 로그테이블 인덱스 생성 완료.").toString());
				}
			}else if(DBROConfig.isDBNomove() && DBROConfig.isDBNobatch() && DBROConfig.isLogTableUnify() ) {
				
				// The unified variant uses the bare log name without a month suffix, so every
				// month's rows share one table.
				pstmt = conn.prepareStatement(getIsTable(DBROConfig.getMsgLog()));
				rs = pstmt.executeQuery();
				
				if(!rs.next() && isRecordMove){
					
					String tempQuery = getLogTableScript(DBROConfig.getMsgLog());
					
					infoLogger.info("[MAKE TABLE ] ");
					infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(DBROConfig.getMsgLog()).append(" 테이블 생성...").toString());
					infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tempQuery.trim()).toString());
					pstmt.close();
					pstmt = conn.prepareStatement(tempQuery);
					pstmt.executeUpdate();
					
					infoLogger.info(new StringBuffer("[MAKE TABLE ] " ).append("단일 로그테이블 생성 완료.").toString());
					
					isMakeIndex(conn, DBROConfig.getMsgLog());
					
					infoLogger.info(new StringBuffer("[MAKE TABLE ] " ).append("단일 로그테이블 인덱스 생성 완료.").toString());
				}
			}
			
			// If neither log branch ran, these handles are the ones already closed after the
			// em_tran check, and closing them again is harmless.
			if(rs != null){ rs.close(); }
			if(pstmt != null) { pstmt.close(); }
			
			/**
			 * em_mmsconteninfo
			 */
			pstmt = conn.prepareStatement(getIsTable(registTableName[2]));
			rs = pstmt.executeQuery();
			
			if(!rs.next()){
				
				String tempQuery = getMMSTableScript();
				
				infoLogger.info("[MAKE TABLE ] ");
				infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(registTableName[2]).append(" 테이블 생성...").toString());
				infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tempQuery.trim()).toString());
				pstmt.close();
				pstmt = conn.prepareStatement(tempQuery);
				pstmt.executeUpdate();
			}
			
			if(rs != null){ rs.close(); }
			if(pstmt != null) { pstmt.close(); }
			
			/**
			 * em_tran_pr 시퀀스
			 */
			pstmt = conn.prepareStatement(getIsSequence(new StringBuffer().append(DBROConfig.getMsgData()).append("_pr").toString()));
			rs = pstmt.executeQuery();
			
			if(!rs.next()){
				
				String tempQuery = getSequenceScript();
				
				infoLogger.info("[MAKE TABLE ] ");
				infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(registTableName[0]).append(" ").append(DBROConfig.getMsgData()).append("_pr 시퀀스 생성...").toString());
				infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tempQuery.trim()).toString());
				pstmt.close();
				pstmt = conn.prepareStatement(tempQuery);
				pstmt.executeUpdate();
			}
			if(rs != null){ rs.close(); }
			if(pstmt != null) { pstmt.close(); }
			
			/**
			 * em_mmsconteninfo 시퀀스
			 */
			pstmt = conn.prepareStatement(getIsSequence(new StringBuffer().append(DBROConfig.getMmsContentsInfo()).append("_seq").toString()));
			rs = pstmt.executeQuery();
			
			if(!rs.next()){
				
				String tempQuery = getSequenceScriptMms();
				
				infoLogger.info("[MAKE TABLE ] ");
				infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(registTableName[2]).append(" ").append(DBROConfig.getMmsContentsInfo()).append("_seq 시퀀스 생성...").toString());
				infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tempQuery.trim()).toString());
				pstmt.close();
				pstmt = conn.prepareStatement(tempQuery);
				pstmt.executeUpdate();
			}
		} finally {
			
			// Closes whatever the last step opened, including the handles left open if an
			// exception cut a step short.
			if(rs != null) { rs.close(); }
			if(pstmt != null) { pstmt.close(); }
		}
	}
	
	
	/**
	 * 테이블 존재 유무 검사 후 없으면 생성
	 */
	public void isTable(Connection conn, String tableName) throws Exception {
		
		// Makes one log-shaped table on demand. It runs the same existence check as the log branch
		// above but has no isRecordMove guard, so a missing table is always created and then
		// indexed from the DBIndex configuration.
		PreparedStatement pstmt = null;
		ResultSet 		  rs    = null;
		
		boolean isTab = false;
		
		try {
			
			pstmt = conn.prepareStatement(getIsTable(tableName));
			rs = pstmt.executeQuery();
			
			// Any catalog row at all marks the table as present, with the same substring matching
			// as in getIsTable.
			if(rs.next()){
				isTab = true;
			}
			
			// Only the check statement is closed here; its result set stays open until the finally
			// block.
			if(pstmt != null) { pstmt.close(); }
			
			if(!isTab) {
				
				String tempQuery = getLogTableScript(tableName);
				
				infoLogger.info("[MAKE TABLE ] ");
				infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tableName).append(" 테이블 생성...").toString());
				infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tempQuery.trim()).toString());
				pstmt = conn.prepareStatement(tempQuery);
				pstmt.executeUpdate();
				
				// Indexes are built only for a table created by this call, never for one that
				// already existed.
				isMakeIndex(conn, tableName);
			}
			
		} finally {
			
			if(rs != null) { rs.close(); }
			if(pstmt != null) { pstmt.close(); }
		}
	}
	
	/** 
	 * 로그 테이블 INDEX 생성
	 */
	public void isMakeIndex (Connection conn, String tableName) throws Exception {
		
		// Creates one index per entry of DBROConfig.getDBIndex(), in list order. Each CREATE INDEX
		// runs as its own statement, so an exception stops the loop and entries after the failing
		// one get no index. An empty list creates nothing. The rs variable is never assigned in
		// this method.
		PreparedStatement pstmt = null;
		ResultSet 		  rs    = null;
		try {
			String[] dbIndexData = null;
			int intIndexCount = 0;
			for(int i=0; i<DBROConfig.getDBIndex().size(); i++){
				// Each entry must be a String[] with at least two elements; element 1 is the
				// column list placed verbatim inside the index parentheses, and element 0 is not
				// read here.
				dbIndexData = (String[])DBROConfig.getDBIndex().get(i);
				
				String strIndexCount;
				intIndexCount = i;
				// The suffix is the entry's 1-based position, with a "0" in front for positions
				// below 10. The first entry gives idx_<table>_01 and the tenth gives
				// idx_<table>_10.
				if(intIndexCount < 9){
					intIndexCount++;
					strIndexCount = new StringBuffer().append("0").append(intIndexCount).toString();
				}else {
					intIndexCount++;
					strIndexCount = String.valueOf(intIndexCount);
				}
				
				String indexName = new StringBuffer().append("idx_").append(tableName).append("_").append(strIndexCount).toString();
				// The name is lower-cased after assembly, so a table given as EM_LOG_X yields
				// idx_em_log_x_01 for the first entry.
				indexName = indexName.toLowerCase();
				
				String tempQuery = getLogTableIndexScript(tableName, indexName, dbIndexData[1].toString());
				
				infoLogger.info("[MAKE INDEX ] ");
				infoLogger.info(new StringBuffer("[MAKE INDEX ] ").append(tableName).append(".").append(indexName).append(" 인덱스 생성...").toString());
				infoLogger.info(new StringBuffer("[MAKE INDEX ] ").append(tempQuery.trim()).toString());
				pstmt = conn.prepareStatement(tempQuery);
				pstmt.executeUpdate();
				// Closing inside the loop releases each statement before the next is prepared; the
				// finally block then closes the last one a second time, which has no effect.
				pstmt.close();
			}
		
			dbIndexData = null;
			
		} finally {
			
			if(rs != null) { rs.close(); }
			if(pstmt != null) { pstmt.close(); }
		}
	}
	
	/** 
	 * 메인 테이블 INDEX 생성
	 */
	public void isMakeIndexMain (Connection conn, String tableName) throws Exception {
		
		// Builds exactly one index, named with the fixed suffix _01, on tran_status and tran_date,
		// regardless of the DBIndex configuration.
		PreparedStatement pstmt = null;
		
		try {
			
			// The "IDX_" prefix is lower-cased on the next line, so the stored name follows the
			// same idx_<table>_01 form that isMakeIndex produces.
			String indexName = new StringBuffer().append("IDX_").append(tableName).append("_01").toString();
			indexName = indexName.toLowerCase();
				
			String tempQuery = getLogTableIndexScript(tableName, indexName, "tran_status, tran_date");
				
			infoLogger.info("[MAKE INDEX ] ");
			infoLogger.info(new StringBuffer("[MAKE INDEX ] ").append(tableName).append(".").append(indexName).append(" 인덱스 생성...").toString());
			infoLogger.info(new StringBuffer("[MAKE INDEX ] ").append(tempQuery.trim()).toString());
			pstmt = conn.prepareStatement(tempQuery);
			pstmt.executeUpdate();
			
		} finally {
			
			if(pstmt != null) { pstmt.close(); }
		}
	}
	
	/**
	 * 문자 데이터 조회 쿼리
	 */
	public String getSendDataQuery(String tranStatus, String limitTranDate, int myNumber) {
		
		// Builds the fetch query for outgoing rows. It selects 38 columns: the 17 message columns
		// plus 21 MMS columns. A LEFT OUTER JOIN links tran_etc4 to mms_seq, so rows with no
		// matching MMS record still come back, with the MMS columns null. The hour window comes
		// from DBROConfig.getLimitTranDate() rather than from the method's parameters.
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
		
		dbroQuery.append(new StringBuffer(" FROM ").append(DBROConfig.getMsgData()).append(" LEFT OUTER JOIN ").append(DBROConfig.getMmsContentsInfo()).append(" ON ").append(DBROConfig.getMsgData()).append(".tran_etc4 = ").append(DBROConfig.getMmsContentsInfo()).append(".mms_seq").toString());
		// tranStatus is written into the text inside single quotes, so it must be a plain status
		// value such as "1".
		dbroQuery.append(new StringBuffer(" WHERE ").append(DBROConfig.getMsgData()).append(".tran_status='").toString()).append(tranStatus).append("' ");
		dbroQuery.append(new StringBuffer(" AND ").append(DBROConfig.getMsgData()).append(".tran_date <= current timestamp ").toString());
		// Together with the previous condition, this keeps rows dated within the last N hours and
		// not later than now. With N = 24, a row dated 30 hours ago is skipped, and a row dated in
		// the future waits until its time arrives.
		dbroQuery.append(new StringBuffer(" AND ").append(DBROConfig.getMsgData()).append(".tran_date >= current timestamp - ").toString()).append(DBROConfig.getLimitTranDate()).append(" HOURS ");
		
		// Ordering by tran_pr is optional, and the direction text from getOrderCase() is appended
		// as given, for example ASC or DESC.
		if(DBROConfig.isDBOrderBy()){
			dbroQuery.append(new StringBuffer(" ORDER BY ").append(DBROConfig.getMsgData()).append(".tran_pr ").append(DBROConfig.getOrderCase()).toString());
		}
		
		// FETCH FIRST caps each batch at the configured fetch limit; without ORDER BY, DB2 does
		// not define which rows fill the batch.
		dbroQuery.append(" FETCH FIRST ").append(DBROConfig.getLimitFetch()).append(" ROWS ONLY");
		
		return dbroQuery.toString();
	}
	
	/**
	 * PR_Number 선택 후 전송 상태 update
	 */
	public String getSendUpdateQuery(String tranStatus, String tranRslt, String tranPr) {
	
		// The method's arguments are not put into the text. The caller must bind, in order, 1 =
		// tran_status, 2 = tran_rslt, 3 = tran_pr. Both the report date and the result date are
		// stamped with the database's current timestamp.
		StringBuffer dbroQuery = new StringBuffer();
		
		dbroQuery.append(new StringBuffer("UPDATE ").append(DBROConfig.getMsgData()).append(" ").toString());
		dbroQuery.append(" SET tran_status = ? ,tran_rslt = ? ,tran_reportdate = current timestamp ,tran_rsltdate = current timestamp ");

		dbroQuery.append(" WHERE tran_pr = ?"); 
		
		return dbroQuery.toString();
	}
	
	/**
	 * 고객사 수신 DATA 전송 및 상태 업데이트 쿼리
	 */
	public String getRecvUpdateQuery(String tranStatus, String tranRsltDate, String tranRslt, String tranPr, String tranNet){

		// Five placeholders, bound in this order: status, result date, result, net, pr. That
		// differs from the parameter order, where tranPr comes before tranNet. The result-date
		// value must already be in 'YYYY-MM-DD HH24:MI:SS' form, because TIMESTAMP_FORMAT parses
		// it as is.
		StringBuffer dbroQuery = new StringBuffer();
		
		dbroQuery.append(new StringBuffer("UPDATE ").append(DBROConfig.getMsgData()).append(" ").toString());
		dbroQuery.append(" SET ");
		dbroQuery.append(" tran_status = ? ");
		dbroQuery.append(" ,tran_rsltdate = TIMESTAMP_FORMAT(? ,'YYYY-MM-DD HH24:MI:SS') ");
		dbroQuery.append(" ,tran_reportdate = current timestamp ");
		dbroQuery.append(" ,tran_rslt = ?");
		dbroQuery.append(" ,tran_net = ?");
		dbroQuery.append(" WHERE tran_pr = ?");
		
		return dbroQuery.toString();
	}
	
	/**
	 * LOG 로 데이터 이관 쿼리
	 * @return
	 */
	public String getMoveQuery(String compDate){
		
		// Builds one INSERT ... SELECT that copies rows with tran_status '3' into the log table.
		// The same fieldAdd text is appended to both column lists, so the target and source
		// columns stay equal in number and order.
		StringBuffer dbroQuery = new StringBuffer();
		String fieldAdd = StringUtil.getTableFiledQuery();
		
		// The target name is the log name followed by the literal text "_yyyymm"; no month is put
		// in here.
		dbroQuery.append(new StringBuffer(" INSERT INTO ").append(DBROConfig.getMsgLog()).append("_yyyymm ").toString());
		
		dbroQuery.append(" (");
		dbroQuery.append(" tran_pr, ");
		dbroQuery.append(" tran_refkey,\t");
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
		
		dbroQuery.append("\tSELECT ");
		dbroQuery.append("\t\ttran_pr, ");
		dbroQuery.append("\t\ttran_refkey, ");
		dbroQuery.append("\t\ttran_id, ");
		dbroQuery.append("\t\ttran_phone, ");
		dbroQuery.append("\t\ttran_callback, ");
		dbroQuery.append("\t\ttran_status, ");
		dbroQuery.append("\t\ttran_date, ");
		dbroQuery.append("\t\ttran_rsltdate, ");
		dbroQuery.append("\t\ttran_reportdate, ");
		dbroQuery.append("\t\ttran_rslt, ");
		dbroQuery.append("\t\ttran_net, ");
		dbroQuery.append("\t\ttran_msg, ");
		dbroQuery.append("\t\ttran_etc1, ");
		dbroQuery.append("\t\ttran_etc2, ");
		dbroQuery.append("\t\ttran_etc3, ");
		dbroQuery.append("\t\ttran_etc4, ");
		dbroQuery.append("\t\ttran_type ");
		dbroQuery.append(fieldAdd);
		dbroQuery.append(new StringBuffer("\tFROM ").append(DBROConfig.getMsgData()).append(" ").toString());
		dbroQuery.append("\tWHERE tran_status = '3' ");	
		// Keeps rows dated at or after compDate, plus rows with a null tran_date. compDate must be
		// a 14-digit yyyyMMddHHmmss string because convertDB2Date slices it by position.
		dbroQuery.append(" AND ( tran_date >= TIMESTAMP_FORMAT('").append(convertDB2Date(compDate)).append("' ,'YYYY-MM-DD HH24:MI:SS') OR tran_date IS NULL )");
		
		return dbroQuery.toString();
	}
	
	/**
	 * 이관 대상 데이터 조회
	 */
	public String getMoveDataQuery(){

		// Returns the tran_pr and tran_date of rows with status '3', oldest tran_pr first, capped
		// by the same fetch limit as getSendDataQuery.
		StringBuffer dbroQuery = new StringBuffer();
		
		dbroQuery.append("SELECT ");
		dbroQuery.append(" tran_pr, ");
		dbroQuery.append(" tran_date ");
		dbroQuery.append(new StringBuffer(" FROM ").append(DBROConfig.getMsgData()).append(" ").toString());
		dbroQuery.append(new StringBuffer(" WHERE ").append(DBROConfig.getMsgData()).append(".tran_status = '3'").toString());
		dbroQuery.append(new StringBuffer(" ORDER BY ").append(DBROConfig.getMsgData()).append(".tran_pr").toString());
		dbroQuery.append(" FETCH FIRST ").append(DBROConfig.getLimitFetch()).append(" ROWS ONLY");
		
		return dbroQuery.toString();
	}
	
	/**
	 * 메세지 수신 성공건의 경우 즉시 로그이관
	 * @return
	 */
	public String getMoveRealTimeQuery(String msgSeq){

		// Copies a single row, selected by tran_pr, into the log table using the same column lists
		// as getMoveQuery. Here msgSeq goes in without quotes, so it must be numeric text; the
		// matching delete query quotes it.
		StringBuffer dbroQuery = new StringBuffer();
		String fieldAdd = StringUtil.getTableFiledQuery();
		dbroQuery.append(new StringBuffer(" INSERT INTO ").append(DBROConfig.getMsgLog()).append("_yyyymm ").toString());
		
		dbroQuery.append(" (");
		dbroQuery.append(" tran_pr, ");
		dbroQuery.append(" tran_refkey,\t");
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
		dbroQuery.append(" tran_refkey,\t");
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
		dbroQuery.append(new StringBuffer(" WHERE ").append(DBROConfig.getMsgData()).append(".tran_pr = ").toString()).append(msgSeq).append(" ");
		
		return dbroQuery.toString();
	}
	
	/**
	 * 이전 달 데이터 한번에 이관쿼리
	 */
	public String getPreMonthMoveQuery(String compDate){
		
		// Matches the same rows as getMoveQuery except for the date test. Here tran_date must be
		// strictly before compDate, and null dates are excluded. With one compDate, each status
		// '3' row with a date is matched by exactly one of the two queries.
		StringBuffer dbroQuery = new StringBuffer();
		String fieldAdd = StringUtil.getTableFiledQuery();
		
		dbroQuery.append(new StringBuffer(" INSERT INTO ").append(DBROConfig.getMsgLog()).append("_yyyymm ").toString());
		
		dbroQuery.append(" (");
		dbroQuery.append(" tran_pr, ");
		dbroQuery.append(" tran_refkey,\t");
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
		
		dbroQuery.append("\tSELECT ");
		dbroQuery.append("\t\ttran_pr, ");
		dbroQuery.append("\t\ttran_refkey, ");
		dbroQuery.append("\t\ttran_id, ");
		dbroQuery.append("\t\ttran_phone, ");
		dbroQuery.append("\t\ttran_callback, ");
		dbroQuery.append("\t\ttran_status, ");
		dbroQuery.append("\t\ttran_date, ");
		dbroQuery.append("\t\ttran_rsltdate, ");
		dbroQuery.append("\t\ttran_reportdate, ");
		dbroQuery.append("\t\ttran_rslt, ");
		dbroQuery.append("\t\ttran_net, ");
		dbroQuery.append("\t\ttran_msg, ");
		dbroQuery.append("\t\ttran_etc1, ");
		dbroQuery.append("\t\ttran_etc2, ");
		dbroQuery.append("\t\ttran_etc3, ");
		dbroQuery.append("\t\ttran_etc4, ");
		dbroQuery.append("\t\ttran_type ");
		dbroQuery.append(fieldAdd);
		dbroQuery.append(new StringBuffer(" FROM ").append(DBROConfig.getMsgData()).append(" ").toString());
		dbroQuery.append(" WHERE tran_status = '3' ");
		dbroQuery.append(" AND tran_date < TIMESTAMP_FORMAT('").append(convertDB2Date(compDate)).append("' ,'YYYY-MM-DD HH24:MI:SS') ");
		
		return dbroQuery.toString();
	}
	
	
	/**
	 * 문자전송 실패건의 경우 RECORD_TIME 을 넘긴 데이터를 이관하는 쿼리
	 */
	public String getRecordTimeOverMoveQuery(String cmpDate, String msgSeq){
		
		// Copies one row, selected by quoted tran_pr, when its status compares above '0' as a
		// character and its tran_date is at or before cmpDate or is null.
		StringBuffer dbroQuery = new StringBuffer();
		String fieldAdd = StringUtil.getTableFiledQuery();
		
		dbroQuery.append(new StringBuffer(" INSERT INTO ").append(DBROConfig.getMsgLog()).append("_yyyymm ").toString());
		dbroQuery.append(" (");
		dbroQuery.append(" tran_pr, ");
		dbroQuery.append(" tran_refkey,\t");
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
		
		dbroQuery.append("\tSELECT ");
		dbroQuery.append("\t\ttran_pr, ");
		dbroQuery.append("\t\ttran_refkey, ");
		dbroQuery.append("\t\ttran_id, ");
		dbroQuery.append("\t\ttran_phone, ");
		dbroQuery.append("\t\ttran_callback, ");
		dbroQuery.append("\t\ttran_status, ");
		dbroQuery.append("\t\ttran_date, ");
		dbroQuery.append("\t\ttran_rsltdate, ");
		dbroQuery.append("\t\ttran_reportdate, ");
		dbroQuery.append("\t\ttran_rslt, ");
		dbroQuery.append("\t\ttran_net, ");
		dbroQuery.append("\t\ttran_msg, ");
		dbroQuery.append("\t\ttran_etc1, ");
		dbroQuery.append("\t\ttran_etc2, ");
		dbroQuery.append("\t\ttran_etc3, ");
		dbroQuery.append("\t\ttran_etc4, ");
		dbroQuery.append("\t\ttran_type ");
		dbroQuery.append(fieldAdd);
		dbroQuery.append(new StringBuffer(" FROM ").append(DBROConfig.getMsgData()).append(" ").toString());
		dbroQuery.append(" WHERE tran_status > '0' ");
		dbroQuery.append(" AND tran_pr = '").append(msgSeq).append("'");
		dbroQuery.append(" AND ( tran_date <= TIMESTAMP_FORMAT('").append(convertDB2Date(cmpDate)).append("' ,'YYYY-MM-DD HH24:MI:SS') OR tran_date IS NULL )");
		
		return dbroQuery.toString();
	}
	
	/**
	 * RECORD_TIME 을 넘긴 미완료 데이터의 상태를 변경하는 쿼리
	 */
	public String getRecordTimeOverUpdateQuery(){
		
		// Sets tran_status, tran_rslt and tran_net (placeholders 1 to 3) on every row whose status
		// compares below '3' and whose date is at or before placeholder 4. No tran_pr restricts
		// it. Placeholder 4 gets no convertDB2Date call here, so the caller must bind a date
		// already formatted as 'YYYY-MM-DD HH24:MI:SS'.
		StringBuffer dbroQuery = new StringBuffer();
		
		dbroQuery.append(new StringBuffer("UPDATE ").append(DBROConfig.getMsgData()).toString());
		dbroQuery.append(" SET tran_status = ? ,tran_rslt = ? ,tran_net=? ");
		dbroQuery.append(" WHERE tran_status < '3' ");
		dbroQuery.append(" AND ( tran_date <= TIMESTAMP_FORMAT(? ,'YYYY-MM-DD HH24:MI:SS') OR tran_date IS NULL )");
		
		return dbroQuery.toString();
	}
	
	/**
	 * OLD 데이터 삭제 쿼리
	 */
	public String getDeleteQuery() {
		
		// Deletes every row with status '3', with no date bound and no row limit.
		StringBuffer dbroQuery = new StringBuffer();
		
		dbroQuery.append(new StringBuffer(" DELETE FROM ").append(DBROConfig.getMsgData()).append(" WHERE tran_status = '3' ").toString());
		
		return dbroQuery.toString();
	}
	
	/**
	 * 메세지 수신 성공건의 경우 즉시 [이관된 로그데이터 삭제]
	 * @return
	 */
	public String getMoveRealTimeDeleteQuery(String msgSeq){

		// Deletes a single row by tran_pr, with msgSeq written inside quotes.
		StringBuffer dbroQuery = new StringBuffer();
		
		dbroQuery.append(new StringBuffer("DELETE FROM ").append(DBROConfig.getMsgData()).append(" WHERE ").append(DBROConfig.getMsgData()).append(".tran_pr = '").toString()).append(msgSeq).append("' ");
		
		return dbroQuery.toString();
	}
	
	/**
	 * Deletes one row, by quoted tran_pr, only when its tran_date is at or before cmpDate; cmpDate
	 * goes through convertDB2Date, so it must be 14 digits.
	 */
	public String getRecordTimeOverDeleteQuery(String cmpDate, String msgSeq){

		StringBuffer dbroQuery = new StringBuffer();
		
		dbroQuery.append(new StringBuffer(" DELETE FROM ").append(DBROConfig.getMsgData()).append(" WHERE tran_date <= TIMESTAMP_FORMAT ('").toString()).append(convertDB2Date(cmpDate)).append(new StringBuffer("' ,'YYYY-MM-DD HH24:MI:SS') AND ").append(DBROConfig.getMsgData()).append(".tran_pr = '").toString()).append(msgSeq).append("' ");
		
		return dbroQuery.toString();
	}
	
	/**
	 * 메인 테이블 생성 쿼리
	 */
	public String getMainTableScript(){

		// The tabs and newlines only lay out the statement for the log and do not change the DDL.
		// It declares 17 fixed columns, optional extra columns and a primary key on tran_pr named
		// pk_<table>.
		StringBuffer dbroQuery = new StringBuffer();
		
		dbroQuery.append(new StringBuffer("\tCREATE TABLE ").append(DBROConfig.getMsgData()).append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n").toString());
		dbroQuery.append("\t(\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_pr\t\t\t\t\tBIGINT\t\t\t\t\tNOT NULL,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_refkey\t\t\tVARCHAR(40),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_id\t\t\t\t\tVARCHAR(20),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_phone\t\t\tVARCHAR(15)\t\tNOT NULL,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_callback\t\tVARCHAR(15),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_status\t\t\tCHAR(1),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_date\t\t\t\tTIMESTAMP\t\t\tNOT NULL,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_rsltdate\t\t\tTIMESTAMP,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_reportdate\t\tTIMESTAMP,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_rslt\t\t\t\tCHAR(1),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_net\t\t\t\tVARCHAR(3),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_msg\t\t\t\tVARCHAR(255),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_etc1\t\t\t\tVARCHAR(64),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_etc2\t\t\t\tVARCHAR(16),\t\t\t   \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_etc3\t\t\t\tVARCHAR(16),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_etc4\t\t\t\tBIGINT,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_type\t\t\t\tINTEGER\t\t\t\tNOT NULL,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
	
		// getTableFiledMake("") is called twice, once to test for extra columns and once to append
		// them. The ", " after them separates them from the CONSTRAINT clause.
		if(StringUtil.getTableFiledMake("").length() > 0) {
			dbroQuery.append(new StringBuffer("\t").append(StringUtil.getTableFiledMake("")).append(", ").toString());
		}
		
		dbroQuery.append(new StringBuffer("\t\tCONSTRAINT pk_").append(DBROConfig.getMsgData()).append(" PRIMARY KEY( tran_pr )\t\t\t\t\n").toString());
		dbroQuery.append("\t)\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		
		return dbroQuery.toString();
	}
	
	/**
	 * 로그 테이블 인덱스 생성 쿼리
	 */
	public String getLogTableIndexScript(String logTableName, String indexName, String indexField){

		// indexField is placed verbatim between the parentheses, so it may hold several
		// comma-separated columns, as in "tran_status, tran_date".
		StringBuffer dbroQuery = new StringBuffer();
		
		dbroQuery.append(" CREATE ");
		dbroQuery.append(new StringBuffer(" INDEX ").append(indexName).append(" ON ").append(logTableName).append(" ( ").append(indexField).append(" ) ").toString());
		
		return dbroQuery.toString();
	}
	
	/**
	 * em_tran_pr 시퀀스 생성
	 */
	public String getSequenceScript(){

		// Makes a DECIMAL(27,0) sequence starting at 1 and stepping by 1. ORDER hands out values
		// in request order, while CACHE 20 pre-allocates 20 values, and cached values not yet used
		// can be skipped after a database restart.
		StringBuffer dbroQuery = new StringBuffer();
		
		dbroQuery.append(new StringBuffer(" CREATE SEQUENCE ").append(DBROConfig.getMsgData()).append("_pr AS DECIMAL(27,0) ").toString());
		dbroQuery.append(" INCREMENT BY 1 ");
		dbroQuery.append(" START WITH 1 ");
		dbroQuery.append(" NO MAXVALUE ");
		dbroQuery.append(" CACHE 20 ");
		dbroQuery.append(" ORDER ");
		
		return dbroQuery.toString();
	}
	
	/**
	 * em_mmsconteninfo 시퀀스 생성
	 */
	public String getSequenceScriptMms(){

		// Same sequence settings as getSequenceScript, but named after the MMS contents table with
		// a _seq suffix.
		StringBuffer dbroQuery = new StringBuffer();
		
		dbroQuery.append(new StringBuffer(" CREATE SEQUENCE ").append(DBROConfig.getMmsContentsInfo()).append("_seq AS DECIMAL(27,0) ").toString());
		dbroQuery.append(" INCREMENT BY 1 ");
		dbroQuery.append(" START WITH 1 ");
		dbroQuery.append(" NO MAXVALUE ");
		dbroQuery.append(" CACHE 20 ");
		dbroQuery.append(" ORDER ");
		
		return dbroQuery.toString();
	}
	
	/**
	 * 로그 테이블 생성 쿼리
	 */
	public String getLogTableScript(String logTableName){

		// Uses the same 17 columns as the main table, but tran_type has no trailing comma and
		// there is no primary key. Extra columns are fetched with "," as the argument, while the
		// length test below still uses "".
		StringBuffer dbroQuery = new StringBuffer();
		
		dbroQuery.append(new StringBuffer("\tCREATE TABLE ").append(logTableName).append("\t\t\t\t\t\t\n").toString());
		dbroQuery.append("\t(\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_pr\t\t\t\t\tBIGINT\t\t\t\t\tNOT NULL,\t\n");
		dbroQuery.append("\t\ttran_refkey\t\t\tVARCHAR(40),\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_id\t\t\t\t\tVARCHAR(20),\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_phone\t\t\tVARCHAR(15)\t\tNOT NULL,\t\n");
		dbroQuery.append("\t\ttran_callback\t\tVARCHAR(15),\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_status\t\t\tCHAR(1),\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_date\t\t\t\tTIMESTAMP\t\t\tNOT NULL,\t\n");
		dbroQuery.append("\t\ttran_rsltdate\t\t\tTIMESTAMP,\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_reportdate\t\tTIMESTAMP,\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_rslt\t\t\t\tCHAR(1),\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_net\t\t\t\tVARCHAR(3),\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_msg\t\t\t\tVARCHAR(255),\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_etc1\t\t\t\tVARCHAR(64),\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_etc2\t\t\t\tVARCHAR(16),\t\t\t\t   \t\t\t\n");
		dbroQuery.append("\t\ttran_etc3\t\t\t\tVARCHAR(16),\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_etc4\t\t\t\tBIGINT,\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_type\t\t\t\tINTEGER\t\t\t\tNOT NULL\t\t\n");
		
		if(StringUtil.getTableFiledMake("").length() > 0) {
			dbroQuery.append(new StringBuffer("\t").append(StringUtil.getTableFiledMake(",")).append(" ").toString());
		}
		
		dbroQuery.append("\t)\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		
		return dbroQuery.toString();
	}
	
	/**
	 * em_mmsconteninfo 테이블 
	 */
	public String getMMSTableScript(){

		// Declares 21 columns: a sequence key, a file count, a build flag, body and subject, then
		// five numbered slots each for file type, file name and service_dep, and skn_file_name.
		// The primary key on mms_seq is named <table>_pk_mms_seq.
		StringBuffer dbroQuery = new StringBuffer();
		
		dbroQuery.append(new StringBuffer("\tCREATE TABLE ").append(DBROConfig.getMmsContentsInfo()).append("\t\t\t\t\t\t\t\t\t\n").toString());
		dbroQuery.append("\t(                       \t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tmms_seq\t\t\tBIGINT\t\t\tNOT NULL,\t\t\t\t\n");
		dbroQuery.append("\t\tfile_cnt\t\tINTEGER\t\t\tNOT NULL,\t\t\t\t\n");
		dbroQuery.append("\t\tbuild_yn\t\tCHAR(1),\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tmms_body\t\tVARCHAR(2000),\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tmms_subject\t\tVARCHAR(40),\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_type1\t\tVARCHAR(3),\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_type2\t\tVARCHAR(3),\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_type3\t\tVARCHAR(3),\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_type4\t\tVARCHAR(3),\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_type5\t\tVARCHAR(3),\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_name1\t\tVARCHAR(100),\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_name2\t\tVARCHAR(100),\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_name3\t\tVARCHAR(100),\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_name4\t\tVARCHAR(100),\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_name5\t\tVARCHAR(100),\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tservice_dep1\tVARCHAR(3),\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tservice_dep2\tVARCHAR(3),\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tservice_dep3\tVARCHAR(3),\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tservice_dep4\tVARCHAR(3),\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tservice_dep5\tVARCHAR(3),\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tskn_file_name\tVARCHAR(255),\t\t\t\t\t\t\t\n");
		dbroQuery.append(new StringBuffer("\t\tCONSTRAINT ").append(DBROConfig.getMmsContentsInfo()).append("_pk_mms_seq PRIMARY KEY (mms_seq)\t\n").toString());
		dbroQuery.append("\t)\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		
		return dbroQuery.toString();
	}
	
	// ----------------------------------------------------------------------------------------------
	//                                쿼리별 프로시져
	// ----------------------------------------------------------------------------------------------
	
	/**
	 * 테이블 존재유무 프로시져
	 * @return
	 */
	public String getIsTable(String tableName){
		
		// The name is upper-cased because DB2 stores unquoted identifiers in upper case in SYSCAT.
		// No schema filter is applied, and LIKE with % on both sides also matches longer names
		// that contain this one.
		StringBuffer dbroQuery = new StringBuffer();
		
		dbroQuery.append(" SELECT * FROM SYSCAT.TABLES WHERE TABNAME LIKE '%compareTableName%' ");
		
		return StringUtil.replace(dbroQuery.toString(), "compareTableName", tableName.toUpperCase());
	}
	
	/**
	 * 시퀀스 존재 유무
	 * @return
	 */
	public String getIsSequence(String sequenceName){
		
		// Sequence lookup uses the same upper-casing and substring LIKE matching as getIsTable, so
		// a longer sequence name containing this one also counts as a match.
		StringBuffer dbroQuery = new StringBuffer();
		
		dbroQuery.append(" SELECT SEQNAME FROM SYSCAT.SEQUENCES WHERE SEQNAME LIKE '%compareSequenceName%' ");
		
		return StringUtil.replace(dbroQuery.toString(), "compareSequenceName", sequenceName.toUpperCase());
	}
	
	/**
	 * 날짜 형식 변경 프로시져 (yyyyMMddHHmmss -> yyyy-MM-dd HH:mm:ss)
	 * @return
	 */
	public String convertDB2Date(String db2Date){
		
		// Slices fixed positions, so the input needs at least 14 characters; a shorter string
		// throws StringIndexOutOfBoundsException, and anything past position 14 is dropped. For
		// example, "12345678901234" becomes "1234-56-78 90:12:34".
		StringBuffer ret = new StringBuffer();
		
		ret.append(db2Date.substring(0,4));
		ret.append("-").append(db2Date.substring(4,6));
		ret.append("-").append(db2Date.substring(6,8));
		ret.append(" ").append(db2Date.substring(8,10));
		ret.append(":").append(db2Date.substring(10,12));
		ret.append(":").append(db2Date.substring(12,14));
		
		return ret.toString();
	}

	/**
	 * SKN 파일생성 후 쿼리
	 * 
	 * @param mmsSeq
	 * @param sknFileName
	 * @return
	 */
	public String updateSKNQuery(String mmsSeq, String sknFileName) {
		
		// Sets build_yn to '1'. The caller binds skn_file_name as placeholder 1 and mms_seq as
		// placeholder 2, the reverse of the parameter order.
		StringBuffer dbroQuery = new StringBuffer();
		
		dbroQuery.append(new StringBuffer("UPDATE ").append(DBROConfig.getMmsContentsInfo()).append(" SET build_yn='1' ,skn_file_name = ? WHERE mms_seq = ? ").toString());

		return dbroQuery.toString();
	}

	/**
	 * MMS 파일 오류 건 상태 변경 (tran_rslt = 'x', build_yn = '9')
	 * 
	 * @param conn
	 * @param td
	 * @throws Exception
	 */
	public void updateErrRecord(Connection conn, TransData td) throws Exception {

		// Runs two updates in order on the caller's connection, first the message row, then the
		// MMS row. If the first one throws, the second never runs. Commit and rollback are left to
		// the caller.
		PreparedStatement pstmt = null;

		// Fixed values for the message row: status '3' and result 'x'.
		String tranStatus = "3";
		String tranRslt = "x";
		String tranPr = String.valueOf(td.getTran_pr());
		String mmsSeq = String.valueOf(td.getMms_seq());
		
		StringBuffer updateEmTran = new StringBuffer();
		StringBuffer updateEmTranMMS = new StringBuffer();

		updateEmTran.append(new StringBuffer("UPDATE ").append(DBROConfig.getMsgData()).append(" SET  tran_status = ? ,tran_rslt = ? WHERE tran_pr = ?").toString());
		updateEmTranMMS.append(new StringBuffer("UPDATE ").append(DBROConfig.getMmsContentsInfo()).append(" SET build_yn = '9' WHERE  mms_seq = ?").toString());

		try {

			pstmt = conn.prepareStatement(updateEmTran.toString());
			infoLogger.info(new StringBuffer("[TRAN_RSLT = 'x'] MMS File Error  Pr[").append(td.getTran_pr()).append("], TABLE[").append(updateEmTran.toString()).append("]").toString());
			pstmt.setString(1, tranStatus);
			pstmt.setString(2, tranRslt);
			pstmt.setString(3, tranPr);
			pstmt.executeUpdate();

			// Closing before the second prepareStatement keeps the first statement from being left
			// open when the variable is reassigned.
			if (pstmt != null) { pstmt.close(); }

			pstmt = conn.prepareStatement(updateEmTranMMS.toString());
			infoLogger.info(new StringBuffer("[BUILD_YN = 'x'] MMS File Error  MMS_Pr[").append(td.getMms_seq()).append("], TABLE[").append(updateEmTranMMS.toString()).append("]").toString());
			pstmt.setString(1, mmsSeq);
			pstmt.executeUpdate();

		} finally {

			if (pstmt != null) { pstmt.close(); }
		}
	}
	
	/**
	 * em_tran GET_DATA 하려는 상태 변경
	 * tran_status = '0' 상태
	 * @param conn
	 * @param td
	 * @throws Exception
	 */
	public void updateGetData(Connection conn, TransData td) throws Exception{
		
		// Sets tran_status to '0' for the single row whose tran_pr is bound as text.
		PreparedStatement pstmt = null;
		StringBuffer updateQuery = new StringBuffer();
		
		String tranPr = String.valueOf(td.getTran_pr());
		
		updateQuery.append(new StringBuffer("UPDATE ").append(DBROConfig.getMsgData()).append(" SET tran_status = '0' WHERE tran_pr = ?").toString());
		
		try {
			
			pstmt = conn.prepareStatement(updateQuery.toString());
			
			pstmt.setString(1, tranPr);
			
			pstmt.executeUpdate();

		} finally {
			
			if(pstmt != null){ pstmt.close(); }
		}
	}
	
	/**
	 * em_tran tran_status = '0'를 tran_status = '1' 상태변경
	 * @param conn
	 * @throws Exception
	 */
	public void updateSetData(Connection conn, String dontDateTime) throws Exception{
		
		PreparedStatement pstmt = null;
		StringBuffer updateQuery = new StringBuffer();
		
		// DateUtil.beforTimeDay with 72L gives the lower bound of the window. It must come back in
		// the same 14-digit pattern, because convertDB2Date slices it below.
		String mintDateTime = DateUtil.beforTimeDay(dontDateTime, 72L, "yyyyMMddHHmmss");
		
		updateQuery.append(new StringBuffer("UPDATE ").append(DBROConfig.getMsgData()).append(" SET tran_status = '1' WHERE tran_status = '0' ").toString());
		updateQuery.append(" AND tran_date >= TIMESTAMP_FORMAT(? ,'YYYY-MM-DD HH24:MI:SS') ");
		updateQuery.append(" AND tran_date <= TIMESTAMP_FORMAT(? ,'YYYY-MM-DD HH24:MI:SS') ");
		
		try {
			
			pstmt = conn.prepareStatement(updateQuery.toString());
			
			// Both bounds are converted to 'YYYY-MM-DD HH24:MI:SS' text before binding, because
			// the placeholders feed TIMESTAMP_FORMAT with that pattern.
			mintDateTime = convertDB2Date(mintDateTime);
			dontDateTime = convertDB2Date(dontDateTime);
				
			// Placeholder 1 is the lower bound and placeholder 2 is dontDateTime. Only status '0'
			// rows dated inside that closed range become '1'; status '0' rows outside it are left
			// unchanged.
			pstmt.setString(1, mintDateTime);
			pstmt.setString(2, dontDateTime);
			
			pstmt.executeUpdate();

		} finally {
			
			if(pstmt != null){ pstmt.close(); }
		}
	}
	
	/**
	 * em_tran tran_status 를 '2' 로 상태변경
	 * @param conn
	 * @throws Exception
	 */
	public void updateSendStatus(Connection conn, TransData td) throws Exception{
		
		// Sets tran_status to '2' for the single row whose tran_pr is bound as text.
		PreparedStatement pstmt = null;
		StringBuffer updateQuery = new StringBuffer();
		String tranPr = String.valueOf(td.getTran_pr());
		
		updateQuery.append(new StringBuffer("UPDATE ").append(DBROConfig.getMsgData()).append(" SET tran_status = '2' WHERE tran_pr = ?").toString());
		
		try {
			
			pstmt = conn.prepareStatement(updateQuery.toString());
			
			pstmt.setString(1, tranPr);
			
			pstmt.executeUpdate();

		} finally {
			
			if(pstmt != null){ pstmt.close(); }
		}
	}
	
	/**
	 * Resets every row with tran_status 'S' to '1' across the whole table in one statement, with
	 * no parameters and no date limit.
	 */
	public void updateResetSendStatus(Connection conn) throws Exception {
		PreparedStatement pstmt = null;
		StringBuffer updateQuery = new StringBuffer();
		
		updateQuery.append(new StringBuffer("UPDATE ").append(DBROConfig.getMsgData()).append(" SET tran_status = '1' WHERE tran_status = 'S'").toString());
		
		try {
			
			pstmt = conn.prepareStatement(updateQuery.toString());
			
			pstmt.executeUpdate();

		} finally {
			
			if(pstmt != null){ pstmt.close(); }
		}
	}
	
	/**
	 * tran_rslt = 1, tran_net = 'etc' 건의 tran_pr 조회
	 * @return
	 */
	public String getTranPrQuery(){
		
		// The empty append adds nothing. The query returns tran_pr for every row whose tran_rslt
		// is '1' and whose tran_net is 'etc'.
		StringBuffer dbroQuery = new StringBuffer();
		
		dbroQuery.append(""); 
		dbroQuery.append(new StringBuffer("SELECT tran_pr FROM ").append(DBROConfig.getMsgData()).append(" WHERE tran_rslt='1' AND tran_net='etc'").toString()); 
		
		return dbroQuery.toString();
	}
	
	/**
	 * tran_pr 별 tran_date 조회
	 * @return
	 */
	public String getTimeQuery(){
		
		// The single placeholder takes a tran_pr; the result holds that row's tran_date, or no
		// rows if the key is absent.
		StringBuffer dbroQuery = new StringBuffer();
		
		dbroQuery.append(""); 
		dbroQuery.append(new StringBuffer("SELECT tran_date FROM ").append(DBROConfig.getMsgData()).append(" WHERE tran_pr = ?").toString()); 
		
		return dbroQuery.toString();
	}
}
