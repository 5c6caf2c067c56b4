/*
 * Gives DBROSenderDB.getSendErrorCode and DBROReceiverDB.getReceiveErrorCode packets with KEY,
 * CODE and an optional DATA, and checks the status|result strings they return. Each table row
 * holds a code, a data text and the expected value.
 */
package com.sk.db;

import static org.junit.Assert.assertEquals;

import com.sk.TestEnv;

import java.sql.Connection;
import java.util.Hashtable;

import org.junit.Test;

/**
 * The gateway's send answers and reports, mapped to tran_status|tran_rslt.
 */
public class ResultCodeTest {

	private static Hashtable packet(String code, String data) {
		Hashtable packet = new Hashtable();
		packet.put("KEY", "7");
		packet.put("CODE", code);
		if (data != null) {
			packet.put("DATA", data);
		}
		return packet;
	}

	@Test
	public void sendAnswersAndReportsMapToStatusAndResult() throws Exception {
		TestEnv.configSet();
		Connection conn = TestEnv.connect();
		DBROSenderDB sender = new DBROSenderDB(conn, 1);
		DBROReceiverDB receiver = new DBROReceiverDB(conn);
		conn.close();

		// The same CODE maps differently by DATA: 300 and 310 both give q for SERVER BUSY, but
		// otherwise 300 gives z and 310 gives d.
		String[][] send = {
			{"100", null, "2|0"}, {"300", "Invalid Phone Number", "3|p"}, {"300", "NOT ENOUGH MONEY", "3|n"},
			{"300", "SPAM CHECKED", "3|m"}, {"300", "SERVER BUSY", "3|q"}, {"300", "OTHER", "3|z"},
			{"310", "SERVER BUSY", "3|q"}, {"310", "OTHER", "3|d"}, {"330", null, "3|f"}, {"500", null, "3|Z"}};
		for (String[] c : send) {
			assertEquals(c[0] + " " + c[1], c[2], sender.getSendErrorCode(packet(c[0], c[1])));
		}

		// In reports the digit before the slash chooses the result within a CODE, and a DATA with
		// no slash, "3" under 400, gives C.
		String[][] report = {
			{"100", "0/ok", "3|0|100"}, {"400", "0/x", "3|1|400"}, {"400", "4/x", "3|D|400"}, {"400", "5/x", "3|z|400"},
			{"410", "0/x", "3|2|410"}, {"410", "12/x", "3|l|410"}, {"410", "13/x", "3|z|410"}, {"500", "1/x", "3|z|500"},
			{"400", "3", "3|C|400"}};
		for (String[] c : report) {
			assertEquals(c[0] + " " + c[1], c[2], receiver.getReceiveErrorCode(packet(c[0], c[1])));
		}
	}
}
