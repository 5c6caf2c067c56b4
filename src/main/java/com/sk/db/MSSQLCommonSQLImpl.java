/*
 * Builds SQL Server statements and runs schema and status updates for a main message table, an MMS
 * contents table joined to it through tran_etc4 = mms_seq, and log tables that finished rows are
 * copied into. Table names come from DBROConfig inside each method, so the SQL follows the
 * configuration in force at call time. Most methods only return SQL text for a caller to prepare
 * and run. The methods that take a Connection run their own statements and close them in finally
 * blocks. Status values written here move a row through '0' (fetched), '2' (sent) and '3'
 * (finished, then copied and deleted), and '0' or 'S' rows can be put back to '1'.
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
 * SQL Server implementation of ICommonSQL; it holds no state of its own apart from the logger, so
 * one instance can serve any number of connections.
 */
public class MSSQLCommonSQLImpl extends Object implements ICommonSQL {
  /**
   * Logger from the DBROConfig log factory; table creation, index creation and the MMS error
   * update write the SQL they run here, trimmed, so the exact DDL can be read back from the log.
   */
  Logger infoLogger = DBROConfig.getLogFactory().getBioLogger();

  public MSSQLCommonSQLImpl() {
  }

  /**
   * 테이블 만드는 작업 (메인테이블, MMS 테이블, 로그 테이블)
   * @param conn
   * @throws Exception
   */
  public void isTableAndMakeTable(Connection conn, boolean isRecordMove) throws Exception {
    // One statement and result set variable are reused for every check and create below, so each
    // step closes the previous statement before reassigning it; the finally block closes whatever
    // is left open when an exception escapes.
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      // The yyyyMM pattern already yields six characters, so substring(0, 6) returns the whole
      // formatted value; the month comes from the JVM clock, not the database clock.
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
      String now = dateFormat.format(new Date()).substring(0, 6);

      String[] tableName = new String[5];
      tableName[0] = DBROConfig.getMsgData();
      // Monthly log table name is the configured log name, an underscore and the current year and
      // month, e.g. a log name of LOG gives LOG_ followed by six digits.
      tableName[1] = new StringBuffer(DBROConfig.getMsgLog()).append("_").append(now).toString();
      tableName[2] = DBROConfig.getMmsContentsInfo();
      tableName[3] = DBROConfig.getMsgSpam();
      tableName[4] = "em_info";

      String tempQuery = "";

      //메인 테이블
      pstmt = conn.prepareStatement(this.getIsTable(tableName[0]));
      // getIsTable returns a row only when a user table with that name exists, so rs.next() being
      // false is the signal to create the table.
      rs = pstmt.executeQuery();

      if (!rs.next()) {
        tempQuery = this.getMainTableScript();

        infoLogger.info("[MAKE TABLE ] ");
        infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tableName[0]).append(" 테이블 생성...").toString());
        infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tempQuery.trim()).toString());

        // The existence-check statement is closed before the variable is pointed at the CREATE
        // statement; the first result set stays open until the close after this block.
        pstmt.close();
        pstmt = conn.prepareStatement(tempQuery);
        pstmt.executeUpdate();

        // Only the main table gets an index at creation; it is built on tran_status, tran_date,
        // the two columns the fetch query filters on.
        this.isMakeIndexMain(conn, tableName[0]);
      }

      if (rs != null) rs.close();
      if (pstmt != null) pstmt.close();


      //로그성 테이블(월 별 생성)
      if (DBROConfig.isDBNomove() && DBROConfig.isDBNobatch() && !DBROConfig.isLogTableUnify()) {

        // Log table creation runs only when both isDBNomove and isDBNobatch are true; with either
        // false neither log branch runs and no log table is created in this method.
        pstmt = conn.prepareStatement(this.getIsTable(tableName[1]));
        rs = pstmt.executeQuery();

        // A missing log table is created only when the caller passes isRecordMove as true; with
        // false the check query still runs but nothing is built.
        if (!rs.next() && isRecordMove) {
          tempQuery = this.getLogTableScript(tableName[1]);

          infoLogger.info("[MAKE TABLE ] ");
          infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tableName[1]).append(" 테이블 생성...").toString());
          infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tempQuery.trim()).toString());

          pstmt.close();
          pstmt = conn.prepareStatement(tempQuery);
          pstmt.executeUpdate();

          infoLogger.info("[MAKE TABLE ] 월별 로그테이블 생성 완료.");

          // isMakeIndex adds one index per configured DBIndex entry to the new monthly table, so
          // an empty DBIndex list leaves the table without indexes.
          this.isMakeIndex(conn, tableName[1]);

          infoLogger.info("[MAKE TABLE ] 월별 로그테이블 인덱스 생성 완료.");
        }

        if (rs != null) rs.close();
        if (pstmt != null) pstmt.close();


      } else if (DBROConfig.isDBNomove() && DBROConfig.isDBNobatch() && DBROConfig.isLogTableUnify()) {

        // In unified mode the log table is the configured log name itself, with no month suffix,
        // so a single table collects every month.
        pstmt = conn.prepareStatement(this.getIsTable(DBROConfig.getMsgLog()));
        rs = pstmt.executeQuery();

        if (!rs.next() && isRecordMove) {

          tempQuery = this.getLogTableScript(DBROConfig.getMsgLog());

          infoLogger.info("[MAKE TABLE ] ");
          infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(DBROConfig.getMsgLog()).append(" 테이블 생성...").toString());
          infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tempQuery.trim()).toString());

          pstmt.close();
          pstmt = conn.prepareStatement(tempQuery);
          pstmt.executeUpdate();

          infoLogger.info("[MAKE TABLE ] 단일 로그테이블 생성 완료.");

          this.isMakeIndex(conn, DBROConfig.getMsgLog());

          infoLogger.info("[MAKE TABLE ] 단일 로그테이블 인덱스 생성 완료.");
        }

        if (rs != null) rs.close();
        if (pstmt != null) pstmt.close();
      }


      //MMS 테이블
      pstmt = conn.prepareStatement(this.getIsTable(tableName[2]));
      // The MMS contents table is created without a secondary index; its clustered primary key on
      // mms_seq is the only index it gets.
      rs = pstmt.executeQuery();

      if (!rs.next()) {
        tempQuery = this.getMMSTableScript();

        infoLogger.info("[MAKE TABLE ] ");
        infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tableName[2]).append(" 테이블 생성...").toString());
        infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tempQuery.trim()).toString());

        pstmt.close();
        pstmt = conn.prepareStatement(tempQuery);
        pstmt.executeUpdate();
      }
    } finally {
      // Reached on both success and failure; rs and pstmt may already be closed by the earlier
      // steps.
      if (rs != null) rs.close();
      if (pstmt != null) pstmt.close();
    }
  }


  /**
   * 로그테이블 체크
   * @param conn
   * @param tableName
   * @throws Exception
   */
  public void isTable(Connection conn, String tableName) throws Exception {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    boolean isTab = false;
    try {
      // Same check-then-create flow as the log branches of isTableAndMakeTable, but for any name
      // the caller supplies and with no configuration flags consulted.
      pstmt = conn.prepareStatement(this.getIsTable(tableName));
      rs = pstmt.executeQuery();
      if (rs.next()) isTab = true;

      // Closes the check statement so the variable can hold the CREATE statement; the result set
      // is closed only in the finally block.
      if (pstmt != null) pstmt.close();

      if (!isTab) {
        // The table is always built from the log-table layout, so passing the main or MMS table
        // name here would create a log-shaped table under that name.
        String tempQuery = getLogTableScript(tableName);

        infoLogger.info("[MAKE TABLE ] ");
        infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tableName).append(" 테이블 생성...").toString());
        infoLogger.info(new StringBuffer("[MAKE TABLE ] ").append(tempQuery.trim()).toString());

        pstmt = conn.prepareStatement(tempQuery);
        pstmt.executeUpdate();

        // Indexes are added right after creation, using the DBIndex list from configuration.
        isMakeIndex(conn, tableName);
      }
    } finally {
      if (rs != null) rs.close();
      if (pstmt != null) pstmt.close();
    }
  }


  /**
   * 로그테이블 인덱스 생성
   * @param conn
   * @param tableName
   * @throws Exception
   */
  public void isMakeIndex(Connection conn, String tableName) throws Exception {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try {
      String indexName = null;
      String[] dbIndexData = null;
      int intIndexCount = 0;
      String strIndexCount = "";

      // Each DBIndex entry is a String array whose element [1] is the column list for one index;
      // element [0] is not read here.
      for (int i = 0; i < DBROConfig.getDBIndex().size(); i++) {
        dbIndexData = (String[]) DBROConfig.getDBIndex().get(i);

        intIndexCount = i;
        // Index numbers are one-based and zero-padded to two digits: i = 0 gives 01, i = 8 gives
        // 09, i = 9 gives 10, and i = 99 gives 100.
        if (intIndexCount < 9) {
          intIndexCount = intIndexCount + 1;
          strIndexCount = new StringBuffer("0").append(intIndexCount).toString();
        } else {
          intIndexCount = intIndexCount + 1;
          strIndexCount = String.valueOf(intIndexCount);
        }

        // The name takes the form idx_<table>_NN, so every index of a table shares the table name
        // as a prefix.
        indexName = (new StringBuffer("idx_")).append(tableName).append("_").append(strIndexCount).toString();
        // Lowercased so the name does not depend on how the table name was cased in configuration.
        indexName = indexName.toLowerCase();

        String tempQuery = this.getLogTableIndexScript(tableName, indexName, dbIndexData[1].toString());

        infoLogger.info("[MAKE INDEX ] ");
        infoLogger.info(new StringBuffer("[MAKE INDEX ] ").append(tableName).append(".").append(indexName).append(" 인덱스 생성...").toString());
        infoLogger.info(new StringBuffer("[MAKE INDEX ] ").append(tempQuery.trim()).toString());

        // Each CREATE INDEX runs and closes its own statement inside the loop; a failure midway
        // leaves the earlier indexes in place and throws out of the method.
        pstmt = conn.prepareStatement(tempQuery);
        pstmt.executeUpdate();
        pstmt.close();
      }

      indexName = null;
      dbIndexData = null;

    } finally {
      if (rs != null) rs.close();
      if (pstmt != null) pstmt.close();
    }
  }


  /**
   * 메인테이블 인덱스 생성
   * @param conn
   * @param tableName
   * @throws Exception
   */
  public void isMakeIndexMain(Connection conn, String tableName) throws Exception {
    PreparedStatement pstmt = null;
    try {
      String indexName = null;

      // Fixed suffix _01 and lowercasing give idx_<table>_01, the same form isMakeIndex produces
      // for its first index.
      indexName = (new StringBuffer("IDX_")).append(tableName).append("_01").toString();
      indexName = indexName.toLowerCase();

      // getLogTableIndexScript only formats CREATE INDEX text, so it serves the main table as well
      // as log tables.
      String tempQuery = this.getLogTableIndexScript(tableName, indexName, "tran_status, tran_date");

      infoLogger.info("[MAKE INDEX ] ");
      infoLogger.info(new StringBuffer("[MAKE INDEX ] ").append(tableName).append(".").append(indexName).append(" 인덱스 생성...").toString());
      infoLogger.info(new StringBuffer("[MAKE INDEX ] ").append(tempQuery.trim()).toString());

      pstmt = conn.prepareStatement(tempQuery);
      pstmt.executeUpdate();

    } finally {
      if (pstmt != null) pstmt.close();
    }
  }


  /**
   * 데이터 가지고 오는 쿼리스크립트
   * @param tranStatus
   * @param limitTranDate
   * @param myNumber
   * @return
   */
  public String getSendDataQuery(String tranStatus, String limitTranDate, int myNumber) {
    // Returns SQL text only; the caller runs it and maps the columns by the order listed in the
    // SELECT.
    StringBuffer dbroQuery = new StringBuffer();

    // TOP caps each fetch at DBROConfig.getLimitFetch() rows.
    dbroQuery.append("SELECT TOP ")
        .append(DBROConfig.getLimitFetch())
        .append(" tran_pr, tran_refkey,tran_id,tran_phone,tran_callback,tran_status, tran_date,tran_rsltdate,")
        .append("tran_reportdate,tran_rslt,tran_net,tran_msg,tran_etc1,tran_etc2,tran_etc3,tran_etc4,tran_type,   ")
        .append("mms_seq,file_cnt,build_yn, mms_body, mms_subject, file_type1,file_type2,file_type3,file_type4,file_type5,   ")
        .append("file_name1,file_name2,file_name3,file_name4,")
        .append(" file_name5,  service_dep1,service_dep2,service_dep3,")
        .append(" service_dep4,service_dep5 , skn_file_name FROM ")
        .append(DBROConfig.getMsgData()).append(" ").toString();

    // LEFT OUTER JOIN keeps message rows that have no matching MMS row; their MMS columns come
    // back as NULL.
    dbroQuery.append("  LEFT OUTER JOIN ")
        .append(DBROConfig.getMmsContentsInfo())
        .append(" ON ").append(DBROConfig.getMsgData())
        .append(".tran_etc4 = ")
        .append(DBROConfig.getMmsContentsInfo())
        .append(".mms_seq  ").toString();

    // The status value is embedded as a quoted literal rather than bound as a parameter.
    dbroQuery.append(" WHERE " + DBROConfig.getMsgData() + ".tran_status= '")
        .append(tranStatus)
        .append("' ");

    dbroQuery.append(" AND " + DBROConfig.getMsgData() + ".tran_date <= GETDATE()").toString();
    // Window of the last getLimitTranDate() hours up to now, e.g. a value of 24 renders
    // DATEADD(hh, - 24, GETDATE()), selecting rows dated within the past day but not in the
    // future.
    dbroQuery.append(" AND " + DBROConfig.getMsgData() + ".tran_date >= DATEADD(hh, - ")
        .append(DBROConfig.getLimitTranDate())
        .append(", GETDATE()) ");

    // Ordering is optional; getOrderCase() is appended right after tran_pr, so it supplies the
    // direction text.
    if (DBROConfig.isDBOrderBy()) {
      dbroQuery.append(" ORDER BY " + DBROConfig.getMsgData() + ".tran_pr ")
          .append(DBROConfig.getOrderCase());
    }

    return dbroQuery.toString();
  }

  /**
   * 데이터 전송후 업데이트
   * @param tranStatus
   * @param tranRslt
   * @return
   */
  public String getSendUpdateQuery(String tranStatus, String tranRslt, String tranPr) {
    StringBuffer dbroQuery = new StringBuffer();

    // Three placeholders, bound in order: tran_status, tran_rslt, tran_pr.
    dbroQuery.append(new StringBuffer("UPDATE ")).append(DBROConfig.getMsgData()).append(" ").toString();
    // Both result and report dates are set from the database clock with GETDATE(), not from the
    // arguments.
    dbroQuery.append(" SET tran_status = ? ,tran_rslt = ? ,tran_reportdate = GETDATE() ,tran_rsltdate = GETDATE() ");
    dbroQuery.append(" WHERE tran_pr = ?");

    return dbroQuery.toString();
  }


  /**
   * 데이터 업데이트
   * @param tranStatus
   * @param tranRsltDate
   * @param tranRslt
   * @param tranPr
   * @param tranNet
   * @return
   */
  public String getRecvUpdateQuery(String tranStatus, String tranRsltDate, String tranRslt, String tranPr, String tranNet) {
    StringBuffer dbroQuery = new StringBuffer();

    // Five placeholders, bound in order: tran_status, tran_rsltdate, tran_rslt, tran_net, tran_pr;
    // changing the SET order means changing the caller's bind order too.
    dbroQuery.append(new StringBuffer("UPDATE ")).append(DBROConfig.getMsgData()).append(" ").toString();
    dbroQuery.append(" SET ");
    dbroQuery.append(" tran_status = ? ");
    // The result date is bound as text and converted by CONVERT(datetime, ?), so the string must
    // be in a form SQL Server can parse, such as the output of mssqlDate.
    dbroQuery.append(" ,tran_rsltdate = CONVERT(datetime , ?) ");
    dbroQuery.append(" ,tran_reportdate = GETDATE() ");
    dbroQuery.append(" ,tran_rslt = ?");
    dbroQuery.append(" ,tran_net = ?");
    dbroQuery.append(" WHERE tran_pr = ?");

    return dbroQuery.toString();
  }


  /**
   * 처리 완료된 건(tran_status = '3') 로그테이블 이동
   * @param compDate
   * @return
   */
  public String getMoveQuery(String compDate) {
    StringBuffer dbroQuery = new StringBuffer();
    // Configured extra columns are appended after tran_type in both the INSERT list and the SELECT
    // list, so the two lists stay aligned column for column.
    String fieldAdd = StringUtil.getTableFiledQuery();

    // The target name ends with the literal text _yyyymm; no month is substituted in this method,
    // so the returned SQL names that table as written.
    dbroQuery.append(new StringBuffer(" INSERT INTO ")).append(DBROConfig.getMsgLog()).append("_yyyymm ").toString();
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

    dbroQuery.append(new StringBuffer(" FROM ")).append(DBROConfig.getMsgData()).append(" ").toString();
    dbroQuery.append(" WHERE tran_status = '3' ");
    // Copies finished rows dated at or after compDate, plus rows with no tran_date; compDate must
    // be a yyyyMMddHHmmss string because mssqlDate slices it by position.
    dbroQuery.append(" AND ( tran_date >= CONVERT(datetime , '").append(mssqlDate(compDate)).append("') OR tran_date IS NULL )");

    return dbroQuery.toString();
  }


  /**
   * 로그테이블 이동 매칭DB 내용 가지고 오기
   * @return
   */
  public String getMoveDataQuery() {
    StringBuffer dbroQuery = new StringBuffer();

    dbroQuery.append("SELECT ");
    // TOP limits each batch to getLimitFetch() rows, so a caller loops until no rows come back to
    // drain all finished rows.
    dbroQuery.append(" TOP ").append(DBROConfig.getLimitFetch()).append(" ");
    dbroQuery.append(" tran_pr, ");
    dbroQuery.append(" tran_date ");
    dbroQuery.append(new StringBuffer(" FROM ")).append(DBROConfig.getMsgData()).append(" ").toString();
    // Only finished rows ('3') are selected; 'S' and other codes stay.
    dbroQuery.append(new StringBuffer(" WHERE ")).append(DBROConfig.getMsgData()).append(".tran_status = '3'").toString();
    // Ordering by tran_pr keeps batches in insertion order of the identity key.
    dbroQuery.append(new StringBuffer(" ORDER BY ")).append(DBROConfig.getMsgData()).append(".tran_pr").toString();

    return dbroQuery.toString();
  }


  /**
  * 실시간 메시지 처리후 로그 DB MOVE
  * @param msgSeq
  * @return
  */
  public String getMoveRealTimeQuery(String msgSeq) {
    StringBuffer dbroQuery = new StringBuffer();
    // Same column lists and _yyyymm target as getMoveQuery, but the source row is picked by key
    // alone with no status or date filter.
    String fieldAdd = StringUtil.getTableFiledQuery();

    dbroQuery.append(new StringBuffer(" INSERT INTO ")).append(DBROConfig.getMsgLog()).append("_yyyymm ").toString();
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
    dbroQuery.append(new StringBuffer(" FROM ")).append(DBROConfig.getMsgData()).append(" ").toString();
    // msgSeq is embedded as a quoted literal, and SQL Server converts it to match the int tran_pr
    // column.
    dbroQuery.append(new StringBuffer(" WHERE ")).append(DBROConfig.getMsgData()).append(".tran_pr = '")
        .append(msgSeq).append("' ");

    return dbroQuery.toString();
  }



  /**
   * 지난달 데이터 이동
   * @param compDate
   * @return
   */
  public String getPreMonthMoveQuery(String compDate) {
    StringBuffer dbroQuery = new StringBuffer();
    // Same copy as getMoveQuery with the date test reversed: getMoveQuery takes tran_date at or
    // after compDate and this one takes strictly before, so with the same compDate every dated
    // finished row falls into exactly one of the two.
    String fieldAdd = StringUtil.getTableFiledQuery();

    dbroQuery.append(new StringBuffer(" INSERT INTO ")).append(DBROConfig.getMsgLog()).append("_yyyymm ").toString();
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

    dbroQuery.append(new StringBuffer(" FROM ")).append(DBROConfig.getMsgData()).append(" WHERE tran_status = '3' ").toString();
    // Rows with a NULL tran_date do not satisfy the less-than test and are not copied by this
    // query.
    dbroQuery.append(" AND tran_date < CONVERT(datetime , '").append(mssqlDate(compDate)).append("')");

    return dbroQuery.toString();
  }


  /**
   * 타임오버 데이터 로그 디비로 이동
   * @param cmpDate
   * @return
   */
  public String getRecordTimeOverMoveQuery(String cmpDate, String msgSeq) {
    StringBuffer dbroQuery = new StringBuffer();
    // Copies a single row, chosen by tran_pr, into the log table once its date has passed the
    // cutoff.
    String fieldAdd = StringUtil.getTableFiledQuery();

    dbroQuery.append(new StringBuffer(" INSERT INTO ")).append(DBROConfig.getMsgLog()).append("_yyyymm ").toString();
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

    dbroQuery.append(new StringBuffer(" FROM ")).append(DBROConfig.getMsgData()).append(" ").toString();
    // tran_status is char(1), so the test compares text; for digit codes it selects '1', '2' and
    // '3' and excludes '0'.
    dbroQuery.append(" WHERE tran_status > '0' ");
    dbroQuery.append(" AND tran_pr = '").append(msgSeq).append("'");
    // The cutoff is inclusive, and a row with no tran_date also qualifies.
    dbroQuery.append(" AND ( tran_date <= CONVERT(datetime , '").append(mssqlDate(cmpDate)).append("' ) OR tran_date IS NULL )");

    return dbroQuery.toString();
  }


  /**
   * 타임오버 건에 대해 업데이트 한다.
   * @return
   */
  public String getRecordTimeOverUpdateQuery() {
    StringBuffer dbroQuery = new StringBuffer();

    // Four placeholders, bound in order: new tran_status, tran_rslt, tran_net, and the cutoff date
    // string for CONVERT.
    dbroQuery.append(new StringBuffer("UPDATE ")).append(DBROConfig.getMsgData()).toString();
    dbroQuery.append(" SET tran_status = ? ,tran_rslt = ? ,tran_net = ?");
    // Only rows not yet finished ('0', '1' or '2' among digit codes) are touched, so rows already
    // at '3' keep their results.
    dbroQuery.append(" WHERE tran_status < '3' ");
    dbroQuery.append(" AND ( tran_date <= CONVERT(datetime , ?) OR tran_date IS NULL )");

    return dbroQuery.toString();
  }


  /**
   * 디비에서 데이터 삭제
   * @return
   */
  public String getDeleteQuery() {
    StringBuffer dbroQuery = new StringBuffer();
    // Removes every status '3' row with no date or batch limit, so it is run after the finished
    // rows have been copied out.
    dbroQuery.append(new StringBuffer(" DELETE FROM ")).append(DBROConfig.getMsgData()).append(" WHERE tran_status = '3' ").toString();

    return dbroQuery.toString();
  }


  /**
   * 실시간 메시지 처리후 삭제
   * @return
   */
  public String getMoveRealTimeDeleteQuery(String msgSeq) {
    StringBuffer dbroQuery = new StringBuffer();
    // Deletes exactly one row by tran_pr.
    dbroQuery.append(new StringBuffer("DELETE FROM ")).append(DBROConfig.getMsgData()).append(" WHERE ")
        .append(DBROConfig.getMsgData()).append(".tran_pr = '")
        .append(msgSeq).append("' ");
    return dbroQuery.toString();
  }



  /**
     * 타임오버 데이터 메시지 테이블에서 삭제
     * @return
     */
  public String getRecordTimeOverDeleteQuery(String cmpDate, String msgSeq) {
    StringBuffer dbroQuery = new StringBuffer();

    // Requires both the key match and a tran_date at or before cmpDate; a row with a NULL
    // tran_date fails the date test and is not deleted.
    dbroQuery.append(new StringBuffer(" DELETE FROM ")).append(DBROConfig.getMsgData()).append(" WHERE tran_date <= convert(datetime , '")
        .append(mssqlDate(cmpDate)).append(new StringBuffer("' ) AND ")).append(DBROConfig.getMsgData()).append(".tran_pr = '")
        .append(msgSeq).append("' ");
    return dbroQuery.toString();
  }


  /**
   * MSSQL MSG_DATA 메인 테이블
   * @return
   */
  public String getMainTableScript() {
    StringBuffer dbroQuery = new StringBuffer();

    // The tabs and newlines are layout only; they keep the DDL readable in the log and do not
    // change the SQL.
    dbroQuery.append(new StringBuffer("\tCREATE TABLE ")).append(DBROConfig.getMsgData())
        .append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n").toString();
    dbroQuery.append("\t(\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    // identity(1,1) lets the database assign tran_pr, starting at 1 and rising by 1, so inserts
    // into this table leave tran_pr out.
    dbroQuery.append("\t\ttran_pr\t\t\t\t\tint\t\t\t\t\t\tidentity(1,1)\tNOT NULL,\t\t\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\ttran_refkey\t\t\tvarchar(40),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\ttran_id\t\t\t\t\tvarchar(20),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\ttran_phone\t\t\tvarchar(15)\t\tNOT NULL,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\ttran_callback\t\tvarchar(15),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\ttran_status\t\t\tchar(1),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\ttran_date\t\t\t\tdatetime\t\t\tNOT NULL,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\ttran_rsltdate\t\t\tdatetime,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\ttran_reportdate\t\tdatetime,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\ttran_rslt\t\t\t\tchar(1),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\ttran_net\t\t\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\ttran_msg\t\t\t\tvarchar(255),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\ttran_etc1\t\t\t\tvarchar(64),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\ttran_etc2\t\t\t\tvarchar(16),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\ttran_etc3\t\t\t\tvarchar(16),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\ttran_etc4\t\t\t\tint,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    // tran_type defaults to 4 when an insert omits it; its trailing comma lets the constraint or
    // extra fields follow.
    dbroQuery.append("\t\ttran_type\t\t\t\tint\t\t\t\t\t\tNOT NULL\tDEFAULT (4),\t\t\t\t\t\t\t\t\t\t\t\t\t\n");

    // 설정된 추가 필드
    if (StringUtil.getTableFiledMake("").length() > 0) {
      dbroQuery.append("\t").append(StringUtil.getTableFiledMake("")).append(", ").toString();
    }

    dbroQuery.append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    // Clustered primary key on tran_pr named pk_<table>, so rows are stored in tran_pr order.
    dbroQuery.append(new StringBuffer("\t\tCONSTRAINT [pk_").append(DBROConfig.getMsgData()).append("] PRIMARY KEY  CLUSTERED\t\n")
                     .toString());
    dbroQuery.append("\t\t(\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\t\t[tran_pr]\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\t)  ON [PRIMARY]\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    dbroQuery.append(") ON [PRIMARY]\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");

    return dbroQuery.toString();
  }


  /**
   * MSSQL LOG테이블 인덱스 생성
   * @param logTableName
   * @param indexName
   * @param indexField
   * @return
   */
  public String getLogTableIndexScript(String logTableName, String indexName, String indexField) {
    StringBuffer dbroQuery = new StringBuffer();

    dbroQuery.append(" CREATE ");
    // Produces CREATE INDEX name ON table ( columns ); indexField is inserted as given, so it may
    // list several comma-separated columns.
    dbroQuery.append(new StringBuffer(" INDEX ")).append(indexName).append(" ON ").append(logTableName).append(" ( ")
        .append(indexField).append(" ) ").toString();

    return dbroQuery.toString();
  }


  /**
   * 시퀀스 생성 스크립트
   */
  public String getSequenceScript() {
    StringBuffer dbroQuery = new StringBuffer();

    // Builds a sequence named after the main table with an _pr suffix, counting up from 1.
    dbroQuery.append(new StringBuffer(" CREATE SEQUENCE ")).append(DBROConfig.getMsgData())
        .append("_pr INCREMENT BY 1 START WITH 1 ").toString();

    return dbroQuery.toString();
  }


  /**
   * MSSQL LOG 테이블 쿼리문
   * @param logTableName
   * @return
   */
  public String getLogTableScript(String logTableName) {
    StringBuffer dbroQuery = new StringBuffer();

    // Same columns as the main table, so the move queries can copy them one to one.
    dbroQuery.append(new StringBuffer("\tCREATE TABLE ")).append(logTableName).append("\t\t\t\t\t\n").toString();
    dbroQuery.append("\t(\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    // tran_pr is a plain int with no identity and no primary key, so the values copied from the
    // main table are stored unchanged.
    dbroQuery.append("\t\ttran_pr\t\t\t\t\tint\t\t\t\t\t\tNOT NULL,\t\n");
    dbroQuery.append("\t\ttran_refkey\t\t\tvarchar(40),\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\ttran_id\t\t\t\t\tvarchar(20),\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\ttran_phone\t\t\tvarchar(15)\t\tNOT NULL,\t\n");
    dbroQuery.append("\t\ttran_callback\t\tvarchar(15),\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\ttran_status\t\t\tchar(1),\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\ttran_date\t\t\t\tdatetime\t\t\tNOT NULL,\t\n");
    dbroQuery.append("\t\ttran_rsltdate\t\t\tdatetime,\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\ttran_reportdate\t\tdatetime,\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\ttran_rslt\t\t\t\tchar(1),\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\ttran_net\t\t\t\tvarchar(3),\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\ttran_msg\t\t\t\tvarchar(255),\t\t\t\t\t\t\n");
    dbroQuery.append("\t\ttran_etc1\t\t\t\tvarchar(64),\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\ttran_etc2\t\t\t\tvarchar(16),\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\ttran_etc3\t\t\t\tvarchar(16),\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\ttran_etc4\t\t\t\tint,\t\t\t\t\t\t\t\t\t\t\n");
    // tran_type has no trailing comma here and no default, so any extra fields are appended
    // through getTableFiledMake(",") rather than the "" form used for the main table.
    dbroQuery.append("\t\ttran_type\t\t\t\tint\t\t\t\t\t\tNOT NULL\t\t\n");

    if (StringUtil.getTableFiledMake("").length() > 0) {
      dbroQuery.append("\t").append(StringUtil.getTableFiledMake(",")).append(" ").toString();
    }

    dbroQuery.append("\t) ON [PRIMARY]\t\t\t\t\t\t\t\t\t\t\t\t\t\n");

    return dbroQuery.toString();
  }


  /**
   * MSSQL MMS 관련 테이블
   * @return
   */
  public String getMMSTableScript() {
    StringBuffer dbroQuery = new StringBuffer();

    // Holds MMS bodies and up to five attachment slots; message rows point at it through
    // tran_etc4.
    dbroQuery.append(new StringBuffer("\tCREATE TABLE ")).append(DBROConfig.getMmsContentsInfo())
        .append("\t\t\t\t\t\t\t\t\t\n").toString();
    dbroQuery.append("\t(                       \t\t\t\t\t\t\t\t\t\n");
    // mms_seq is assigned by the database and serves as the clustered primary key referenced by
    // tran_etc4.
    dbroQuery.append("\t\tmms_seq\t\t\tint\tidentity(1,1)\tNOT NULL,\t\t\t\n");
    dbroQuery.append("\t\tfile_cnt\t\tint\t\t\t\t\tNOT NULL,\t\t\t\n");
    dbroQuery.append("\t\tbuild_yn\t\tchar(1),\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\tmms_body\t\tvarchar(2000),\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\tmms_subject\t\tvarchar(40),\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\tfile_type1\t\tvarchar(3),\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\tfile_type2\t\tvarchar(3),\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\tfile_type3\t\tvarchar(3),\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\tfile_type4\t\tvarchar(3),\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\tfile_type5\t\tvarchar(3),\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\tfile_name1\t\tvarchar(100),\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\tfile_name2\t\tvarchar(100),\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\tfile_name3\t\tvarchar(100),\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\tfile_name4\t\tvarchar(100),\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\tfile_name5\t\tvarchar(100),\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\tservice_dep1\tvarchar(3),\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\tservice_dep2\tvarchar(3),\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\tservice_dep3\tvarchar(3),\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\tservice_dep4\tvarchar(3),\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\tservice_dep5\tvarchar(3),\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\tskn_file_name\tvarchar(255),\t\t\t\t\t\t\t\n");

    dbroQuery.append(new StringBuffer("\t\tCONSTRAINT [pk_").append(DBROConfig.getMmsContentsInfo()).append(
        " ] PRIMARY KEY  CLUSTERED\t\t\n").toString());
    dbroQuery.append("\t\t(\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\t\t[mms_seq]\t\t\t\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t\t)ON [PRIMARY]\t\t\t\t\t\t\t\t\t\t\t\n");
    dbroQuery.append("\t) ON [PRIMARY]\t\t\t\t\t\t\t\t\t\t\t\t\n");

    return dbroQuery.toString();
  }

  /**
   * MSSQL 테이블 체크 스크립트
   * @param objName
   * @return
   */
  public String getIsTable(String objName) {
    StringBuffer dbroQuery = new StringBuffer();

    // Looks the name up in sysobjects, restricted to user tables by xtype 'U'; one row comes back
    // when the table exists and none otherwise.
    dbroQuery.append("SELECT name FROM sysobjects WHERE xtype = 'U' AND name='compareTableName'");

    // By default the name is uppercased before matching; when isDBcase() is true the name is used
    // exactly as given, so the configured case must match the stored name.
    String returnval = StringUtil.replace(dbroQuery.toString(), "compareTableName", objName.toUpperCase());

    if (DBROConfig.isDBcase()) {
      returnval = StringUtil.replace(dbroQuery.toString(), "compareTableName", objName);
    }

    return returnval;
  }



  /**
   * MS-SQL일때 날짜형식 변경 (yyyyMMddHHmmss > yyyy-MM-dd HH:mm:ss)
   * @param msDate
   * @return
   */
  public String mssqlDate(String msDate) {
    // Slices by fixed position: characters 0-4 become the year, 4-6 the month, 6-8 the day, then
    // 8-10, 10-12 and 12-14 the time parts. Input shorter than 14 characters throws
    // StringIndexOutOfBoundsException, and characters past 14 are ignored.
    StringBuffer ret = new StringBuffer();
    ret.append(msDate.substring(0, 4))
        .append("-")
        .append(msDate.substring(4, 6))
        .append("-")
        .append(msDate.substring(6, 8));

    ret.append(" ")
        .append(msDate.substring(8, 10))
        .append(":")
        .append(msDate.substring(10, 12))
        .append(":")
        .append(msDate.substring(12, 14));
    return ret.toString();
  }


  /**
 * MMS SKN 파일명 업데이트 쿼리
 * @param mmsSeq
 * @param sknFileName
 * @return
 */
  public String updateSKNQuery(String mmsSeq, String sknFileName) {
    StringBuffer dbroQuery = new StringBuffer();

    // Two placeholders, bound in order: skn_file_name, then mms_seq; build_yn is set to '1' in the
    // same statement.
    dbroQuery.append(
        new StringBuffer("UPDATE ")).append(DBROConfig.getMmsContentsInfo()).append(" SET build_yn='1' ,skn_file_name = ? WHERE mms_seq = ? ").toString();
    return dbroQuery.toString();
  }

  /**
   * tran_status, tran_rslt, build_yn Update
   * @param conn
   * @param td
   * @throws Exception
   */
  public void updateErrRecord(Connection conn, TransData td) throws Exception {
    PreparedStatement pstmt = null;
    // The message is closed with status '3' and result 'x', so it is taken up by the finished-row
    // move and delete queries afterwards.
    String tranStatus = "3";
    String tranRslt = "x";
    // Keys are converted to strings and bound with setString, leaving the conversion to the int
    // columns to the database.
    String tranPr = String.valueOf(td.getTran_pr());
    String mmsSeq = String.valueOf(td.getMms_seq());

    StringBuffer updateEmTran = new StringBuffer();
    StringBuffer updateEmTranMMS = new StringBuffer();

    updateEmTran.append(new StringBuffer("UPDATE ")).append(DBROConfig.getMsgData()).append(
        " SET  tran_status = ? ,tran_rslt = ? WHERE tran_pr = ?").toString();
    updateEmTranMMS.append(new StringBuffer("UPDATE ")).append(DBROConfig.getMmsContentsInfo()).append(
        " SET build_yn = '9' WHERE  mms_seq = ?").toString();

    try {
      // Two separate updates, message table first and MMS table second; this method does no commit
      // or rollback, so whether a failure in the second leaves the first applied depends on the
      // connection's commit mode.
      pstmt = conn.prepareStatement(updateEmTran.toString());
      infoLogger.info(new StringBuffer("[TRAN_RSLT = 'x'] MMS File Error  Pr[").append(td.getTran_pr()).append("], TABLE[")
                      .append(updateEmTran.toString()).append("]").toString());
      pstmt.setString(1, tranStatus);
      pstmt.setString(2, tranRslt);
      pstmt.setString(3, tranPr);
      pstmt.executeUpdate();

      if (pstmt != null) pstmt.close();

      // The MMS row is marked with build_yn '9'.
      pstmt = conn.prepareStatement(updateEmTranMMS.toString());
      infoLogger.info(new StringBuffer("[BUILD_YN = 'x'] MMS File Error  MMS_Pr[").append(td.getMms_seq()).append("], TABLE[")
                      .append(updateEmTranMMS.toString()).append("]").toString());
      pstmt.setString(1, mmsSeq);
      pstmt.executeUpdate();
    } finally {
      if (pstmt != null) pstmt.close();
    }
  }


  /**
   * 데이터 가지고 왔다는 Flag 업데이트
   * @param conn
   * @param td
   * @throws Exception
   */
  public void updateGetData(Connection conn, TransData td) throws Exception {
    PreparedStatement pstmt = null;

    StringBuffer updateQuery = new StringBuffer();
    String tranPr = String.valueOf(td.getTran_pr());

    // Status '0' marks the row as taken by this process, so later fetches asking for another
    // status no longer select it.
    updateQuery.append(new StringBuffer("UPDATE ")).append(DBROConfig.getMsgData()).append(" SET tran_status = '0' WHERE tran_pr = ?").toString();

    try {
      pstmt = conn.prepareStatement(updateQuery.toString());
      pstmt.setString(1, tranPr);
      pstmt.executeUpdate();
    } finally {
      if (pstmt != null) pstmt.close();
    }
  }

  /**
   * 메시지 테이블 체크후 실패됐던 메시지들 상태값 원복
   * @param conn
   * @throws Exception
   */
  public void updateSetData(Connection conn, String dontDateTime) throws Exception {
    PreparedStatement pstmt = null;

    StringBuffer updateQuery = new StringBuffer();
    // The lower bound is computed by DateUtil.beforTimeDay from dontDateTime and 72, both in
    // yyyyMMddHHmmss form; conversion to the SQL Server format happens only after this call
    // because that helper works on the compact format.
    String mintDateTime = DateUtil.beforTimeDay(dontDateTime, 72L, "yyyyMMddHHmmss");

    // Puts rows stuck at '0' back to '1' so they can be sent again, but only inside the window
    // between the two bounds.
    updateQuery.append(new StringBuffer("UPDATE ")).append(DBROConfig.getMsgData()).append(" SET tran_status = '1' WHERE tran_status = '0' ").toString();
    updateQuery.append(" AND tran_date >= CONVERT(datetime , ?)");
    updateQuery.append(" AND tran_date <= CONVERT(datetime , ?)");

    try {
      pstmt = conn.prepareStatement(updateQuery.toString());

      // Both bounds must be 14-character yyyyMMddHHmmss strings here, or mssqlDate throws before
      // the update runs.
      mintDateTime = this.mssqlDate(mintDateTime);
      dontDateTime = this.mssqlDate(dontDateTime);

      pstmt.setString(1, mintDateTime);
      pstmt.setString(2, dontDateTime);
      pstmt.executeUpdate();
    } finally {
      if (pstmt != null) pstmt.close();
    }
  }

  /**
   * SMS 전송후 상테값 업데이트
   * @param conn
   * @param td
   * @throws Exception
   */
  public void updateSendStatus(Connection conn, TransData td) throws Exception {
    PreparedStatement pstmt = null;
    StringBuffer updateQuery = new StringBuffer();
    String tranPr = String.valueOf(td.getTran_pr());

    //송신완료 상태 2
    updateQuery.append(new StringBuffer("UPDATE ")).append(DBROConfig.getMsgData()).append(" SET tran_status = '2' WHERE tran_pr = ?").toString();

    try {
      // Status '2' is written without any check of the current status, so it overwrites whatever
      // the row held.
      pstmt = conn.prepareStatement(updateQuery.toString());
      pstmt.setString(1, tranPr);
      pstmt.executeUpdate();
    } finally {
      if (pstmt != null) pstmt.close();
    }
  }

  /**
   * 상태값 'S' 인 건을 다시 전송할 수 있는 상태값 '1' 로 변경
   * @param conn
   * @throws Exception
   */
  public void updateResetSendStatus(Connection conn) throws Exception {
    PreparedStatement pstmt = null;
    StringBuffer updateQuery = new StringBuffer();

    updateQuery.append(new StringBuffer("UPDATE ")).append(DBROConfig.getMsgData()).append(" SET tran_status = '1' WHERE tran_status = 'S'").toString();

    try {
      // Applies to every 'S' row in the main table at once, with no date limit.
      pstmt = conn.prepareStatement(updateQuery.toString());
      pstmt.executeUpdate();
    } finally {
      if (pstmt != null) pstmt.close();
    }
  }

  /**
   * tran_rslt='1', tran_net='etc' 인 건의 TRAN_PR 조회 쿼리
   * @return TRAN_PR SELECT QUERY
   */
  public String getTranPrQuery() {
    StringBuffer dbroQuery = new StringBuffer();
    dbroQuery.append("");
    // Selects keys of rows with result '1' and network 'etc'; the caller runs it and reads tran_pr
    // from each row.
    dbroQuery.append(new StringBuffer("SELECT tran_pr FROM ")).append(DBROConfig.getMsgData()).append(
        " WHERE tran_rslt='1' AND tran_net='etc'").toString();

    return dbroQuery.toString();
  }

  /**
    * TRAN_PR 에 해당하는 tran_date 조회 쿼리
    * @return  SELECT TRAN_DATE QUERY
    */
  public String getTimeQuery() {
    StringBuffer dbroQuery = new StringBuffer();
    dbroQuery.append("");
    // One placeholder: the tran_pr whose tran_date is wanted.
    dbroQuery.append(new StringBuffer("SELECT tran_date FROM ")).append(DBROConfig.getMsgData()).append(" WHERE tran_pr = ?").toString();

    return dbroQuery.toString();
  }

}
