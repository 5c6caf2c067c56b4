/*
 * Creates the Oracle tables, sequences and indexes a messaging program needs, and builds or runs
 * the SQL that moves message rows through their status codes. The three table names come from
 * DBROConfig: a data table, a log table (monthly or single) and a contents table.
 * isTableAndMakeTable looks up each object through getIsTable or getIsSequence. Only when the
 * lookup returns no row does it run the matching create script and then the index helpers. The
 * query builders return text with ? placeholders for the caller to bind in order, while the update
 * methods bind, execute and close their own statements. No method here calls commit.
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
 * The only field is the logger; every method reads table names from DBROConfig when it is called,
 * so each query built uses the configuration as it stands at that moment.
 */
public class OracleCommonSQLImpl implements ICommonSQL {

	/**
	 * Log For Information Data
	 */
	Logger infoLogger	=	DBROConfig.getLogFactory().getBioLogger();

	/**
	 * Check Main Table and make Table 
	 * @param isRecordMove Move Record Check Value
	 * @param conn Connection Class
	 * @throws Exception
	 */
	public void isTableAndMakeTable( Connection conn, boolean isRecordMove) throws Exception {
		// Both handles are reused for every check below: each block closes them before
		// reassigning, and the finally closes whatever the last block left behind.
		PreparedStatement	pstmt	=	null;
		ResultSet	rs	=	null;
		try {	
			//월별 데이터 생성 테이블 이름
			SimpleDateFormat	dateFormat_		=	new SimpleDateFormat("yyyyMM");
			// yyyyMM always formats to six digits, the four-digit year followed by the zero-padded
			// month, so the substring keeps the whole value.
			String				now				=	dateFormat_.format(new Date()).substring(0,6);
			// Slot 0 is the data table, 1 is this month's log name, and 2 is the contents table;
			// slots 0, 1 and 2 feed the checks that follow.
			String[]			tableName		=	new String[5]; //mmsData, mmsLog 월별 생성 mmsContentsInfo spam
			tableName[0]	=	DBROConfig.getMsgData();					
			// The monthly log name is the configured log name plus "_" plus the six-digit month,
			// so a log name L gives L_YYYYMM; only the grouped-log branch checks this name.
			tableName[1]	=	new StringBuffer(DBROConfig.getMsgLog()).append("_").append(now).toString();  				
			tableName[2]	=	DBROConfig.getMmsContentsInfo(); 												
			tableName[3]=DBROConfig.getMsgSpam();
			tableName[4]="em_info";				

			
			//mms Main 테이블 존재하는지 체크.
			pstmt	=	conn.prepareStatement(getIsTable(tableName[0]));
			rs		=	pstmt.executeQuery();
			
			// Only the empty-result case creates anything; an existing table is left as it is,
			// even if its columns differ from getMainTableScript.
			if( !rs.next() )
			{	
				//MMS Main Table Make....생성할 테이블이 없어서 테이블 생성을 함.
				String	tempQuery	=	getMainTableScript();
				
				// Each creation writes three log lines: a marker, the object name, and the trimmed
				// DDL.
				infoLogger.info("[MAKE TABLE ] ");
				infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tableName[0]).append(" 테이블 생성...").toString());
				infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tempQuery.trim()).toString());

				// The lookup statement is closed before pstmt is pointed at the DDL, because once
				// the reference is reassigned it can no longer be closed here.
				pstmt.close();
				pstmt =  conn.prepareStatement(tempQuery);
				// The main index on tran_status, tran_date is built only on this creation path, so
				// a data table that already exists gets no index from this method.
				pstmt.executeUpdate();
				
				//MMS Main Index Make 생성할 테이블에 인덱스가 없어서 인덱스를 생성함.
				isMakeIndexMain(conn,tableName[0]);
				
			}
			
			// rs and pstmt are closed here but still referenced, so the finally closes them again;
			// under JDBC, a second close on a closed object has no effect.
			if(rs !=null) rs.close();
			if(pstmt !=null) pstmt.close();		
			
			//mmsLog 테이블 체크
	        if( DBROConfig.isDBNomove() == true  && DBROConfig.isDBNobatch() == true && DBROConfig.isLogTableUnify() != true)
	        {	
	        	//테이블 설정에 레코드가 이동하라고 설정이 있으면 테이블을 생성하고 아니면 테이블을 생성하지않음, 테이블은 Group으로 나눠져있을때만 실행
	        	pstmt	=	conn.prepareStatement(getIsTable(tableName[1]));
				// This branch runs only when isDBNomove and isDBNobatch are both true and the log
				// table is not unified, and it checks the monthly L_YYYYMM name.
				rs		=	pstmt.executeQuery();
				
				//MMS Sub(Log) Table Create
				if( !rs.next() && isRecordMove )
				{
					// Creation needs both conditions: the monthly table is missing, and the caller
					// passed isRecordMove true. With isRecordMove false, a missing table is
					// detected but not created.
					String	tempQuery	=	getLogTableScript(tableName[1]);
					
					infoLogger.info("[MAKE TABLE ] ");
					infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tableName[1]).append(" 테이블 생성...").toString());
					infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tempQuery.trim()).toString());
	
					pstmt.close();
					pstmt =  conn.prepareStatement(tempQuery);
					pstmt.executeUpdate();
					infoLogger.info("[MAKE TABLE ] 월별 로그테이블 생성 완료.");
					// Indexes for the new log table come from the DBROConfig.getDBIndex list
					// through isMakeIndex, and are named idx_<table>_NN.
					isMakeIndex(conn,tableName[1]);
					infoLogger.info("[MAKE TABLE ] 월별 로그테이블 인덱스 생성 완료.");
					
				}
				
				if(rs !=null) rs.close();
				if(pstmt !=null) pstmt.close();
	        }
	        else if(DBROConfig.isDBNomove() == true  && DBROConfig.isDBNobatch() == true && DBROConfig.isLogTableUnify() == true){
	        	//월 레코드 이동 설정 여부에 따라 로그 테이블 생성 유무가 결졍 된다. 테이블은 단일로 설정되어 있을 경우에만 실행
	        	pstmt	=	conn.prepareStatement(getIsTable(DBROConfig.getMsgLog()));
				// This is the same test with the unified flag set: it checks the plain configured
				// log name, with no month suffix.
				rs		=	pstmt.executeQuery();
				
				//MMS Sub(Log) Table Create 
				if( !rs.next() && isRecordMove )
				{
					// Creation again needs isRecordMove; the unified table gets the same column
					// layout and index list as a monthly one.
					String	tempQuery	=	getLogTableScript(DBROConfig.getMsgLog());
					
					infoLogger.info("[MAKE TABLE ] ");
					infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(DBROConfig.getMsgLog()).append(" 테이블 생성...").toString());
					infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tempQuery.trim()).toString());
	
					pstmt.close();
					pstmt =  conn.prepareStatement(tempQuery);
					pstmt.executeUpdate();
					infoLogger.info("[MAKE TABLE ] 단일 로그테이블 생성 완료.");
					isMakeIndex(conn,DBROConfig.getMsgLog());
					infoLogger.info("[MAKE TABLE ] 단일 로그테이블 인덱스 생성 완료.");
				}
				
				if(rs !=null) rs.close();
				if(pstmt !=null) pstmt.close();
	        }
			
			
			//mmsContentsInfo Table Create		
			pstmt	=	conn.prepareStatement(getIsTable(tableName[2]));
			// The contents table is checked whatever the move and batch flags are, and it is
			// created without any index.
			rs		=	pstmt.executeQuery();
			
			if( !rs.next() )
			{	
				String	tempQuery	=	getMMSTableScript();
				
				infoLogger.info("[MAKE TABLE ] ");
				infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tableName[2]).append(" 테이블 생성...").toString());
				infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tempQuery.trim()).toString());
				
				pstmt.close();
				pstmt =  conn.prepareStatement(tempQuery);
				pstmt.executeUpdate();
			}
			
			if(rs !=null) rs.close();
			if(pstmt !=null) pstmt.close();
					
			//mmsData Table Sequence Create
			pstmt	=	conn.prepareStatement(getIsSequence(new StringBuffer().append(DBROConfig.getMsgData()).append("_pr").toString()));
			rs		=	pstmt.executeQuery();
			
			if( !rs.next() )
			{	
				// The sequence is named after the data table plus _pr and counts from 1 in steps
				// of 1.
				String	tempQuery	=	getSequenceScript();
				
				infoLogger.info("[MAKE TABLE ] ");
				infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tableName[0]).append(" ").append(DBROConfig.getMsgData()).append("_pr 시퀀스 생성...").toString());
				infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tempQuery.trim()).toString());
	
				pstmt.close();
				pstmt =  conn.prepareStatement(tempQuery);
				pstmt.executeUpdate();
			}
			
			if(rs !=null) rs.close();
			if(pstmt !=null) pstmt.close();
			
			// The contents table's _seq sequence follows the same pattern: look up first, then
			// create only on an empty result.
			pstmt	=	conn.prepareStatement(getIsSequence(new StringBuffer().append(DBROConfig.getMmsContentsInfo()).append("_seq").toString()));
			rs		=	pstmt.executeQuery();
			
			//mmsContentsInfo Table Sequence Create	    
			if( !rs.next() )
			{	
				String	tempQuery	=	getSequenceScriptMms();
				
				infoLogger.info("[MAKE TABLE ] ");
				infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tableName[2]).append(" ").append(DBROConfig.getMmsContentsInfo()).append("_seq 시퀀스 생성...").toString());
				infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tempQuery.trim()).toString());
	
				pstmt.close();
				pstmt =  conn.prepareStatement(tempQuery);
				pstmt.executeUpdate();
			}
			
		} finally {
			// Earlier handles were closed inline, so if an exception is thrown mid-way, only the
			// handles of the current step remain for this finally to close.
			if(rs !=null) rs.close();
			if(pstmt !=null) pstmt.close();
		}
	}
	
	/**
	 * Check Table and make log Table
	 * @param conn Connection Class
	 * @param tableName  Table Name
	 */
	public void isTable(Connection conn, String tableName) throws Exception {
		PreparedStatement	pstmt	=	null;
		ResultSet	rs	=	null;
		// isTab records whether the lookup found a row; unlike isTableAndMakeTable, this method
		// creates the log table without checking any configuration or move flag.
		boolean isTab = false;
		try {
			
        	pstmt	=	conn.prepareStatement(getIsTable(tableName));
			rs		=	pstmt.executeQuery();
			
			if( rs.next() )
			{	
				isTab = true;
			}
			
			// Under JDBC, closing the statement also closes its ResultSet, so the rs.close in the
			// finally acts on an already closed set.
			if(pstmt !=null) pstmt.close();
			
			// Any name passed in gets the log table layout from getLogTableScript, followed by
			// every index in the configured list.
			if(!isTab)
			{
				//테이블이 존재하지 않아 새로 생성함.
				String	tempQuery	=	getLogTableScript(tableName);
				infoLogger.info("[MAKE TABLE ] ");
				infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tableName).append(" 11테이블 생성...").toString());
				infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tempQuery.trim()).toString());
					
				pstmt =  conn.prepareStatement(tempQuery);
				pstmt.executeUpdate();
					
				isMakeIndex(conn, tableName);
			}
			
		} finally {
			if(rs !=null) rs.close();
			if(pstmt !=null) pstmt.close();
		}
	}		
	
	/**
	 * 인텍스 생성 SQL실행
	 * @param conn Connection Class
	 * @param tableName  Table Name
	 * @throws Exception
	 */
	public void isMakeIndex(Connection conn, String tableName) throws Exception{
		PreparedStatement	pstmt	=	null;
		ResultSet	rs	=	null;
		try {
			String[]			dbIndexData = null;
			int intIndexCount = 0;
	        // Each entry of DBROConfig.getDBIndex() is cast to String[], and its element 1 is the
	        // column list of one index; entry i produces index number i+1.
	        for(int i=0;i<DBROConfig.getDBIndex().size();i++)
	        {	
				dbIndexData		=	(String[])DBROConfig.getDBIndex().get(i);
				intIndexCount = i;
				String strIndexCount;
				// Numbers below ten get a leading zero so they are always two digits: i=0 gives
				// "01", i=8 gives "09", i=9 gives "10", and i=11 gives "12".
				if( intIndexCount < 9 )
				{
					intIndexCount++;
					strIndexCount = new StringBuffer("0").append(intIndexCount).toString();
				}
				else
				{
					intIndexCount++;
					strIndexCount = String.valueOf(intIndexCount);
				}
				// The name is idx_, the table, an underscore and the number, then lower-cased, so
				// table T with i=2 gives idx_t_03.
				String indexName = new StringBuffer("idx_").append(tableName).append("_").append(strIndexCount).toString();
				indexName	=	indexName.toLowerCase();
				
				// The configured column list goes into the DDL text exactly as written in the
				// configuration.
				String				tempQuery	=	getLogTableIndexScript(tableName, indexName, dbIndexData[1].toString());
				infoLogger.info("[MAKE INDEX ] ");
				infoLogger.info(new StringBuffer("[MAKE INDEX ] ").append(tableName).append(".").append(indexName).append(" 인덱스 생성...").toString());
				infoLogger.info(new StringBuffer("[MAKE INDEX ] ").append(tempQuery.trim()).toString());
									
				// Each index statement is closed inside the loop; a failure on one index throws
				// out of the loop, so the indexes after it in the list are not created.
				pstmt				=	conn.prepareStatement(tempQuery);
				pstmt.executeUpdate();
				pstmt.close();
	        }
	        
			String indexName = null;
			dbIndexData = null;
			return;
		} finally {
			if(rs !=null) rs.close();
			if(pstmt !=null) pstmt.close();
		}
	}		

	/**
	 * 인텍스 생성 SQL실행
	 * @param conn Connection Class
	 * @param tableName  Table Name
	 * @throws Exception
	 */
	public void isMakeIndexMain(Connection conn, String tableName) throws Exception{

		PreparedStatement	pstmt	=	null;
		try {
			// The data table gets a single index with the fixed suffix _01; the upper-case IDX_
			// prefix becomes idx_ after lower-casing.
			String				indexName	=	new StringBuffer("IDX_").append(tableName).append("_01").toString();
			indexName	=	indexName.toLowerCase();
			String 				tempQuery	=	getLogTableIndexScript(tableName, indexName, "tran_status, tran_date");
			
			infoLogger.info("[MAKE INDEX ] ");
			infoLogger.info(new StringBuffer("[MAKE INDEX ] ").append(tableName).append(".").append(indexName).append(" 인덱스 생성...").toString());
			infoLogger.info(new StringBuffer("[MAKE INDEX ] ").append(tempQuery.trim()).toString());
			pstmt				=	conn.prepareStatement(tempQuery);
			pstmt.executeUpdate();
		
		} finally {
			if(pstmt !=null) pstmt.close();
		}
	}		
	/**
	 * 전송해야 할 전표의 목록을 받아온다.
	 * @param tranStatus 전송상태 (보통 대기(0)을 요청)
	 * @param limitTranDate 설정된 시간이전에 보낼 메시지
	 * @param myNumber 루프순번	
	 * @return 전송될 데이터 목록
	 */
	public String getSendDataQuery(String tranStatus, String limitTranDate, int myNumber)
	{
		// The returned SQL holds three ? placeholders, which the caller binds in this order: the
		// tran_status value, a number of hours, and the row cap.
		StringBuffer			dbroQuery		=	new StringBuffer();
		
        dbroQuery.append("SELECT ");        
	    if(DBROConfig.getDBIndexHint().length() > 0){
	        dbroQuery.append(new StringBuffer("  /*+ INDEX ( ").append(DBROConfig.getMsgData()).append(" ").toString())
	        .append(DBROConfig.getDBIndexHint())
	        .append(" ) */");
	    	}
		//tran_pr시퀀스 추출
		dbroQuery.append(" tran_pr,");
		//가입자의 부가 id
		dbroQuery.append(" tran_refkey,");
		//메시지 id
		dbroQuery.append(" tran_id,");
		//받는 사람 전화번호
		dbroQuery.append(" tran_phone,");
		//보내는 사람 전화번호
		dbroQuery.append(" tran_callback,");
		//전송 상태 0,1,2,3
		dbroQuery.append(" tran_status,");
		//보내는 날짜
		dbroQuery.append(" tran_date,");
		//전송처리 결과 저장
		dbroQuery.append(" tran_rsltdate,");
		//전송 결과 보고 받은 날짜
		dbroQuery.append(" tran_reportdate,");
		//전송 결과값
		dbroQuery.append(" tran_rslt,");
		//전송 Gateway명
		dbroQuery.append(" tran_net,");
		//전송할 실제 메시지 본문
		dbroQuery.append(" tran_msg,");
		dbroQuery.append(" tran_etc1,");
		dbroQuery.append(" tran_etc2,");
		dbroQuery.append(" tran_etc3,");
		//MMS mms_seq값을 씀.
		dbroQuery.append(" tran_etc4,");
		dbroQuery.append(" tran_type,");
		//MMS 시퀀스값
		dbroQuery.append(" mms_seq,");
		//MMS첨부파일개수
		dbroQuery.append(" file_cnt,");
		//SKN변환 체크 1 - 변환완료 9 - 오류
		dbroQuery.append(" build_yn,");
		//mms 본문 value
		dbroQuery.append(" mms_body,");
		//MMS 제목
		dbroQuery.append(" mms_subject,");
		//첨부파일 종류
		dbroQuery.append(" file_type1,");
		dbroQuery.append(" file_type2,");
		dbroQuery.append(" file_type3,");
		dbroQuery.append(" file_type4,");
		dbroQuery.append(" file_type5,");
		//첨부파일 파일명
		dbroQuery.append(" file_name1,");
		dbroQuery.append(" file_name2,");
		dbroQuery.append(" file_name3,");
		dbroQuery.append(" file_name4,");
		dbroQuery.append(" file_name5,");
		//첨부파일 서비스 타입값
		dbroQuery.append(" service_dep1,");
		dbroQuery.append(" service_dep2,");
		dbroQuery.append(" service_dep3,");
		dbroQuery.append(" service_dep4,");
		dbroQuery.append(" service_dep5,");
		
		//SKN파일명
		dbroQuery.append(" skn_file_name");
																		
		// The selected columns carry no table prefix, so each name must exist in only one of the
		// two joined tables, or Oracle rejects the query as ambiguous.
		dbroQuery.append(new StringBuffer(" FROM ").append(DBROConfig.getMsgData()).append(", ").append(DBROConfig.getMmsContentsInfo()).toString());

		dbroQuery.append(new StringBuffer(" WHERE ").append(DBROConfig.getMsgData()).append(".tran_status = ? ").toString());
		//tran_date값이 보내는 현재날짜보다 크면 보내지 않음.
		dbroQuery.append(new StringBuffer(" AND ").append(DBROConfig.getMsgData()).append(".tran_date <= sysdate ").toString());
     
		// The second bind is a number of hours, because sysdate - n/24 goes back n hours; a value
		// of 72 keeps rows dated from three days ago up to now.
		dbroQuery.append(new StringBuffer(" AND ").append(DBROConfig.getMsgData()).append(".tran_date >= ( sysdate - ? / 24 ) ").toString());
			
		// (+) marks the contents side as Oracle's outer join, so data rows with no matching
		// mms_seq, or with a null tran_etc4, are still returned with null MMS columns.
		dbroQuery.append(new StringBuffer(" AND ").append(DBROConfig.getMsgData()).append(".tran_etc4 = ").append(DBROConfig.getMmsContentsInfo()).append(".mms_seq (+)").toString());		
				
		// Oracle assigns ROWNUM before ORDER BY, so with the sort the cap is put around the sorted
		// rows, and it takes the first in tran_pr order. Bind 3 is that cap.
		//순서대로 추출 옵션
		if( DBROConfig.isDBOrderBy() )
		{
			dbroQuery.insert(0, "SELECT * FROM ( ");
			// With ordering on, the result has the form SELECT * FROM ( SELECT ... ORDER BY
			// T.tran_pr <case> ) WHERE rownum <= ?. The getOrderCase text is appended exactly as
			// configured after the column.
			dbroQuery.append(new StringBuffer(" ORDER BY ").append(DBROConfig.getMsgData()).append(".tran_pr ").append(DBROConfig.getOrderCase()).toString());
			dbroQuery.append(" ) WHERE rownum <= ? ");
		} else {
			// Without the wrap, rownum stops after the first n matching rows in whatever order
			// Oracle reads them.
			dbroQuery.append(" AND rownum <= ? ");
		}
		
		
		return dbroQuery.toString();
	}

	/**
	 * 전송완료된 메시지의 상태를 업데이트 시킨다.
	 * 전송단계의 업데이트와  문자별 결과 update
	 * @param tranStatus	
	 * @param tranRslt	전송결과값(tran_rslt)
	 * @param tranPr	전표번호(tran_pr)
	 * @return String SQL DML
	 */
	public String getSendUpdateQuery(String tranStatus, String tranRslt, String tranPr){

		// The binds are tran_status, tran_rslt and tran_pr, in that order; the result and report
		// dates both take the database clock, not a value from the caller.
		StringBuffer			dbroQuery		=	new StringBuffer();
		
		dbroQuery.append(new StringBuffer("UPDATE ").append(DBROConfig.getMsgData()).append(" ").toString());
		dbroQuery.append(" SET tran_status = ? ,tran_rslt = ? ,tran_reportdate = sysdate ,tran_rsltdate = sysdate ");
		dbroQuery.append(" WHERE tran_pr = ?");

		return dbroQuery.toString();
	}	
	/**
	 * 전송후 결과 텟스  
	 * @param tranStatus
	 * @param tranRsltDate
	 * @param tranRslt
	 * @param tranPr
	 * @param tranNet 전송 Gateway명
	 */
	public String getRecvUpdateQuery( String tranStatus, String tranRsltDate, String tranRslt, String tranPr, String tranNet )
	{
		// There are five binds in order: status, result date as a 14-digit YYYYMMDDHH24MISS
		// string, result, network name, and tran_pr. Only the report date comes from sysdate.
		StringBuffer			dbroQuery		=	new StringBuffer();
		
		dbroQuery.append(new StringBuffer("UPDATE ").append(DBROConfig.getMsgData()).append(" ").toString());
		dbroQuery.append(" SET ");
		//전송상태
		dbroQuery.append(" tran_status = ? ");
		//전송결과 반환일자
		dbroQuery.append(" ,tran_rsltdate = TO_DATE(? ,'YYYYMMDDHH24MISS') ");
		//reportDate sysDate로 넣음.
		dbroQuery.append(" ,tran_reportdate = sysdate ");
		// 결과값 저장 
		dbroQuery.append(" ,tran_rslt = ?");
		//SKT1,SKT2,LGT, KTF1,KTF2
		dbroQuery.append(" ,tran_net = ?");

		dbroQuery.append(" WHERE tran_pr = ?");

		return dbroQuery.toString();
	}


	/**
	 * 전송전 문자별 결과가 출력되는 테이블과 동기화.
	 * @param compDate sysdate값.yyyymmddhh24miss값이 들어옴.
	 * @return DML Query String 
	 */
	public String getMoveQuery(String compDate)
	{
		StringBuffer	dbroQuery	=	new StringBuffer();
    	//값을 'yyyymmddhh24miss'형식의 값을 넣어줌.
    	String fieldAdd = StringUtil.getTableFiledQuery();    	    	
	    	// The target name ends in the literal text _yyyymm, and the returned string keeps that
	    	// text, so it names a monthly table only if the caller replaces it.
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
	        // fieldAdd is appended at the same place in both column lists, so the INSERT and
	        // SELECT keep matching columns. When non-empty, it has to start with its own comma,
	        // because tran_type ends without one.
	        dbroQuery.append(fieldAdd);
	        dbroQuery.append(" )");
	        dbroQuery.append("SELECT       ");
	        dbroQuery.append("tran_pr, ");
	        dbroQuery.append("tran_refkey,\t");
	        dbroQuery.append("tran_id,");
	        dbroQuery.append("tran_phone,");
	        dbroQuery.append("tran_callback,");
	        dbroQuery.append("tran_status, ");
	        dbroQuery.append("tran_date,   ");
	        dbroQuery.append("tran_rsltdate,   ");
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
	        // Only status '3' rows are copied, and the single bind is the date cutoff. Rows at or
	        // after the cutoff pass, and so do rows whose tran_date is null. Removing the source
	        // rows takes a separate delete.
	        dbroQuery.append(new StringBuffer(" FROM ").append(DBROConfig.getMsgData()).append("\tWHERE tran_status = '3' ").toString());
	        //보내어야 할 날짜
	       dbroQuery.append(" AND ( tran_date >= TO_DATE( ? ,'YYYYMMDDHH24MISS') OR tran_date IS NULL )");
	
		return dbroQuery.toString();
	}
	/**
	 * 전송완료된 데이터를 가져온다.
	 *<PRE>
	 * 전송완료 상태의 데이터를 tran_pr 순으로 지정된 건수만큼 가져온다.
	 * </PRE>
	 *@return String SQL DML
	 */
	public String getMoveDataQuery()
	{

		StringBuffer	dbroQuery	=	new StringBuffer();
		
		// One bind, the row cap; each row returned is a tran_pr and tran_date pair from status '3'
		// rows.
		dbroQuery.append("SELECT ");   
		dbroQuery.append(" tran_pr, ");
		dbroQuery.append(" tran_date ");
		dbroQuery.append(new StringBuffer(" FROM ").append(DBROConfig.getMsgData()).append(" ").toString());
		// Only finished rows ('3') are selected; 'S' and other codes stay.
		dbroQuery.append(new StringBuffer(" WHERE ").append(DBROConfig.getMsgData()).append(".tran_status = '3' ").toString());
	    // ROWNUM is assigned before ORDER BY here. The sort by tran_pr applies only to the
	    // rows already capped, so these are not necessarily the lowest tran_pr values in the
	    // table.
	    dbroQuery.append("  AND ROWNUM <=  ? ");
		dbroQuery.append(" ORDER BY ");
		dbroQuery.append(new StringBuffer().append(DBROConfig.getMsgData()).append(".tran_pr").toString());
		
		return dbroQuery.toString();
	}  
	
	/**
	 * 실시간으로 pr값이 찾아질 때 로그테이블로 이동시켜 줌.
	 *<PRE>
	 *  실시간으로 pr값이 찾아질 때 로그테이블로 이동시켜 줌.
	 * </PRE>
	 *@param msgSeq
	 *@return String SQL DML
	 */
	public String getMoveRealTimeQuery(String msgSeq)
	{
		StringBuffer	dbroQuery	=	new StringBuffer();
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
		// Copies one row by tran_pr whatever its status, into the same _yyyymm-suffixed target as
		// getMoveQuery; the single bind is that tran_pr.
		dbroQuery.append(new StringBuffer(" WHERE ").append(DBROConfig.getMsgData()).append(".tran_pr = ? ").toString());

		return dbroQuery.toString();
	}

	
	/**
	 * 보낼 데이터에 대해 이전 달의 데이터를 가져와서 로그테이블에 업데이트.
	 *<PRE>
	 * 날짜가 달넘어가는 시점에서 처리가 됭재 않은 전단에 대해서 동기화
	 * 메시지 테이블에서 로그 테이블로 이동
	 * </PRE>
	 * @param compDate yyyyMMddHH24Miss값
	 *@return String SQL DML
	 */
	public String getPreMonthMoveQuery(String compDate)
	{

		StringBuffer	dbroQuery	=	new StringBuffer();
		//값을 'yyyymmddhh24miss'형식의 값을 넣어줌.
		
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
        dbroQuery.append("tran_status,    ");
        dbroQuery.append("tran_date,");
        dbroQuery.append("tran_rsltdate,   ");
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
        // This mirrors getMoveQuery with the date test reversed: status '3' rows strictly before
        // the bound time are copied. Rows with a null tran_date fail the comparison, so they stay
        // behind.
        dbroQuery.append(new StringBuffer(" FROM ").append(DBROConfig.getMsgData()).append("\t WHERE tran_status = '3' ").toString());
        //보내어야 할 날짜
       //전송완료된 데이터 중 기준일 이전의 데이터를 log테이블로 이동시킨다.
       dbroQuery.append(" AND tran_date < TO_DATE( ? ,'YYYYMMDDHH24MISS')  ");
		return dbroQuery.toString();
	}
	

	
	/**
	 * 시간 초과된 데이터를 로그테이블로 이동시킨다.
	 * @param cmpDate YYYYMMDDDHH24MISS값
	 * @param msgSeq
	 * @return String SQL DML
	 */
	public String getRecordTimeOverMoveQuery(String cmpDate, String msgSeq)
	{
		StringBuffer	dbroQuery	=	new StringBuffer();
		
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
        dbroQuery.append("SELECT       ");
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
        // The comparison is on characters, not numbers: under ASCII order, '1' to '9' and letters
        // such as 'S' all pass, while '0' does not.
        dbroQuery.append(" WHERE tran_status > '0' ");
        // The binds come in query order, tran_pr first and then the cutoff, which is the reverse
        // of the method's argument order.
        dbroQuery.append(" AND tran_pr = ? ");
        //보내어야 할 날짜
        //기준 시간 이전의 데이터를 log테이블로 이동시킨다.
        dbroQuery.append(" AND ( tran_date <= TO_DATE( ? ,'YYYYMMDDHH24MISS') OR tran_date IS NULL )");
		
		return dbroQuery.toString();
		
	}

	
	/**
	 * 시간 초과된 데이터를 업데이트.
	 * @return String SQL DML
	 */
	public String getRecordTimeOverUpdateQuery()
	{
		StringBuffer	dbroQuery	=	new StringBuffer();
		dbroQuery.append(new StringBuffer("UPDATE ").append(DBROConfig.getMsgData()).toString());
		//tran_rslt를 업데이트
		dbroQuery.append(" SET tran_status = ? ,tran_rslt = ? , tran_net = ? ");
		// The three SET values are bound first, then the cutoff. Every row in the table with
		// status below '3' in character order and a tran_date at or before the cutoff, or no date,
		// is changed, not one tran_pr.
		dbroQuery.append(" WHERE tran_status < '3' ");
		//보내어야 할 날짜
		dbroQuery.append(" AND ( tran_date <= TO_DATE(? ,'YYYYMMDDHH24MISS') OR tran_date IS NULL )");
		
		return dbroQuery.toString();
	}
	
    /**
     * 전송완료한 히스토리 정보를 삭제한다.(실시간에서 완료된 메시지 삭제.)
     * @return String SQL DML
     */
	public String getDeleteQuery()
	{
		StringBuffer	dbroQuery	=	new StringBuffer();
        
        // No binds; every status '3' row in the data table is removed in one statement.
        dbroQuery.append(new StringBuffer(" DELETE FROM ").append(DBROConfig.getMsgData()).append(" WHERE tran_status = '3' ").toString());
		
		return dbroQuery.toString();
	}
	

	/**
	 * 실시간에서 pr의 데이터값을 삭제하게 만듬(status값은 비교하지 않음.)
	 * <PRE>
	 *  실시간에서 pr의 데이터값을 삭제하게 만듬.
	 * </PRE>
	 *@param msgSeq
	 *@return String SQL DML
	 */
	public String getMoveRealTimeDeleteQuery(String msgSeq)
	{
		
		StringBuffer	dbroQuery	=	new StringBuffer();
        
        // One bind, tran_pr. The delete ignores status, so it removes the same row that
        // getMoveRealTimeQuery copies by tran_pr.
        dbroQuery.append(new StringBuffer("DELETE FROM ").append(DBROConfig.getMsgData()).append(" WHERE ").append(DBROConfig.getMsgData()).append(".tran_pr = ? ").toString());
		
		return dbroQuery.toString();
	}
	
	
	public String getRecordTimeOverDeleteQuery(String cmpDate, String msgSeq)
	{

		StringBuffer	dbroQuery	=	new StringBuffer();
        
        // The binds are the cutoff string and then tran_pr, this time in argument order. A row
        // with a null tran_date is kept, because comparing null yields unknown in SQL.
        dbroQuery.append(new StringBuffer(" DELETE FROM ").append(DBROConfig.getMsgData()).append(" WHERE tran_date <=TO_DATE( ? ,'YYYYMMDDHH24MISS') AND ").append(DBROConfig.getMsgData()).append(".tran_pr = ? ").toString());
				
        
		return dbroQuery.toString();
	}
	
	/**
	 * 테이블 스크립트 생성
	 * @return String SQL DDL
	 */
	public String getMainTableScript() {
		
		StringBuffer	dbroQuery	=	new StringBuffer();

		// The tabs and newlines only lay out the text that the MAKE TABLE log prints after trim;
		// Oracle ignores them.
		dbroQuery.append(new StringBuffer(" CREATE TABLE ").append(DBROConfig.getMsgData()).append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n").toString());
		dbroQuery.append(" (\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_pr\t\t\t\t\tNUMBER(11)\t \t\tNOT NULL,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_refkey\t\t\tVARCHAR2(40),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_id\t\t\t\t\tVARCHAR2(20),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_phone\t\t\tVARCHAR2(15)\t\tNOT NULL,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t    tran_callback\t\tVARCHAR2(15),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_status\t\t\tCHAR(1),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_date\t\t\t\tDATE\t\t\t\t\tNOT NULL,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_rsltdate\t\t\tDATE,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_reportdate\t\tDATE,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_rslt\t\t\t\tCHAR(1),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_net\t\t\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_msg\t\t\t\tVARCHAR2(255),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_etc1\t\t\t\tVARCHAR2(64),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_etc2\t\t\t\tVARCHAR2(16),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_etc3\t\t\t\tVARCHAR2(16),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_etc4\t\t\t\tNUMBER(10),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("\t\t\ttran_type\t\t\t\tNUMBER(5)\t\t\tNOT NULL,\t     \t\t\t\t\t\t\t\t\t\t\t\t\n");
		
		// Extra columns are added only when getTableFiledMake("") returns text. The comma goes
		// after them here because the constraint line follows.
		if(StringUtil.getTableFiledMake("").length() > 0){
			dbroQuery.append(new StringBuffer("\t").append(StringUtil.getTableFiledMake("")).append(", ").toString());
		}
		
	    // The primary key on tran_pr is named pk_ plus the data table name.
	    dbroQuery.append(new StringBuffer("\t\tCONSTRAINT pk_").append(DBROConfig.getMsgData()).append(" PRIMARY KEY( tran_pr )\t\t\t\t\t\n").toString());
		dbroQuery.append(" )                        \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		
		return dbroQuery.toString();
	}
	
	
    /**
	 * 로그 테이블에 인덱스 생성한다.
	 * @param logTableName 테이블명
	 * @param indexName 인덱스명
	 * @param indexField 인덱스필드
	 * @return String SQL DDL
	 */
	public String getLogTableIndexScript(String logTableName, String indexName, String indexField)
	{
		StringBuffer	dbroQuery	=	new StringBuffer();
		
		dbroQuery.append(" CREATE ");
		// The three arguments are joined into the DDL exactly as passed, so (T, idx_t_01, "a, b")
		// gives CREATE INDEX idx_t_01 ON T ( a, b ).
		dbroQuery.append(new StringBuffer(" INDEX ").append(indexName).append(" ON ").append(logTableName).append(" ( ").append(indexField).append(" ) ").toString());

		return dbroQuery.toString();
	}
	
   
    /**
	 * 시퀀스 생성
	 */
	public String getSequenceScript()
	{
		StringBuffer	dbroQuery	=	new StringBuffer();
		
		// The name is the data table plus _pr, the same name that isTableAndMakeTable looks up in
		// upper case before calling this.
		dbroQuery.append(new StringBuffer(" CREATE SEQUENCE ").append(DBROConfig.getMsgData()).append("_pr INCREMENT BY 1 START WITH 1 ").toString());

		return dbroQuery.toString();
	}
	
    /**
	 * MMS 시퀀스 생성
	 */
	public String getSequenceScriptMms()
	{
		StringBuffer	dbroQuery	=	new StringBuffer();
		
		dbroQuery.append(new StringBuffer(" CREATE SEQUENCE ").append(DBROConfig.getMmsContentsInfo()).append("_seq INCREMENT BY 1 START WITH 1 ").toString());

		return dbroQuery.toString();
	}	
	   
    /**
	 * 로그테이블Create
	 * @param logTableName
	 */
	public String getLogTableScript(String logTableName)
	{
		StringBuffer	dbroQuery	=	new StringBuffer();
		

		// The log table has the same columns and types as the data table, but no primary key
		// constraint.
		dbroQuery.append(new StringBuffer("CREATE TABLE ").append(logTableName).append("\t\t\t\t\t\t\n").toString());
		dbroQuery.append(" (\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		dbroQuery.append("tran_pr\t\t\t\tNUMBER(11)\t \t\tNOT NULL,   \n");
		dbroQuery.append("tran_refkey\t\t\tVARCHAR2(40),\t\t\t\t\t\t\t\n"); 
		dbroQuery.append("tran_id\t\t\t\t\tVARCHAR2(20),\t\t\t\t\t\t\t\n"); 
		dbroQuery.append("tran_phone\t\t\tVARCHAR2(15)\t\tNOT NULL,\t\n"); 
		dbroQuery.append("tran_callback\t\tVARCHAR2(15),\t\t\t\t\t\t\t\n"); 
		dbroQuery.append("tran_status\t\t\tCHAR(1),\t\t\t\t\t\t\t\t\t\n"); 
		dbroQuery.append("tran_date\t\t\t\tDATE\t\t\t\t\tNOT NULL,\t\n"); 
		dbroQuery.append("tran_rsltdate\t\tDATE,\t\t\t\t\t\t\t\t\t\t\n"); 
		dbroQuery.append("tran_reportdate\tDATE,\t\t\t\t\t\t\t\t\t\t\n"); 
		dbroQuery.append("tran_rslt\t\t\t\tCHAR(1),\t\t\t\t\t\t\t\t\t\n"); 
		dbroQuery.append("tran_net\t\t\t\tVARCHAR2(3),\t\t\t\t\t\t\t\n");
		dbroQuery.append("tran_msg\t\t\t\tVARCHAR2(255),\t\t\t\t\t\t\n");
		dbroQuery.append("tran_etc1\t\t\t\tVARCHAR2(64),\t\t\t\t\t\t\t\n");
		dbroQuery.append("tran_etc2\t\t\t\tVARCHAR2(16),\t\t\t\t\t\t\t\n");
		dbroQuery.append("tran_etc3\t\t\t\tVARCHAR2(16),\t\t\t\t\t\t\t\n");
		dbroQuery.append("tran_etc4\t\t\t\tNUMBER(10),\t\t\t\t\t\t\t\n");
		dbroQuery.append("tran_type\t\t\t\tNUMBER(5)\t\t\tNOT NULL\t\t\n");
		
		// Presence is tested with the "" form, while the text appended uses the "," form. Because
		// tran_type ends without a comma, that text has to supply the separator.
		if(StringUtil.getTableFiledMake("").length() > 0){
			dbroQuery.append(new StringBuffer("\t").append(StringUtil.getTableFiledMake(",")).append(" ").toString());
		}
			
		dbroQuery.append("  )\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		return dbroQuery.toString();
	}
	
	/**
	 * MMS테이블 스크립트 생성
	 * @return String SQL DDL
	 */
	public String getMMSTableScript() {
		
		StringBuffer	dbroQuery	=	new StringBuffer();
	  
	    // The contents table is keyed by mms_seq, and its five numbered file slots each hold a
	    // type, a name and a service value.
	    dbroQuery.append( new StringBuffer("\tCREATE TABLE ").append(DBROConfig.getMmsContentsInfo()).append("\t\t\t\t\t\t\t\t\t\t\t\n").toString() );
	    dbroQuery.append( " (\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n" );
	    dbroQuery.append( "\t\tmms_seq\t\t\t\tNUMBER(10)\t\t\t\tNOT NULL,\t\t\n" );
	    dbroQuery.append( "\t\tfile_cnt\t\t\t\t\tNUMBER\t\t\t\t\tNOT NULL,\t\t\n" );
	    dbroQuery.append( "\t\tbuild_yn\t\t\t\tCHAR(1),\t\t\t\t\t\t\t\t\t\t\t\n" );
	    dbroQuery.append( "\t\tmms_body\t\t\tVARCHAR2(2000),\t\t\t\t\t\t\t\t\n" );
	    dbroQuery.append( "\t\tmms_subject\t\tVARCHAR2(40),\t\t\t\t\t\t\t\t\t\n" );
	    dbroQuery.append( "\t\tfile_type1\t\t\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t\n" );
	    dbroQuery.append( "\t\tfile_type2\t\t\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t\n" );
	    dbroQuery.append( "\t\tfile_type3\t\t\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t\n" );
	    dbroQuery.append( "\t\tfile_type4\t\t\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t\n" );
	    dbroQuery.append( "\t\tfile_type5\t\t\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t\n" );
	    dbroQuery.append( "\t\tfile_name1\t\t\tVARCHAR2(100),\t\t\t\t\t\t\t\t\n" );
	    dbroQuery.append( "\t\tfile_name2\t\t\tVARCHAR2(100),\t\t\t\t\t\t\t\t\n" );
	    dbroQuery.append( "\t\tfile_name3\t\t\tVARCHAR2(100),\t\t\t\t\t\t\t\t\n" );
	    dbroQuery.append( "\t\tfile_name4\t\t\tVARCHAR2(100),\t\t\t\t\t\t\t\t\n" );
	    dbroQuery.append( "\t\tfile_name5\t\t\tVARCHAR2(100),\t\t\t\t\t\t\t\t\n" );
	    dbroQuery.append( "\t\tservice_dep1\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t\n" );
	    dbroQuery.append( "\t\tservice_dep2\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t\n" );
	    dbroQuery.append( "\t\tservice_dep3\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t\n" );
	    dbroQuery.append( "\t\tservice_dep4\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t\n" );
	    dbroQuery.append( "\t\tservice_dep5\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t\n" );
	    dbroQuery.append( "\t\tskn_file_name\t\tVARCHAR2(255),\t\t\t\t\t\t\t\t\n" );

	    // The constraint name is the table name itself, without the pk_ prefix used by
	    // getMainTableScript.
	    dbroQuery.append( new StringBuffer("\tCONSTRAINT ").append(DBROConfig.getMmsContentsInfo()).append(" PRIMARY KEY( mms_seq )\t\n").toString() );
	    dbroQuery.append( "\t)\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n" );
							
		return dbroQuery.toString();
	}
		
    /**
	 * 테이블 정보
	 * @param objName
	 */
	public String getIsTable(String objName)
	{
		StringBuffer	dbroQuery	=	new StringBuffer();
		dbroQuery.append("SELECT * FROM cat WHERE table_name='compareTableName' ");
		
		// The placeholder word is replaced with the object name, upper-cased by default to match
		// how Oracle stores unquoted names, so t_x becomes T_X.
		String returnval = StringUtil.replace(dbroQuery.toString(), "compareTableName", objName.toUpperCase());
		// When isDBcase is true, the lookup is rebuilt from the template with the name kept
		// exactly as given.
		if( DBROConfig.isDBcase() )
		{
			returnval = StringUtil.replace(dbroQuery.toString(), "compareTableName", objName);
		}
	
		return returnval;
	}	

	
	/**
	 * 시퀀스 정보
	 * @param objName
	 */
	public String getIsSequence(String objName)
	{
		StringBuffer	dbroQuery	=	new StringBuffer();
		dbroQuery.append("SELECT sequence_name FROM All_sequences WHERE sequence_name = 'compareSequenceName' ");

		// The name is always upper-cased; unlike getIsTable, there is no isDBcase switch here.
		return StringUtil.replace(dbroQuery.toString(), "compareSequenceName", objName.toUpperCase());
	}
	
	/**
	 * SKN업데이트
	 * @param mmsSeq EM_MMS_Contents mms_seq
	 * @param sknFileName 변환할 SKN
	 */
	public String updateSKNQuery(String mmsSeq, String sknFileName)
	{
		StringBuffer	dbroQuery	=	new StringBuffer();

		// The binds are the file name first and then mms_seq; build_yn is set to '1' in the SQL
		// text itself.
		dbroQuery.append(new StringBuffer("UPDATE ").append(DBROConfig.getMmsContentsInfo()).append(" SET build_yn='1' ,skn_file_name = ? WHERE mms_seq = ? ").toString());

		return dbroQuery.toString();
	}	
	
	/**
	 * 에러 처리
	 * @param conn		DBCONNECTION
	 * @param td		TransData 전문
	 * @exception Exception
	 */
	public void updateErrRecord( Connection conn, TransData td ) throws Exception
	{

		PreparedStatement	pstmt	=	null;
		
		// The data row is marked with status '3' and result 'x', then the contents row with
		// build_yn '9'. Both updates run on the caller's connection with no commit between them.
		String tranStatus	= "3";
		String tranRslt		= "x";
		// Both ids are turned into strings and bound with setString, and Oracle converts them when
		// comparing them to the NUMBER key columns.
		String tranPr		= String.valueOf(td.getTran_pr());
		String mmsSeq	= String.valueOf(td.getMms_seq());
		
		StringBuffer updateEmTran	=	new StringBuffer();
		StringBuffer updateEmTranMMS	=	new StringBuffer();
		
		updateEmTran.append( new StringBuffer("UPDATE ").append(DBROConfig.getMsgData()).append(" SET  tran_status = ? ,tran_rslt = ? WHERE tran_pr = ?").toString() );
		updateEmTranMMS.append( new StringBuffer("UPDATE ").append(DBROConfig.getMmsContentsInfo()).append(" SET build_yn = '9' WHERE  mms_seq = ?").toString() );
		
		try {
			pstmt = conn.prepareStatement(updateEmTran.toString());
			// The log line shows the SQL with its placeholders and the tran_pr, not the bound
			// status and result values.
			infoLogger.info(new StringBuffer("[TRAN_RSLT = 'x'] MMS File Error  Pr[").append(td.getTran_pr()).append("], TABLE[").append(updateEmTran.toString()).append("]").toString() );
			pstmt.setString(1, tranStatus);
			pstmt.setString(2, tranRslt);
			pstmt.setString(3, tranPr);
			
			pstmt.executeUpdate();
			// The first statement is closed before pstmt is reused, so the finally only has to
			// close the second one, or the first if its update threw.
			if(pstmt != null)
				pstmt.close();
			
			pstmt = conn.prepareStatement(updateEmTranMMS.toString());
			infoLogger.info(new StringBuffer("[BUILD_YN = 'x'] MMS File Error  MMS_Pr[").append(td.getMms_seq()).append("], TABLE[").append(updateEmTranMMS.toString()).append("]").toString() );
			pstmt.setString(1, mmsSeq);
			
			pstmt.executeUpdate();		
		
		} finally{
			if(pstmt != null)
			pstmt.close();
		}
		
	
	}
	

	
	/**
	 * MMS정보를 가져와서 TransData에 저장하기 전에 tran_status값을 0으로 만들어 준다.
	 * @param conn		DBCONNECTION
	 * @param td		TransData 전문
	 * @exception Exception
	 */	
	public void updateGetData(Connection conn,TransData td) throws Exception
	{
	    PreparedStatement   pstmt	=	null;
	    StringBuffer updateQuery = new StringBuffer();

		// The row is set to '0' without checking its current status, so a row in any state is
		// returned to '0'.
		String tranPr			=	String.valueOf(td.getTran_pr());
	    
		updateQuery.append(new StringBuffer("UPDATE ").append(DBROConfig.getMsgData()).append(" SET tran_status = '0' WHERE tran_pr = ?").toString());

        try {
        	
			pstmt = conn.prepareStatement(updateQuery.toString());
	    	pstmt.setString(1, tranPr);
	    	pstmt.executeUpdate();
	            
        } finally{
            if(pstmt != null)
	            pstmt.close();
        }
	}

	/**
	 * dontDateTime must be yyyyMMddHHmmss text: DateUtil derives the start 72 hours earlier, and
	 * TO_DATE parses both bounds. An end at hour 12 of day 10 gives a start at hour 12 of day 7.
	 */
	public void updateSetData(Connection conn, String dontDateTime) throws Exception
	{
	    PreparedStatement   pstmt	=	null;
	    StringBuffer updateQuery = new StringBuffer();
	    //전문받은 시간에서 72시간 전부터 전문받은 시간까지의 상태 0 메시지를 1로 되돌린다.
	    String mintDateTime = DateUtil.beforTimeDay(dontDateTime,72L,"yyyyMMddHHmmss");
	    
		updateQuery.append(new StringBuffer("UPDATE ").append(DBROConfig.getMsgData()).append(" SET tran_status = '1' WHERE tran_status = '0' ").toString());
		// Both bounds are inclusive, so rows dated exactly at either end are reset too.
		updateQuery.append(" AND tran_date >= TO_DATE(? ,'YYYYMMDDHH24MISS') ");
		updateQuery.append(" AND tran_date <= TO_DATE(? ,'YYYYMMDDHH24MISS') ");
        try {
        	
			pstmt = conn.prepareStatement(updateQuery.toString());
			//3일전 값
	    	pstmt.setString(1, mintDateTime);
	    	//기준 시간값
	    	pstmt.setString(2, dontDateTime);
	    	pstmt.executeUpdate();
	            
        } finally{
            if(pstmt != null)
	            pstmt.close();
        }
	}	

	/**
	 * TransData에 저장된 메시지정보를 보내고난 후 전문의 상태를 변경시킨다.
	 * @param conn		DBCONNECTION
	 * @param td		TransData 전문
	 * @exception Exception
	 */	
	public void updateSendStatus(Connection conn,TransData td) throws Exception 
	{
	    PreparedStatement   pstmt	=	null;
	    StringBuffer updateQuery = new StringBuffer();

		String tranPr			=	String.valueOf(td.getTran_pr());
	    
		// The status is set to '2' by tran_pr, whatever status the row had before.
		updateQuery.append(new StringBuffer("UPDATE ").append(DBROConfig.getMsgData()).append(" SET tran_status = '2' WHERE tran_pr = ?").toString());

        try {
        	
			pstmt = conn.prepareStatement(updateQuery.toString());
	    	pstmt.setString(1, tranPr);
	    	pstmt.executeUpdate();
	            
        } finally{
            if(pstmt != null)
	            pstmt.close();
        }
		
	}	

	/**
	 * S 상태값이 1로 업데이트 시켜주는 단계 
	 * @param conn		DBCONNECTION
	 * @exception Exception
	 */	
	public void updateResetSendStatus(Connection conn) throws Exception
	{
	    PreparedStatement   pstmt	=	null;
	    StringBuffer updateQuery = new StringBuffer();

		// No binds; every 'S' row in the data table becomes '1' in one statement.
		updateQuery.append(new StringBuffer("UPDATE ").append(DBROConfig.getMsgData()).append(" SET tran_status = '1' WHERE tran_status = 'S'").toString());
        try {
        	
			pstmt = conn.prepareStatement(updateQuery.toString());
	    	pstmt.executeUpdate();
	            
        } finally{
            if(pstmt != null)
	            pstmt.close();
        }	
	}
	
		public String getTranPrQuery()
	{
		StringBuffer			dbroQuery		=	new StringBuffer();
		dbroQuery.append("");
		// Selects rows whose tran_rslt is '1' and whose tran_net is 'etc'.
		dbroQuery.append(new StringBuffer("SELECT tran_pr FROM ").append(DBROConfig.getMsgData()).append(" WHERE tran_rslt='1' AND tran_net='etc'").toString());	
		return dbroQuery.toString();
	}

	
	
	public String getTimeQuery()
	{
		StringBuffer			dbroQuery		=	new StringBuffer();
		dbroQuery.append("");
		// One bind, tran_pr; the query returns that row's tran_date, or no row when the tran_pr is
		// absent.
		dbroQuery.append(new StringBuffer("SELECT tran_date FROM ").append(DBROConfig.getMsgData()).append(" WHERE tran_pr = ?").toString());	

		return dbroQuery.toString();
	}
	
}
