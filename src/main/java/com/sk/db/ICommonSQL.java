package com.sk.db;

import java.sql.Connection;

/**
 * Database-specific SQL for the send tables. Methods returning String build SQL text; those taking
 * a Connection run their work against it and may throw.
 */
public interface ICommonSQL {
	public void isTableAndMakeTable(Connection conn, boolean mobileVersion) throws Exception;
	public String getSendDataQuery(String tableName, String idMsg, int perCount);
	public String getSendUpdateQuery(String tableName, String setDate, String chkinQuery);
	public String getRecvUpdateQuery(String tableName, String status, String setDate, String setDate2, String chkinQuery);
	public String getMoveQuery(String tableName);
	public String getMoveDataQuery();
	public String getMoveRealTimeQuery(String tableName);
	public String getPreMonthMoveQuery(String tableName);
	public void isTable(Connection conn, String tableName) throws Exception;
	public String getRecordTimeOverMoveQuery(String tableName, String range);
	public String getRecordTimeOverUpdateQuery();
	public String getDeleteQuery();
	public String getMoveRealTimeDeleteQuery(String tableName);
	public String getRecordTimeOverDeleteQuery(String tableName, String range);
	public String getIsTable(String tableName);
	public String getMainTableScript();
	public String getLogTableScript(String tableName);
	public String getMMSTableScript();
	public String getSequenceScript();
	public String updateSKNQuery(String tranPr, String sknFileName);

	/**
	 * GetEMRecordSet calls this with the record built so far when an MMS row has no content, just
	 * before it throws.
	 */
	public void updateErrRecord(Connection conn, TransData td) throws Exception;
	public void updateGetData(Connection conn, TransData td) throws Exception;
	public void updateSetData(Connection conn, String tranPr) throws Exception;
	public void updateSendStatus(Connection conn, TransData td) throws Exception;
	public void updateResetSendStatus(Connection conn) throws Exception;
	public String getTranPrQuery();
	public String getTimeQuery();
}
