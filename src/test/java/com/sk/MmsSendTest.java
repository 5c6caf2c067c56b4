package com.sk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gateway.Gateway;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * MMS rows sent by the agent started as DBROMain.main starts it: an SKN file built from the body
 * and two images, one with a long Korean name, a row whose file is missing, and a row that sends
 * its stored SKN file.
 */
public class MmsSendTest {

	@Test
	public void mmsIsBuiltSentAndReported() throws Exception {
		Gateway gateway = new Gateway(19002, "dbro", "dbro1234").start();
		TestEnv.dropTables();
		String conf = TestEnv.config("sms_port=19002", "tran_term=1");
		File skn = new File(TestEnv.dir, "skn");
		File a = new File(TestEnv.dir, "a.jpg");
		// a name of more bytes than the SKN part's 190-byte name field
		StringBuffer name = new StringBuffer();
		for (int i = 0; i < 65; i++) {
			name.append('가');
		}
		File b = new File(TestEnv.dir, name + ".jpg");
		byte[] stored = new byte[216 + 10];
		Arrays.fill(stored, (byte) 'x');
		System.arraycopy("IMG                     10".getBytes(), 0, stored, 0, 26);
		new FileOutputStream(a).write(new byte[3000]);
		new FileOutputStream(b).write(new byte[1500]);
		new FileOutputStream(new File(skn, "stored.skn")).write(stored);
		SmsSendTest.startAgent(conf);
		assertEquals("[em_tran_mms]", SmsSendTest.await("[em_tran_mms]", "SHOW TABLES LIKE 'em_tran_mms'"));

		TestEnv.update("INSERT INTO em_tran_mms (file_cnt, build_yn, skn_file_name, mms_body, mms_subject, file_type1, file_name1, file_type2, file_name2)"
				+ " VALUES (3, NULL, NULL, '본문', '제목', 'IMG', ?, 'IMG', ?), (1, NULL, NULL, '', 's', 'IMG', ?, NULL, NULL),"
				+ " (1, 'Y', 'stored.skn', '', 's', 'IMG', ?, NULL, NULL)", a.getPath(), b.getPath(), TestEnv.dir + "/none.jpg", a.getPath());
		TestEnv.update("INSERT INTO em_tran (tran_phone, tran_status, tran_date, tran_msg, tran_type, tran_etc4) VALUES"
				+ " ('01012345678', '1', now(), '', 6, 1), ('01012345678', '1', now(), '', 6, 2), ('01012345678', '1', now(), '', 6, 3)");

		assertEquals("[3 0, 3 x, 3 0]", SmsSendTest.await("[3 0, 3 x, 3 0]",
				"SELECT CONCAT_WS(' ', tran_status, tran_rslt) FROM em_tran ORDER BY tran_pr"));
		assertEquals("[1, 9, Y]", TestEnv.column("SELECT build_yn FROM em_tran_mms ORDER BY mms_seq").toString());
		File built = new File(skn, TestEnv.value("SELECT skn_file_name FROM em_tran_mms WHERE mms_seq = 1"));
		assertEquals(3 * 216 + "본문".getBytes().length + 3000 + 1500, built.length());

		List<String> received = gateway.received();
		assertTrue(received.toString(), received.contains("{BEGIN=MMS, SUBJECT=제목, RECEIVERNUM=01012345678, CONTENTTYPE=IMT, IMAGE=("
				+ (built.length() + 2) / 3 * 4 + " base64 characters), KEY=1}"));
		assertTrue(received.toString(), received.contains("{BEGIN=MMS, SUBJECT=s, RECEIVERNUM=01012345678, CONTENTTYPE=IMG, IMAGE=(304 base64 characters), KEY=3}"));
	}
}
