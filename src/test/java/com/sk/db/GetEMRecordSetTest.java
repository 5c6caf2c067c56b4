/*
 * Builds MMS TransData rows by hand, runs GetEMRecordSet.resetFileListAndFileCount and
 * getChargeType on them, and compares part types, part count, total size and charge type as one
 * string. Every named file is the same 100-byte file, so sizes differ only by part count and body.
 */
package com.sk.db;

import static org.junit.Assert.assertEquals;

import com.sk.TestEnv;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;

/**
 * The MMS part list and charge type that GetEMRecordSet builds from a row.
 */
public class GetEMRecordSetTest {

	private static String parts(TransData td) {
		StringBuffer sb = new StringBuffer();
		List list = td.getFileList();
		for (int i = 0; i < list.size(); i++) {
			String[] part = (String[]) list.get(i);
			sb.append(part[0]).append(" ");
		}
		return sb.append(td.getFile_cnt()).append(" ").append(td.getTotContentSize()).append(" ").append(td.getChargeType()).toString();
	}

	/**
	 * Reads the varargs as type and name pairs for up to five file slots and leaves the rest
	 * empty; every service dep is empty.
	 */
	private static TransData mms(int fileCnt, String body, String... typeAndName) throws Exception {
		TransData td = new TransData();
		td.setFile_cnt(fileCnt);
		td.setMms_body(body);
		String[] types = new String[5];
		String[] names = new String[5];
		for (int i = 0; i < 5; i++) {
			types[i] = i * 2 < typeAndName.length ? typeAndName[i * 2] : "";
			names[i] = i * 2 < typeAndName.length ? typeAndName[i * 2 + 1] : "";
		}
		td.setFile_type1(types[0]); td.setFile_name1(names[0]); td.setService_dep1("");
		td.setFile_type2(types[1]); td.setFile_name2(names[1]); td.setService_dep2("");
		td.setFile_type3(types[2]); td.setFile_name3(names[2]); td.setService_dep3("");
		td.setFile_type4(types[3]); td.setFile_name4(names[3]); td.setService_dep4("");
		td.setFile_type5(types[4]); td.setFile_name5(names[4]); td.setService_dep5("");
		String[] fileTypes = {"", "", "", "", "", ""};
		GetEMRecordSet set = new GetEMRecordSet();
		set.resetFileListAndFileCount(td, fileTypes);
		td.setChargeType(set.getChargeType(fileTypes));
		return td;
	}

	@Test
	public void partListAndChargeType() throws Exception {
		TestEnv.configSet();
		String f = new File(TestEnv.dir, "f").getPath();
		new FileOutputStream(f).write(new byte[100]);

		assertEquals("TXT IMG img 3 852 IMT", parts(mms(3, "body", "IMG", f, "img", f)));
		assertEquals("TXT MOV 2 536 MOT", parts(mms(2, "body", "MOV", f, "IMG", f, "AUD", f)));
		// A TXT file slot is left out of the list: the body becomes the only TXT part, and the
		// count drops from 5 to 2.
		assertEquals("TXT IMG 2 536 IMT", parts(mms(5, "body", "TXT", f, "IMG", f)));
		// With an empty body and five slots, TXT still comes first and four parts are listed, and
		// this mix of IMG, AUD and VID gives charge type NULL.
		assertEquals("TXT IMG AUD VID 4 1264 NULL", parts(mms(9, "", "TXT", f, "IMG", f, "AUD", f, "VID", f, "TXT", f)));
		assertEquals("TXT IMG IMG IMG IMG 5 1484 IMT", parts(mms(9, "body", "IMG", f, "IMG", f, "IMG", f, "IMG", f, "IMG", f)));
		// the sixth part, dropped, does not count in the charge type
		assertEquals("TXT IMG IMG IMG IMG 5 1484 IMT", parts(mms(9, "body", "IMG", f, "IMG", f, "IMG", f, "IMG", f, "AUD", f)));
		// A negative file count gives an empty list, zero size and a NULL charge type.
		assertEquals("0 0 NULL", parts(mms(-1, "", "IMG", f)));
	}
}
