/*
 * Declares the database operations the message relay needs from a SQL dialect. Some methods return
 * query or table-creation text for the caller to run, and others take a Connection and act on it
 * directly.
 */
package com.sk.db;

import java.sql.Connection;

public interface ICommonSQL {
	public void isTableAndMakeTable(Connection conn, boolean isRecordMove) throws Exception;
	public String getSendDataQuery(String tranStatus, String limitTranDate, int myNumber);
	public String getSendUpdateQuery(String tranStatus, String tranRslt, String tranPr);
	public String getRecvUpdateQuery(String tranStatus, String tranRsltDate, String tranRslt, String tranPr, String tranNet);
	public String getMoveQuery(String compDate);
	public String getMoveDataQuery();
	public String getMoveRealTimeQuery(String msgSeq);
	public String getPreMonthMoveQuery(String compDate);
	public void isTable(Connection conn, String tableName) throws Exception;
	public String getRecordTimeOverMoveQuery(String cmpDate, String msgSeq);
	public String getRecordTimeOverUpdateQuery();
	public String getDeleteQuery();
	public String getMoveRealTimeDeleteQuery(String msgSeq);
	public String getRecordTimeOverDeleteQuery(String cmpDate, String msgSeq);
	public String getIsTable(String tableName);
	public String getMainTableScript();
	public String getLogTableScript(String tableName);
	public String getMMSTableScript();
	public String getSequenceScript();
	public String updateSKNQuery(String mmsSeq, String sknFileName);

	/**
	 * GetEMRecordSet.getEmData calls this with the partly built TransData just before it throws.
	 * The record then holds every column read from the row, but no file list, content size or
	 * charge type.
	 */
	public void updateErrRecord(Connection conn, TransData td) throws Exception;
	public void updateGetData(Connection conn, TransData td) throws Exception;
	public void updateSetData(Connection conn, String dontDateTime) throws Exception;
	public void updateSendStatus(Connection conn, TransData td) throws Exception;
	public void updateResetSendStatus(Connection conn) throws Exception;
	public String getTranPrQuery();
	public String getTimeQuery();
}
