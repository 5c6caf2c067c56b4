/*
 * Turns the current row of a result set into a TransData and, for rows with tran_type 6, works out
 * which content parts go into the message. getEmData copies every column first. It then calls
 * resetFileListAndFileCount to build the part list, the part count and the total size. Last, it
 * passes the type slots that step filled to getChargeType. The caller must already have positioned
 * the ResultSet on a row, because getEmData never advances it. An MMS row with no first file name
 * and an empty body is marked through ICommonSQL.updateErrRecord and reported by throwing.
 */
package com.sk.db;

import com.sk.common.DBROConfig;
import com.sk.file.FileUtil;
import com.sk.util.StringUtil;

import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Builds a TransData record from the current row of a result set.
 */
public class GetEMRecordSet {
	static Logger sendLogger = DBROConfig.getLogFactory().getJesusLogger();

	/**
	 * Reads the row column by column. The string columns go through StringUtil.null2void, while
	 * tran_etc4, tran_type and file_cnt go through StringUtil.null2zero, which yields the int
	 * their setters take. commSql and conn are used only on the MMS error path.
	 */
	public TransData getEmData(ResultSet rs, ICommonSQL commSql,
			Connection conn) throws Exception {

		TransData td = new TransData();

		td.setTran_pr(rs.getLong("tran_pr"));
		td.setTran_refkey(StringUtil.null2void(rs.getString("tran_refkey")));
		td.setTran_id(StringUtil.null2void(rs.getString("tran_id")));
		td.setTran_phone(StringUtil.null2void(rs.getString("tran_phone")));
		td.setTran_callback(StringUtil.null2void(rs.getString("tran_callback")));
		td.setTran_status(StringUtil.null2void(rs.getString("tran_status")));
		td.setTran_date(StringUtil.null2void(rs.getString("tran_date")));
		td.setTran_rsltdate(StringUtil.null2void(rs.getString("tran_rsltdate")));
		td.setTran_reportdate(StringUtil.null2void(rs.getString("tran_reportdate")));
		td.setTran_rslt(StringUtil.null2void(rs.getString("tran_rslt")));
		td.setTran_net(StringUtil.null2void(rs.getString("tran_net")));
		// When the configured DB charset is anything other than EUC-KR (compared
		// case-insensitively), the text goes through StringUtil.toKor. The same test guards
		// mms_body and mms_subject below.
		if (DBROConfig.getDBCharSet().toUpperCase().equals("EUC-KR")){
			td.setTran_msg(StringUtil.null2void(rs.getString("tran_msg")));
		}else{
			td.setTran_msg(StringUtil.toKor(StringUtil.null2void(rs.getString("tran_msg"))));
		}
		td.setTran_etc1(StringUtil.null2void(rs.getString("tran_etc1")));
		td.setTran_etc2(StringUtil.null2void(rs.getString("tran_etc2")));
		td.setTran_etc3(StringUtil.null2void(rs.getString("tran_etc3")));
		td.setTran_etc4(StringUtil.null2zero(rs.getString("tran_etc4")));
		// setTran_type also sets the isMMS flag, which is true only for 6.
		td.setTran_type(StringUtil.null2zero(rs.getString("tran_type")));
		// JDBC getInt returns 0 for an SQL NULL, so a missing mms_seq reads as 0.
		td.setMms_seq(rs.getInt("mms_seq"));

		td.setFile_cnt(StringUtil.null2zero(rs.getString("file_cnt")));
		td.setBuild_yn(StringUtil.null2void(rs.getString("build_yn")));

		if (DBROConfig.getDBCharSet().toUpperCase().equals("EUC-KR")){
			// The body stored here is what resetFileListAndFileCount later measures and adds as
			// the TXT part.
			td.setMms_body(StringUtil.replaceCRLF(StringUtil.null2void(rs
					.getString("mms_body"))));
		}else{
			td.setMms_body(StringUtil.replaceCRLF(StringUtil.toKor(StringUtil.null2void(rs
					.getString("mms_body")))));
		}
		if (DBROConfig.getDBCharSet().toUpperCase().equals("EUC-KR")){
			td.setMms_subject(StringUtil.null2void(rs.getString("mms_subject")));
		}else{
			td.setMms_subject(StringUtil.toKor(StringUtil.null2void(rs.getString("mms_subject"))));
		}
		td.setFile_type1(StringUtil.null2void(rs.getString("file_type1")));
		td.setFile_type2(StringUtil.null2void(rs.getString("file_type2")));
		td.setFile_type3(StringUtil.null2void(rs.getString("file_type3")));
		td.setFile_type4(StringUtil.null2void(rs.getString("file_type4")));
		td.setFile_type5(StringUtil.null2void(rs.getString("file_type5")));
		td.setFile_name1(StringUtil.null2void(rs.getString("file_name1")));
		td.setFile_name2(StringUtil.null2void(rs.getString("file_name2")));
		td.setFile_name3(StringUtil.null2void(rs.getString("file_name3")));
		td.setFile_name4(StringUtil.null2void(rs.getString("file_name4")));
		td.setFile_name5(StringUtil.null2void(rs.getString("file_name5")));
		td.setService_dep1(StringUtil.null2void(rs.getString("service_dep1")));
		td.setService_dep2(StringUtil.null2void(rs.getString("service_dep2")));
		td.setService_dep3(StringUtil.null2void(rs.getString("service_dep3")));
		td.setService_dep4(StringUtil.null2void(rs.getString("service_dep4")));
		td.setService_dep5(StringUtil.null2void(rs.getString("service_dep5")));
		td.setSknFileName(StringUtil.null2void(rs.getString("skn_file_name")));

		// Slot 0 is for the body text and slots 1 to 5 are for file_type1 to file_type5. Every
		// slot starts as an empty string because getChargeType calls toUpperCase on each element,
		// and a null would throw NullPointerException. Empty slots match no kind.
		String[] fileTypes = new String[6];
		for (int i = 0; i < fileTypes.length; i++) {
			fileTypes[i] = "";
		}

		// tran_type 6 is MMS
		if (td.getTran_type() == 6) {
			try {
				// This check tests the raw length, so a body made only of spaces passes here. It
				// still gets no TXT part later, because resetFileListAndFileCount trims before
				// testing.
				if (td.getFile_name1().equals("")
						&& td.getMms_body().length() <= 0) {
					throw new FileNotFoundException();
				}
				resetFileListAndFileCount(td, fileTypes);

			} catch (FileNotFoundException e) {
				commSql.updateErrRecord(conn, td);
				throw new Exception(
						"Error occurred because there is no file... so reselect ");
			}
		}
		// For rows that are not MMS every slot is still empty, so the charge type comes out as
		// "NULL".
		td.setChargeType(getChargeType(fileTypes));

		return td;
	}

	/**
	 * Builds the part list for an MMS message from the body text and the five file slots. It
	 * rewrites file_cnt to the number of parts kept and stores the total content size. Each list
	 * entry is a String[] of {type, file name or body text, service_dep value or "MMSBODY", size
	 * in bytes}. fileTypes is filled in place for getChargeType.
	 */
	public void resetFileListAndFileCount(TransData td, String[] fileTypes) throws Exception {
		List tempFileList = new ArrayList();
		boolean isTXT = false;
		int reFileCount = 0;
		// The count read from the row limits how many file slots are taken; a negative value is
		// treated as 0.
		int mmsFileCount = td.getFile_cnt();
		int fileSizeAdd = 216; // fixed size added per content part
		int tempTotalFileSize = 0;
		int lmsSize1 = 0;
		int fileSize1 = 0;
		int fileSize2 = 0;
		int fileSize3 = 0;
		int fileSize4 = 0;
		int fileSize5 = 0;

		if (mmsFileCount < 0) {
			mmsFileCount = 0;
		}

		// The body counts as a part whenever it is non-blank, even when the declared count is 0,
		// and it uses up one of the declared slots. For example, with file_cnt 1 and a body, no
		// file slot is taken. Its size is its byte length in the platform default charset.
		if (td.getMms_body().trim().length() > 0) {
			isTXT = true;
			reFileCount++;
			fileTypes[0] = "TXT";
			lmsSize1 = td.getMms_body().getBytes().length;

			tempFileList.add(new String[] { "TXT", td.getMms_body(), "MMSBODY",
					String.valueOf(lmsSize1) });
		}

		// A slot is taken only if its type is non-empty, fewer parts than the declared count have
		// been kept, and it would not be a second TXT part. A TXT file is therefore skipped when
		// the body already gave text. The same rule repeats for slots 2 to 5, in order.
		if (td.getFile_type1().length() > 0
				&& reFileCount < mmsFileCount
				&& (!(isTXT && (td.getFile_type1().toUpperCase().equals("TXT"))))) {
			if (td.getFile_type1().toUpperCase().equals("TXT")) {
				isTXT = true;
			}
			reFileCount++;
			fileTypes[1] = td.getFile_type1();
			// The size comes from FileUtil.getFileSize on the stored name, and any exception from
			// it propagates to getEmData.
			fileSize1 = FileUtil.getFileSize(td.getFile_name1());
			tempFileList.add(new String[] { td.getFile_type1(),
					td.getFile_name1(), td.getService_dep1(),
					String.valueOf(fileSize1) });
		}
		if (td.getFile_type2().length() > 0
				&& reFileCount < mmsFileCount
				&& (!(isTXT && (td.getFile_type2().toUpperCase().equals("TXT"))))) {
			if (td.getFile_type2().toUpperCase().equals("TXT")) {
				isTXT = true;
			}
			reFileCount++;
			fileTypes[2] = td.getFile_type2();
			fileSize2 = FileUtil.getFileSize(td.getFile_name2());
			tempFileList.add(new String[] { td.getFile_type2(),
					td.getFile_name2(), td.getService_dep2(),
					String.valueOf(fileSize2) });
		}
		if (td.getFile_type3().length() > 0
				&& reFileCount < mmsFileCount
				&& (!(isTXT && (td.getFile_type3().toUpperCase().equals("TXT"))))) {
			if (td.getFile_type3().toUpperCase().equals("TXT")) {
				isTXT = true;
			}
			reFileCount++;
			fileTypes[3] = td.getFile_type3();
			fileSize3 = FileUtil.getFileSize(td.getFile_name3());
			tempFileList.add(new String[] { td.getFile_type3(),
					td.getFile_name3(), td.getService_dep3(),
					String.valueOf(fileSize3) });
		}
		if (td.getFile_type4().length() > 0
				&& reFileCount < mmsFileCount
				&& (!(isTXT && (td.getFile_type4().toUpperCase().equals("TXT"))))) {
			if (td.getFile_type4().toUpperCase().equals("TXT")) {
				isTXT = true;
			}
			reFileCount++;
			fileTypes[4] = td.getFile_type4();
			fileSize4 = FileUtil.getFileSize(td.getFile_name4());
			tempFileList.add(new String[] { td.getFile_type4(),
					td.getFile_name4(), td.getService_dep4(),
					String.valueOf(fileSize4) });
		}
		if (td.getFile_type5().length() > 0
				&& reFileCount < mmsFileCount
				&& (!(isTXT && (td.getFile_type5().toUpperCase().equals("TXT"))))) {
			if (td.getFile_type5().toUpperCase().equals("TXT")) {
				isTXT = true;
			}
			reFileCount++;
			fileTypes[5] = td.getFile_type5();
			fileSize5 = FileUtil.getFileSize(td.getFile_name5());
			tempFileList.add(new String[] { td.getFile_type5(),
					td.getFile_name5(), td.getService_dep5(),
					String.valueOf(fileSize5) });
		}

		// at most five parts are kept; the last one is dropped
		if (5 < reFileCount) {
			reFileCount = 5;
			fileSize5 = 0;
			fileTypes[5] = "";
			tempFileList.remove(tempFileList.size() - 1);
		}

		// For example, a 100-byte body and one 5000-byte image give 2 * 216 + 100 + 5000 = 5532.
		tempTotalFileSize = (reFileCount * fileSizeAdd) + lmsSize1 + fileSize1
				+ fileSize2 + fileSize3 + fileSize4 + fileSize5;

		td.setFile_cnt(reFileCount);
		td.setTotContentSize(tempTotalFileSize);
		td.setFileList(tempFileList);
	}

	// Combines the content kinds as bit flags (image, video, text, audio)
	// and maps the combination to a charge type code.
	public String getChargeType(String[] fileType) {
		// Each kind sets a fixed bit, matched case-insensitively: IMG sets 1, VID or MOV sets 2,
		// TXT sets 4, and AUD or ADO sets 8. Repeated kinds do not add up, because each flag is
		// assigned rather than incremented.
		String ret = "";
		int imageFlag = 0;
		int textFlag = 0;
		int audioFlag1 = 0;
		int audioFlag2 = 0;
		int vidioFlag1 = 0;
		int vidioFlag2 = 0;

		for (int i = 0; i < fileType.length; i++) {
			if (fileType[i].toUpperCase().equals("IMG")) {
				imageFlag = 1 << 0;
			} else if (fileType[i].toUpperCase().equals("VID")) {
				vidioFlag1 = 1 << 1;
			} else if (fileType[i].toUpperCase().equals("MOV")) {
				vidioFlag2 = 1 << 1;
			} else if (fileType[i].toUpperCase().equals("TXT")) {
				textFlag = 1 << 2;
			} else if (fileType[i].toUpperCase().equals("AUD")) {
				audioFlag1 = 1 << 3;
			} else if (fileType[i].toUpperCase().equals("ADO")) {
				audioFlag2 = 1 << 3;
			}
		}

		// For example, slots {"TXT", "IMG", "", ...} give 4 | 1 = 5, which maps to "IMT". A total
		// of 0 (no known kind) or 15 (all four kinds) falls to the default "NULL".
		switch (imageFlag | vidioFlag1 | vidioFlag2 | textFlag | audioFlag1
				| audioFlag2) {
		case 1:
			ret = "IMG";
			break;
		case 2:
			ret = "MOV";
			break;
		case 3:
			ret = "MOI";
			break;
		case 4:
			ret = "TXT";
			break;
		case 5:
			ret = "IMT";
			break;
		case 6:
			ret = "MOT";
			break;
		case 7:
			ret = "MIT";
			break;
		case 8:
			ret = "ADO";
			break;
		case 9:
			ret = "IMA";
			break;
		case 10:
			ret = "MDO";
			break;
		case 11:
			ret = "MIA";
			break;
		case 12:
			ret = "TXA";
			break;
		case 13:
			ret = "ITA";
			break;
		case 14:
			ret = "MTA";
			break;
		default:
			ret = "NULL";
			break;
		}
		return ret;
	}

}
