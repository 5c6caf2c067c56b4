/*
 * Builds the Informix SQL text used to read, update, move and delete message rows, and creates the
 * main message table, the log tables and the MMS content table with their indexes when they are
 * absent. Table names are read from DBROConfig at each call, so one instance follows the current
 * configuration. Schema work starts at isTableAndMakeTable. It looks up each table through
 * getIsTable and, when the table is missing, runs a create script and then isMakeIndexMain or
 * isMakeIndex. The query getters only return strings: some embed values escaped by sqlLiteral, and
 * others leave ? placeholders whose binding order the caller must follow. The update methods run
 * directly on the caller's connection and close their own statements; they set tran_status to '0',
 * '1', '2' or '3', and turn 'S' back into '1'.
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

public class InformixCommonSQLImpl implements ICommonSQL {
	/**
	 * The logger comes from DBROConfig's log factory when the instance is built; the table, index
	 * and error-record steps below write to it.
	 */
	Logger infoLogger = DBROConfig.getLogFactory().getBioLogger();

	/**
	 * <PRE>
	 * 1. 개요 : Table 체크 및 생성
	 * </PRE>
	 * @method	: isTableAndMakeTable
	 * @param	: @param conn
	 * @param	: @param isRecordMove
	 * @return	: void
	 * @throws	: Exception
	 */	
	public void isTableAndMakeTable(Connection conn, boolean isRecordMove) throws Exception{
		// pstmt and rs are reused for each table check in turn. Each pair is closed before the
		// next lookup, and the finally block closes whichever pair is still open when a step
		// throws.
		PreparedStatement	pstmt = null;
		ResultSet			rs    = null;
		
		try{
			// The yyyyMM pattern always formats to six characters, so the substring keeps the
			// whole value. The monthly log name becomes the configured log name, an underscore and
			// these six digits.
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMM");                  
			String now = formatter.format(new Date()).substring(0,6);
	
			// Slot 1 holds the month-suffixed log name used by the monthly branch; the main and
			// MMS checks use slots 0 and 2.
			String[] tableName = new String[5];
			tableName[0] = DBROConfig.getMsgData();
			tableName[1] = DBROConfig.getMsgLog()+"_"+now;
			tableName[2] = DBROConfig.getMmsContentsInfo();
			tableName[3] = DBROConfig.getMsgSpam();
			tableName[4] = "em_info";
	
			/** 메인 테이블 체크 */
			pstmt = conn.prepareStatement(getIsTable(tableName[0]));
			rs = pstmt.executeQuery();
			
			// No row from systables means the main table is missing. It is then created from
			// getMainTableScript and given its tran_status, tran_date index, so that index is only
			// built on a freshly created table.
			if(!rs.next()){
				String tempQuery = getMainTableScript();
				infoLogger.info("[MAKE TABLE ] ");
				infoLogger.info("[MAKE TABLE ] "+tableName[0] + " 테이블 생성...");
				infoLogger.info("[MAKE TABLE ] "+tempQuery.trim());

				// The lookup statement is closed before pstmt is reassigned so it is not left
				// open; rs from that lookup is closed after the branch.
				pstmt.close();
				pstmt = conn.prepareStatement(tempQuery);
				pstmt.executeUpdate();
				isMakeIndexMain(conn, tableName[0]);
			}
			
			if(rs != null)
				rs.close();
			
			if(pstmt != null)
				pstmt.close();
	
			/** 월별 로그 테이블 체크 */
	    	if(DBROConfig.isDBNomove() && DBROConfig.isDBNobatch() && !DBROConfig.isLogTableUnify()) {
				pstmt = conn.prepareStatement(getIsTable(tableName[1]));
				rs = pstmt.executeQuery();
				if(!rs.next()){
					// A missing log table is created only when the caller passes isRecordMove
					// true; otherwise the check runs but nothing is created.
					if(isRecordMove){
						String tempQuery = getLogTableScript(tableName[1]);
						infoLogger.info("[MAKE TABLE ] ");
						infoLogger.info("[MAKE TABLE ] "+tableName[1] + " 테이블 생성...");
						infoLogger.info("[MAKE TABLE ] "+tempQuery.trim());
	
						pstmt.close();
						pstmt = conn.prepareStatement(tempQuery);
						pstmt.executeUpdate();
						infoLogger.info("[MAKE TABLE ] 월별 로그테이블 생성 완료.");
						// After creation, the indexes configured in DBROConfig.getDBIndex are
						// added through isMakeIndex.
						isMakeIndex(conn, tableName[1]);
						infoLogger.info("[MAKE TABLE ] 월별 로그테이블 인덱스 생성 완료.");
					}
				}
				
				if(rs != null)
					rs.close();
				
				if(pstmt != null)
					pstmt.close();
		    /***
		    || 로그 테이블을 1개로 사용
		    **/
	    	}else if(DBROConfig.isDBNomove() && DBROConfig.isDBNobatch() && DBROConfig.isLogTableUnify()) {
				// The single log table uses the configured log name with no month suffix, so it is
				// checked and, when isRecordMove is true, created under one fixed name rather than
				// once per month.
				pstmt = conn.prepareStatement(getIsTable(DBROConfig.getMsgLog()));
				
				rs = pstmt.executeQuery();
				if(!rs.next()){
					if(isRecordMove){
						String tempQuery = getLogTableScript(DBROConfig.getMsgLog());
						infoLogger.info("[MAKE TABLE ] ");
						infoLogger.info("[MAKE TABLE ] "+DBROConfig.getMsgLog() + " 테이블 생성...");
						infoLogger.info("[MAKE TABLE ] "+tempQuery.trim());
	
						pstmt.close();
						pstmt = conn.prepareStatement(tempQuery);
						pstmt.executeUpdate();
						infoLogger.info("[MAKE TABLE ] 단일 로그테이블 생성 완료.");
						isMakeIndex(conn, DBROConfig.getMsgLog());
						infoLogger.info("[MAKE TABLE ] 단일 로그테이블 인덱스 생성 완료.");
					}
				}
				
				if(rs != null)
					rs.close();
				
				if(pstmt != null)
					pstmt.close();
	    	}
	    	
			/** MMS 컨텐츠 테이블 체크 */
			pstmt = conn.prepareStatement(getIsTable(tableName[2]));
			rs = pstmt.executeQuery();
			// The MMS content table is created when missing but gets no extra index here; its
			// primary key comes from the script itself.
			if(!rs.next()){
				String tempQuery = getMMSTableScript();
				infoLogger.info("[MAKE TABLE ] ");
				infoLogger.info("[MAKE TABLE ] "+tableName[2] + " 테이블 생성...");
				infoLogger.info("[MAKE TABLE ] "+tempQuery.trim());
	
				pstmt.close();
				pstmt = conn.prepareStatement(tempQuery);
				pstmt.executeUpdate();
			}
		}finally{
			// Closes the last lookup or create pair; each branch above has already closed its own
			// pair after use.
			if(rs != null)
				rs.close();
			
			if(pstmt != null)
				pstmt.close();
		}
	}

	/**
	 * <PRE>
	 * 1. 개요 : Table Name이 존재하는지 체크하고 없으면 생성
	 * </PRE>
	 * @method	: isTable
	 * @param	: @param conn
	 * @param	: @param tableName
	 * @return	: void
	 * @throws	: Exception
	 */	
	public void isTable(Connection conn, String tableName) throws Exception{
		PreparedStatement	pstmt = null;
		ResultSet			rs    = null;
		// isTab records whether systables returned a row for the lower-cased name.
		boolean				isTab = false;
		
		try{
			pstmt = conn.prepareStatement(getIsTable(tableName));
			rs = pstmt.executeQuery();
			if(rs.next())
				isTab = true;
			
			// The lookup statement is closed here so pstmt can be reused for the create statement.
			// The finally block closes the create statement and the lookup's result set.
			if(pstmt != null)
				pstmt.close();
				
			/** 테이블 체크 */
			if(!isTab){
				// A missing table is always built with the log table layout, whatever name is
				// passed, and then gets the configured indexes from isMakeIndex. Unlike
				// isTableAndMakeTable, this path has no isRecordMove condition.
				String tempQuery = getLogTableScript(tableName);
				
				infoLogger.info("[MAKE TABLE ] ");
				infoLogger.info("[MAKE TABLE ] "+tableName + " 테이블 생성...");
				infoLogger.info("[MAKE TABLE ] "+tempQuery.trim());

				pstmt = conn.prepareStatement(tempQuery);
				pstmt.executeUpdate();
				isMakeIndex(conn, tableName);
			}
		}finally{
			if(rs != null)
				rs.close();
			
			if(pstmt != null)
				pstmt.close();
		}
	}
	
	/**
	 * <PRE>
	 * 1. 개요 : 설정된 Index 생성
	 * </PRE>
	 * @method	: isMakeIndex
	 * @param	: @param conn
	 * @param	: @param tableName
	 * @return	: void
	 * @throws	: Exception
	 */	
	public void isMakeIndex(Connection conn, String tableName) throws Exception{
		PreparedStatement	pstmt = null;	
		ResultSet			rs    = null;
		
		try{
		    String[]	dbIndexData  = null;
		    String		indexName    = null;
		    String		strIndexCount = "";
		    int			intIndexCount = 0;
		    
		    // Each entry of DBROConfig.getDBIndex is cast to String[], and its element at index 1
		    // is used as the column list of one index; entries are numbered in list order.
		    for(int i=0;i<DBROConfig.getDBIndex().size();i++){
				dbIndexData = (String[])DBROConfig.getDBIndex().get(i);
		
				// The suffix is the one-based position, zero-padded to two digits below ten. For
				// example, i=0 gives 01, i=8 gives 09, i=9 gives 10, and i=99 gives 100 with no
				// padding.
				intIndexCount = i;
				if(intIndexCount < 9){
					intIndexCount++;
					strIndexCount = new StringBuffer("0").append(intIndexCount).toString();
				}else{
					intIndexCount++;
					strIndexCount = String.valueOf(intIndexCount);
				}
		
				indexName = new StringBuffer("idx_").append(tableName).append("_").append(strIndexCount).toString();
				// Names are lower-cased, so a table MSG_LOG with the first entry gives
				// idx_msg_log_01.
				indexName = indexName.toLowerCase();
				String tempQuery = getLogTableIndexScript(tableName, indexName, dbIndexData[1].toString());
				
				infoLogger.info("[MAKE INDEX ] ");
				infoLogger.info("[MAKE INDEX ] "+tableName +"."+ indexName +" 인덱스 생성...");
				infoLogger.info("[MAKE INDEX ] "+tempQuery.trim());
			
				// Each index statement is prepared, run and closed inside the loop, so only one is
				// open at a time. If a creation fails, the finally block closes the statement that
				// threw, and later entries are not created.
				pstmt = conn.prepareStatement(tempQuery);
				pstmt.executeUpdate();
				pstmt.close();
		    }
		    indexName = null;
		    dbIndexData = null;
		}finally{
			if(rs != null)
				rs.close();
			
			if(pstmt != null)
				pstmt.close();
		}
	}

	/**
	 * <PRE>
	 * 1. 개요 : Main Table의 Index 설정
	 * </PRE>
	 * @method	: isMakeIndexMain
	 * @param	: @param conn
	 * @param	: @param tableName
	 * @return	: void
	 * @throws	: Exception
	 */	
	public void isMakeIndexMain(Connection conn,String tableName) throws Exception{
		PreparedStatement	pstmt = null;
		try{
	    	// The main table gets one index on tran_status, tran_date named idx_<table>_01 after
	    	// lower-casing, so the case of the IDX_ prefix makes no difference.
	    	String indexName = new StringBuffer("IDX_").append(tableName).append("_01").toString();
		    indexName = indexName.toLowerCase();
			// This column pair matches the filters in getSendDataQuery and updateSetData, which
			// select rows by tran_status and a tran_date range.
			String tempQuery = getLogTableIndexScript(tableName, indexName, "tran_status, tran_date");
			
			infoLogger.info("[MAKE INDEX ] ");
			infoLogger.info("[MAKE INDEX ] "+tableName +"."+ indexName +" 인덱스 생성...");
			infoLogger.info("[MAKE INDEX ] "+tempQuery.trim());

			pstmt = conn.prepareStatement(tempQuery);
			pstmt.executeUpdate();
		}finally{
			if(pstmt != null)
				pstmt.close();
		}
	}

	/**
	 * <PRE>
	 * 1. 개요 : 전송 데이터 조회
	 * </PRE>
	 * @method	: getSendDataQuery
	 * @param	: @param tranStatus
	 * @param	: @param limitTranDate
	 * @param	: @param myNumber
	 * @return	: String
	 */	
	public String getSendDataQuery(String tranStatus, String limitTranDate, int myNumber){
		StringBuffer dbroQuery = new StringBuffer();
		
		dbroQuery.append("SELECT  tran_pr, tran_refkey,tran_id,tran_phone,tran_callback,tran_status, tran_date,tran_rsltdate,");
		dbroQuery.append("tran_reportdate,tran_rslt,tran_net,tran_msg,tran_etc1,tran_etc2,tran_etc3,tran_etc4,tran_type,   ");
		dbroQuery.append("mms_seq,file_cnt,build_yn, mms_body, mms_subject,file_type1,file_type2,file_type3,file_type4,file_type5,   ");
		dbroQuery.append("file_name1,file_name2,file_name3,file_name4,");
		dbroQuery.append(" file_name5,  service_dep1,service_dep2,service_dep3,");
		dbroQuery.append(new StringBuffer(" service_dep4,service_dep5 , skn_file_name FROM ").append(DBROConfig.getMsgData()).append(" ").toString());
		// The left outer join on tran_etc4 = mms_seq keeps message rows that have no MMS content
		// row; the MMS columns of those rows come back null.
		dbroQuery.append(new StringBuffer("  LEFT OUTER JOIN ").append(DBROConfig.getMmsContentsInfo()).append(" ON ").append(DBROConfig.getMsgData()).append(".tran_etc4 = ").append(DBROConfig.getMmsContentsInfo()).append(".mms_seq  ").toString());
		// tranStatus is embedded as a quoted literal after sqlLiteral doubles any single quote, so
		// a value such as a'b becomes a''b.
		dbroQuery.append(new StringBuffer(" WHERE ").append(DBROConfig.getMsgData()).append(".tran_status=\'").toString()).append(sqlLiteral(tranStatus)).append("\' ");
		dbroQuery.append(new StringBuffer(" AND ").append(DBROConfig.getMsgData()).append(".tran_date <= current").toString());
		// The window runs from the current time back by DBROConfig.getLimitTranDate hours, using
		// Informix 'current - n units hour'. For example, 24 selects rows dated within the last 24
		// hours, and the upper bound leaves out rows dated in the future.
		dbroQuery.append(new StringBuffer(" AND ").append(DBROConfig.getMsgData()).append(".tran_date >= current - ").toString()).append(DBROConfig.getLimitTranDate()).append(" units hour ");
		
		// Ordering by tran_pr is added only when the config flag is on; without it, the database
		// decides the row order.
		if(DBROConfig.isDBOrderBy())
			dbroQuery.append(new StringBuffer(" ORDER BY ").append(DBROConfig.getMsgData()).append(".tran_pr").toString());
		
		return dbroQuery.toString();
	}

	/**
	 * <PRE>
	 * 1. 개요 : 작업 상태 업데이트
	 * </PRE>
	 * @method	: getSendUpdateQuery
	 * @param	: @param tranStatus
	 * @param	: @param tranRslt
	 * @param	: @param tranPr
	 * @return	: String
	 */	
	
	public String getSendUpdateQuery(String tranStatus, String tranRslt, String tranPr) {
		StringBuffer dbroQuery = new StringBuffer();
			
		dbroQuery.append(new StringBuffer("UPDATE ").append(DBROConfig.getMsgData()).append(" ").toString());
		// The three ? placeholders bind in the order tran_status, tran_rslt, tran_pr. Both date
		// columns take the server's current time.
		dbroQuery.append(" SET tran_status = ? ,tran_rslt = ? ,tran_reportdate = current ,tran_rsltdate = current ");
		dbroQuery.append(" WHERE tran_pr = ?");

		return dbroQuery.toString();
	}
	
	/**
	 * <PRE>
	 * 1. 개요 : 작업 상태 업데이트 
	 * </PRE>
	 * @method	: getRecvUpdateQuery
	 * @param	: @param tranStatus
	 * @param	: @param tranRsltDate
	 * @param	: @param tranRslt
	 * @param	: @param tranPr
	 * @param	: @param tranNet
	 * @return	: String
	 */	
	public String getRecvUpdateQuery(String tranStatus, String tranRsltDate, String tranRslt, String tranPr, String tranNet) {
		StringBuffer dbroQuery = new StringBuffer();
		
		dbroQuery.append(new StringBuffer("UPDATE ").append(DBROConfig.getMsgData()).append(" ").toString());
		dbroQuery.append(" SET ");
		// Placeholders bind in the order tran_status, tran_rsltdate, tran_rslt, tran_net, tran_pr.
		// This differs from the parameter order, so callers must bind tran_net fourth and tran_pr
		// last. tran_reportdate is set to current by the database.
		dbroQuery.append(" tran_status = ? ");
		dbroQuery.append(" ,tran_rsltdate = ? ");
		dbroQuery.append(" ,tran_reportdate = current ");		
		dbroQuery.append(" ,tran_rslt = ?");
		dbroQuery.append(" ,tran_net = ?");
		dbroQuery.append(" WHERE tran_pr = ?");       

		return dbroQuery.toString();
	}

	/**
	 * <PRE>
	 * 1. 개요 : 로그테이블 이동
	 * </PRE>
	 * @method	: getMoveQuery
	 * @param	: @param compDate
	 * @return	: String
	 */	
	public String getMoveQuery(String compDate){
		StringBuffer dbroQuery = new StringBuffer();
		// fieldAdd holds extra column names from StringUtil.getTableFiledQuery. It is appended to
		// both the insert column list and the select list, so the two lists keep the same length
		// and order.
		String fieldAdd = StringUtil.getTableFiledQuery();
		
		// The target is the configured log name followed by the literal text _yyyymm; this method
		// puts no month value into it.
		dbroQuery.append(new StringBuffer(" INSERT INTO ").append( DBROConfig.getMsgLog()).append("_yyyymm ").toString());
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
	
		dbroQuery.append("SELECT ");
		dbroQuery.append("tran_pr, ");
		dbroQuery.append("tran_refkey,\t");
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
		
		dbroQuery.append(new StringBuffer("FROM ").append(DBROConfig.getMsgData()).append(" WHERE tran_status = '3' ").toString());
		// compDate must be a 14-character yyyyMMddHHmmss string; informixDate reshapes it for the
		// '%Y-%m-%d %T' format and sqlLiteral escapes it. Status-'3' rows dated on or after
		// compDate, or with no date, are copied. getPreMonthMoveQuery takes the status-'3' rows
		// dated before compDate, so together the two queries cover each such row exactly once.
		dbroQuery.append(" AND ( tran_date >= to_date('").append(sqlLiteral(informixDate(compDate))).append("','%Y-%m-%d %T') OR tran_date IS NULL )");
		
		return dbroQuery.toString();
	}

	/**
	 * <PRE>
	 * 1. 개요 : Database 이동시 데이터 조회
	 * </PRE>
	 * @method	: getMoveDataQuery
	 * @return	: String
	 */	
	public String getMoveDataQuery(){
		StringBuffer dbroQuery = new StringBuffer();
		
		dbroQuery.append("SELECT ");
		// FIRST n is Informix's row limit, so at most DBROConfig.getLimitFetch rows are returned,
		// lowest tran_pr first because of the ORDER BY below.
		dbroQuery.append(" first ").append(DBROConfig.getLimitFetch()).append(" ");
		dbroQuery.append(" tran_pr, ");
		dbroQuery.append(" tran_date ");
		dbroQuery.append(new StringBuffer(" FROM ").append(DBROConfig.getMsgData()).append(" ").toString());
		// Only finished rows ('3') are selected; 'S' and other codes stay.
		dbroQuery.append(new StringBuffer(" WHERE ").append(DBROConfig.getMsgData()).append(".tran_status = '3'").toString());
		dbroQuery.append(new StringBuffer(" ORDER BY ").append(DBROConfig.getMsgData()).append(".tran_pr").toString());
		
		return dbroQuery.toString();
	}

	/**
	 * <PRE>
	 * 1. 개요 : 단건 로그 이동 쿼리.
	 * </PRE>
	 * @method	: getMoveRealTimeQuery
	 * @param	: @param msgSeq
	 * @return	: String
	 */	
	public String getMoveRealTimeQuery(String msgSeq){
		StringBuffer dbroQuery = new StringBuffer();
		String fieldAdd = StringUtil.getTableFiledQuery();
		
		dbroQuery.append(new StringBuffer(" INSERT INTO ").append( DBROConfig.getMsgLog()).append("_yyyymm ").toString());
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
		
		dbroQuery.append( new StringBuffer(" FROM ").append(DBROConfig.getMsgData()).append(" ").toString());
		// The row is matched by tran_pr as a quoted, escaped literal with no status condition, so
		// it is copied whatever its state. getMoveRealTimeDeleteQuery uses the same key.
		dbroQuery.append( new StringBuffer(" WHERE ").append(DBROConfig.getMsgData()).append(".tran_pr = '").toString()).append(sqlLiteral(msgSeq)).append("' ");

		return dbroQuery.toString();
	}

	/**
	 * <PRE>
	 * 1. 개요 : 전달경과 로그 이동
	 * </PRE>
	 * @method	: getPreMonthMoveQuery
	 * @param	: @param compDate
	 * @return	: String
	 */	
	public String getPreMonthMoveQuery(String compDate){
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

		dbroQuery.append("SELECT ");
		dbroQuery.append("tran_pr, ");
		dbroQuery.append("tran_refkey,\t");
		dbroQuery.append("tran_id,");
		dbroQuery.append("tran_phone,");
		dbroQuery.append("tran_callback,");
		dbroQuery.append("tran_status,");
		dbroQuery.append("tran_date,");
		dbroQuery.append("tran_rsltdate,");
		dbroQuery.append("tran_reportdate, ");
		dbroQuery.append("tran_rslt,");
		dbroQuery.append("tran_net,");
		dbroQuery.append("tran_msg,");
		dbroQuery.append("tran_etc1,");
		dbroQuery.append("tran_etc2,");
		dbroQuery.append("tran_etc3,");
		dbroQuery.append("tran_etc4,");
		dbroQuery.append("tran_type ");
		dbroQuery.append(fieldAdd);
		
		dbroQuery.append(new StringBuffer("FROM ").append(DBROConfig.getMsgData()).append("\tWHERE tran_status = '3' AND ").toString());
		// The strict < comparison leaves out rows dated exactly at compDate and rows with a null
		// tran_date; getMoveQuery picks those up instead.
		dbroQuery.append("\ttran_date < to_date('").append(sqlLiteral(informixDate(compDate))).append("','%Y-%m-%d %T')"); 
		
		return dbroQuery.toString();
	}

	/**
	 * <PRE>
	 * 1. 개요 : 유효시간 경과 로그 이동
	 * </PRE>
	 * @method	: getRecordTimeOverMoveQuery
	 * @param	: @param cmpDate
	 * @param	: @param msgSeq
	 * @return	: String
	 */	
	public String getRecordTimeOverMoveQuery(String cmpDate, String msgSeq) {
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

		dbroQuery.append("SELECT ");
		dbroQuery.append("tran_pr, ");
		dbroQuery.append("tran_refkey,\t");
		dbroQuery.append("tran_id,");
		dbroQuery.append("tran_phone,");
		dbroQuery.append("tran_callback,");
		dbroQuery.append("tran_status, ");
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
		// Any status above '0' qualifies, but only for the one tran_pr given, and only when the
		// row is dated at or before cmpDate or has no date. cmpDate goes through informixDate, so
		// it must be at least 14 characters or substring throws.
		dbroQuery.append(" WHERE tran_status > '0' ");
		dbroQuery.append(" AND tran_pr = '").append(sqlLiteral(msgSeq)).append("'");
		dbroQuery.append(" AND ( tran_date <= to_date('").append(sqlLiteral(informixDate(cmpDate))).append("','%Y-%m-%d %T') OR tran_date IS NULL )");
		
		return dbroQuery.toString();
	}

	/**
	 * <PRE>
	 * 1. 개요 : 유효시간 경과에 대한 업데이트
	 * </PRE>
	 * @method	: getRecordTimeOverUpdateQuery
	 * @return	: String
	 */	
	public String getRecordTimeOverUpdateQuery() {
		StringBuffer dbroQuery = new StringBuffer();
		
		dbroQuery.append(new StringBuffer("UPDATE ").append(DBROConfig.getMsgData()).toString());
		// Placeholders bind as tran_status, tran_rslt, tran_net, and then the cutoff date. The
		// cutoff must already be in yyyy-MM-dd HH:mm:ss form, because to_date here reads '%Y-%m-%d
		// %T'; informixDate produces that form from a 14-character value.
		dbroQuery.append(" SET tran_status = ? ,tran_rslt = ? ,tran_net = ? ");
		// Status is compared as a character, so rows at '0', '1' or '2' are updated and status-'3'
		// rows are left alone; undated rows match as well.
		dbroQuery.append(" WHERE tran_status < '3' ");
		dbroQuery.append(" AND ( tran_date <= to_date(?,'%Y-%m-%d %T') OR tran_date IS NULL )");

		return dbroQuery.toString();
	}

	/**
	 * <PRE>
	 * 1. 개요 : 데이터 삭제
	 * </PRE>
	 * @method	: getDeleteQuery
	 * @return	: String
	 */	
	public String getDeleteQuery() {
		StringBuffer dbroQuery = new StringBuffer();
		
		// Every status-'3' row is deleted, with no date or key filter, so this removes the rows
		// that both move queries copy and any other row at that status.
		dbroQuery.append(new StringBuffer(" DELETE FROM ").append(DBROConfig.getMsgData()).append(" WHERE tran_status = '3' ").toString());
		return dbroQuery.toString();
	}

	/**
	 * <PRE>
	 * 1. 개요 : 단건 로그 이동 후 데이터 삭제
	 * </PRE>
	 * @method	: getMoveRealTimeDeleteQuery
	 * @param	: @param msgSeq
	 * @return	: String
	 */	
	public String getMoveRealTimeDeleteQuery(String msgSeq) {
		StringBuffer dbroQuery = new StringBuffer();
		
		// Deletes the one row whose tran_pr equals the escaped msgSeq literal. It uses the same
		// key as getMoveRealTimeQuery, so running the two in turn moves one row out of the main
		// table.
		dbroQuery.append(new StringBuffer("DELETE FROM ").append(DBROConfig.getMsgData()).append(" WHERE ").append(DBROConfig.getMsgData()).append(".tran_pr = '").toString()).append(sqlLiteral(msgSeq)).append("' ");
		return dbroQuery.toString();
	}	

	/**
	 * <PRE>
	 * 1. 개요 : 전송 유효시간 경과에 대한 삭제
	 * </PRE>
	 * @method	: getRecordTimeOverDeleteQuery
	 * @param	: @param cmpDate
	 * @param	: @param msgSeq
	 * @return	: String
	 */	
	public String getRecordTimeOverDeleteQuery(String cmpDate, String msgSeq) {
		StringBuffer dbroQuery = new StringBuffer();
		
		// Both the date bound and the key must match here. A row with a null tran_date does not
		// satisfy tran_date <= ..., and no status condition is applied.
		dbroQuery.append(new StringBuffer(" DELETE FROM ").append(DBROConfig.getMsgData()).append(" WHERE tran_date <=  to_date('").toString()).append(sqlLiteral(informixDate(cmpDate))).append(new StringBuffer("','%Y-%m-%d %T') AND ").append(DBROConfig.getMsgData()).append(".tran_pr = '").toString()).append(sqlLiteral(msgSeq)).append("' ");
		return dbroQuery.toString();
	}

	/**
	 * <PRE>
	 * 1. 개요 : Query 정보
	 * </PRE>
	 * @method	: getMainTableScript
	 * @return	: String
	 */	
	public String getMainTableScript(){
		StringBuffer dbroQuery = new StringBuffer();

		dbroQuery.append(new StringBuffer("\tCREATE TABLE ").append(DBROConfig.getMsgData()).append("          \t\t\t\t\t\t\t\t\t\t\n").toString());
		dbroQuery.append("\t(                                    \t\t\t\t\t   \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		// tran_pr is an Informix serial, so the database assigns increasing keys on insert when
		// none is supplied.
		dbroQuery.append("\t\ttran_pr\t\t\t\t\tserial\t\t\t\t\t\t\t\t\tNOT NULL,\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_refkey\t\t\tvarchar(40),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_id\t\t\t\t\tvarchar(20),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_phone\t\t\tvarchar(15)\t\t\t\t\t\t\tNOT NULL,\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_callback\t\tvarchar(15),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_status\t\t\tchar(1),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_date\t\t\t\tdatetime year to second\t\tNOT NULL,\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_rsltdate\t\t\tdatetime year to second,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_reportdate\t\tdatetime year to second,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_rslt\t\t\t\tchar(1),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_net\t\t\t\tchar(3),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_msg\t\t\t\tvarchar(255),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_etc1\t\t\t\tvarchar(64),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_etc2\t\t\t\tvarchar(16),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_etc3\t\t\t\tvarchar(16),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_etc4\t\t\t\tinteger,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\ttran_type\t\t\t\tinteger\t\t\t\t\t\t\t\t\tNOT NULL,\t\t\t\t\t\t\t\t\n");
		
		// Extra columns from StringUtil.getTableFiledMake go after tran_type, whose line already
		// ends in a comma, and are followed by ', ' so that the PRIMARY KEY clause still follows a
		// separator.
		if(StringUtil.getTableFiledMake("").length()>0)
			dbroQuery.append(new StringBuffer("\t").append(StringUtil.getTableFiledMake("")).append(", ").toString());
		
		// The primary key constraint is named pk_ plus the configured main table name.
		dbroQuery.append(new StringBuffer("\t\tPRIMARY KEY( tran_pr ) CONSTRAINT pk_").append(	DBROConfig.getMsgData()).append("\t\t\n").toString());
		dbroQuery.append("\t);\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");

		return dbroQuery.toString();
	}

	/**
	 * <PRE>
	 * 1. 개요 : Query 정보
	 * </PRE>
	 * @method	: getLogTableIndexScript
	 * @param	: @param logTableName
	 * @param	: @param indexName
	 * @param	: @param indexField
	 * @return	: String
	 */	
	public String getLogTableIndexScript(String logTableName, String indexName, String indexField){
		StringBuffer dbroQuery = new StringBuffer();

		dbroQuery.append(" CREATE ");
		// indexField is placed unquoted between parentheses, so it may be one column or a
		// comma-separated list such as tran_status, tran_date.
		dbroQuery.append(new StringBuffer(" INDEX ").append(indexName).append(" ON ").append(logTableName).append(" ( ").append(indexField).append(" ) ").toString());
		
		return dbroQuery.toString();
	}

	/**
	 * <PRE>
	 * 1. 개요 : Query 정보
	 * </PRE>
	 * @method	: getSequenceScript
	 * @return	: String
	 */	
	public String getSequenceScript(){
		StringBuffer dbroQuery = new StringBuffer();

		// The sequence is named after the main table plus _pr, starting at 1 and stepping by 1.
		dbroQuery.append(new StringBuffer(" CREATE SEQUENCE ").append(DBROConfig.getMsgData()).append("_pr INCREMENT BY 1 START WITH 1 ").toString());

		return dbroQuery.toString();
	}
	
	/**
	 * <PRE>
	 * 1. 개요 : Query 정보
	 * </PRE>
	 * @method	: getLogTableScript
	 * @param	: @param logTableName
	 * @return	: String
	 */	
	public String getLogTableScript(String logTableName){
		StringBuffer dbroQuery = new StringBuffer();

    	dbroQuery.append(new StringBuffer("\tCREATE TABLE  ").append(logTableName).append("\t\t\t\t\t\t\t\t\t\t\t\n").toString());
        dbroQuery.append("\t(\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		// tran_pr is a plain integer here rather than a serial, matching the move queries, which
		// insert the main table's tran_pr values directly.
		dbroQuery.append("\t\ttran_pr\t\t\t\t\tinteger\t\t\t\t\t\t\t\t\tNOT NULL,\t\n");
        dbroQuery.append("\t\ttran_refkey\t\t\tvarchar(40),\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_id\t\t\t\t\tvarchar(20),\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_phone\t\t\tvarchar(15)\t\t\t\t\t\t\tNOT NULL,\t\n");
        dbroQuery.append("\t\ttran_callback\t\tvarchar(15),\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_status\t\t\tchar(1),\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_date\t\t\t\tdatetime year to second\t\tNOT NULL,\t\n");
        dbroQuery.append("\t\ttran_rsltdate\t\t\tdatetime year to second,\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_reportdate\t\tdatetime year to second,\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_rslt\t\t\t\tchar(1),\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_net\t\t\t\tchar(3),\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_msg\t\t\t\tvarchar(255),\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_etc1\t\t\t\tvarchar(64),\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_etc2\t\t\t\tvarchar(16),\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_etc3\t\t\t\tvarchar(16),\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_etc4\t\t\t\tinteger,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_type\t\t\t\tinteger\t\t\t\t\t\t\t\t\tNOT NULL\t\t\n");

		// The presence test calls getTableFiledMake with an empty argument, but the appended text
		// comes from the call with a comma argument, since the last fixed column above has no
		// trailing comma.
		if(StringUtil.getTableFiledMake("").length()>0)
			dbroQuery.append(new StringBuffer("\t").append(StringUtil.getTableFiledMake(",")).append(" ").toString());

        dbroQuery.append("\t);\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");

		return dbroQuery.toString();
	}

	/**
	 * <PRE>
	 * 1. 개요 : Query 정보
	 * </PRE>
	 * @method	: getMMSTableScript
	 * @return	: String
	 */
	public String getMMSTableScript(){
		StringBuffer dbroQuery = new StringBuffer();

		dbroQuery.append(new StringBuffer("\tCREATE TABLE ").append(DBROConfig.getMmsContentsInfo()).append("\t\t\t\t\t\t\t\t\t\t\n").toString());
		dbroQuery.append(" (\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		// mms_seq is a serial primary key. getSendDataQuery joins it to the main table's integer
		// tran_etc4, and updateSKNQuery and updateErrRecord address rows by it.
		dbroQuery.append("\t\tmms_seq             serial\t\t\tNOT NULL ,\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_cnt            integer\t\t\tNOT NULL ,\t\t\t\t\t\n");
		dbroQuery.append("\t\tbuild_yn\t\t\tCHAR(1),\t\t\t\t\t\t\t\t\t\n");
		// lvarchar lets the body exceed the 255-byte limit of Informix varchar; here it is capped
		// at 2000.
		dbroQuery.append("\t\tmms_body\t\t\tlvarchar(2000),\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tmms_subject\t\t\tvarchar(40),\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_type1\t\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_type2\t\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_type3\t\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_type4\t\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_type5\t\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_name1\t\t\tvarchar(100),\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_name2\t\t\tvarchar(100),\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_name3\t\t\tvarchar(100),\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_name4\t\t\tvarchar(100),\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tfile_name5\t\t\tvarchar(100),\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tservice_dep1\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tservice_dep2\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tservice_dep3\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tservice_dep4\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tservice_dep5\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tskn_file_name\t\tvarchar(255),\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\tprimary key (mms_seq) constraint pk_mms_seq );\t\t\t\t\t\n");
			
		return dbroQuery.toString();
	}

	/**
	 * <PRE>
	 * 1. 개요 : Query 정보
	 * </PRE>
	 * @method	: getIsTable
	 * @param	: @param objName
	 * @return	: String
	 */	
	public String getIsTable(String objName){
		StringBuffer dbroQuery = new StringBuffer();
		
		// systables is the Informix catalog table. The placeholder compareTableName is passed to
		// StringUtil.replace together with the lower-cased, quote-doubled name, so MSG_DATA is
		// looked up as 'msg_data'. Any row returned means the table exists.
		dbroQuery.append("SELECT tabname FROM systables WHERE tabname ='compareTableName'");
		return StringUtil.replace(dbroQuery.toString(),"compareTableName",sqlLiteral(objName.toLowerCase()));
	}

	/** SQL 문자열 리터럴 안에 들어갈 값의 작은따옴표를 이중화 */
	private static String sqlLiteral(String value){
		// Doubling single quotes keeps a value inside its '...' literal; for example, a'b becomes
		// a''b. A null input returns null, which StringBuffer.append then writes as the four
		// letters null.
		return value == null ? null : value.replace("'", "''");
	}

	/** yyyyMMddHHmmss 문자열을 yyyy-MM-dd HH:mm:ss 형식으로 변환 */
	public String informixDate(String informixDate){
		StringBuffer ret = new StringBuffer();
		
		// Characters 0-3, 4-5 and 6-7 form the date part and 8-9, 10-11 and 12-13 the time part,
		// so 12345678901234 gives 1234-56-78 90:12:34. No validation is done: a shorter string
		// throws StringIndexOutOfBoundsException, a null throws NullPointerException, and
		// characters past the fourteenth are dropped.
		ret.append(informixDate.substring(0, 4)).append("-").append(informixDate.substring(4, 6)).append("-").append(informixDate.substring(6, 8));
		ret.append(" ").append(informixDate.substring(8, 10)).append(":").append(informixDate.substring(10, 12)).append(":").append(informixDate.substring(12, 14));
		
		return ret.toString();
	}
	
	/**
	 * <PRE>
	 * 1. 개요 : Query 정보
	 * </PRE>
	 * @method	: updateSKNQuery
	 * @param	: @param mmsSeq
	 * @param	: @param sknFileName
	 * @return	: String
	 */	
	public String updateSKNQuery(String mmsSeq, String sknFileName){
		StringBuffer dbroQuery = new StringBuffer();

		// Placeholders bind as skn_file_name and then mms_seq; the statement itself sets build_yn
		// to '1'.
		dbroQuery.append(new StringBuffer("UPDATE ").append(DBROConfig.getMmsContentsInfo()).append(" SET build_yn='1' ,skn_file_name = ? WHERE mms_seq = ? ").toString());
		return dbroQuery.toString();
	}	
	
	/**
	 * <PRE>
	 * 1. 개요 : 파일이 없는 경우 에러 발생시 업데이트 하는 내용  
	 * </PRE>
	 * @method	: updateErrRecord
	 * @param	: @param conn
	 * @param	: @param td
	 * @return	: void
	 * @throws	: Exception
	 */	
	public void updateErrRecord(Connection conn, TransData td) throws Exception{
		PreparedStatement pstmt = null;
        // The message row is set to status '3' with result 'x', and its MMS content row to
        // build_yn '9'. Both ids are bound as strings built with String.valueOf.
        String tranStatus = "3";
        String tranRslt 	= "x";
        String tranPr 		= String.valueOf(td.getTran_pr());
        String mmsSeq 		= String.valueOf(td.getMms_seq());

        StringBuffer updateEmTran = new StringBuffer();
        StringBuffer updateEmTranMMS = new StringBuffer();
        
        updateEmTran.append(new StringBuffer("UPDATE ").append(DBROConfig.getMsgData()).append(" SET ").toString());
        updateEmTran.append(" tran_status = ? ,tran_rslt = ? WHERE tran_pr = ?");

        updateEmTranMMS.append(new StringBuffer("UPDATE ").append(DBROConfig.getMmsContentsInfo()).append(" SET build_yn = '9'").toString());
        updateEmTranMMS.append(" WHERE  mms_seq = ?");
        
        try{
        	/** 메시지 상태값 에러처리 */
        	pstmt = conn.prepareStatement(updateEmTran.toString());
        	
			infoLogger.info(new StringBuffer( "[TRAN_RSLT = 'x'] MMS File Error  Pr[").append(td.getTran_pr()).append("], TABLE[").append(updateEmTran.toString()).append("]").toString());
        	
        	pstmt.setString(1, tranStatus);
        	pstmt.setString(2, tranRslt);
        	pstmt.setString(3, tranPr);
            pstmt.executeUpdate();
            
            // The first statement is closed before pstmt takes the second, so the finally block
            // only has to close the one still open. The two updates run as separate statements on
            // the caller's connection, and any commit or rollback is left to that connection.
            if(pstmt != null)
            	pstmt.close();
            
            /** MMS 메시지 상태값 에러처리 */
        	pstmt = conn.prepareStatement(updateEmTranMMS.toString());
        	
			infoLogger.info(new StringBuffer( "[BUILD_YN = 'x'] MMS File Error  MMS_Pr[").append(td.getMms_seq()).append("], TABLE[").append(updateEmTranMMS.toString()).append("]").toString());
        	
			pstmt.setString(1, mmsSeq);
            pstmt.executeUpdate();             
        }finally{
        	if( pstmt != null) 
        		pstmt.close();
        }
	}	
	
	/**
	 * <PRE>
	 * 1. 개요 : 데이터 읽었을 때 업데이트 하는 내용  
	 * </PRE>
	 * @method	: updateGetData
	 * @param	: @param conn
	 * @param	: @param td
	 * @return	: void
	 * @throws	: Exception
	 */	
	public void updateGetData(Connection conn, TransData td) throws Exception{
	    PreparedStatement pstmt = null;        
			
		StringBuffer updateQuery = new StringBuffer();		
		String tranPr 		= String.valueOf(td.getTran_pr());

		// Sets the single row chosen by tran_pr to status '0'. updateSetData later moves '0' rows
		// inside its date window to '1'.
		updateQuery.append(new StringBuffer("UPDATE ").append(DBROConfig.getMsgData()).append(" SET tran_status = '0' ").toString());
		updateQuery.append("WHERE tran_pr = ?");

		try{
			/** 메시지 상태값 업데이트*/
			pstmt = conn.prepareStatement(updateQuery.toString());
			
			pstmt.setString(1, tranPr);
			pstmt.executeUpdate();
		}finally{
			if( pstmt != null) 
				pstmt.close();
		}			
	}	
	
	/**
	 * <PRE>
	 * 1. 개요 : 전송 대기열 데이터 업데이트  
	 * </PRE>
	 * @method	: updateSetData
	 * @param	: @param conn
	 * @param	: @param dontDateTime
	 * @return	: void
	 * @throws	: Exception
	 */	
	public void updateSetData(Connection conn, String dontDateTime) throws Exception {		
	    PreparedStatement pstmt = null;								
		StringBuffer updateQuery = new StringBuffer();
		String mintDateTime = "";
		
		// The lower bound comes from DateUtil.beforTimeDay, called with dontDateTime, 72 and the
		// 14-digit pattern. Both bounds must be 14-character strings, because informixDate
		// reshapes them below.
		mintDateTime = DateUtil.beforTimeDay(dontDateTime, 72L, "yyyyMMddHHmmss");
		
	    /** 메시지 작업상태 데이터 업데이트 */
		updateQuery.append(new StringBuffer("UPDATE ").append(DBROConfig.getMsgData()).append(" SET tran_status = '1' ").toString());
		updateQuery.append(new StringBuffer("WHERE tran_status = '0' ").toString());
		// Only status-'0' rows dated between the two bounds, inclusive, move to '1'. The
		// placeholders take the lower bound first and dontDateTime second.
		updateQuery.append(" AND tran_date >= to_date(? ,'%Y-%m-%d %T') ");
		updateQuery.append(" AND tran_date <= to_date(? ,'%Y-%m-%d %T') ");
		
		try{
			pstmt = conn.prepareStatement(updateQuery.toString());

			mintDateTime = informixDate(mintDateTime);
			dontDateTime = informixDate(dontDateTime);
			
			pstmt.setString(1, mintDateTime);
			pstmt.setString(2, dontDateTime);
			pstmt.executeUpdate();
		}finally{
			if( pstmt != null) 
				pstmt.close();
		}			
	}	
	
	/**
	 * <PRE>
	 * 1. 개요 : 데이터 전송시 업데이트  
	 * </PRE>
	 * @method	: updateSendStatus
	 * @param	: @param conn
	 * @param	: @param td
	 * @return	: void
	 * @throws	: Exception
	 */	
	public void updateSendStatus(Connection conn, TransData td) throws Exception{
	    PreparedStatement pstmt = null;        
			
		StringBuffer updateQuery = new StringBuffer();
		String tranPr 		= String.valueOf(td.getTran_pr());

		// Sets the row chosen by tran_pr to status '2'; the key is bound as a string built with
		// String.valueOf from td.getTran_pr.
		updateQuery.append(new StringBuffer("UPDATE ").append(DBROConfig.getMsgData()).append(" SET tran_status = '2' ").toString());
		updateQuery.append("WHERE tran_pr = ?");

		try{
			pstmt = conn.prepareStatement(updateQuery.toString());		
			pstmt.setString(1, tranPr);
			pstmt.executeUpdate();			
		}finally{
			if( pstmt != null) 
				pstmt.close();
		}			
	}		
	
	/**
	 * <PRE>
	 * 1. 개요 : 재발송 대기 데이터 
	 * </PRE>
	 * @method	: updateResetSendStatus
	 * @param	: @param conn
	 * @return	: void
	 * @throws	: Exception
	 */	
	public void updateResetSendStatus(Connection conn) throws Exception{
	    PreparedStatement pstmt = null;        
			
		StringBuffer updateQuery = new StringBuffer();

		// Every row at status 'S' goes back to '1' in one statement, with no key or date filter.
		// Those rows then appear among the rows getSendDataQuery finds when it is called with
		// status '1'.
		updateQuery.append(new StringBuffer("UPDATE ").append(DBROConfig.getMsgData()).append(" SET tran_status = '1' ").toString());
		updateQuery.append(new StringBuffer("WHERE tran_status = 'S'").toString());

		try{
			pstmt = conn.prepareStatement(updateQuery.toString());
			pstmt.executeUpdate();			
		}finally{
			if( pstmt != null) 
				pstmt.close();
		}			
	}
	
	
	/**
	 * <PRE>
	 * 1. 개요 : Query 정보
	 * </PRE>
	 * @method	: getTranPrQuery
	 * @return	: String
	 */	
	public String getTranPrQuery(){
		StringBuffer dbroQuery = new StringBuffer();
		
    	dbroQuery.append("");
		// Returns the keys of rows whose tran_rslt is '1' and whose tran_net is 'etc'; the empty
		// append above adds nothing.
		dbroQuery.append(new StringBuffer("SELECT tran_pr FROM ").append(DBROConfig.getMsgData()).append(" WHERE tran_rslt='1' AND tran_net='etc'").toString());
		
		return dbroQuery.toString();
	}
	
	
	
	/**
	 * <PRE>
	 * 1. 개요 : Query 정보
	 * </PRE>
	 * @method	: getTimeQuery
	 * @return	: String
	 */	
	public String getTimeQuery(){
		StringBuffer dbroQuery = new StringBuffer();
		
    	dbroQuery.append("");
		// Takes one placeholder, bound to the tran_pr whose tran_date is wanted.
		dbroQuery.append(new StringBuffer("SELECT tran_date FROM ").append(DBROConfig.getMsgData()).append(" WHERE tran_pr = ?").toString());
		
		return dbroQuery.toString();
	}	
	
}
