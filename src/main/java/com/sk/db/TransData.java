/*
 * Holds one message row as read by GetEMRecordSet: the tran_* columns, the MMS body and subject,
 * up to five file type, name and service_dep slots, and values derived from them. getEmData sets
 * the column fields first. For MMS rows, resetFileListAndFileCount then fills fileList and
 * totContentSize and rewrites file_cnt, and the result of getChargeType is stored last. Setting
 * tran_type also sets isMMS. The setters only store values; none checks or copies its argument.
 */
package com.sk.db;

import java.util.List;

public class TransData {
	/**
	 * Three-letter code chosen by GetEMRecordSet.getChargeType from the kinds of content present.
	 * For example, "IMT" means image plus text, and "NULL" means no kind or all four kinds.
	 */
	private String chargeType; 
	private long tran_pr;
	private String tran_refkey;
	private String tran_id;
	private String tran_phone;
	private String tran_callback;
	private String tran_status;
	private String tran_date;
	private String tran_rsltdate;
	private String tran_reportdate;
	private String tran_rslt;
	private String tran_net;

	private String tran_msg;
	private String tran_etc1;
	private String tran_etc2;
	private String tran_etc3;
	/**
	 * tran_etc4, tran_type and file_cnt arrive through StringUtil.null2zero in GetEMRecordSet, and
	 * mms_seq through ResultSet.getInt.
	 */
	private int tran_etc4 = 0;
	private int tran_type = 0;
	private int mms_seq = 0;
	/**
	 * Starts as the count read from the row. For MMS rows, resetFileListAndFileCount replaces it
	 * with the number of parts actually kept, which is at most 5.
	 */
	private int file_cnt = 0;
	private String build_yn;

	/**
	 * Stored after StringUtil.replaceCRLF, and also after StringUtil.toKor unless the DB charset
	 * is EUC-KR.
	 */
	private String mms_body;
	private String mms_subject;
	private String file_type1;
	private String file_type2;
	private String file_type3;
	private String file_type4;
	private String file_type5;
	private String file_name1;
	private String file_name2;
	private String file_name3;
	private String file_name4;
	private String file_name5;
	private String service_dep1;
	private String service_dep2;
	private String service_dep3;
	private String service_dep4;
	private String service_dep5;
	private String sknFileName;
	
	/**
	 * Raw List whose elements are String[4] arrays {type, name or body text, service_dep or
	 * "MMSBODY", size}. Element 0 is the body when there is one. The list stays null for rows that
	 * are not MMS.
	 */
	private List fileList;
	/**
	 * Sum of 216 per part plus each part's size, for example 5532 for a 100-byte body and a
	 * 5000-byte image. It stays 0 for rows that are not MMS.
	 */
	private int totContentSize;
	/**
	 * Derived from tran_type by setTran_type, not read from the row.
	 */
	private boolean isMMS = false;

	public String getBuild_yn() {
		return build_yn;
	}

	public void setBuild_yn(String build_yn) {
		this.build_yn = build_yn;
	}

	public String getMms_body() {
		return mms_body;
	}

	public void setMms_body(String mms_body) {
		this.mms_body = mms_body;
	}

	public String getMms_subject() {
		return mms_subject;
	}

	public void setMms_subject(String mms_subject) {
		this.mms_subject = mms_subject;
	}

	public int getFile_cnt() {
		return file_cnt;
	}

	/**
	 * resetFileListAndFileCount calls this with the number of parts kept, so only values read
	 * after that step give the real part count.
	 */
	public void setFile_cnt(int file_cnt) {
		this.file_cnt = file_cnt;
	}

	public String getFile_name1() {
		return file_name1;
	}

	public void setFile_name1(String file_name1) {
		this.file_name1 = file_name1;
	}

	public String getFile_name2() {
		return file_name2;
	}

	public void setFile_name2(String file_name2) {
		this.file_name2 = file_name2;
	}

	public String getFile_name3() {
		return file_name3;
	}

	public void setFile_name3(String file_name3) {
		this.file_name3 = file_name3;
	}

	public String getFile_name4() {
		return file_name4;
	}

	public void setFile_name4(String file_name4) {
		this.file_name4 = file_name4;
	}

	public String getFile_name5() {
		return file_name5;
	}

	public void setFile_name5(String file_name5) {
		this.file_name5 = file_name5;
	}

	public String getFile_type1() {
		return file_type1;
	}

	public void setFile_type1(String file_type1) {
		this.file_type1 = file_type1;
	}

	public String getFile_type2() {
		return file_type2;
	}

	public void setFile_type2(String file_type2) {
		this.file_type2 = file_type2;
	}

	public String getFile_type3() {
		return file_type3;
	}

	public void setFile_type3(String file_type3) {
		this.file_type3 = file_type3;
	}

	public String getFile_type4() {
		return file_type4;
	}

	public void setFile_type4(String file_type4) {
		this.file_type4 = file_type4;
	}

	public String getFile_type5() {
		return file_type5;
	}

	public void setFile_type5(String file_type5) {
		this.file_type5 = file_type5;
	}

	public int getMms_seq() {
		return mms_seq;
	}

	public void setMms_seq(int mms_seq) {
		this.mms_seq = mms_seq;
	}

	public String getService_dep1() {
		return service_dep1;
	}

	public void setService_dep1(String service_dep1) {
		this.service_dep1 = service_dep1;
	}

	public String getService_dep2() {
		return service_dep2;
	}

	public void setService_dep2(String service_dep2) {
		this.service_dep2 = service_dep2;
	}

	public String getService_dep3() {
		return service_dep3;
	}

	public void setService_dep3(String service_dep3) {
		this.service_dep3 = service_dep3;
	}

	public String getService_dep4() {
		return service_dep4;
	}

	public void setService_dep4(String service_dep4) {
		this.service_dep4 = service_dep4;
	}

	public String getService_dep5() {
		return service_dep5;
	}

	public void setService_dep5(String service_dep5) {
		this.service_dep5 = service_dep5;
	}

	public String getTran_callback() {
		return tran_callback;
	}

	public void setTran_callback(String tran_callback) {
		this.tran_callback = tran_callback;
	}

	public String getTran_date() {
		return tran_date;
	}

	public void setTran_date(String tran_date) {
		this.tran_date = tran_date;
	}

	public String getTran_etc1() {
		return tran_etc1;
	}

	public void setTran_etc1(String tran_etc1) {
		this.tran_etc1 = tran_etc1;
	}

	public String getTran_etc2() {
		return tran_etc2;
	}

	public void setTran_etc2(String tran_etc2) {
		this.tran_etc2 = tran_etc2;
	}

	public String getTran_etc3() {
		return tran_etc3;
	}

	public void setTran_etc3(String tran_etc3) {
		this.tran_etc3 = tran_etc3;
	}

	public int getTran_etc4() {
		return tran_etc4;
	}

	public void setTran_etc4(int tran_etc4) {
		this.tran_etc4 = tran_etc4;
	}

	public String getTran_id() {
		return tran_id;
	}

	public void setTran_id(String tran_id) {
		this.tran_id = tran_id;
	}

	public String getTran_msg() {
		return tran_msg;
	}

	public void setTran_msg(String tran_msg) {
		this.tran_msg = tran_msg;
	}

	public String getTran_net() {
		return tran_net;
	}

	public void setTran_net(String tran_net) {
		this.tran_net = tran_net;
	}

	public String getTran_phone() {
		return tran_phone;
	}

	public void setTran_phone(String tran_phone) {
		this.tran_phone = tran_phone;
	}

	public long getTran_pr() {
		return tran_pr;
	}

	public void setTran_pr(long tran_pr) {
		this.tran_pr = tran_pr;
	}

	public String getTran_refkey() {
		return tran_refkey;
	}

	public void setTran_refkey(String tran_refkey) {
		this.tran_refkey = tran_refkey;
	}

	public String getTran_reportdate() {
		return tran_reportdate;
	}

	public void setTran_reportdate(String tran_reportdate) {
		this.tran_reportdate = tran_reportdate;
	}

	public String getTran_rslt() {
		return tran_rslt;
	}

	public void setTran_rslt(String tran_rslt) {
		this.tran_rslt = tran_rslt;
	}

	public String getTran_rsltdate() {
		return tran_rsltdate;
	}

	public void setTran_rsltdate(String tran_rsltdate) {
		this.tran_rsltdate = tran_rsltdate;
	}

	public String getTran_status() {
		return tran_status;
	}

	public void setTran_status(String tran_status) {
		this.tran_status = tran_status;
	}

	public int getTran_type() {
		return tran_type;
	}

	/**
	 * Sets the transfer type; type 6 marks the record as MMS.
	 */
	public void setTran_type(int tran_type) {
		this.tran_type = tran_type;
		// Each call overwrites any value set earlier through setMMS.
		if (tran_type == 6)
			setMMS(true);
		else
			setMMS(false);
	}

	public boolean isMMS() {
		return isMMS;
	}

	/**
	 * A call made after setTran_type makes isMMS disagree with tran_type; getEmData never calls
	 * this directly.
	 */
	public void setMMS(boolean isMMS) {
		this.isMMS = isMMS;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this record.
	 */
	public List getFileList() {
		return fileList;
	}

	public void setFileList(List fileList) {
		this.fileList = fileList;
	}

	public int getTotContentSize() {
		return totContentSize;
	}

	public void setTotContentSize(int totContentSize) {
		this.totContentSize = totContentSize;
	}

	public String getSknFileName() {
		return sknFileName;
	}

	public void setSknFileName(String sknFileName) {
		this.sknFileName = sknFileName;
	}

	public String getChargeType() {
		return chargeType;
	}

	/**
	 * getEmData calls this last, after the type slots have been filled, including for rows that
	 * are not MMS.
	 */
	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}
	
	
}
