/*
 * Builds Sybase SQL text for a message relay, and runs some of it over a JDBC Connection passed in
 * by the caller. The relay works on a message table, an MMS content table and one or more log
 * tables. Table names, fetch limits, time windows and index lists come from DBROConfig getters
 * that are read on each call. isTableAndMakeTable and isTable look up sysobjects through
 * getIsTable and create missing tables from the script builders, then add indexes. The query
 * builders return strings with ? placeholders for the caller to bind, the update methods prepare,
 * bind and close their own statements, and none of them commits or closes the connection.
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
 * <p>파  일 : SybaseCommonSQLImpl.java
 * <p>설  명 : Sybase 용 SQL Class 
 */
public class SybaseCommonSQLImpl implements ICommonSQL{
    
    /**
     * Logger taken from DBROConfig's log factory when the object is built. Every table and index
     * creation step, and the build-failure update, writes its message and SQL text here.
     */
    Logger infoLogger = DBROConfig.getLogFactory().getBioLogger();
    
    /**
     * <p> 설  명 : DB테이블 존재여부 점검 및 없을시 자동생성
     * <p> 변수설명 : tableName [0] 전송 테이블, [1] 월별 로그 테이블, [2] MMS 컨텐츠 테이블, [3] 스팸 테이블, [4] em_info
     */
    public void isTableAndMakeTable(Connection conn, boolean isRecordMove)throws Exception{
        // Checks for, and creates, up to three tables in a fixed order: the message table with its
        // status/date index, then a log table when both no-move and no-batch modes are on, then
        // the MMS content table. Each check runs getIsTable and treats an empty result as a
        // missing table. Creation statements are not rolled back here, so a failure partway leaves
        // the earlier tables in place and the exception goes to the caller.
        PreparedStatement pstmt = null;
        ResultSet rs            = null;
        
        try{ 
            // 전송관리 테이블 , 전용계
            SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyyMM");
            // The yyyyMM pattern yields exactly six characters, so the substring keeps the whole
            // value. It becomes the suffix of the monthly log table name: log name, underscore,
            // six digits.
            String now = dateFormat_.format(new Date()).substring(0,6);
            String[] tableName = new String[5];
            tableName[0] = DBROConfig.getMsgData();
            tableName[1] = DBROConfig.getMsgLog()+"_"+now;
            tableName[2] = DBROConfig.getMmsContentsInfo();
            tableName[3] = DBROConfig.getMsgSpam();
            tableName[4] = "em_info";            
            
            pstmt = conn.prepareStatement(getIsTable(tableName[0]));                     
            rs = pstmt.executeQuery();
            
            // No row means the table is absent. The main table is then created and given its
            // tran_status, tran_date index. The index is made only at creation, so an existing
            // table without it is left as it is.
            if (!rs.next()) {
                String tempQuery = getMainTableScript();
                infoLogger.info("[MAKE TABLE ] ");
                infoLogger.info("[MAKE TABLE ] ".concat(tableName[0]).concat(" 테이블 생성..."));
                infoLogger.info("[MAKE TABLE ] ".concat(tempQuery.trim()));      
                // The existence-check statement is closed before pstmt is reused for the CREATE,
                // so only one statement is open at a time. The finally block closes whichever one
                // is current.
                pstmt.close();
                pstmt = conn.prepareStatement(tempQuery);                
                pstmt.executeUpdate();
                // 테이블 인덱스 필드 생성
                isMakeIndexMain(conn,tableName[0]);            
            }
            if (rs != null) rs.close();
            if (pstmt != null) pstmt.close();

           // 로그 테이블 사용 여부
            if(DBROConfig.isDBNomove() && DBROConfig.isDBNobatch() && !DBROConfig.isLogTableUnify()){
                pstmt = conn.prepareStatement(getIsTable(tableName[1]));                     
                rs = pstmt.executeQuery();
                // A missing log table is created only when isRecordMove is true; otherwise its
                // absence is ignored. Log tables get the configured index list through
                // isMakeIndex, not the fixed main-table index.
                if (!rs.next() && isRecordMove) {
                    String tempQuery = getLogTableScript(tableName[1]);
                    infoLogger.info("[MAKE TABLE ] ");
                    infoLogger.info("[MAKE TABLE ] ".concat(tableName[1]).concat(" 테이블 생성..."));
                    infoLogger.info("[MAKE TABLE ] ".concat(tempQuery.trim()));                    
                    pstmt.close();
                    pstmt = conn.prepareStatement(tempQuery);   
                    pstmt.executeUpdate();    
                    infoLogger.info("[MAKE TABLE ] 월별 로그테이블 생성 완료.");
                    // 테이블 인덱스 필드 생성
                    isMakeIndex(conn,tableName[1]);  
                    infoLogger.info("[MAKE TABLE ] 월별 로그테이블 인덱스 생성 완료.");
                }
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
            }else if(DBROConfig.isDBNomove() && DBROConfig.isDBNobatch() && DBROConfig.isLogTableUnify()){
                // Same steps as the monthly branch, but against one permanent table named exactly
                // DBROConfig.getMsgLog().
                pstmt = conn.prepareStatement(getIsTable(DBROConfig.getMsgLog()));
                rs = pstmt.executeQuery();
                if (!rs.next() && isRecordMove) {
                    String tempQuery = getLogTableScript(DBROConfig.getMsgLog());
                    infoLogger.info("[MAKE TABLE ] ");
                    infoLogger.info("[MAKE TABLE ] ".concat(DBROConfig.getMsgLog()).concat(" 테이블 생성..."));
                    infoLogger.info("[MAKE TABLE ] ".concat(tempQuery.trim()));       
                    pstmt.close();
                    pstmt = conn.prepareStatement(tempQuery);                
                    pstmt.executeUpdate();  
                    infoLogger.info("[MAKE TABLE ] 단일 로그테이블 생성 완료.");   
                    // 테이블 인덱스 필드 생성
                    isMakeIndex(conn,DBROConfig.getMsgLog());                       
                    infoLogger.info("[MAKE TABLE ] 단일 로그테이블 인덱스 생성 완료.");
                }
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
            }       
            
            // MMS 컨텐츠 테이블
            pstmt = conn.prepareStatement(getIsTable(tableName[2]));                     
            rs = pstmt.executeQuery();

            // The MMS content table gets no extra index here. Its primary key on mms_seq is part
            // of the create script itself.
            if (!rs.next()) {
               String tempQuery = getMMSTableScript();
               infoLogger.info("[MAKE TABLE ] ");
               infoLogger.info("[MAKE TABLE ] ".concat(tableName[2]).concat(" 테이블 생성..."));
               infoLogger.info("[MAKE TABLE ] ".concat(tempQuery.trim()));            
               pstmt.close();
               pstmt = conn.prepareStatement(tempQuery);
               pstmt.executeUpdate();
            }

        }finally{
            // Closes whatever statement and result set the last step left open, including when an
            // SQL call threw.
            if (rs != null) rs.close();
            if (pstmt != null) pstmt.close();
        } 
    }
    
    /**
     * <p> 설  명 : Table 이 존재 여부 검사, 없을시 로그 테이블 생성
     */    
    public void isTable(Connection conn, String tableName) throws Exception{
        // Unlike isTableAndMakeTable, this creates the named log table without any mode flag or
        // isRecordMove check. It does so as soon as the existence query finds no row, and then
        // adds the configured indexes.
        PreparedStatement pstmt = null;
        ResultSet rs            = null;
        boolean isTab           = false;
        // 로그 테이블 처리
        try{    
            pstmt = conn.prepareStatement(getIsTable(tableName));                     
            rs = pstmt.executeQuery();
            if (rs.next()) isTab = true;
            // Under JDBC, closing the check statement here also closes its ResultSet, before pstmt
            // is reassigned for the CREATE.
            if (pstmt != null) pstmt.close();
            
            if (!isTab) {                
                String tempQuery =  getLogTableScript(tableName);
                infoLogger.info("[MAKE TABLE ] ");
                infoLogger.info("[MAKE TABLE ] ".concat(tableName).concat(" 테이블 생성..."));
                infoLogger.info("[MAKE TABLE ] ".concat(tempQuery.trim()));           
                pstmt = conn.prepareStatement(tempQuery);   
                pstmt.executeUpdate();    
                // 테이블 인덱스 필드 생성
                isMakeIndex(conn,tableName);                
            }
        }finally{
            if (rs != null) rs.close();
            if (pstmt != null) pstmt.close();
        }
    }
    
    /**
     * <p> 설  명 : 설정된 인덱스 목록으로 테이블 인덱스 생성
     */    
    public void isMakeIndex(Connection conn, String tableName)throws Exception{
        // Creates one index per entry of DBROConfig.getDBIndex(). Each entry is a String[] whose
        // element 1 holds the column list. An empty list creates no index. An entry with fewer
        // than two elements throws ArrayIndexOutOfBoundsException after the earlier indexes
        // already exist.
        PreparedStatement pstmt = null;        
        ResultSet rs            = null;
        
        try{
            String[] dbIndexData  = null;
            String strIndexCount    = null;        
            String indexName        = null;        
            int intIndexCount       = 0;
            
            for(int i=0;i < DBROConfig.getDBIndex().size();i++){
                dbIndexData = (String[])DBROConfig.getDBIndex().get(i);
                intIndexCount = i;
                // Index numbers are i + 1, padded to two digits below ten. For table t, the first
                // entry gives idx_t_01, the ninth gives idx_t_09 and the tenth gives idx_t_10.
                if(intIndexCount < 9){
                    intIndexCount = intIndexCount+1;
                    strIndexCount = "0".concat(String.valueOf(intIndexCount));
                }else{
                    intIndexCount = intIndexCount+1;
                    strIndexCount = String.valueOf(intIndexCount);
                }         
                indexName = "idx_" + tableName + "_" + strIndexCount;
                // The whole name is lowercased, table part included, so a table given in upper
                // case still yields a lowercase index name.
                indexName = indexName.toLowerCase();
                String tempQuery = getLogTableIndexScript(tableName,indexName,dbIndexData[1].toString());
                infoLogger.info("[MAKE INDEX ] ");
                infoLogger.info("[MAKE INDEX ] " + tableName + "." + indexName + " 인덱스 생성...");
                infoLogger.info("[MAKE INDEX ] ".concat(tempQuery.trim()));  
                pstmt = conn.prepareStatement(tempQuery);   
                pstmt.executeUpdate();                
                // Each index statement is closed inside the loop. If executeUpdate throws, the
                // finally block closes the one still open.
                pstmt.close();
            }
            indexName       = null;
            dbIndexData     = null;
        }finally{
            if (rs != null) rs.close();
            if (pstmt != null) pstmt.close();
        }
    }
    
    /**
     * <p> 설  명 : 전송관리 테이블 인덱스 필드 생성
     */    
    public void isMakeIndexMain(Connection conn,String tableName)throws Exception{
        PreparedStatement pstmt = null;        
        try{
            // A single fixed index on tran_status, tran_date, named idx_<table>_01 after
            // lowercasing. The send query filters on exactly these two columns.
            String indexName = "IDX_" + tableName + "_01";
            indexName = indexName.toLowerCase();
            String tempQuery = getLogTableIndexScript(tableName,indexName,"tran_status, tran_date");
            infoLogger.info("[MAKE INDEX ] ");
            infoLogger.info("[MAKE INDEX ] " + tableName + "." + indexName + " 인덱스 생성...");
            infoLogger.info("[MAKE INDEX ] ".concat(tempQuery.trim()));  
            pstmt = conn.prepareStatement(tempQuery);                 
            pstmt.executeUpdate();          
        }finally{    
            if (pstmt != null) pstmt.close();
        }
    }   
   
    /**
     * <p> 설  명 : Select SQL
     */
    public String getSendDataQuery(String tranStatus, String limitTranDate, int myNumber){
        
        // Builds one batch. It first issues SET ROWCOUNT with the configured fetch limit, so the
        // SELECT returns at most that many rows, then selects message columns together with MMS
        // content columns. In Sybase the ROWCOUNT setting stays in force on the connection until
        // it is changed again.
        StringBuffer dbroQuery = new StringBuffer();
        
        // SYBASE Fetch Limit Query
        dbroQuery.append(" SET ROWCOUNT ").append(DBROConfig.getLimitFetch()).append("");
        dbroQuery.append(" SELECT ");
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
        
        dbroQuery.append( " FROM ").append(DBROConfig.getMsgData()).append(", ").append(DBROConfig.getMmsContentsInfo());
        // tranStatus is written into the SQL between single quotes rather than bound, so it has to
        // be plain status text.
        dbroQuery.append( " WHERE ").append(DBROConfig.getMsgData()).append(".tran_status='").append(tranStatus).append("' ");
        dbroQuery.append( " AND ").append(DBROConfig.getMsgData()).append(".tran_date <= getdate() " );
        // Only rows with tran_date from now minus getLimitTranDate() hours up to now are taken.
        // With a limit of 24, rows dated within the last 24 hours qualify and future-dated ones do
        // not. The *= join that follows is Sybase's outer join: it keeps every qualifying message
        // row even when no MMS content row matches tran_etc4, and then the MMS columns come back
        // null.
        dbroQuery.append( " AND ").append(DBROConfig.getMsgData()).append(".tran_date >= DATEADD(hh, - ").append(DBROConfig.getLimitTranDate()).append(", getdate()) " );
        // MMS 컨텐츠 외부 조인
        dbroQuery.append( " AND ").append(DBROConfig.getMsgData()).append(".tran_etc4 *= ").append(DBROConfig.getMmsContentsInfo()).append(".mms_seq");
        // 정렬
        if(DBROConfig.isDBOrderBy()){
            // Ordering by tran_pr is added only when isDBOrderBy is true, in the direction given
            // by getOrderCase(). Without it, the row order, and so which rows the ROWCOUNT cut
            // keeps, is up to the server.
            dbroQuery.append( " ORDER BY ").append(DBROConfig.getMsgData()).append(".tran_pr ").append(DBROConfig.getOrderCase());
       }        
        
        return dbroQuery.toString();
    }
    
    
    /**
     * <p> 설  명 : 전송 테이블 상태 변경 SQL
     * <p> 변수명 : (tranStatus) 변경할 코드, (tranRslt)결과 코드, (tranPr)전송 고유키 테이블명
     */
    public String getSendUpdateQuery(String tranStatus, String tranRslt, String tranPr){
        
        StringBuffer dbroQuery = new StringBuffer();
        
        // 결과 Update : 전송 처리 되었음을 반환
        dbroQuery.append("UPDATE ").append(DBROConfig.getMsgData()).append(" ");
        // Three placeholders in order: tran_status, tran_rslt, tran_pr. The caller binds the
        // values. The result date and report date are both stamped with the server clock.
        dbroQuery.append(" SET tran_status = ? ,tran_rslt = ? ,tran_reportdate = getdate() ,tran_rsltdate = getdate() ");
        dbroQuery.append(" WHERE tran_pr = ?");
        return dbroQuery.toString();
    }
    
    /**
     * <p> 설  명 : 전송받은 결과코드를 업데이트하는 SQL
     * <p> 변수명 : (tranStatus) 변경할 코드, (tranRslt)결과 코드, (tranPr)전송 고유키 테이블명
     */
    public String getRecvUpdateQuery(String tranStatus, String tranRsltDate, String tranRslt, String tranPr, String tranNet){
        
        StringBuffer dbroQuery = new StringBuffer();
        // 결과 Update : 전송 처리 되었음을 반환
        dbroQuery.append("UPDATE ").append(DBROConfig.getMsgData()).append(" ");
        dbroQuery.append(" SET ");
        dbroQuery.append(" tran_status = ? ");
        // Five placeholders in order: status, result date, result code, network, tran_pr. The
        // result date is passed as a string and the server converts it to datetime. The report
        // date is the server's current time.
        dbroQuery.append(" ,tran_rsltdate = CONVERT( datetime, ? ) ");
        dbroQuery.append(" ,tran_reportdate = getdate() ");
        dbroQuery.append(" ,tran_rslt = ?");
        dbroQuery.append(" ,tran_net = ?");
        dbroQuery.append(" WHERE tran_pr = ?");
        return dbroQuery.toString();
    }
    
    /**
     * <p> 설  명 : 처리된 데이터를 LOG Table 로 이동
     */
    public String getMoveQuery(String compDate){
    	
        StringBuffer dbroQuery = new StringBuffer();
        // fieldAdd is appended right after tran_type in both the insert column list and the select
        // list. Any extra columns it names therefore line up on both sides.
        String fieldAdd = StringUtil.getTableFiledQuery();
        
        // The insert target is the configured log name followed by the literal text _yyyymm; no
        // month is computed here.
        dbroQuery.append( " INSERT INTO ").append(DBROConfig.getMsgLog()).append("_yyyymm ");
        dbroQuery.append( " (" );
        dbroQuery.append( " tran_pr, ");
        dbroQuery.append( " tran_refkey,\t");
        dbroQuery.append( " tran_id,");
        dbroQuery.append( " tran_phone,");
        dbroQuery.append( " tran_callback,");
        dbroQuery.append( " tran_status,");
        dbroQuery.append( " tran_date,");
        dbroQuery.append( " tran_rsltdate,");
        dbroQuery.append( " tran_reportdate, " );
        dbroQuery.append( " tran_rslt,");
        dbroQuery.append( " tran_net,");
        dbroQuery.append( " tran_msg,");
        dbroQuery.append( " tran_etc1,");
        dbroQuery.append( " tran_etc2,");
        dbroQuery.append( " tran_etc3,");
        dbroQuery.append( " tran_etc4,");
        dbroQuery.append( " tran_type ");
        dbroQuery.append( fieldAdd );
        dbroQuery.append( " )");
        
        // INSERT ... SELECT matches columns by position, so the select list repeats the insert
        // list in the same order. A column added to one list must go in at the same place in the
        // other.
        dbroQuery.append( "SELECT ");
        dbroQuery.append( "tran_pr, ");
        dbroQuery.append( "tran_refkey,\t");
        dbroQuery.append( "tran_id,");
        dbroQuery.append( "tran_phone,");
        dbroQuery.append( "tran_callback,");
        dbroQuery.append( "tran_status, ");
        dbroQuery.append( "tran_date,   ");
        dbroQuery.append( "tran_rsltdate,   ");
        dbroQuery.append( "tran_reportdate, ");
        dbroQuery.append( "tran_rslt,");
        dbroQuery.append( "tran_net,");
        dbroQuery.append( "tran_msg,");
        dbroQuery.append( "tran_etc1,");
        dbroQuery.append( "tran_etc2,");
        dbroQuery.append( "tran_etc3,");
        dbroQuery.append( "tran_etc4,");
        dbroQuery.append( "tran_type ");
        dbroQuery.append( fieldAdd );
        dbroQuery.append( " FROM ").append(DBROConfig.getMsgData()).append( " WHERE tran_status = '3' ");
        // Copies finished rows (status '3') dated at or after compDate, or with no date.
        // getPreMonthMoveQuery takes those strictly before compDate, so the two split finished
        // rows at that instant. compDate passes through sybaseDatetime, so it is read as a
        // yyyyMMddHHmmss string.
        dbroQuery.append( " AND ( tran_date >= ").append(sybaseDatetime(compDate)).append(" OR tran_date IS NULL )");
        return dbroQuery.toString();
    }
    
    /**
     * <p> 설  명 : 데이터 이동을 위한 데이터 호출 SQL
     */
    public String getMoveDataQuery(){
        
        StringBuffer dbroQuery = new StringBuffer();
        
        // Returns tran_pr and tran_date of at most getLimitFetch() rows. Because the rows are
        // ordered by tran_pr, the ROWCOUNT cut keeps the lowest keys first.
        dbroQuery.append(" SET ROWCOUNT ").append(DBROConfig.getLimitFetch()).append(" ");
        dbroQuery.append("SELECT ");
        dbroQuery.append(" tran_pr, ");
        dbroQuery.append(" tran_date ");
        dbroQuery.append(" FROM ").append(DBROConfig.getMsgData()).append(" ");
        // Only finished rows ('3') are selected; 'S' and other codes stay.
        dbroQuery.append(" WHERE ").append(DBROConfig.getMsgData()).append(".tran_status = '3'");
        dbroQuery.append(" ORDER BY ").append(DBROConfig.getMsgData()).append(".tran_pr");
        
        return dbroQuery.toString();
    }
    
    /**
     * <p> 설  명 : 단일 데이터를 LOG Table 로 실시간 이동하는 SQL
     */
    public String getMoveRealTimeQuery(String msgSeq){
        
        StringBuffer dbroQuery = new StringBuffer();
        String fieldAdd = StringUtil.getTableFiledQuery();
        
        // 실시간 이동
        dbroQuery.append( " INSERT INTO ").append(DBROConfig.getMsgLog()).append("_yyyymm ");
        dbroQuery.append( " (" );
        dbroQuery.append( " tran_pr, ");
        dbroQuery.append( " tran_refkey,\t");
        dbroQuery.append( " tran_id,");
        dbroQuery.append( " tran_phone,");
        dbroQuery.append( " tran_callback,");
        dbroQuery.append( " tran_status,");
        dbroQuery.append( " tran_date,");
        dbroQuery.append( " tran_rsltdate,");
        dbroQuery.append( " tran_reportdate, " );
        dbroQuery.append( " tran_rslt,");
        dbroQuery.append( " tran_net,");
        dbroQuery.append( " tran_msg,");
        dbroQuery.append( " tran_etc1,");
        dbroQuery.append( " tran_etc2,");
        dbroQuery.append( " tran_etc3,");
        dbroQuery.append( " tran_etc4,");
        dbroQuery.append( " tran_type ");
        dbroQuery.append( fieldAdd );
        dbroQuery.append( " )");
        
        dbroQuery.append( " SELECT ");
        dbroQuery.append( " tran_pr, ");
        dbroQuery.append( " tran_refkey,\t");
        dbroQuery.append( " tran_id,");
        dbroQuery.append( " tran_phone,");
        dbroQuery.append( " tran_callback,");
        dbroQuery.append( " tran_status,");
        dbroQuery.append( " tran_date,");
        dbroQuery.append( " tran_rsltdate,");
        dbroQuery.append( " tran_reportdate, " );
        dbroQuery.append( " tran_rslt,");
        dbroQuery.append( " tran_net,");
        dbroQuery.append( " tran_msg,");
        dbroQuery.append( " tran_etc1,");
        dbroQuery.append( " tran_etc2,");
        dbroQuery.append( " tran_etc3,");
        dbroQuery.append( " tran_etc4,");
        dbroQuery.append( " tran_type ");
        dbroQuery.append( fieldAdd );
        dbroQuery.append(" FROM ").append(DBROConfig.getMsgData()).append(" ");
        // msgSeq is written as an unquoted literal, so it has to be the numeric text of a tran_pr.
        // At most one row is copied, because tran_pr is the message table's primary key.
        dbroQuery.append(" WHERE ").append(DBROConfig.getMsgData()).append(".tran_pr = ").append(msgSeq).append(" ");
        
        return dbroQuery.toString();
    }    
    
    /**
     * <p> 설  명 : 전송관리 테이블 지난달 데이터를 LOG Table 로 이동
     */
    public String getPreMonthMoveQuery(String compDate){
        StringBuffer dbroQuery = new StringBuffer();
        String fieldAdd = StringUtil.getTableFiledQuery();
        
        dbroQuery.append( " INSERT INTO ").append(DBROConfig.getMsgLog()).append("_yyyymm ");
        dbroQuery.append( " (" );
        dbroQuery.append( " tran_pr, ");
        dbroQuery.append( " tran_refkey,\t");
        dbroQuery.append( " tran_id,");
        dbroQuery.append( " tran_phone,");
        dbroQuery.append( " tran_callback,");
        dbroQuery.append( " tran_status,");
        dbroQuery.append( " tran_date,");
        dbroQuery.append( " tran_rsltdate,");
        dbroQuery.append( " tran_reportdate, " );
        dbroQuery.append( " tran_rslt,");
        dbroQuery.append( " tran_net,");
        dbroQuery.append( " tran_msg,");
        dbroQuery.append( " tran_etc1,");
        dbroQuery.append( " tran_etc2,");
        dbroQuery.append( " tran_etc3,");
        dbroQuery.append( " tran_etc4,");
        dbroQuery.append( " tran_type ");
        dbroQuery.append( fieldAdd );
        dbroQuery.append( " )");
        
        dbroQuery.append( "SELECT ");
        
        dbroQuery.append( "tran_pr,");
            dbroQuery.append( "tran_refkey,");
        dbroQuery.append( "tran_id,");
        dbroQuery.append( "tran_phone,");
        dbroQuery.append( "tran_callback,");
        dbroQuery.append( "tran_status,");
        dbroQuery.append( "tran_date,");
        dbroQuery.append( "tran_rsltdate,");
        dbroQuery.append( "tran_reportdate,");
        dbroQuery.append( "tran_rslt,");
        dbroQuery.append( "tran_net,");
        dbroQuery.append( "tran_msg,");
        dbroQuery.append( "tran_etc1,");
        dbroQuery.append( "tran_etc2,");
        dbroQuery.append( "tran_etc3,");
        dbroQuery.append( "tran_etc4,");
        dbroQuery.append( "tran_type ");
        dbroQuery.append( fieldAdd );
        dbroQuery.append( " FROM ").append(DBROConfig.getMsgData()).append( " WHERE tran_status = '3' ");
        // Strictly before compDate, the other half of getMoveQuery's date test. Rows with no date
        // are not taken here.
        dbroQuery.append(" AND tran_date < ").append(sybaseDatetime(compDate) );
        return dbroQuery.toString();
    }
    
    
    /**
     * <p> 설  명 : 시간이 초과된 메시지를 LOG Table 로 이동하는 SQL
     * <p> 변수명 : (cmpDate) 기준 시간, (msgSeq) 고유키
     */
    public String getRecordTimeOverMoveQuery(String cmpDate, String msgSeq){
        
        StringBuffer dbroQuery = new StringBuffer();
        String fieldAdd = StringUtil.getTableFiledQuery();
        
        dbroQuery.append( " INSERT INTO ").append(DBROConfig.getMsgLog()).append("_yyyymm ");
        dbroQuery.append( " (" );
        dbroQuery.append( " tran_pr, ");
        dbroQuery.append( " tran_refkey,\t");
        dbroQuery.append( " tran_id,");
        dbroQuery.append( " tran_phone,");
        dbroQuery.append( " tran_callback,");
        dbroQuery.append( " tran_status,");
        dbroQuery.append( " tran_date,");
        dbroQuery.append( " tran_rsltdate,");
        dbroQuery.append( " tran_reportdate, " );
        dbroQuery.append( " tran_rslt,");
        dbroQuery.append( " tran_net,");
        dbroQuery.append( " tran_msg,");
        dbroQuery.append( " tran_etc1,");
        dbroQuery.append( " tran_etc2,");
        dbroQuery.append( " tran_etc3,");
        dbroQuery.append( " tran_etc4,");
        dbroQuery.append( " tran_type ");
        dbroQuery.append( fieldAdd );
        dbroQuery.append( " )");
        
        dbroQuery.append( "SELECT ");
        dbroQuery.append( "tran_pr, ");
        dbroQuery.append( "tran_refkey, ");
        dbroQuery.append( "tran_id,");
        dbroQuery.append( "tran_phone,");
        dbroQuery.append( "tran_callback,");
        dbroQuery.append( "tran_status, ");
        dbroQuery.append( "tran_date,");
        dbroQuery.append( "tran_rsltdate,");
        dbroQuery.append( "tran_reportdate,");
        dbroQuery.append( "tran_rslt,");
        dbroQuery.append( "tran_net,");
        dbroQuery.append( "tran_msg,");
        dbroQuery.append( "tran_etc1,");
        dbroQuery.append( "tran_etc2,");
        dbroQuery.append( "tran_etc3,");
        dbroQuery.append( "tran_etc4,");
        dbroQuery.append( "tran_type ");
        dbroQuery.append( fieldAdd );        
        dbroQuery.append(" FROM ").append(DBROConfig.getMsgData()).append( " ");
        // Copies one row by key, only if its status compares above '0' as a character and it is
        // dated at or before cmpDate or has no date. If any test fails, the insert copies nothing.
        dbroQuery.append(" WHERE tran_status > '0' ");
        dbroQuery.append(" AND tran_pr = ").append(msgSeq).append( "");
        dbroQuery.append(" AND ( tran_date <= ").append(sybaseDatetime(cmpDate)).append( " OR tran_date IS NULL )");
        return dbroQuery.toString();
    }
    
    /**
     * <p> 설  명 : 실시간 발송 메시지의 결과 처리후 결과 코드 업데이트
     * <p> 변수명 : (tranStatus) 변경할 코드, (tranRslt)결과 코드, (tranPr) 고유키
     */
    public String getRecordTimeOverUpdateQuery( ){
        StringBuffer dbroQuery = new StringBuffer();
        // 결과 Update : 전송 처리 되었음을 반환
        dbroQuery.append("UPDATE ").append(DBROConfig.getMsgData());
        // Four placeholders: new status, result, network and the cut-off date. The update covers
        // every row whose status compares below '3' as a character and that is dated at or before
        // the cut-off, not a single key.
        dbroQuery.append(" SET tran_status = ? ,tran_rslt = ? ,tran_net = ?  ");
        dbroQuery.append(" WHERE tran_status < '3' ");
        dbroQuery.append(" AND ( tran_date <= ? OR tran_date IS NULL )");
        return dbroQuery.toString();
    }
    
    /**
     * <p> 설  명 : 이동된 데이터의 삭제하는 SQL
     */
    public String getDeleteQuery(){
        
        StringBuffer dbroQuery = new StringBuffer();

        // Removes every status '3' row with no date or count limit. It has to run after the move
        // queries have copied the rows that should stay in the log.
        dbroQuery.append(" DELETE FROM ").append(DBROConfig.getMsgData());
        dbroQuery.append(" WHERE tran_status = '3' ");
        
        return dbroQuery.toString();
    }    
    
    /**
     * <p> 설  명 : 실시간 이동시 삭제 SQL
     */
    public String getMoveRealTimeDeleteQuery(String msgSeq){
        
        StringBuffer dbroQuery = new StringBuffer();
        
        // Deletes one row by tran_pr, the counterpart of getMoveRealTimeQuery. msgSeq is again an
        // unquoted numeric literal.
        dbroQuery.append("DELETE FROM ").append(DBROConfig.getMsgData()).append(" WHERE ").append(DBROConfig.getMsgData()).append(".tran_pr = ").append(msgSeq).append(" ");

        return dbroQuery.toString();
    }
    
    /**
     * <p> 설  명 : 시간이 초과된 메시지를 삭제하는 SQL
     * <p> 변수명 : (cmpDate) 기준 시간, (msgSeq)고유 Key
     */
    public String getRecordTimeOverDeleteQuery(String cmpDate, String msgSeq){
        
        StringBuffer dbroQuery = new StringBuffer();
        
        dbroQuery.append(" DELETE FROM ").append(DBROConfig.getMsgData());
        // The conversion expression ends with a closing parenthesis, so the AND appended without a
        // leading space still parses as a separate keyword.
        dbroQuery.append(" WHERE tran_date <= ").append(sybaseDatetime(cmpDate));
        dbroQuery.append("AND ").append(DBROConfig.getMsgData()).append(".tran_pr = ").append(msgSeq).append(" ");
        
        return dbroQuery.toString();
    }    
    
    
    /**
     * <p> 설  명 : Main TABLE GEN SQL
     */
    public String getMainTableScript(){
    
        StringBuffer dbroQuery = new StringBuffer();
        
        // Tabs and newlines only lay out the logged text; the server ignores them.
        dbroQuery.append( " CREATE TABLE ").append(DBROConfig.getMsgData()).append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append( " (\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        // tran_pr is an IDENTITY column and the primary key, so the server assigns it on insert.
        // The log tables copy these values.
        dbroQuery.append( "\t\t\ttran_pr\t\t\t\t\tNUMERIC(10)\t\t\t\tIDENTITY,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append( "\t\t\ttran_refkey\t\t\tVARCHAR(40)\t\tNULL,     \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append( "\t\t\ttran_id\t\t\t\t\tVARCHAR(20)\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append( "\t\t\ttran_phone\t\t\tVARCHAR(15)\t\tNOT NULL,  \t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append( "\t\t    tran_callback\t\tVARCHAR(15)\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append( "\t\t\ttran_status\t\t\tCHAR(1)\t\t\t\tNULL,\t   \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append( "\t\t\ttran_date\t\t\t\tDATETIME\t\t\t\tNOT NULL,  \t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append( "\t\t\ttran_rsltdate\t\t\tDATETIME\t\t\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append( "\t\t\ttran_reportdate\t\tDATETIME\t\t\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append( "\t\t\ttran_rslt\t\t\t\tCHAR(1)\t\t\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append( "\t\t\ttran_net\t\t\t\tVARCHAR(3)\t\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append( "\t\t\ttran_msg\t\t\t\tVARCHAR(255)\t\tNULL,     \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append( "\t\t\ttran_etc1\t\t\t\tVARCHAR(64)\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append( "\t\t\ttran_etc2\t\t\t\tVARCHAR(16)\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append( "\t\t\ttran_etc3\t\t\t\tVARCHAR(16)\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append( "\t\t\ttran_etc4\t\t\t\tNUMERIC(10)\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append( "\t\t\ttran_type\t\t\t\tNUMERIC(5)\t\t\tNOT NULL, \t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        
        // Optional extra columns come from StringUtil.getTableFiledMake(""). When it returns text,
        // a trailing comma is added so the CONSTRAINT line can follow, just as tran_type's line
        // already ends in a comma.
        if(StringUtil.getTableFiledMake("").length() > 0){
           dbroQuery.append("\t").append(StringUtil.getTableFiledMake("")).append(", ");
        }
        
        // The primary key constraint is named pk_ followed by the message table name.
        dbroQuery.append("\t\tCONSTRAINT pk_").append(DBROConfig.getMsgData()).append(" PRIMARY KEY( tran_pr )\t\t\t\t\n");        
        dbroQuery.append( " )                         \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        
    	return dbroQuery.toString();
    }
    
    /**
     * <p> 설  명 : Log 테이블 Index 생성 SQL
     */
    public String getLogTableIndexScript(String logTableName, String indexName, String indexField){
        
        StringBuffer dbroQuery = new StringBuffer();    
        dbroQuery.append(" CREATE ");
        // A plain, non-unique CREATE INDEX. indexField is inserted as given, so it can list
        // several comma-separated columns, as isMakeIndexMain does.
        dbroQuery.append(" INDEX ").append(indexName).append(" ON ").append(logTableName).append(" ( ").append(indexField).append(" ) ");

        return dbroQuery.toString();
    }
    
    /**
     * <p> 설  명 : Sequence SQL
     */
    public String getSequenceScript(){
        
        StringBuffer dbroQuery = new StringBuffer();
        
        // Names the sequence after the message table with the suffix _pr, counting up by one from
        // one.
        dbroQuery.append(" CREATE SEQUENCE ").append(DBROConfig.getMsgData()).append("_pr INCREMENT BY 1 START WITH 1 ");

        return dbroQuery.toString();
    }
    
    /**
     * <p> 설  명 : Log Table GEN SQL
     */
    public String getLogTableScript(String logTableName){
    	
        StringBuffer dbroQuery = new StringBuffer();
        
        dbroQuery.append( " CREATE TABLE ").append(logTableName).append("\t\t\t\t\t\t\n");
        dbroQuery.append( " (\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        // tran_pr is a plain NOT NULL column without IDENTITY or a primary key, so the move
        // queries can insert the message table's key values as they are.
        dbroQuery.append( "\t\ttran_pr\t\t\t\t\tNUMERIC(10)\t\t\t\tNOT NULL,\t\n");
        dbroQuery.append( "\t\ttran_refkey\t\t\tVARCHAR(40)\t\tNULL,\t\t\t\n");
        dbroQuery.append( "\t\ttran_id\t\t\t\t\tVARCHAR(20)\t\tNULL,\t\t\t\n");
        dbroQuery.append( "\t\ttran_phone\t\t\tVARCHAR(15)\t\tNOT NULL,\t\n");
        dbroQuery.append( "\t\ttran_callback\t\tVARCHAR(15)\t\tNULL,\t\t\t\n");
        dbroQuery.append( "\t\ttran_status\t\t\tCHAR(1)\t\t\t\tNULL,\t\t\t\n");
        dbroQuery.append( "\t\ttran_date\t\t\t\tDATETIME\t\t\t\tNOT NULL,\t\n");
        dbroQuery.append( "\t\ttran_rsltdate\t\t\tDATETIME\t\t\t\tNULL,\t\t\t\n");
        dbroQuery.append( "\t\ttran_reportdate\t\tDATETIME\t\t\t\tNULL,\t\t\t\n");
        dbroQuery.append( "\t\ttran_rslt\t\t\t\tCHAR(1)\t\t\t\tNULL,\t\t\t\n");
        dbroQuery.append( "\t\ttran_net\t\t\t\tVARCHAR(3)\t\t\tNULL,\t\t\t\n");
        dbroQuery.append( "\t\ttran_msg\t\t\t\tVARCHAR(255)\t\tNULL,\t\t\t\n");
        dbroQuery.append( "\t\ttran_etc1\t\t\t\tVARCHAR(64)\t\tNULL,\t\t\t\n");
        dbroQuery.append( "\t\ttran_etc2\t\t\t\tVARCHAR(16)\t\tNULL,\t\t\t\n");
        dbroQuery.append( "\t\ttran_etc3\t\t\t\tVARCHAR(16)\t\tNULL,\t\t\t\n");
        dbroQuery.append( "\t\ttran_etc4\t\t\t\tNUMERIC(10)\t\tNULL,\t\t\t\n");
        // tran_type ends without a comma here. The length test uses the "" form of
        // getTableFiledMake, but the text appended is the "," form, so any separator before the
        // extra columns comes from that returned text.
        dbroQuery.append( "\t\ttran_type\t\t\t\tNUMERIC(5)\t\t\tNOT NULL\t\t\n");
        
        if(StringUtil.getTableFiledMake("").length() > 0){
           dbroQuery.append("\t").append(StringUtil.getTableFiledMake(",")).append(" ");
        }
        
        dbroQuery.append( "  )\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        
        return dbroQuery.toString();
    }    
    
    
    /**
     * <p> 설  명 : MMS 컨텐츠 Table GEN SQL
     */
    public String getMMSTableScript(){
        
        StringBuffer dbroQuery = new StringBuffer();
        
        dbroQuery.append( "\tCREATE TABLE ").append(DBROConfig.getMmsContentsInfo()).append("\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append( "\t(\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        // mms_seq is the IDENTITY key that getSendDataQuery joins to the message table's
        // tran_etc4, which has the same NUMERIC(10) type.
        dbroQuery.append( "\t\tmms_seq\t\t\t\tNUMERIC(10)\t\tIDENTITY\tNOT NULL,\t\t\t\n");       
        dbroQuery.append( "\t\tfile_cnt\t\t\tINTEGER \t\t\t\tNOT NULL,\t\t\t\n");       
        dbroQuery.append( "\t\tbuild_yn\t\t\tCHAR(1)\t\t\t\t\tNULL,\t\t\t\t\n");       
        dbroQuery.append( "\t\tmms_body\t\t\tVARCHAR(2000)\t\t\tNULL,\t\t\t\t\n");
        dbroQuery.append( "\t\tmms_subject\t\t\tVARCHAR(40)\t\t\t\tNULL,\t\t\t\t\n");
        dbroQuery.append( "\t\tfile_type1\t\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n");
        dbroQuery.append( "\t\tfile_type2\t\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n");
        dbroQuery.append( "\t\tfile_type3\t\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n");
        dbroQuery.append( "\t\tfile_type4\t\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n");
        dbroQuery.append( "\t\tfile_type5\t\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n");
        dbroQuery.append( "\t\tfile_name1\t\t\tVARCHAR(100)\t\t\tNULL,\t\t\t\t\n");
        dbroQuery.append( "\t\tfile_name2\t\t\tVARCHAR(100)\t\t\tNULL,\t\t\t\t\n");
        dbroQuery.append( "\t\tfile_name3\t\t\tVARCHAR(100)\t\t\tNULL,\t\t\t\t\n");
        dbroQuery.append( "\t\tfile_name4\t\t\tVARCHAR(100)\t\t\tNULL,\t\t\t\t\n");
        dbroQuery.append( "\t\tfile_name5\t\t\tVARCHAR(100)\t\t\tNULL,\t\t\t\t\n");
        dbroQuery.append( "\t\tservice_dep1\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n");
        dbroQuery.append( "\t\tservice_dep2\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n");
        dbroQuery.append( "\t\tservice_dep3\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n");
        dbroQuery.append( "\t\tservice_dep4\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n");
        dbroQuery.append( "\t\tservice_dep5\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n");
        dbroQuery.append( "\t\tskn_file_name\t\tVARCHAR(255)\t\t\tNULL,\t\t\t\t\n");      
        // The constraint is named apart from the table, as the main table's pk_ constraint is.
        dbroQuery.append( "\t\tCONSTRAINT pk_").append(DBROConfig.getMmsContentsInfo()).append(" PRIMARY KEY (mms_seq)\t\t\t\t\t\n");
        dbroQuery.append( "\t)\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        
    	return dbroQuery.toString();
    }
    
    /**
     * <p> 설  명 : Table List Query
     */
    public String getIsTable(String objName){

        StringBuffer dbroQuery = new StringBuffer();
        // sysobjects rows of type 'U' are user tables. The placeholder word compareTableName is
        // replaced with the lowercased objName, so the check matches only a table stored under the
        // lowercase name.
        dbroQuery.append(" SELECT name FROM sysobjects WHERE type = 'U' and name='compareTableName' ");

        return StringUtil.replace(dbroQuery.toString(),"compareTableName",objName.toLowerCase());

    }  
    
    // yyyyMMddHHmmss 문자열을 Sybase datetime 변환식으로 만듦
    public String sybaseDatetime(String sybaseDatetime){
        StringBuffer tempDate = new StringBuffer();
        
        // Builds a server-side conversion from a yyyyMMddHHmmss string. SQL substring is 1-based:
        // characters 1-8 are the date, and 9-10, 11-12 and 13-14 are hours, minutes and seconds,
        // joined by a space and colons. The input is placed between single quotes inside the SQL.
        tempDate.append("CONVERT(datetime, substring('").append(sybaseDatetime).append("',1,8)");
        tempDate.append(" + ' '+ substring('").append(sybaseDatetime).append("',9,2)");
        tempDate.append(" + ':'+ substring('").append(sybaseDatetime).append("',11,2)");
        tempDate.append(" + ':'+ substring('").append(sybaseDatetime).append("',13,2))");
        
        return tempDate.toString();
    }
    
    // yyyyMMddHHmmss 문자열을 "yyyyMMdd HH:mm:ss" 형식으로 만듦
    public String sybaseDateTimeFormat(String sybaseDatetime){
        StringBuffer tempDate = new StringBuffer();
        
        // The same split done in Java with 0-based bounds 0-8, 8-10, 10-12 and 12-14, giving the
        // date, a space, then HH:mm:ss. Input shorter than 14 characters throws
        // StringIndexOutOfBoundsException.
        tempDate.append(sybaseDatetime.substring(0,8));
        tempDate.append(" ").append(sybaseDatetime.substring(8,10));        
        tempDate.append(":").append(sybaseDatetime.substring(10,12));
        tempDate.append(":").append(sybaseDatetime.substring(12,14));
        
        return tempDate.toString();        
    }

	/**
	 * Returns an update with two placeholders: skn_file_name first, then mms_seq. build_yn is set
	 * to '1' in the same statement.
	 */
	public String updateSKNQuery(String mmsSeq, String sknFileName) {
		
        StringBuffer dbroQuery = new StringBuffer();       
        dbroQuery.append("UPDATE ").append(DBROConfig.getMmsContentsInfo()).append(" SET build_yn='1' ,skn_file_name = ? WHERE mms_seq = ? ");		

        return dbroQuery.toString();
	}

	/**
	 * Marks a message whose MMS build failed. Its row gets status '3' and result 'x', then its
	 * content row gets build_yn '9'. The two updates are separate statements, so whether they
	 * commit together depends on the connection's auto-commit mode, which is not changed here.
	 */
	public void updateErrRecord(Connection conn, TransData td) throws Exception {
        PreparedStatement pstmt = null;
        
        String tranStatus = "3";
        String tranRslt = "x";
        long tranPr = td.getTran_pr();
        int mmsSeq = td.getMms_seq();
        
        StringBuffer updateEmTran   = new StringBuffer();
        StringBuffer updateEmTranMMS  = new StringBuffer();
		
		// Build 실패 MMS 메시지 결과코드 변경 SQL 
		updateEmTran.append("UPDATE ").append(DBROConfig.getMsgData()).append(" SET  tran_status = ? ,tran_rslt = ? WHERE tran_pr = ?");        
		// Build 실패 MMS 컨텐츠 상태 변경 SQL
		updateEmTranMMS.append("UPDATE ").append(DBROConfig.getMmsContentsInfo()).append(" SET build_yn = '9' WHERE  mms_seq = ?");
		
		// 메시지 상태값 변경 처리		
		try{
			pstmt = conn.prepareStatement(updateEmTran.toString());
			
			infoLogger.info("[TRAN_RSLT = 'x'] MMS File Error  Pr[" + td.getTran_pr() + "], TABLE[" + updateEmTran.toString() + "]");
			
			pstmt.setString(1, tranStatus);
			pstmt.setString(2, tranRslt);
			pstmt.setLong(3, tranPr);
			
			pstmt.executeUpdate();
			
			// The first statement is closed before pstmt is reused, so the finally block has only
			// the second one to close.
			if(pstmt != null) pstmt.close();
			pstmt = conn.prepareStatement(updateEmTranMMS.toString());
			infoLogger.info("[BUILD_YN = 'x'] MMS File Error  MMS_Pr[" + td.getMms_seq() + "], TABLE[" + updateEmTranMMS.toString() + "]");
			pstmt.setInt(1, mmsSeq);
			
			pstmt.executeUpdate();
		}finally{
			if(pstmt != null) pstmt.close();
		}
	}

	/**
	 * 데이터를 조회할 시점에 실제 조회가 된 상태('0')로 변경
	 */
	public void updateGetData(Connection conn, TransData td) throws Exception {
        PreparedStatement pstmt = null;
        StringBuffer updateQuery   = new StringBuffer();
        long tranPr = td.getTran_pr();
        
        // Sets one message to status '0' by tran_pr when it is fetched. updateSetData later
        // returns rows still in '0' to '1'.
        updateQuery.append("UPDATE ").append(DBROConfig.getMsgData()).append(" SET tran_status = '0' WHERE tran_pr = ?");
        
        try{
        	pstmt = conn.prepareStatement(updateQuery.toString());
        	pstmt.setLong(1, tranPr);
        	pstmt.executeUpdate();
        }finally{
        	if(pstmt != null) pstmt.close();
        }
	}
	
	/**
	 * 기준 시간 이전 72시간 안에 조회 상태('0')로 남은 데이터를 '1' 로 되돌림
	 */
	public void updateSetData(Connection conn, String dontDateTime) throws Exception {
        PreparedStatement pstmt = null;
        StringBuffer updateQuery   = new StringBuffer();
        // The lower bound comes from DateUtil.beforTimeDay, applied to dontDateTime with 72 and
        // the same 14-digit pattern. Both bounds are turned into "yyyyMMdd HH:mm:ss" text that the
        // server converts, and the window includes both ends.
        String mintDateTime = DateUtil.beforTimeDay(dontDateTime, 72L, "yyyyMMddHHmmss");
        
        // Only rows still in status '0' are reset to '1'. Rows outside the date window keep status
        // '0'.
        updateQuery.append("UPDATE ").append(DBROConfig.getMsgData()).append(" SET tran_status = '1' WHERE tran_status = '0' ");
        updateQuery.append(" AND tran_date >= CONVERT( datetime, ? ) ");
        updateQuery.append(" AND tran_date <= CONVERT( datetime, ? ) ");
        try{
        	pstmt = conn.prepareStatement(updateQuery.toString());
        	pstmt.setString(1, sybaseDateTimeFormat(mintDateTime));
        	pstmt.setString(2, sybaseDateTimeFormat(dontDateTime));
        	pstmt.executeUpdate();
        }finally{
        	if(pstmt != null) pstmt.close();
        }
	}
	
	/**
	 * 데이터를 전송전에 보냄으로 변경 1차 변경
	 */	
	public void updateSendStatus(Connection conn, TransData td) throws Exception {
        PreparedStatement pstmt = null;
        StringBuffer updateQuery   = new StringBuffer();
        long tranPr = td.getTran_pr();
        // Sets one message to status '2' by tran_pr, before it is sent.
        updateQuery.append("UPDATE ").append(DBROConfig.getMsgData()).append(" SET tran_status = '2' WHERE tran_pr = ?");
        
        try{
        	pstmt = conn.prepareStatement(updateQuery.toString());
        	pstmt.setLong(1, tranPr);
        	pstmt.executeUpdate();
        }finally{
        	if(pstmt != null) pstmt.close();
        }
	}

	/**
	 * 상태가 'S' 인 데이터를 '1' 코드로 변경
	 */	
	public void updateResetSendStatus(Connection conn) throws Exception {
        PreparedStatement pstmt = null;
        StringBuffer updateQuery   = new StringBuffer();
        // Resets every 'S' row in the message table to '1' in one statement, with no key or date
        // filter.
        updateQuery.append("UPDATE ").append(DBROConfig.getMsgData()).append(" SET tran_status = '1' WHERE tran_status = 'S'");
        
        try{
        	pstmt = conn.prepareStatement(updateQuery.toString());
        	pstmt.executeUpdate();
        }finally{
        	if(pstmt != null) pstmt.close();
        }
	}
	
	/**
	 * <p> 설  명 : Send Table의 tran_rslt가 1 이고 tran_net가 'etc' 인 목록의 tran_pr을 가져옴.
	 */ 
	public String getTranPrQuery(){
		StringBuffer dbroQuery = new StringBuffer();
		
		dbroQuery.append("");
		// Selects the keys of rows whose result is '1' and whose network is 'etc'. The query has
		// no placeholders.
		dbroQuery.append("SELECT tran_pr FROM ").append(DBROConfig.getMsgData()).append(" WHERE tran_rslt='1' AND tran_net='etc'");
		
		return dbroQuery.toString();
	}
	
	/**
	 * <p> 설  명 : Send Table의 tran_date 조회
	 */ 
	public String getTimeQuery(){
		StringBuffer dbroQuery = new StringBuffer();
		
		dbroQuery.append("");
		// One placeholder: the tran_pr whose tran_date is returned.
		dbroQuery.append("SELECT tran_date FROM ").append(DBROConfig.getMsgData()).append(" WHERE tran_pr = ?");
		
		return dbroQuery.toString();
	}
}
